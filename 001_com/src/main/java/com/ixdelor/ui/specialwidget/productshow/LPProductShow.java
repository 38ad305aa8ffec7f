/*
 * Wraps ProductShowView as a Component. initRealView builds the view only for a non-empty cid,
 * which it passes on as the JSON data. releaseResource releases the base component and then clears
 * the view's held references.
 */
package com.ixdelor.ui.specialwidget.productshow;

import android.app.Activity;
import android.text.TextUtils;

import com.zalnolia.tools.ui.Component;

import org.json.JSONException;

public class LPProductShow extends Component {
    
    public void initRealView(Activity loadingPage, String cid) {
        if (!TextUtils.isEmpty(cid) ) {
            realView_ = new ProductShowView(loadingPage);
            ((ProductShowView)realView_).setDisplayViewPager(cid);
        }
    }
    
    @Override
    public void mouldH() throws JSONException {
        super.mouldH();
    }
    
    @Override
    public void mouldW() {
        super.mouldW();
    }
    
    /**
     * The cast relies on realView_ being a ProductShowView, which holds only after initRealView
     * got a non-empty cid.
     */
    public void releaseResource(Component component) {
        super.releaseResource(component);
        ((ProductShowView)realView_).releaseResources();
    }
    
}
