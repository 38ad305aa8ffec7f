/*
 * Top band of the ticket. When filmTitle is non-null it draws the title centred in a band of
 * height moiveScreenheight_. It then fills the background and draws a legend of the three seat
 * images with their prompts, centred across the width, and a two-tone separator at the bottom of
 * the legend band. All drawing goes through the shared LPMovieTicket paint, and the title uses
 * whatever size that paint holds when drawing starts.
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

class ScreenView extends TextView {

	final LPMovieTicket owner;

	private String[] prompt;
	String filmTitle;
	int posX, posY;
	private RectF visualRect = null;
	private float gap_ = 10.0f;
	private Rect vSeparatorBg_ = null;
	private Rect vSeparatorMain_ = null;

	public ScreenView(LPMovieTicket target, Context context) {
		super(context);
		owner = target;
		prompt = new String[] {
				owner.empview_.getResources().getString(R.string.movieSeatCanBuy),
				owner.empview_.getResources().getString(R.string.movieSeatIsBuy),
				owner.empview_.getResources().getString(R.string.movieSeatSelected) };
		filmTitle = "";
		posX = posY = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (filmTitle != null) {
			LPMovieTicket.paint_.setColor(Color.BLACK);
			canvas.drawText(
					filmTitle,
					(owner.width_ - (int) LPMovieTicket.paint_.measureText(filmTitle)) >> 1,
					((owner.moiveScreenheight_ + LPMovieTicket.paint_.getTextSize()) / 2),
					LPMovieTicket.paint_);
			// posY keeps this value after the first draw; the legend band below is offset by it.
			posY = owner.moiveScreenheight_;
		}
		LPMovieTicket.paint_.setColor(owner.bigBgColor_);
		if (visualRect == null) {
			// Built on the first draw and reused afterwards, sized from that draw's width and
			// posY.
			visualRect = new RectF(0, 0, owner.width_, posY + owner.seatStatusHeight + 5);
		}
		canvas.drawRoundRect(visualRect, 0, 0, LPMovieTicket.paint_);

		posX = 7;
		LPMovieTicket.paint_.setColor(0xFF8F99BA);
		// The shared paint stays at size 15 after this draw.
		LPMovieTicket.paint_.setTextSize(Utils.getFontSize(15));

		int textwidth = (int) LPMovieTicket.paint_.measureText(prompt[0]);
		// All three items use the width of the first prompt.
		int itemWidth = LPMovieTicket.seatImg_
				[LPMovieTicket.CAN_BUY_IMG].getWidth() + textwidth + 3;
		// the three legend items are centred on the view
		posX = (int) ((owner.width_ - itemWidth * 3 - gap_ * 2) / 2);
		// E.g. width 600, item width 150 and gap 10 give a start of (600-450-20)/2 = 65, with
		// items at 65, 225 and 385.
		int rowStartX = posX;
		for (int index = 0; index <= 2; index++) {
			if (index > 0) {
				posX = (int) ((itemWidth + gap_) * index) + rowStartX;
			}
			
			// The image is centred vertically in the legend band, and the text baseline at (band +
			// text size)/2 puts the text near its middle.
			canvas.drawBitmap(LPMovieTicket.seatImg_[index], posX, posY + (owner.seatStatusHeight - LPMovieTicket.seatImg_[index].getHeight())/2, LPMovieTicket.paint_);
			canvas.drawText(prompt[index], posX + LPMovieTicket.seatImg_[index].getWidth() + 3, posY + (owner.seatStatusHeight + LPMovieTicket.paint_.getTextSize())/2, LPMovieTicket.paint_);
			
		}
		//分割线
		LPMovieTicket.paint_.setColor(Color.WHITE);
		// White strip of thickness max(2, scaled 1.5) along the band's bottom; the grey bar drawn
		// next covers its upper part and leaves a thin white line under it.
		if (vSeparatorBg_ == null) {
			vSeparatorBg_ = new Rect(0, posY + owner.seatStatusHeight - Math.max(2, Utils.getScaledValueY(1.5f)), owner.width_, 
					posY + owner.seatStatusHeight);
		}
		canvas.drawRect(vSeparatorBg_, LPMovieTicket.paint_);
		LPMovieTicket.paint_.setColor(0xFFA1A2AD);
		if (vSeparatorMain_ == null) {
			vSeparatorMain_ = new Rect(0, posY + owner.seatStatusHeight - Math.max(2, Utils.getScaledValueY(1.5f)), owner.width_, 
					posY + owner.seatStatusHeight - Math.max(1, Utils.getScaledValueY(0.75f)));
		}
		canvas.drawRect(vSeparatorMain_, LPMovieTicket.paint_);
	}

}
