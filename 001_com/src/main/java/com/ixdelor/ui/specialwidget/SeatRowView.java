/*
 * Fixed-size label, two seat images wide and one seat image high, that draws its text with its own
 * paint at font size 13.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.Gravity;
import android.widget.TextView;

import com.zalnolia.tools.utils.Utils;

class SeatRowView extends TextView {

	final LPMovieTicket owner;

	private Paint font_ = new Paint();
	private String text_;
	int text_w, text_h;

	public SeatRowView(LPMovieTicket target, Context context, String text_, int index) {
		super(context);
		owner = target;
		text_w = LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG].getWidth()*2;
		text_h = LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG].getHeight();
		this.text_ = text_;
		setGravity(Gravity.CENTER);
	}

	@Override
	public void onDraw(Canvas canvas) {
		font_.setColor(0xFF8F99BA);
		if (text_ != null) {
			font_.setAntiAlias(true);
			font_.setTextSize(Utils.getFontSize(13));
			float textwidth = font_.measureText(text_);
			// The text is centred horizontally in text_w; the baseline at (text_h + size)/2 places
			// it near the vertical middle, e.g. height 30 and size 13 give 21.5.
			float cx = (text_w - textwidth) / 2;
			canvas.drawText(text_, cx, (text_h + font_.getTextSize()) / 2, font_);
		}
	}
}
