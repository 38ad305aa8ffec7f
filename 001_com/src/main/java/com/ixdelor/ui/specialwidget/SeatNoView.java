/*
 * Column of row labels, two seat images wide, placed beside the seat grid.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.ixdelor.R;

class SeatNoView extends RelativeLayout {

	final LPMovieTicket owner;

	public SeatNoView(LPMovieTicket target, Context context) {
		super(context);
		owner = target;
		RelativeLayout.LayoutParams params = new LayoutParams(
				LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG].getWidth()*2,
				LayoutParams.FILL_PARENT);
		setLayoutParams(params);
	}

	void addseatNo(String row, int index) {
		String text = row + owner.empview_.getResources().getString(R.string.movieWay);
		SeatRowView rowView = new SeatRowView(owner, owner.empview_, text, index);
		RelativeLayout.LayoutParams params = new LayoutParams(rowView.text_w, rowView.text_h);
		// Uses the same row pitch as SeatView, e.g. row 3 with gap 4 and 30-high images sits at
		// 2*34 = 68; the label text is the row part followed by the movieWay string.
		params.topMargin = (index - 1) * (owner.seatGap + 
				LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG].getHeight());
		rowView.setLayoutParams(params);
		addView(rowView);
	}
	
}
