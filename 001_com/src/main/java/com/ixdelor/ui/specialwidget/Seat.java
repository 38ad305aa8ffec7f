/*
 * Models one clickable seat in a seat map, holding its row, column, seat number and a type that
 * picks a bitmap from LPMovieTicket's shared seat images. initRealView builds the inner MySeat
 * view, which draws that bitmap with the id centred on it and toggles the seat on a tap. Each
 * toggle updates LPMovieTicket's static selectedList and writes the joined seat numbers into the
 * "value" property of LPMovieTicket.itself.
 */
package com.ixdelor.ui.specialwidget;

import com.ixdelor.R;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.LPToastUtil;

public class Seat extends Component {
	public String id;
	public int row;
	public int col;
	public int type;//index into LPMovieTicket.seatImg_; 0 free, 2 chosen
	public String seatNo;
	
	/**
	 * Touch position saved on ACTION_DOWN and compared on ACTION_UP to tell a tap from a drag.
	 */
	int xSeatDown_, ySeatDown_;
	EMPView empview_;
	
	class MySeat extends TextView implements CompositedComponent {
		public MySeat(Context context) {
			super(context);
			
			// The context must be an EMPView, or this cast throws; it supplies resources and the
			// toast host.
			empview_ = (EMPView)context;
			// The size comes from the bitmap for the type at construction, so type must be set
			// before initRealView runs.
			setLayoutParams(new LinearLayout.LayoutParams(LPMovieTicket.seatImg_[type].getWidth(), LPMovieTicket.seatImg_[type].getHeight()));
		}

		@Override
		public Component composited() {
			return Seat.this;
		}
		
		void changeSeatStatus(Seat seat) {
			// Only types 0 and 2 toggle; any other type leaves selection unchanged but still
			// rebuilds the value below.
			if (type == 0) {
				// When the list is full, a toast shows the limit and the seat stays free.
				if (LPMovieTicket.selectedList.size() >= LPMovieTicket.canChooseMaxSeats) {
					LPToastUtil.getInstance().getToast(empview_.getResources().getString(R.string.movie_seatmax) + LPMovieTicket.canChooseMaxSeats + empview_.getResources().getString(R.string.movie_seats), empview_);
				}
				else {
					type = 2;
					LPMovieTicket.selectedList.add(seat);
				}
			}
			else if (type == 2) {
				type = 0;
				LPMovieTicket.selectedList.remove(seat);
			}

			// Each selected seat number is followed by "|", so seats A1 and A2 give "A1|A2|".
			String strSelectedList = "";
			if (LPMovieTicket.selectedList != null && LPMovieTicket.selectedList.size() != 0) {
				for (int i = 0; i < LPMovieTicket.selectedList.size(); i++) {
					strSelectedList += LPMovieTicket.selectedList.elementAt(i).seatNo + "|";
				}
				strSelectedList.substring(0, strSelectedList.length() - 2);
			}
			
			LPMovieTicket.itself.attrValue_ = strSelectedList;
			LPMovieTicket.itself.setPropertyByName("value", LPMovieTicket.itself.attrValue_);
			
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			LPMovieTicket.paint_.setColor(Color.BLACK);
			canvas.drawBitmap(LPMovieTicket.seatImg_[type], 0, 0, LPMovieTicket.paint_);
			// The id is centred horizontally, and its baseline sits at half of (bitmap height plus
			// text size), raised 2 pixels.
			canvas.drawText(id, (LPMovieTicket.seatImg_[type].getWidth() - LPMovieTicket.paint_.measureText(id)) / 2, (LPMovieTicket.seatImg_[type].getHeight() + LPMovieTicket.paint_.getTextSize()) / 2 - 2, LPMovieTicket.paint_);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
			// Moves are consumed so the gesture keeps coming here until ACTION_UP.
			case MotionEvent.ACTION_MOVE:
				return true;
			case MotionEvent.ACTION_UP:
				int xTmp = (int)event.getX();
				int yTmp = (int)event.getY();
				// counts as a tap only if the finger moved at most 8 pixels since ACTION_DOWN
				if (Math.abs(xTmp - xSeatDown_) <= 8 && Math.abs(yTmp - ySeatDown_) <= 8) {
					changeSeatStatus(Seat.this);
				}
				else {
					return super.onTouchEvent(event);
				}
				return true;
			case MotionEvent.ACTION_DOWN:
				xSeatDown_ = (int)event.getX();
				ySeatDown_ = (int)event.getY();
				requestFocus();
				return true;
			default:
				return super.onTouchEvent(event);
			}
		}
	}
	
	@Override
	public void initRealView(Activity activity, String value)
	{
		super.initRealView(activity, value);
		
		realView_ = new MySeat(activity);
	}
	
	@Override
	public void releaseResource(Component inside) {
		super.releaseResource(inside);
	}
}
