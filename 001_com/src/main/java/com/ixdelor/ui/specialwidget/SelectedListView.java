/*
 * Bottom band that lists the selected seats from the shared selectedList, up to four per line,
 * under a heading. getRealHeight gives the fixed band height that mouldH lays out. onDraw fills
 * the same area, draws a two-tone separator at the top and then the seats. Both set the shared
 * paint to size 15, and onDraw ends by restoring the size captured when this view was built.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.TextView;

import com.ixdelor.R;
import com.zalnolia.tools.utils.Utils;

class SelectedListView extends TextView {

	final LPMovieTicket owner;

	/**
	 * Captured at construction, after init has set size 15.
	 */
	private float preFSize = LPMovieTicket.paint_.getTextSize();
	private int posX = 0, posY = 0;
	private Seat st = null;
	private String convertSeatNo = null;
	private int colonIndex_ = -1;

	private Rect vSeparatorBg_ = null;
	private Rect vSeparatorMain_ = null;

	public SelectedListView(LPMovieTicket target, Context context) {
		super(context);
		owner = target;
	}

	public int getRealHeight() {
		LPMovieTicket.paint_.setTextSize(Utils.getFontSize(15));
		// About 4.2 lines plus 15, e.g. text size 30 and gap 4 give (int)(4.2*34 + 15) = 157.
		int realHeight = (int) (4.2f * ((int) LPMovieTicket.paint_.getTextSize() + owner.seatGap)
				+ 15.0f);
		return realHeight;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		LPMovieTicket.paint_.setTextSize(Utils.getFontSize(15));
		posY = (int) (LPMovieTicket.paint_.getTextSize() * 1.2f);

		RectF visualRect = new RectF(0, -5, owner.width_,
				(4.2f * ((int) LPMovieTicket.paint_.getTextSize() + owner.seatGap))
						+ 15.0f);
		LPMovieTicket.paint_.setColor(owner.bigBgColor_);
		canvas.drawRoundRect(visualRect, 0, 0, LPMovieTicket.paint_);
		
		LPMovieTicket.paint_.setColor(Color.WHITE);
		if (vSeparatorBg_ == null) {
			vSeparatorBg_ = new Rect(0, 0, owner.width_, 
					Math.max(2, Utils.getScaledValueY(1.5f)));
		}
		canvas.drawRect(vSeparatorBg_, LPMovieTicket.paint_);
		LPMovieTicket.paint_.setColor(0xFFA1A2AD);
		if (vSeparatorMain_ == null) {
			vSeparatorMain_ = new Rect(0, 0, owner.width_,
					Math.max(1, Utils.getScaledValueY(0.75f)));
		}
		canvas.drawRect(vSeparatorMain_, LPMovieTicket.paint_);

		LPMovieTicket.paint_.setColor(0xFF2A418A);
		posX = 5;
		if (LPMovieTicket.selectedList != null
				&& LPMovieTicket.selectedList.size() > 0) {
			LPMovieTicket.paint_.setTextSize(Utils.getFontSize(18));
			canvas.drawText(
					owner.empview_.getResources().getString(R.string.movieSeatSelected),
					posX, posY + 14, LPMovieTicket.paint_);

			LPMovieTicket.paint_.setColor(0xFF2A418A);
			for (int i = 0; i < LPMovieTicket.selectedList.size(); i++) {
				st = LPMovieTicket.selectedList.elementAt(i);
				convertSeatNo = st.seatNo;
				colonIndex_ = convertSeatNo.indexOf(":");
				// A seatNo of row:id becomes row, movieWay, id, movieSeat; without a colon it is
				// shown as it is.
				if (colonIndex_ >= 0) {
					convertSeatNo = st.seatNo.substring(0, colonIndex_)
							.concat(owner.empview_.getResources().getString(R.string.movieWay))
							.concat(st.seatNo.substring(colonIndex_ + 1))
							.concat(owner.empview_.getResources().getString(R.string.movieSeat));
				}
				LPMovieTicket.paint_.setTextSize(Utils.getFontSize(15));
				// Four seats per line, at steps of a quarter width less 4, starting on the line
				// after the heading; e.g. with width 600, i = 5 lands in column 1 at x = 5 + 146 =
				// 151 on the second line.
				canvas.drawText(convertSeatNo, posX + i % 4
						* (owner.width_ / 4 - 4), (posY + 22
						+ (i / 4 + 1) * (int) (LPMovieTicket.paint_.getTextSize() + owner.seatGap)),
						LPMovieTicket.paint_);
			}
		}
		LPMovieTicket.paint_.setTextSize(preFSize);
	}

}
