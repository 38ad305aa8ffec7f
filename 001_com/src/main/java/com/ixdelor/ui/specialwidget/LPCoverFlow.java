/*
 * A component whose real view is a MyCoverFlow gallery built from this component's properties.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;

import com.zalnolia.tools.ui.Component;

public class LPCoverFlow extends Component {
    @Override
	public void initRealView(Activity activity, String content) {
    	realView_ = new MyCoverFlow(this, activity);
	}
}
