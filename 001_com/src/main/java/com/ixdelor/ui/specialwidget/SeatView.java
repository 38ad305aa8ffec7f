/*
 * Seat grid that places each seat's view at its 1-based row and column and holds the adjacency
 * rules for choosing and cancelling seats against a selection list.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.widget.RelativeLayout;

import com.zalnolia.tools.utils.Utils;

import java.util.Vector;

class SeatView extends RelativeLayout {

	final LPMovieTicket owner;

	public SeatView(LPMovieTicket empView, Context context) {
		super(context);
		owner = empView;
	}

	void addseat(Seat seat) {
		addView(seat.realView_);
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams) seat.getLayoutParams();
		// E.g. column 4 with gap 4 and 30-wide images gives a left margin of 3*34 = 102; the
		// seat's width is then widened by a scaled 10.
		params.leftMargin = (seat.col - 1)
				* (owner.seatGap + LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG]
						.getWidth());
		params.topMargin = (seat.row - 1)
				* (owner.seatGap + LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG]
						.getHeight());
		params.width += Utils.getScaledValueX(10.0f);
		seat.setLayoutParams(params);	
	}

	boolean judgeSeatCanBeCancel(Vector<Seat> selectedList, Seat seat) {
		// Counts selected seats directly left or right in the same row. Cancelling is refused only
		// when both neighbours are selected, e.g. with columns 3, 4 and 5 selected, 4 cannot be
		// cancelled but 5 can.
		int sum = 0;
		for (int i = 0; i < selectedList.size(); i++) {
			Seat clickSeat = selectedList.elementAt(i);
			if (clickSeat.row == seat.row
					&& Math.abs(clickSeat.col - seat.col) == 1) {
				sum++;
			}
		}
		if (sum < 2) {
			return true;
		}
		return false;
	}

	// a seat may be chosen if no seat of its row is selected yet or it is next to a selected one
	boolean judgeSeatCanBeChoose(Vector<Seat> selectedList, Seat seat) {
		boolean noneInRow = true;
		boolean adjacent = true;
		for (int i = 0; i < selectedList.size(); i++) {
			Seat clickSeat = selectedList.elementAt(i);
			if (clickSeat.row == seat.row) {
				noneInRow = false;
				if (Math.abs(clickSeat.col - seat.col) <= 1) {
					adjacent = true;
					break;
				} else {
					adjacent = false;
				}
			}
		}
		if (noneInRow || adjacent) {
			return true;
		}
		return false;
	}

}
