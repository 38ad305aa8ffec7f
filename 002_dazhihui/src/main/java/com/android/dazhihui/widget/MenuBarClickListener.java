/*
 * Handles taps on the five item buttons and the drop-down button of a MenuBar. Tapping another
 * item saves the old index in previousIndex, calls selectItem and sets selectedIndex. Tapping the
 * current item only closes the drop-down when the static, shared MenuBar.dropDownOpen says it is
 * open. After every path except the drop-down button, the listener, if set, receives the selected
 * item and index. The item is only read while the index is inside items.
 */
package com.android.dazhihui.widget;

import android.view.View;

import com.android.dazhihui.R;

class MenuBarClickListener
  implements View.OnClickListener
{
  final MenuBar menuBar;

  MenuBarClickListener(MenuBar menuBar)
  {
    this.menuBar = menuBar;
  }
  public void onClick(View view) {
    boolean open = false;
    switch (view.getId()) {
    case R.id.btn_menu_bar0:
      // With item 2 selected, tapping button 0 sets previousIndex to 2 and selectedIndex to 0, and
      // then reports items[0].
      if (this.menuBar.selectedIndex != 0) {
        this.menuBar.previousIndex = this.menuBar.selectedIndex;
        this.menuBar.selectItem(0);
        this.menuBar.selectedIndex = 0;
      } else if (MenuBar.dropDownOpen) {
        this.menuBar.setDropDown(false);
      }break;
    case R.id.btn_menu_bar1:
      if (this.menuBar.selectedIndex != 1) {
        this.menuBar.previousIndex = this.menuBar.selectedIndex;
        this.menuBar.selectItem(1);
        this.menuBar.selectedIndex = 1;
      } else if (MenuBar.dropDownOpen) {
        this.menuBar.setDropDown(false);
      }break;
    case R.id.btn_menu_bar2:
      if (this.menuBar.selectedIndex != 2) {
        this.menuBar.previousIndex = this.menuBar.selectedIndex;
        this.menuBar.selectItem(2);
        this.menuBar.selectedIndex = 2;
      } else if (MenuBar.dropDownOpen) {
        this.menuBar.setDropDown(false);
      }break;
    case R.id.btn_menu_bar3:
      if (this.menuBar.selectedIndex != 3) {
        this.menuBar.previousIndex = this.menuBar.selectedIndex;
        this.menuBar.selectItem(3);
        this.menuBar.selectedIndex = 3;
      } else if (MenuBar.dropDownOpen) {
        this.menuBar.setDropDown(false);
      }break;
    case R.id.btn_menu_bar4:
      if (this.menuBar.selectedIndex != 4) {
        this.menuBar.previousIndex = this.menuBar.selectedIndex;
        this.menuBar.selectItem(4);
        this.menuBar.selectedIndex = 4;
      } else if (MenuBar.dropDownOpen) {
        this.menuBar.setDropDown(false);
      }break;
    case R.id.btn_menu_drapdown:
      // The drop-down button toggles the drop-down and returns before the listener is notified.
      if (!MenuBar.dropDownOpen) {
        open = true;
      }
      this.menuBar.setDropDown(open);
      return;
    }

    // The listener is also notified when the current item is tapped again, and for ids not listed
    // above, with the current index.
    if ((this.menuBar.listener != null) && (this.menuBar.items.length > this.menuBar.selectedIndex))
      this.menuBar.listener.onItemSelected(this.menuBar.items[this.menuBar.selectedIndex], this.menuBar.selectedIndex);
  }
}
