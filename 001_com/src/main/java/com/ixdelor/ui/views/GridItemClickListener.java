/*
 * Toggles a grid item in the dialog's selection and redraws the tapped grid. A selected item is
 * removed. An unselected one is inserted before the current last element: with three selected
 * items it goes in at index 2, so the previous last entry stays last.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

 final class GridItemClickListener implements AdapterView.OnItemClickListener{
        final CategorySelectDialog dialog;
        GridItemClickListener(CategorySelectDialog dialog){
          this.dialog=dialog;
        }
        public final void onItemClick(AdapterView<?> parent, View view, int position,long id){
          GridItemAdapter adapter = (GridItemAdapter) parent.getAdapter();
          Map item = (Map) adapter.getItem(position);
  
          int index = this.dialog.selectedItems.size();
          if(this.dialog.selectedItems.contains(item)) {
            this.dialog.selectedItems.remove(item);
          }else {
            this.dialog.selectedItems.add(index - 1, item);
          }
          // Only the tapped grid's adapter is notified; other sections redraw their marks when
          // they next bind.
          adapter.notifyDataSetChanged();
        }
      }
