/*
 * Supplies the cells of an icon grid: getCount follows the icon id array, and getView loads and
 * scales each icon, fills a recycled cell through a GridElementViewHolder and highlights the cell
 * whose position equals selectedIndex. The label array is read at the same positions, so it needs
 * at least as many entries as the icon array. setSelectedIndex moves the highlight and asks the
 * grid to redraw.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.util.DrawUtils;
import com.android.dazhihui.view.MainScreen;

/**
 * 网格元素适配器
 */
public class GridElementAdapter extends BaseAdapter {
	/**
	 * Only 0 or 1 changes the icon scale in getView; any other value leaves it at 1.
	 */
	private int         scaleMode;

	private Integer[]   iconIds;

	private String[]    labels;

	private Context     context;

	private LayoutInflater inflater;

	/**
	 * Position drawn with the selection background; a value outside 0..count-1, such as -1,
	 * highlights no cell.
	 */
	private int         selectedIndex;

	private View        currentView;

	public GridElementAdapter(Context context, int mode, Integer[] imgids, String[] names, int selected) {
		this.scaleMode = mode;
		this.iconIds = imgids;
		this.labels = names;
		this.context = context;
		this.selectedIndex = selected;
		inflater = LayoutInflater.from(this.context);
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return iconIds.length;
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, boxed as an Integer, not the label or icon.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View view, ViewGroup viewGroup) {
		float scale = 1f;
		// context must be a WindowsManager, or the cast throws. Icons are scaled only in
		// MainScreen or TradeMenuNew: mode 0 uses 0.75 × density, mode 1 uses density. Any
		// other case uses 1.
		if ((((WindowsManager) context) instanceof MainScreen) || (((WindowsManager) context) instanceof TradeMenuNew)) {
			if (scaleMode == 0) {
				scale = 0.75F * AppState.density;
			} else if (scaleMode == 1) {
				scale = AppState.density;
			}
		}

		// The bitmap is loaded again on every call, recycled cells included, with one factor for
		// both axes: with density 2 and mode 0 the factor is 1.5.
		Bitmap icon = DrawUtils.loadScaledBitmap(context.getResources(), this.iconIds[index], scale, scale);
		if (view == null) {
			view = inflater.inflate(R.layout.gridview_ele, null);
			GridElementViewHolder holder = new GridElementViewHolder(this);
			holder.iconView = (ImageView) view.findViewById(R.id.gridview_ele_img);
			holder.labelView = (TextView) view.findViewById(R.id.gridview_ele_tx);
			holder.subLabelView = (TextView) view.findViewById(R.id.gridview_ele_tx2);
			holder.layoutView = (LinearLayout) view.findViewById(R.id.gridview_ele_layout);
			view.setTag(holder);
		}

		GridElementViewHolder viewHolder = (GridElementViewHolder) view.getTag();

		// Both branches set the background because a recycled cell may still carry the highlight
		// from its previous position.
		if (selectedIndex == index) {
			view.setBackgroundResource(R.drawable.itm_slected);
		} else {
			view.setBackgroundResource(0);
		}

		currentView = view;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(icon.getWidth(), icon.getHeight());
		viewHolder.iconView.setImageBitmap(icon);
		viewHolder.iconView.setLayoutParams(params);
		viewHolder.labelView.setText(labels[index]);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The label is placed below the icon with a negative top margin of dip15, pulling it up
		// over the icon's lower edge by that amount.
		params1.setMargins(0, (int) (-1.0f * context.getResources().getDimension(R.dimen.dip15)), 0, 0);
		params1.addRule(RelativeLayout.BELOW, viewHolder.iconView.getId());
		viewHolder.labelView.setLayoutParams(params1);
		viewHolder.layoutView.setVisibility(View.GONE);
		view.setPadding(0, 0, 0, (int) context.getResources().getDimension(R.dimen.dip5));
		return view;
		
	}
}
