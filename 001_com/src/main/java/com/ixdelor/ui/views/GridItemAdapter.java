/*
 * Adapter for one section grid of CategorySelectDialog. Each cell shows the item's "name" and an
 * icon loaded by AppIconAdapter from the item's "id". The icon is scaled to CommonUtils' grid size
 * when its width differs. A check mark shows whether the dialog's selectedItems contains the item,
 * and notifyDataSetChanged redraws the marks after a toggle.
 */
package com.ixdelor.ui.views;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.CommonUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择界面栅格视图适配器
 */
public final class GridItemAdapter extends BaseAdapter {
  /**
   * Gives the inflation context and the shared selectedItems list.
   */
  final CategorySelectDialog dialog;
  // data list
    private ArrayList<Map<String, Object>> items;
    
    /**
     * Stores the section list built in buildGrids by reference.
     */
    public GridItemAdapter(CategorySelectDialog dialog,ArrayList items) {
      this.dialog=dialog;
      this.items = items;
    }
    
    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(final int index, View convertView, ViewGroup parent) {
        GridItemViewHolder holder;
        
        // New cells are inflated and get a holder; recycled cells reuse the holder from their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.dialog.context).inflate(R.layout.common_grid_item, null);
            holder = new GridItemViewHolder(dialog);
            holder.nameText = (TextView) convertView.findViewById(R.id.home_content_button_text);
            holder.image = (ImageView) convertView.findViewById(R.id.home_content_button_image);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.home_check_icon);
            convertView.setTag(holder);
        } else {
            holder = (GridItemViewHolder) convertView.getTag();
        }
        
        // "name" is cast to String, so a non-String value throws ClassCastException. A missing
        // name leaves the recycled cell's old text.
        final String name = (String) this.items.get(index).get("name");
        // String.valueOf turns a missing id into "null" instead of throwing; this string is the
        // key given to loadBitmap.
        final String pictureUrl = String.valueOf(this.items.get(index).get("id"));
        
        if (name != null) {
            holder.nameText.setText(name);
        }

        Bitmap bitmap = AppIconAdapter.loadBitmap(pictureUrl);
        int originWidth = bitmap.getWidth();
        int gridWidth = CommonUtils.getImageWidth();
        int gridHeight = CommonUtils.getImageHeight();
        // Scaling depends on width alone: a 72-wide icon in a 96-wide grid is scaled to gridWidth
        // by gridHeight, while a 96-wide icon is kept even if its height differs.
        if (originWidth != gridWidth) {
            bitmap = CommonUtils.scaleBitmap(bitmap, gridWidth, gridHeight);
        }
        
        if (bitmap != null) {
            holder.image.setImageBitmap(bitmap);
        }
        
        // contains compares maps by their entries, so any selected map with equal contents shows
        // as checked.
        if(this.dialog.selectedItems.contains(getItem(index))){
          holder.checkIcon.setImageResource(R.drawable.black_check_icon);
        } else{
          holder.checkIcon.setImageResource(R.drawable.black_uncheck_icon);
        }
        
        return convertView;
    }
}
