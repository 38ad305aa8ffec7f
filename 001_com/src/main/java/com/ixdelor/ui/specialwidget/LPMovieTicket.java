/*
 * Movie seat-selection component whose children are the seats. initRealView must run first: it
 * creates the MyLPMovieTicket real view, which loads the shared seat bitmaps and paint and builds
 * the screen, seat, row-label and selected-list views. mouldH then parses each seat's properties
 * and sizes everything from the seat image dimensions. It nests the title and legend band, a
 * container of row labels beside a horizontal seat scroller, and the selected list, and finally
 * fills in the labels and seats. The paint, bitmaps, selection, seat limit and maxCol are static,
 * so every ticket shares them, and releaseResource drops them for all.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextPaint;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.CssStyle;
import com.zalnolia.tools.utils.Utils;

import java.util.Vector;

import org.json.JSONException;

public class LPMovieTicket extends Component {

	int width_, moiveScreenheight_, seatsWidth, xSeatDown_, ySeatDown_;
	public static final int CAN_BUY_IMG = 0;
	public static final int IS_BUY_IMG = 1;
	public static final int SELECTED_IMG = 2;
	/**
	 * Shared text paint; several views set its size while drawing, so its size at any moment
	 * depends on whichever view wrote it last.
	 */
	public static TextPaint paint_;
	public static Vector<Seat> selectedList;
	public static int canChooseMaxSeats;
	int bigBgColor_ = 0;
	int seatStatusHeight = Utils.getScaledValueY(40);
	private int maxRow = 0;
	static int maxCol = 0;
	private final int topMarge = Utils.getScaledValueY(4);
	private final int bottomMarge = Utils.getScaledValueY(4);
	int seatGap = Utils.getScaledValueY(4);
	private int allSeatHeight;

	/**
	 * Indexed by the three *_IMG constants; all grid spacing uses the CAN_BUY_IMG dimensions.
	 */
	static Bitmap[] seatImg_;

	protected CssStyle cssStyle_;
	protected EMPView empview_;
	String attrName_;

	ScreenView screenV;
	SeatView seatV;
	SeatNoView seatNoV;
	SelectedListView selectedListV;
	CustomHorizontalScrollView seatVL;
	LinearLayout seatContainer;

	/**
	 * Set to the most recently constructed ticket by MyLPMovieTicket.
	 */
	static LPMovieTicket itself;

	/**
	 * seatNo is read as "row:id" and coordinate as "row:col", with rows and columns 1-based. A
	 * coordinate without a colon or with non-numeric parts throws. maxRow only ever grows, and
	 * maxCol, though static, is recomputed from this ticket's seats.
	 */
	private void initLayoutData() {
		maxCol = 0;
		if (childrenList_.size() > 0) {
			int len = childrenList_.size();
			for (int i = 0; i < len; i++) {
				Seat st = (Seat) childrenList_.get(i);
				st.seatNo = st.getPropertyByName("seatNo");
				st.id = st.seatNo.substring(st.seatNo.indexOf(":") + 1);
				st.type = Integer.parseInt(st.getPropertyByName("status"));
				String coordinate = st.getPropertyByName("coordinate");
				st.row = Integer.parseInt(coordinate.substring(0,
						coordinate.indexOf(":")));
				st.col = Integer.parseInt(coordinate.substring(coordinate
						.indexOf(":") + 1));
				if (maxRow < st.row) {
					maxRow = st.row;
				}
				if (maxCol < st.col) {
					maxCol = st.col;
				}
			}
		}
	}

	private void initView() {
		attrName_ = getPropertyByName("name");
		screenV.filmTitle = getPropertyByName("filmtitle");
		try {
			// A missing or non-numeric limit falls back to 5 selectable seats.
			canChooseMaxSeats = Integer.parseInt(getPropertyByName("limit"));
		} catch (Exception e) {
			canChooseMaxSeats = 5;
		}
		if (childrenList_.size() > 0) {
			int len = childrenList_.size();
			for (int i = 0; i < len; i++) {
				Seat st = (Seat) childrenList_.get(i);
				// Adds one row label per seat, using the part of seatNo before the colon and
				// placed by the seat's row.
				seatNoV.addseatNo(
						st.seatNo.substring(0, st.seatNo.indexOf(":")), st.row);
				seatV.addseat(st);
			}
		}
	}

	@Override
	public void initRealView(Activity activity, String attr) {
		super.initRealView(activity, attr);
		realView_ = new MyLPMovieTicket(this, activity);
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		initLayoutData();
		// Width defaults to the screen width less a scaled 20 unless it is already set.
		if (width_ <= 0) {
			width_ = Component.SCREENWIDTH
					- Utils.getScaledValueX(20.0f);
		}
		if (cssStyle_ != null) {
			String font_ = cssStyle_.getProperty("font-size");
			int fontSize = 0;
			if (font_ != null && !font_.equals("")) {
				// A non-numeric font-size makes parseInt throw; an absent one, or one giving a
				// size of 0 or less, uses font size 11 below.
				fontSize = Utils.getFontSize(Integer.parseInt(fixedPX(font_)));
			}
			if (cssStyle_ != null && fontSize > 0) {
				paint_.setTextSize(fontSize);
			} else {
				paint_.setTextSize(Utils.getFontSize(11));
			}
		}
		if (maxRow > 0) {
			// Rows stack with a gap between them but not after the last, e.g. margins 4+4 and 3
			// rows of 30-high images with gap 4 give 8 + 3*34 - 4 = 106. With no seats the height
			// keeps its earlier value.
			allSeatHeight = topMarge + bottomMarge
					+ maxRow * (seatImg_[CAN_BUY_IMG].getHeight() + seatGap) - seatGap;
		}
		// The title band is twice the current text size.
		moiveScreenheight_ = ((int) paint_.getTextSize()) * 2;
		// filmTitle is read from the properties only in initView at the end of this method, so
		// here it still holds its earlier value (empty in a new ScreenView), and any non-null
		// value adds the title band.
		int infoHeight = screenV.filmTitle == null ? seatStatusHeight
				: seatStatusHeight + moiveScreenheight_;
		screenV.setLayoutParams(new LinearLayout.LayoutParams(width_,
				infoHeight));
		LinearLayout.LayoutParams selectListParams = new LinearLayout.LayoutParams(
				width_, selectedListV.getRealHeight());
		selectedListV.setLayoutParams(selectListParams);
		if (maxCol > 0) {
			// Grid width never drops below the starting value from init; e.g. 12 columns of
			// 30-wide images with gap 4 need 12*34 = 408.
			seatsWidth = Math.max(seatsWidth, maxCol
					* (seatImg_[CAN_BUY_IMG].getWidth() + seatGap));
		}
		// A fresh container is built on each call; the row labels sit to the left of the scroller
		// inside it.
		seatContainer = new LinearLayout(empview_);
		LinearLayout.LayoutParams seatVPSParams = new LinearLayout.LayoutParams(
				width_, allSeatHeight);
		seatContainer.setLayoutParams(seatVPSParams);
		seatContainer.setPadding(3, 3, 3, 3);
		seatContainer.setBackgroundColor(bigBgColor_);
		if (seatContainer != null) {
			seatContainer.removeAllViews();
		}
		if (seatNoV != null) {
			seatContainer.addView(seatNoV);
		}
		// SeatVL
		FrameLayout.LayoutParams seatVSParams = new FrameLayout.LayoutParams(
				seatsWidth, allSeatHeight);
		seatV.setLayoutParams(seatVSParams);
		seatVL = new CustomHorizontalScrollView(this, empview_);
		LinearLayout.LayoutParams seatVLParams = new LinearLayout.LayoutParams(
				width_ - seatImg_[CAN_BUY_IMG].getWidth() * 2, allSeatHeight);
		seatVL.setLayoutParams(seatVLParams);
		if (seatVL != null) {
			seatVL.removeAllViews();
		}
		if (seatV != null) {
			seatVL.addView(seatV);
		}
		if (seatVL != null) {
			seatContainer.addView(seatVL);
		}
		// realView_ must be the MyLPMovieTicket from initRealView; its old children are dropped
		// before the three bands are added top to bottom.
		MyLPMovieTicket itself_ = (MyLPMovieTicket) realView_;
		if (itself_ != null) {
			itself_.removeAllViews();
		}
		if (screenV != null) {
			itself_.addView(screenV);
		}
		if (seatContainer != null) {
			itself_.addView(seatContainer);
		}
		if (selectedListV != null) {
			itself_.addView(selectedListV);
		}
		// The overall height is the sum of the three bands.
		int height = infoHeight + allSeatHeight + selectedListV.getRealHeight();
		AbsoluteLayout.LayoutParams absoluteParams = new AbsoluteLayout.LayoutParams(
				width_, height, 0, 0);
		setLayoutParams(absoluteParams);
		// initView comes last because it needs the seat numbers and rows parsed by initLayoutData
		// above.
		initView();
	}

	@Override
	public void releaseResource(Component target) {
		super.releaseResource(target);
		// The bitmaps are static, so recycling them here removes them for every ticket until a new
		// MyLPMovieTicket loads them again.
		if (seatImg_ != null && seatImg_.length > 0) {
			int len = seatImg_.length;
			for (int i = 0; i < len; i++) {
				if (seatImg_[i] != null && !seatImg_[i].isRecycled()) {
					seatImg_[i].recycle();
					seatImg_[i] = null;
				}
			}
			seatImg_ = null;
		}
		// This leaves selectedList null, which SelectedListView.onDraw checks for.
		if (selectedList != null) {
			selectedList.clear();
			selectedList = null;
		}
	}

}
