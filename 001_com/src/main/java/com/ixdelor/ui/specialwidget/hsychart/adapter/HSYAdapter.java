/*
 * Adapts the shared list of chart beans to ListView rows, each row a left bar and a right bar.
 * getView reuses recycled rows through a ViewHolder and sets the left and right texts. It splits
 * the screen width between the two bars by the bean's percent and paints each bar with its color
 * string. The list is read at each call, so changes to it appear on the next redraw.
 */
package com.ixdelor.ui.specialwidget.hsychart.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.download.ScreenMetrics;
import com.ixdelor.ui.specialwidget.hsychart.bean.HSYChartBean;
import com.zalnolia.tools.utils.Utils;

import java.util.List;

public class HSYAdapter extends BaseAdapter {
	private ScreenMetrics mScreenUtils;

	private Context context;
	private List<HSYChartBean> incomeList;

	public HSYAdapter(Context context, List<HSYChartBean> incomeList) {
		mScreenUtils = ScreenMetrics.getInstance(context);
		this.context = context;
		this.incomeList = incomeList;
	}

	@Override
	public int getCount() {
		return incomeList.size();
	}

	@Override
	public Object getItem(int position) {
		return incomeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// A new row is inflated only when there is no recycled view; its child views are found
		// once and stored in the tag.
		if (convertView == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_hsychart,	null);
			holder = new ViewHolder();
			holder.hsyLeftLayout = (RelativeLayout) view.findViewById(R.id.hsyLeftLayout);
			holder.hsyDateText = (TextView) view.findViewById(R.id.hsyDateText);
			holder.hsyIncomeText = (TextView) view.findViewById(R.id.hsyIncomeText);
			holder.hsyRightLayout = (RelativeLayout) view.findViewById(R.id.hsyRightLayout);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		HSYChartBean currentPrdFund = incomeList.get(position);
		String dateStr = currentPrdFund.getLeftStr();
		if (!dateStr.equals("")) {
			dateStr = dateStr.substring(0, dateStr.length()-1); 
			Utils.LogD("LPHSYchart", "" + "dateStr:"+dateStr);
			holder.hsyDateText.setText(currentPrdFund.getLeftStr());
		} else {
			holder.hsyDateText.setText("");
		}
		String incomStr = currentPrdFund.getRightStr();
		if (!incomStr.equals("")) {
			holder.hsyIncomeText.setText(currentPrdFund.getRightStr());
		} else {
			holder.hsyIncomeText.setText("");
		}

		if (!currentPrdFund.getPercent().equals("")) {
			int screen_width = (int) mScreenUtils.getScreenWidth();
			int left_width = screen_width;
			Utils.LogD("LPHSYchart", "screen_width" + screen_width);
			// Row height defaults to 80 pixels; an itemHeight such as "120px" has its px removed
			// and gives 120.
			String itemHeight = "80";
			if (!"".equals(incomeList.get(position).getItemHeight()) && incomeList.get(position).getItemHeight() != null) {
				itemHeight = incomeList.get(position).getItemHeight().replace("px", "");
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Integer.parseInt(itemHeight));
			// The left bar width is the screen width times the absolute percent: with a 1080
			// screen and percent "-0.25" it is 270.
			layoutParams.width = (int) (left_width * Math.abs(Float.parseFloat(currentPrdFund.getPercent())));
			Utils.LogD("LPHSYchart", "widht" + layoutParams.width);
			holder.hsyLeftLayout.setLayoutParams(layoutParams);
		}

		if (!currentPrdFund.getPercent().equals("")) {
			int screen_width = (int) mScreenUtils.getScreenWidth();
			int right_width = screen_width;
			Utils.LogD("LPHSYchart", "screen_width" + screen_width);
			String itemHeight = "80";
			if (!"".equals(incomeList.get(position).getItemHeight()) && incomeList.get(position).getItemHeight() != null) {
				itemHeight = incomeList.get(position).getItemHeight().replace("px", "");
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, Integer.parseInt(itemHeight));
			// The right bar takes the rest, 1080 × 0.75 = 810 in the same example, so together the
			// two bars span the screen, apart from rounding.
			layoutParams.width = (int) (right_width * (1 - Math.abs(Float.parseFloat(currentPrdFund.getPercent()))));
			Utils.LogD("LPHSYchart", "widht_right" + layoutParams.width);
			holder.hsyRightLayout.setLayoutParams(layoutParams);
		}
		
		// Color strings go to Color.parseColor, so they must be in a form it accepts, such as
		// #RRGGBB; an empty string leaves the bar's background unchanged.
		if (!currentPrdFund.getLeftCorlor().equals("")) {
			String leftCorlor = currentPrdFund.getLeftCorlor();
			holder.hsyLeftLayout.setBackgroundColor(Color.parseColor(leftCorlor));
		}
		if (!currentPrdFund.getRightCorlor().equals("")) {
			String rightCorlor = currentPrdFund.getRightCorlor();
			holder.hsyRightLayout.setBackgroundColor(Color.parseColor(rightCorlor));
		}

		return view;
	}
}
