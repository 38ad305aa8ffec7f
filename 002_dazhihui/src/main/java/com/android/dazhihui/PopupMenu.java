/*
 * Builds a drop-down list popup from a list of strings. The constructor inflates the layout, sizes
 * the list to the widest item text, and wires PopupMenuAdapter and MenuItemClickListener to it.
 * show refreshes the adapter before anchoring the popup below a view, so items or a selected index
 * set after construction appear on the next show. The width is measured only once, in the
 * constructor.
 */
package com.android.dazhihui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.dazhihui.util.DrawUtils;

import java.util.ArrayList;

public class PopupMenu {
    private PopupMenuAdapter adapter;
    ArrayList items = new ArrayList();
    private View menuView;
    private WindowsManager windowsManager;
    private ListView listView;
    private int maxTextWidth = 0;
    InputCallback selectListener;
    LayoutInflater inflater;
    int selectedIndex = -1;
    PopupWindow popupWindow;

    /**
     * A null list keeps the empty default, so the menu is built with no rows.
     */
    public PopupMenu(WindowsManager v, ArrayList list) {
        if (list != null) {
            this.items = list;
        }
        initView(v);
    }

    private void initView(WindowsManager v) {
        this.windowsManager = v;
        this.inflater = this.windowsManager.getLayoutInflater();
        this.menuView = this.inflater.inflate(R.layout.menu_list_layout, null);
        this.listView = (ListView) this.menuView.findViewById(R.id.menu_list_listview);
        // The list is as wide as its widest item text
        for (int i = 0; i < this.items.size(); i++) {
            // Keeps the running maximum: item widths of 40, 90 and 60 leave 90; with no items the
            // width stays 0, and the list below then gets that width.
            if (this.maxTextWidth < DrawUtils.textWidth((String) this.items.get(i), AppState.fontSize)) {
                this.maxTextWidth = DrawUtils.textWidth((String) this.items.get(i), AppState.fontSize);
            }
        }
        this.listView.setLayoutParams(new LinearLayout.LayoutParams(this.maxTextWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        this.adapter = new PopupMenuAdapter(this);
        this.listView.setAdapter(this.adapter);
        this.listView.setOnItemClickListener(new MenuItemClickListener(this));
        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT, so the window takes the menu view's
        // measured size.
        this.popupWindow = new PopupWindow(this.menuView, -2, -2);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(this.windowsManager.getResources().getDrawable(R.drawable.bg_menu_list));
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void show(View v) {
        if (this.adapter != null) {
            this.adapter.refresh();
        }
        this.popupWindow.showAsDropDown(v, 0, 0);
    }

    public void setSelectListener(InputCallback eventListener) {
        this.selectListener = eventListener;
    }

    /**
     * Replaces the list without re-measuring or refreshing; the adapter reads the new list on the
     * next show, and the width stays as measured from the constructor's items.
     */
    public void setItems(ArrayList menuData) {
        this.items = menuData;
    }

    public void setBackgroundRes(int res) {
        this.popupWindow.setBackgroundDrawable(this.windowsManager.getResources().getDrawable(res));
    }

    /**
     * Only widens the list: with maxTextWidth at 90, a call with 80 does nothing and a call with
     * 120 sets the width to 120.
     */
    public void setWidth(int popWidth) {
        if (this.listView != null && popWidth >= this.maxTextWidth) {
            this.listView.setLayoutParams(new LinearLayout.LayoutParams(popWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
