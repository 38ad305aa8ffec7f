/*
 * Bottom tab bar inflated from bottom_bar, where each child is one tab. Tab selection finishes the
 * activity recorded in AppConfig2 and asks UpdateManager to return home at that index.
 * selectedIndex tracks which child has the selected background.
 */
package com.ixdelor.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.ixdelor.R;
import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.common.UpdateManager;
import com.ixdelor.download.CommonUtils;

public class LPBottomBar extends LinearLayout {
    private LinearLayout tabLayout;
    private int selectedIndex = 0;

    public LPBottomBar(Context context) {
        super(context);
        initView();
    }

    public LPBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        tabLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bottom_bar, null);
        CommonUtils.setFullWidthLayout(tabLayout);
        int tabCount = tabLayout.getChildCount();
        for (int i = 0; i < tabCount; i++) {
            // Each child gets a listener that carries its own index.
            tabLayout.getChildAt(i).setOnClickListener(new BottomBarClickListener(this, i));
        }
        addView(tabLayout, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // Matches the initial selectedIndex of 0.
        tabLayout.getChildAt(0).setBackgroundResource(R.drawable.bottom_bar_button_selected);
    }

    /**
     * finish the current activity and open the page of the clicked tab
     */
    static void onTabSelected(LPBottomBar bar, int index) {
        if (AppConfig2.currentActivity != null) {
            // Finished before navigating so the old page does not stay on the back stack.
            AppConfig2.currentActivity.finish();
        }
        AppContext.getInstance();
        // The bar's context must be an Activity.
        UpdateManager.returnToHome((Activity) bar.getContext(), index);
    }

    public final void setSelectedIndex(int pos) {
        // Same index is a no-op. Otherwise the new tab gets the selected background before the old
        // one is reset, e.g. 0 to 2 highlights child 2 and then clears child 0.
        if (selectedIndex != pos) {
            tabLayout.getChildAt(pos).setBackgroundResource(R.drawable.bottom_bar_button_selected);
            tabLayout.getChildAt(selectedIndex).setBackgroundResource(R.drawable.bottom_bar_button);
            selectedIndex = pos;
        }
    }
}
