/*
 * Caches one grid cell's name, icon and check views so GridItemAdapter finds them only when the
 * cell is inflated.
 */
package com.ixdelor.ui.views;

import android.widget.ImageView;
import android.widget.TextView;

public final class GridItemViewHolder {
    TextView nameText;
    ImageView image;
    ImageView checkIcon;
    final CategorySelectDialog dialog;
    public GridItemViewHolder(CategorySelectDialog dialog){
      this.dialog=dialog;
    }
}
