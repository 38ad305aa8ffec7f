/*
 * Full-screen dialog that lets the user choose which channel items the home view displays. It
 * copies the home's current display items into selectedItems, then builds one titled four-column
 * grid per menu section, each listing that section's channels minus those already selected.
 * GridItemAdapter and GridItemClickListener read and change selectedItems. Confirm hands the list
 * to the home view and reloads it, while cancel or back restores the home's items. Dismissal runs
 * release, after which show() does nothing because the dialog reference is null.
 */
package com.ixdelor.ui.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 选择整体控制对象
 */
public final class CategorySelectDialog implements View.OnClickListener {
    /**
     * Working selection shared with the grid adapters and the click listener; membership is tested
     * with List.contains, which compares maps by their entries.
     */
    ArrayList<Map<String, Object>> selectedItems = new ArrayList<Map<String, Object>>();
    Context context;
    private LinearLayout gridContainer;
    private Button confirmButton;
    private Button cancelButton;
    private Dialog dialog;

    /**
     * Supplies homeConfig (titles, channel lists, display items) and receives the result through
     * setItems, loadHome and restoreItems.
     */
    BCMHomeView homeView;
    
    /**
     * 构造函数
     * @param context 上下文
     * @param homeView 首页视图
     */
    public CategorySelectDialog(Context context, BCMHomeView homeView) {
        this.context = context;
        this.homeView = homeView;
        
        // The list is new but holds the same map objects, so grid clicks change only this list
        // until confirm passes it on.
        selectedItems.addAll(homeView.homeConfig.displayItems);
        
        View layout = LayoutInflater.from(this.context).inflate(R.layout.favorite_layout, null);
        cancelButton = (Button) layout.findViewById(R.id.favorite_cancel);
        confirmButton = (Button) layout.findViewById(R.id.favorite_confirm);
        CommonUtils.setItemSize(cancelButton);
        CommonUtils.setItemSize(confirmButton);
        CommonUtils.setFullWidthLayout((LinearLayout) confirmButton.getParent());
        ScrollView sv = (ScrollView) layout.findViewById(R.id.scrollView);
        sv.setScrollbarFadingEnabled(false);
        sv.setVerticalFadingEdgeEnabled(false);
        gridContainer = (LinearLayout) layout.findViewById(R.id.bocFavoriteManager_linearLayout_content);
        dialog = new Dialog(this.context, R.style.customDialog);
        dialog.setContentView(layout);
        // Outside touches do not close it, so it closes through the buttons, the back key or
        // dismiss().
        dialog.setCanceledOnTouchOutside(false);
        Window w = dialog.getWindow();
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        w.setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The dismiss listener calls release; the key listener restores the home items when back
        // is pressed.
        dialog.setOnDismissListener(new DialogDismissListener(this));
        dialog.setOnKeyListener(new DialogKeyListener(this));
        
        buildGrids();
    }

