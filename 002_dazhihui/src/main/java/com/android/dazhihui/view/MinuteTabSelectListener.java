/*
 * Switches MinuteScreen's timeline period when an option is picked on the control with screenId 3;
 * other ids are ignored.
 */
package com.android.dazhihui.view;

import com.android.dazhihui.widget.OptionSelectListener;

class MinuteTabSelectListener implements OptionSelectListener{
    final MinuteScreen screen;

    MinuteTabSelectListener(MinuteScreen screen) {
        this.screen = screen;
    }
    
    @Override
    public void onOptionSelected(int screenId, int index) {
        switch (screenId) {

        case 3:
            // Indexes 0 to 3 map to periods 101, 104, 103 and 102, not in numeric order, and
            // out-of-range indexes do nothing; each case scrolls the list back to its first row
            // when the list exists, because the new period replaces the items.
            switch (index) {
            case 0:
                screen.timelineAdapter.setPeriod(101);
                if (screen.listView != null) {
                    screen.listView.setSelection(0);
                }
                break;
            case 1:
                screen.timelineAdapter.setPeriod(104);
                if (screen.listView != null) {
                    screen.listView.setSelection(0);
                }
                break;
            case 2:
            	screen.timelineAdapter.setPeriod(103);
                if (screen.listView != null) {
                    screen.listView.setSelection(0);
                }
                break;
            case 3:
            	screen.timelineAdapter.setPeriod(102);
                if (screen.listView != null) {
                    screen.listView.setSelection(0);
                }
                break;
            default:
                break;
            }
            break;
            default:
                break;
        }
    }
}
