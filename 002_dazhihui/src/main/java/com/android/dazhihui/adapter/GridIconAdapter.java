/*
 * Feeds a grid of icons with labels. getCount follows the icon array, and getView decodes and
 * scales the icon at a position and sets the label at the same index, reusing item views through a
 * GridItemHolder kept in the view tag. labels must be at least as long as icons, or getView throws
 * for the extra positions.
 */
package com.android.dazhihui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.MainScreen;

public class GridIconAdapter extends BaseAdapter{

	private Context context;
	private int displayMode;
	private LayoutInflater inflater;
	private Integer[] icons;
	private String[] labels;
	private View currentView;
	

	public GridIconAdapter(Context context, int displayMode, Integer[] icons,
			String[] labels) {

		this.displayMode = displayMode;
		this.icons = icons;
		this.labels = labels;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {

		return icons.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself rather than an icon or a label.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * context must be a WindowsManager or the cast throws. With a density of 2, mode 0 scales
	 * icons by 1.5 and mode 1 by 2.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 首页或交易大厅按图标模式缩放，否则按1倍显示
		float iconScale = (((WindowsManager) this.context) instanceof MainScreen
				|| ((WindowsManager) this.context) instanceof TradeMenuNew) ? (displayMode == 0 ? AppState.density * 0.75f
				: displayMode == 1 ? AppState.density : 1.0f)
				: 1.0f;

		// The bitmap is decoded again on every call, for fresh and recycled views alike, using the
		// same scale for width and height.
		Bitmap icon = DrawUtils.loadScaledBitmap(context.getResources(),
				icons[position], iconScale, iconScale);

		GridItemHolder gridItemHolder;

		if (convertView == null) {
			// Inflated without a parent, so the layout root's parameters are not resolved against
			// the grid.
			convertView = inflater.inflate(R.layout.gridview_ele, null);
			gridItemHolder = new GridItemHolder(this);
			gridItemHolder.iconView = (ImageView) convertView
					.findViewById(R.id.gridview_ele_img);
			gridItemHolder.labelView = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx);
			gridItemHolder.subLabelView = (TextView) convertView
					.findViewById(R.id.gridview_ele_tx2);
			gridItemHolder.container = (LinearLayout) convertView
					.findViewById(R.id.gridview_ele_layout);
			convertView.setTag(gridItemHolder);
		} else {
			gridItemHolder = (GridItemHolder) convertView.getTag();
		}

		currentView = convertView;
		
		gridItemHolder.iconView.setImageBitmap(icon);
		gridItemHolder.labelView.setText(labels[position]);
		// The container is hidden on every bind; subLabelView is looked up but not written here.
		gridItemHolder.container.setVisibility(View.GONE);

		return convertView;
	}

}
