/*
 * Vertical layout that is the on-screen view of an LPMovieTicket and reports it through
 * composited(). Its constructor needs an EMPView context, registers the ticket in the static
 * itself field, and reloads the shared paint, seat bitmaps and empty selection before it creates
 * any missing child views. That order matters because SeatNoView and SelectedListView read those
 * statics as they are built. Building another one therefore resets state that all tickets share.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;
import android.widget.LinearLayout;

import com.ixdelor.R;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import java.util.Vector;

public class MyLPMovieTicket extends LinearLayout implements Component.CompositedComponent {

	final LPMovieTicket owner;

	public MyLPMovieTicket(LPMovieTicket target, Context context) {
		super(context);
		owner = target;
		owner.empview_ = (EMPView) context;
		LPMovieTicket.itself = target;
		init();
		setOrientation(LinearLayout.VERTICAL);
		if (owner.screenV == null) {
			owner.screenV = new ScreenView(owner, context);
		}
		if (owner.seatV == null) {
			owner.seatV = new SeatView(owner, context);
		}
		if (owner.seatNoV == null) {
			owner.seatNoV = new SeatNoView(owner, context);
		}
		if (owner.selectedListV == null) {
			owner.selectedListV = new SelectedListView(owner, context);
		}

		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	@Override
	public Component composited() {
		return owner;
	}

	void init() {
		LPMovieTicket.paint_ = new TextPaint();
		LPMovieTicket.paint_.setAntiAlias(true);
		LPMovieTicket.seatImg_ = new Bitmap[3];
		LPMovieTicket.seatImg_[LPMovieTicket.CAN_BUY_IMG] = BitmapFactory.decodeResource(
				owner.empview_.getResources(), R.drawable.ylz_movie_seat_free);
		LPMovieTicket.seatImg_[LPMovieTicket.IS_BUY_IMG] = BitmapFactory.decodeResource(
				owner.empview_.getResources(), R.drawable.ylz_movie_seat_sold);
		LPMovieTicket.seatImg_[LPMovieTicket.SELECTED_IMG] = BitmapFactory
				.decodeResource(owner.empview_.getResources(),
						R.drawable.ylz_movie_seat_selected);
		// Each new real view starts with an empty shared selection.
		LPMovieTicket.selectedList = new Vector<Seat>();
		// Starting grid width; mouldH only widens it to fit the columns.
		owner.seatsWidth = LPMovieTicket.SCREENWIDTH - Utils.getScaledValueX(20.0f);
		LPMovieTicket.paint_.setTextSize(Utils.getFontSize(15));
	}
}
