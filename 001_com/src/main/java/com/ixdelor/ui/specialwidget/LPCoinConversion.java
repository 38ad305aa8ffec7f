/*
 * A component that shows two coin images named in its comma-separated "coins" property, which its
 * real view reads through getData.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

public class LPCoinConversion extends Component {
    String[] imgs_;

    @Override
	public void initRealView(Activity activity, String content) {
    	realView_ = new MyLPCoinConversion(this, activity);
		super.initRealView(activity, content);    	
	}
    
    /**
     * Returns null for a missing or empty property; otherwise it splits on commas, so "a,b" gives
     * two names.
     */
    String[] getData() {
    	String value = getPropertyByName("coins");
    	Utils.printOutToConsole(value);
    	return (value == null || value.length() <=0 ) ? null : value.split(",");
    }
}