    /**
     * 创建网格
     */
    private void buildGrids() {
        if(homeView.homeConfig.menuTitles!=null){
        int length = homeView.homeConfig.menuTitles.length;
        // Index 0 of menuTitles is skipped, and sections 1, 2 and 3 take firstChannels,
        // secondChannels and thirdChannels. With four titles, three grids are built.
        for(int i = 1; i < length; i++) {
            ArrayList<Map<String, Object>> items = null;
            
            if(i == 1) {
                items = new ArrayList<Map<String, Object>>(homeView.homeConfig.firstChannels);
            } else if(i == 2) {
                items = new ArrayList<Map<String, Object>>(homeView.homeConfig.secondChannels);
            } else if(i == 3) {
                items = new ArrayList<Map<String, Object>>(homeView.homeConfig.thirdChannels);
            }
            
            // Gathers the "id" value of every selected item, matching the key case-insensitively;
            // selected items with ids 12 and 30 give [12, 30].
            ArrayList selectedIds = new ArrayList();
            selectedIds.clear();
            for(int j = 0; j < selectedItems.size(); j++) {
                HashMap<String, Object> hashMap = (HashMap<String, Object>) selectedItems.get(j);
                Set<Entry<String, Object>> entrySet = hashMap.entrySet();
                Iterator<Entry<String, Object>> it = entrySet.iterator();
                
                while (it.hasNext()) {
                    Entry<String, Object> entry = it.next();
                    String key = entry.getKey();
                    // 获取出所有的键
                    if (key.equalsIgnoreCase("id")) {
                        selectedIds.add(entry.getValue());
                    }
                }
            }
            
            // A section grid is added only when at least one item is selected. For each selected
            // id, at most one matching item is removed, and the removed flag then breaks out of
            // the k loop. For example, ids [12] against items 12 and 40 leave only 40.
            if (selectedIds.size() > 0) {
                boolean removed = false;
                for (int j = 0; j < selectedIds.size(); j++) {
                    for (int k = 0; k < items.size(); k++) {
                        Map<String, Object> item = items.get(k);
                        Iterator<Entry<String, Object>> it = ((HashMap<String, Object>) items.get(k)).entrySet().iterator();
                        
                        while (it.hasNext()) {
                            Entry<String, Object> entry = it.next();
                            String key = entry.getKey();
                            if (key.equalsIgnoreCase("id")) {
                                if (entry.getValue().equals(selectedIds.get(j))) {
                                    removed = true;
                                    // The removal hits the copy made above, so homeConfig's own
                                    // channel lists are untouched; the break stops scanning this
                                    // map's entries.
                                    items.remove(item);
                                    break;
                                }
                            }
                        }
                        
                        if (removed){
                            removed = false;
                            break;
                        }
                    }
                }
                
                String title = homeView.homeConfig.menuTitles[i];
                
                View gridView = LayoutInflater.from(context).inflate(R.layout.favorite_grid, null);
                TextView favorite_TitleView = (TextView) gridView.findViewById(R.id.favorite_title);
                favorite_TitleView.setText(title);
                LPCityGridView grid = (LPCityGridView) gridView.findViewById(R.id.favorite_grid);
                grid.disableGridLines();
                grid.setSelector(R.drawable.bcm_selector);
                grid.setColumnCount(4);
                // Each grid gets its own adapter over its filtered list, while every click
                // listener points at this same dialog and its selection.
                grid.setAdapter(new GridItemAdapter(this, items));
                grid.setOnItemClickListener(new GridItemClickListener(this));
                gridContainer.addView(gridView);
            }
        }
    }
    }

    /**
     * Rebuilds the sections from the current home items.
     */
    public final void refreshItems() {
        // Clearing before rebuilding keeps sections from being added twice; after release,
        // gridContainer is null and nothing happens.
        if(gridContainer != null) {
            gridContainer.removeAllViews();
            buildGrids();
        }
    }

    public final void show() {
        // The isShowing check avoids a second show; after release, dialog is null and the call
        // does nothing.
        if(dialog != null) {
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    public final void dismiss() {
        if(dialog != null) {
            if(dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Invoked from DialogDismissListener; it drops the grid views and the selection and nulls the
     * dialog, so this instance cannot be shown again.
     */
    public final void release() {
        if(gridContainer != null) {
            gridContainer.removeAllViews();
            gridContainer = null;
        }
        
        if(selectedItems != null) {
            selectedItems.clear();
            selectedItems = null;
        }
        
        confirmButton = null;
        cancelButton = null;
        dialog = null;
        
        if(selectedItems != null){
            selectedItems.clear();
            selectedItems = null;
        }
    }

    @Override
    public final void onClick(View v) {
        // Cancel restores the home items and then falls through to dismiss. Confirm with a
        // non-empty selection applies it and reloads the home, returning without dismissing here.
        // Confirm with an empty selection only dismisses. Any other id returns.
        switch (v.getId()) {
            case R.id.favorite_cancel:
                homeView.restoreItems();
                break;
            case R.id.favorite_confirm:
                if (selectedItems == null || selectedItems.size() == 0){
                    break;
                }else {
                    // The working list itself is passed, not a copy made here.
                    homeView.setItems(selectedItems);
                    homeView.loadHome(true);
                    return;
                }
                default:
                    return;
        }
        
        dismiss();
    }
}
