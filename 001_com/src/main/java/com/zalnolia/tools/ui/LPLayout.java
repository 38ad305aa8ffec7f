/*
 * Lays out and draws one node of an HTML-like page as an Android AbsoluteLayout. Each node is a
 * tag such as body, div, form, table, tr, td, th or llv, and children get explicit x/y
 * coordinates. adjustXY places a layout inside its parent using running maxima that children write
 * back into the parent (setXMax, setYMax, setYTop and the rest), so siblings must be adjusted in
 * order. After placement it evens out table columns, aligns content within table cells, applies
 * right/center/bottom rules, and wraps over-tall tables or the body in vertical scroll views.
 * mouldH runs after the superclass builds the node: it sizes the llv area, appends a loading row,
 * reads separator colors and loads background images. The nested MyLPLayout draws backgrounds and
 * separators and turns touches into clicks, while HSView wraps cell content that is wider than its
 * cell.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/**
 * The static spacing fields and TABLE_BG_RADIOUS_ are shared by every instance. Per-instance state
 * such as tdWidth_, the separator colors and the cached separator Rects is filled in by mouldH,
 * adjustXY and drawing.
 */
public class LPLayout extends Component {

	/** 表格背景圆角 */
	public final static int TABLE_BG_RADIOUS_ = Utils.getScaledValueX(10.0F);
	/** TR背景距边框的留白 */
	public final static float TR_BG_MARGIN_ = 1.5f;
	// default HG,VG
	public static int HGT = 0;
	/**
	 * Together with HGT above, these sixteen static ints are shared by every LPLayout. getHG,
	 * getVG, getHM and getVM choose one of them by tag, so assigning one changes spacing for every
	 * layout with that tag. Each starts at 0, which makes those getters return 0 until something
	 * assigns them.
	 */
	public static int VGT = 0;
	public static int HGD = 0;
	public static int VGD = 0;
	public static int HGF = 0;
	public static int VGF = 0;
	public static int HGB = 0;
	public static int VGB = 0;
	public static int HMT = 0;
	public static int VMT = 0;
	public static int HMD = 0;
	public static int VMD = 0;
	public static int HMF = 0;
	public static int VMF = 0;
	public static int HMB = 0;
	public static int VMB = 0;

	/**
	 * 右对齐及居中布局时使用的距离
	 * */

	private int distanceToRight_;

	/**
	 * distanceToRight_ holds the width already taken from the right edge by right-aligned
	 * children. distanceOfCenter_ holds the total width of the children to be centered.
	 * checkChildLayout resets both to 0 at the start of each call.
	 */
	private int distanceOfCenter_;

	/**
	 * Children waiting to be centered as one group. checkChildLayout creates the list lazily,
	 * fills it, then clears it and sets it to null, so it holds nothing between calls.
	 */
	private ArrayList<Component> alCenter_;

	/** 每个TD的宽度 */
	int[] tdWidth_;

	/**
	 * Integer.MIN_VALUE means no row separator is drawn. setSeparator replaces it with an opaque
	 * color for tables, and drawTRFeature reads the table's value from each child row.
	 */
	private int separatorColor_ = Integer.MIN_VALUE;

	/**
	 * Same sentinel rule as separatorColor_, but for the vertical lines that drawTRFeature draws
	 * between cells.
	 */
	private int verticalSeparatorColor_ = Integer.MIN_VALUE;

	/**
	 * mouldH records the style and the special-background flag for tr nodes. HSView copies them
	 * back after a press or drag so the row returns to its normal look.
	 */
	public CssStyle oldTRCssStyle_ = null;

	public boolean oldSpecialTR_ = false;
	
	/**
	 * A nested LPLayout is inserted through getLPView() instead of its realView_; other components
	 * insert their realView_ directly. realView_ must be a MyLPLayout, otherwise the cast throws.
	 */
	void addView(Component comp, int index) {
		if (comp instanceof LPLayout) {
			((LPLayout.MyLPLayout) realView_).addView(comp.getLPView(), index);
		} else {
			((LPLayout.MyLPLayout) realView_).addView(comp.realView_, index);
		}
	}
 /**正在加载*/
	private void addLoadingView() {
		// Acts only on a table with a non-empty nextUrl property whose last child is not already
		// the "loading" row, so repeated calls add at most one such row.
		// getChildAt(getChildCount() - 1) assumes the table already has at least one child.
		if (getTag().equalsIgnoreCase("table") && !getPropertyByName("nextUrl").equals("")
				&& !getChildAt(getChildCount() - 1).getTag().equalsIgnoreCase("loading")) {
			try {
				LPLabel lpLabel = new LPLabel();
				lpLabel.initRealView(this.getActivity(), "显示更多结果...");
				lpLabel.stringArr_ = new String[1];
				lpLabel.stringArr_[0] = "显示更多结果...";
				lpLabel.textAlign_ = "center";
				lpLabel.cssStyle_ = new CssStyle();
				// Width is copied from the table's width_ so the label spans the full table.
				lpLabel.setStyleByName("width", width_ + "");
				lpLabel.setTag("loading");
				lpLabel.setTextColor(Color.BLACK);
				AbsoluteLayout.LayoutParams alp = null;
				Component lastRow = getChildAt(getChildCount() - 1);
				// The loading row takes the height of the current last row, measured from its
				// ySelfTop_ to its ySelfMax_; for example, a row from 40 to 85 gives a 45 px
				// label.
				int rollViewHeight = lastRow.ySelfMax_
						- lastRow.ySelfTop_;
				alp = new AbsoluteLayout.LayoutParams(width_, rollViewHeight, 0, 0);
				lpLabel.setLayoutParams(alp);
				// The label must be added before adjustXY, because adjustXY reads the parent
				// through realView_.getParent() and uses the table's running maxima to place the
				// label below the last row.
				addView(lpLabel);
				lpLabel.adjustXY();
			} catch (Exception e) {
				Utils.printException(e);
			}
		} else if (getTag().equalsIgnoreCase("table") && getPropertyByName("nextUrl") == null
				&& !getChildAt(getChildCount() - 1).getTag().equalsIgnoreCase("loading")) {
			removeView(getChildAt(getChildCount() - 1));
		}
	}

	/**
	 * Depth-first search that stops at the first WebView found in the view or any descendant.
	 * insertScrollView uses it to leave out its extra vertical scroll view when such a view is
	 * present.
	 */
	private boolean hasRolledView(View view) {
		boolean rolled = false;
		if (view instanceof WebView) {
			rolled = true;
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			int count = group.getChildCount();
			for (int i = 0; i < count; i++) {
				rolled = hasRolledView(group.getChildAt(i));
				if (rolled)
					return true;
			}
		}
		return rolled;
	}

	/**
	 * Moves every component child of lpl into a new AbsoluteLayout that is as wide as the content,
	 * and puts that inside an HSView sized to the cell's width_ and height_. For a 200 px cell
	 * holding 320 px of content, the inner layout is 320 wide and can scroll 120 px. regHS links
	 * each moved component to the scroller.
	 */
	private void insertHorizontalScrollViewInTD(LPLayout lpl, int width) {
		final LPLayout.HSView sv = new LPLayout.HSView(this, lpl.getContext());
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
				lpl.width_, lpl.height_);
		sv.setLayoutParams(llp);

		AbsoluteLayout al = new AbsoluteLayout(lpl.getContext());
		AbsoluteLayout.LayoutParams alp = new AbsoluteLayout.LayoutParams(
				width, lpl.height_, 0, 0);
		al.setLayoutParams(alp);
		for (int i = 0; i < lpl.getCompChildCount(); i++) {
			Component comp = lpl.getCompChildAt(i);
			lpl.removeView(comp);
			al.addView(comp.realView_, comp.getLayoutParams());
			comp.regHS(comp, sv);
		}
		sv.addView(al);
		// The cell is emptied before the scroller is added, so the HSView becomes its only child.
		// removeHorizontalScrollViewInTD checks for that layout at index 0.
		lpl.removeAllViews();
		((LPLayout.MyLPLayout) lpl.realView_).addView(sv);
	}

	/**
	 * 让llv占满屏幕高度中除去固定定位的头、尾部分的空间
	 */
	private void setLLVLayout() {
		// Gives the llv child the screen height minus the heights of the positioned header and
		// footer. Among children with a position style, the first sets the top height, and any
		// later one overwrites the bottom height, so the last one wins. For example, with a screen
		// of 800, a header of 60 and a footer of 50 (after scaling), llv gets 690.
		if (realView_ != null) {
			int childCount = getChildCount();
			int llvIndex = Integer.MIN_VALUE;
			int topHeight = -1;
			int buttomHeight = -1;
			int llvHeight = Component.SCREENHEIGHT;
			for (int i = 0; i < childCount; i++) {
				Component child = getChildAt(i);
				CssStyle cs = child.cssStyle();
				if (child.getTag() != null && child.getTag().equals("llv")) {
					llvIndex = i;
				}
				// Only children whose style has a position property count as fixed header or
				// footer; all others are skipped.
				if (cs == null || (cs.getProperty("position")) == null) {
					continue;
				}
				if ((cs.getProperty("height")) == null
						|| cs.getProperty("height").equals("")) {
					if (topHeight == -1) {
						topHeight = child.hSelfMax_;
					} else {
						buttomHeight = child.hSelfMax_;
					}
				} else {
					// A CSS height is run through fixedPX and parsed as an int, so a value with
					// decimals throws NumberFormatException here. Without a CSS height the child's
					// measured hSelfMax_ is used instead.
					String height = fixedPX(cs.getProperty("height"));
					int h = Integer.parseInt(height);
					if (topHeight == -1) {
						topHeight = Utils.getScaledValueY(h);
					} else {
						buttomHeight = Utils.getScaledValueY(h);
					}
				}
			}
			topHeight = topHeight == -1 ? 0 : topHeight;
			buttomHeight = buttomHeight == -1 ? 0 : buttomHeight;
			llvHeight = llvHeight - topHeight - buttomHeight;

			// If there are several llv children, the last one found gets the size. It fills the
			// parent's width and takes the computed height.
			if (llvIndex != Integer.MIN_VALUE) {
				Component llv = getChildAt(llvIndex);
				AbsoluteLayout.LayoutParams llvLp = (AbsoluteLayout.LayoutParams) llv
						.getLayoutParams();
				llv.width_ = ViewGroup.LayoutParams.FILL_PARENT;
				llvLp.width = ViewGroup.LayoutParams.FILL_PARENT;
				llv.height_ = llvHeight;
				llvLp.height = llvHeight;
				llv.setLayoutParams(llvLp);
			}
		}
	}

	private void setLongClickable(boolean longClickable) {
		if (realView_ != null) {
			realView_.setLongClickable(longClickable);
		}
	}

	/**
	 * 记录TR中每个TD的宽度
	 */
	private void setTdWidth(LPLayout row) {
		int count = row.getChildCount();
		tdWidth_ = new int[count];
		for (int i = 0; i < count; i++) {
			Component td = (LPLayout) row.getChildAt(i);
			String tag = td.getTag();
			if ((tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th"))
					&& td.getVisibility() != View.GONE) {
				int width = td.width_ > 0 ? td.width_ : td.wSelfMax_;
				tdWidth_[i] = width;
			}
		}
	}

	/**
	 * Makes comp take this layout's place: it copies ySelfTop_, isAfterBr_ and the x/y of the
	 * layout params onto comp and returns it as an LPLayout. comp must be an LPLayout with
	 * AbsoluteLayout params.
	 */
	private LPLayout updateComponent(Component comp) {
		LPLayout layout = (LPLayout) comp;
		layout.ySelfTop_ = ySelfTop_;
		layout.isAfterBr_ = isAfterBr_;
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
		AbsoluteLayout.LayoutParams layoutLp = (AbsoluteLayout.LayoutParams) layout
				.getLayoutParams();
		layoutLp.x = lp.x;
		layoutLp.y = lp.y;
		layout.setLayoutParams(layoutLp);
		return layout;
	}

	/**
	 * 在body中插入竖向滚动视图，在子view布局后进行
	 */
	private void insertScrollView() {

		// Tables, rows and cells are never wrapped here. A body that holds no WebView and whose
		// parent is not already a ScrollView gets a scroll view. If there is an llv child, only
		// that child is wrapped; otherwise the whole body is wrapped.
		if (!getTag().equalsIgnoreCase("table")
				&& !getTag().equalsIgnoreCase("tr")
				&& !getTag().equalsIgnoreCase("td")
				&& !getTag().equalsIgnoreCase("th")) {
			if (!hasRolledView(realView_)) {
				ViewGroup vg = (ViewGroup) realView_.getParent();
				if (vg == null || !(vg instanceof ScrollView)) {
					if (getTag().equalsIgnoreCase("body")
							&& realView_ != null) {
						int count = getChildCount();
						Component llvComp = null;
						int idx = Integer.MIN_VALUE;
						// 先判断一下是否有llv标签
						for (int i = 0; i < count; i++) {
							Component comp = getChildAt(i);
							if (comp.getTag().equals("llv")) {
								idx = i;
								llvComp = comp;
								break;
							}
						}
						if (idx != Integer.MIN_VALUE) {
							LPScrollView sv = new LPScrollView(getContext());
							// The scroll limit is the content height minus the visible height; for
							// example, hSelfMax_ 1500 and layout height 690 give 810.
							int limiteY = llvComp.hSelfMax_
									- llvComp.getLayoutParams().height;
							sv.setLimitY(limiteY);
							Component lpl = getChildAt(idx);
							AbsoluteLayout.LayoutParams sglp = (AbsoluteLayout.LayoutParams) lpl
									.getLayoutParams();
							sv.setLayoutParams(sglp);
							// The llv is removed from the body before it is added to the scroll
							// view, because Android does not let a view have two parents. The
							// scroll view then goes back in at the same index with the llv's old
							// layout params.
							removeView(lpl);
							sv.addView(lpl);
							sv.setTag("llvSV");
							addView(sv, idx);
							Utils.sc_ = sv;
						} else {
							// Without an llv, the body itself goes into the scroll view. That view
							// is stored in ComponentCopy.COMPONENT, ComponentCopy.COMPONENTPARTLY
							// and Utils.sc_ for use elsewhere.
							LPScrollView sv = new LPScrollView(getContext());
							sv.addView(this);
							sv.setTag("llvSV");
							ComponentCopy.COMPONENT = sv;
							ComponentCopy.COMPONENTPARTLY = sv;
							Utils.sc_ = sv;
						}
					}
				}
			}
		}

	}

	@Override
	public void addView(Component comp) {
		// A missing view on either side makes the call do nothing instead of throwing.
		if (realView_ == null || comp == null || comp.realView_ == null) {
			return;
		}
		((LPLayout.MyLPLayout) realView_).addView(comp.realView_);
	}

	/**
	 * Runs only for tr, and only when this row is the last child of its table, so column widths
	 * are worked out once every row has been measured. Passes: record each row's cell widths, take
	 * the maximum per column, optionally fit the last column to the table's CSS width, then apply
	 * the widths to every visible cell.
	 */
	void adjustTDWidth() {
		if (getTag().equalsIgnoreCase("tr")) {
			int tableWidth = Integer.MIN_VALUE;
			parent_ = (LPLayout) getParent();
			if (parent_.cssStyle_ != null
					&& (parent_.cssStyle_.getProperty("width")) != null
					&& !parent_.cssStyle_.getProperty("width")
							.equals("")) {
				String tableWidthStr = fixedPX(parent_.cssStyle_
						.getProperty("width"));
				tableWidth = Integer.parseInt(tableWidthStr);
				tableWidth = Utils.getScaledValueX(tableWidth);
			}
			int childCount = parent_.getChildCount();
			// 只在最后一个TR时处理
			if (parent_.indexOfChild(realView_) == childCount - 1) {
				
				// 先算出每个TD的宽度
				for (int i = 0; i < childCount; i++) {
					LPLayout row = (LPLayout) parent_.getChildAt(i);
					if (row != null) {
						String childTag = row.getTag();
						if ((childTag == null
								|| childTag.equalsIgnoreCase("tr"))
								&& row.getVisibility() != View.GONE) {
							row.setTdWidth(row);
						}
					}
				}
				int[] totalTdWidth = null;
				// 然后求出每列的最大值
				for (int i = 0; i < childCount; i++) {
					LPLayout row = (LPLayout) parent_.getChildAt(i);
					if (row.getVisibility() != View.GONE) {
						int td_count = row.tdWidth_.length;
						if (totalTdWidth == null) {
							totalTdWidth = new int[td_count];
						}
						for (int j = 0; j < td_count; j++) {
							if (j < totalTdWidth.length) { // 防止数组越界
								totalTdWidth[j] = Math.max(totalTdWidth[j],
										row.tdWidth_[j]);
							}
						}
					}
				}
				// 设置HTML里边TABLE最后一列的总宽度
				if (tableWidth != Integer.MIN_VALUE) {
					// The last column takes whatever the table width leaves: with a scaled table
					// width of 300 and columns [80,100,90], the last column becomes 300-80-100 =
					// 120. This can be negative if the other columns are wider than the table.
					int col = totalTdWidth.length;
					int totalW = 0;
					for (int n = 0; n < col; n++) {
						if (n == col - 1) {
							totalTdWidth[n] = tableWidth - totalW;
						} else
							totalW += totalTdWidth[n];
					}
				}

				for (int i = 0; i < childCount; i++) {
					LPLayout row = (LPLayout) parent_.getChildAt(i);
					if (row.getVisibility() != View.GONE) {
						AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) row
								.getLayoutParams();
						int len = totalTdWidth.length;
						// The row's running maxima are reset to 0 so the cells' adjustXY calls
						// below rebuild them from scratch with the new widths.
						row.hSelfMax_ = 0;
						row.wSelfMax_ = 0;
						row.xSelfMax_ = 0;
						row.ySelfMax_ = 0;
						row.ySelfTop_ = 0;
						for (int j = 0; j < len; j++) {
							LPLayout td = (LPLayout) row.getChildAt(j);
							String childTag = td.getTag();
							if ((childTag == null
									|| childTag.equalsIgnoreCase("td")
									|| childTag.equalsIgnoreCase("th"))
									&& td.getVisibility() != View.GONE) {
								AbsoluteLayout.LayoutParams tdParams = (AbsoluteLayout.LayoutParams) td
										.getLayoutParams();
								tdParams.width = totalTdWidth[j];
								// A negative height, such as a WRAP_CONTENT or FILL_PARENT
								// constant, is replaced by the row's height, or by the cell's
								// measured height when the row's height is negative as well.
								if (tdParams.height < 0) {
									tdParams.height = alp.height;
									if (tdParams.height < 0) {
										tdParams.height = td.hSelfMax_;
									}
								}
								td.wSelfMax_ = totalTdWidth[j];
								td.setLayoutParams(tdParams);
								// Re-running adjustXY on the cell moves it to the sum of the
								// widths of the cells before it and updates the row's maxima. For
								// a td this call does not re-enter the column pass, because
								// adjustTDWidth acts only on tr.
								td.adjustXY();
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void adjustXY() {
		// Positioning is skipped for a view inside a FrameLayout and for body, but the table,
		// alignment and scroll steps after this block still run for them. A GONE view returns
		// before any of those steps.
		ViewGroup parentView = (ViewGroup) realView_.getParent();
		if (!(parentView instanceof FrameLayout)
				&& (getTag() == null || !getTag().equalsIgnoreCase("body"))) {
			if (realView_.getVisibility() == View.GONE)
				return;
			// Sets isNewLine_ for block-level tags before any coordinate is worked out.
			isBlocklevelElement();
			LPLayout parent = (LPLayout) getComponent(parentView);
			if (parent == null) {
				return;
			}

			int parentTop = Integer.MIN_VALUE;
			int parentLeft = Integer.MIN_VALUE;

			if (cssStyle_ != null) {
				String position = cssStyle_.getProperty("left");
				if (position != null && !position.equals("")) {
					int left = Integer.parseInt(fixedPX(position));
					parentLeft = Utils.getScaledValueX(left);
				}
				position = cssStyle_.getProperty("top");
				if (position != null && !position.equals("")) {
					int top = Integer.parseInt(fixedPX(position));
					parentTop = Utils.getScaledValueY(top);
				}
			}
			// 关于坐标的调整
			if (cssStyle_ == null || parentLeft == Integer.MIN_VALUE) { // 关于坐标分两种，一种是通过取父组件的坐标，一种是通过cssStyle设置left属性
				int left = 0;
				if (isAfterBr_) {
				} else {
					left = parent.xSelfMax_;
				}
				if (isNewLine_) {
					left = 0;
				} else {
					if (getTag().equalsIgnoreCase("th")
							|| getTag().equalsIgnoreCase("td")) {
						// While adding up the widths of earlier cells, this also rewrites each
						// earlier cell's x to its left neighbour's x plus that neighbour's width_,
						// so cells sit side by side. For widths 80 and 100, a third cell gets left
						// 180, and the second cell's x becomes the first cell's x + 80.
						int index = parent.indexOfChild(realView_);
						int totalWidth = 0;
						for (int i = 0; i < index; i++) {
							Component child = parent.getChildAt(i);
							AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) child
									.getLayoutParams();

							if (i > 0) {
								Component preChild = parent.getChildAt(i - 1);
								AbsoluteLayout.LayoutParams preAlp = (AbsoluteLayout.LayoutParams) preChild
										.getLayoutParams();
								alp.x = preAlp.x + preChild.width_;
							}
							totalWidth += child.width_;
						}
						left = totalWidth;
					} else {
						left = parent.xSelfMax_;
					}
				}
				if (left != 0) {
					left = left + parent.getHG();
				}
				left_ = left;
			} else {
				left_ = parentLeft;
			}

			// Table parts (td, th and tr) always take their y from the flow, even if they have a
			// CSS top.
			if (cssStyle_ == null || parentTop == Integer.MIN_VALUE
					|| getTag().equalsIgnoreCase("td")
					|| getTag().equalsIgnoreCase("th")
					|| getTag().equalsIgnoreCase("tr")) {
				int top = parent.ySelfTop_;
				// After a line break the line top moves to the parent's ySelfMax_ plus brHeight_,
				// and the parent's ySelfTop_ is moved there too.
				if (isAfterBr_) {
					top = parent.ySelfMax_ + brHeight_;
					parent.setYTop(top);
				} else {
					top = parent.ySelfTop_;
				}
				// A block starts below everything placed so far. The gap is getVG() once the
				// parent already has a line top, or getVM() on the first line. For example, with
				// ySelfMax_ 120, ySelfTop_ 40, getVG() 5 and a block 30 high, top becomes 125 and
				// the parent's ySelfTop_ becomes 155.
				if (isNewLine_) {
					int y = parent.ySelfMax_;
					if (parent.ySelfTop_ != 0) {
						y = y + parent.getVG();
					} else {
						y = y + parent.getVM();
					}
					if (this.height_ <= 0) {
						parent.setYTop(Math.max(y + hSelfMax_, parent.ySelfMax_));
					} else {
						parent.setYTop(Math.max(y + height_, parent.ySelfMax_));
					}
					top = y;
				} else {
					if (parent.ySelfTop_ != 0) {
						top = top + parent.getVG();
					} else {
						top = top + parent.getVM();
					}
				}
				top_ = top;
			} else {
				// 位于llv中时减去固定定位的头部高度
				if (parent.getTag().equalsIgnoreCase("llv")) {
					if (parent.llvTop_ == 0) {
						parent.llvTop_ = parent.getLLVTop();
					}
					parentTop -= parent.llvTop_;
				}
				if (isNewLine_) {
					if (this.height_ <= 0) {
						parent.setYTop(Math.max(parentTop + hSelfMax_, parent.ySelfMax_));
					} else {
						parent.setYTop(Math.max(parentTop + height_, parent.ySelfMax_));
					}
				}
				top_ = parentTop;
			}
			AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();
			lp.x = left_;
			lp.y = top_;
			setLayoutParams(lp);

			// Each element writes its results back into the parent's running maxima. The next
			// sibling's adjustXY reads them, so siblings must be adjusted in child order.
			yParentTop_ = top_; // 更新父组件X、Y坐标
			int left = left_;
			if (isNewLine_) {
			} else {
				if (left == 0) {
					left = wSelfMax_;
				} else {
					left = left + wSelfMax_;
				}
			}
			// An inline element moves the parent's x cursor to its own right edge; a block leaves
			// the cursor at its own left, normally 0.
			parent.setXMax(left); // 更新父组件X、Y最大值
			xParentMax_ = parent.xSelfMax_;

			if (this.height_ <= 0) {
				int y = Math.max(top_ + hSelfMax_, parent.ySelfMax_);
				parent.setYMax(y);
				
				yParentMax_ = y;

			} else {
				yParentMax_ = Math.max(top_ + height_, parent.ySelfMax_);
				parent.setYMax(yParentMax_);
			}
			// The parent's height stays at least its lowest y plus its own getVM() margin, and its
			// width stays at least its x cursor.
			int h = Math.max(parent.hSelfMax_, parent.ySelfMax_ + (parent.getVM()));
			parent.setHMax(h);
			hParentMax_ = parent.hSelfMax_;
			int w = Math.max(parent.wSelfMax_, parent.xSelfMax_);
			parent.setWMax(w);
			wParentMax_ = parent.wSelfMax_;
		}
		
		/**
		 * 关于TR、TD的坐标调整
		 **/
		adjustTDWidth();

		/**
		 * 判断一下这个组件布局右相关的属性，并控制该组件的布局
		 **/
		checkChildLayoutInTR();
		checkChildLayout();

		// A table whose CSS height is smaller than its measured content is moved into a vertical
		// scroll view. If the height is missing or cannot be parsed, tableHeight stays -1 and
		// nothing is wrapped; for example, CSS height 200 with 450 px of content gets wrapped.
		if (getTag()!= null && "table".equalsIgnoreCase(getTag()) && cssStyle_ != null && !"".equalsIgnoreCase(cssStyle_.getProperty("height"))) {
			float tableHeight = -1.0F;
			try {
				tableHeight = Utils.getScaledValueY(Float.parseFloat(Component.fixedPX(cssStyle_.getProperty("height"))));
			} catch (Exception e) {
			}
			if (tableHeight > 0 && tableHeight < this.hSelfMax_) {
				insertVerticalScrollViewOutTable(this, this.hSelfMax_);
			}
		}
	
		/**
		 * 插入竖滚
		 **/
		insertScrollView();
	}

	/**
	 * 将table放入竖向滚动视图中
	 * 
	 * @param table
	 * @param parentMaxHeight
	 */
	private void insertVerticalScrollViewOutTable(LPLayout table,
			int parentMaxHeight) {
		// Acts only on a table that sits directly in an LPLayout and has a positive height_. The
		// scroll view shows width_ x height_, while the table itself is set to the full content
		// height so it can be scrolled inside that window.
		if (table == null || table.getParent() == null
				|| !(table.getParent() instanceof LPLayout)
				|| table.height_ <= 0) {
			return;
		}
		LPLayout parent = (LPLayout) table.getParent();
		int index = parent.indexOfChild(table.realView_);

		LPScrollView scroll = new LPScrollView(table.getContext());
		android.widget.LinearLayout.LayoutParams llp = new android.widget.LinearLayout.LayoutParams(
				table.width_, table.height_);
		scroll.setLayoutParams(llp);
		scroll.isPartlyScroll_ = true;

		// The table is removed and the scroll view is put back at the table's old index, so its
		// order among siblings does not change. regVS links the table to its scroller.
		parent.removeView(table);
		AbsoluteLayout.LayoutParams alp = (AbsoluteLayout.LayoutParams) table.getLayoutParams();
		alp.height = parentMaxHeight;
		table.setLayoutParams(alp);
		scroll.addView(table);
		table.regVS(table, scroll);
		parent.addView(scroll, index);

	}

	/**
	 * 判断是否为块级元素，块级元素需要换行
	 */
	private void isBlocklevelElement() {
		// div, tr, form and table start a new line unless their display is "inline". Other tags,
		// and inline ones, leave isNewLine_ unchanged, because this method only ever sets the flag
		// to true.
		String tag = getTag();
		String display = null;
		if (this.cssStyle_ != null) {
			display = this.cssStyle_.getProperty("display");
		}

		if (display == null) {
			if (tag.equalsIgnoreCase("div") || tag.equalsIgnoreCase("tr")
					|| tag.equalsIgnoreCase("form")
					|| tag.equalsIgnoreCase("table")) {
				isNewLine_ = true;
			}
		} else {
			if (display.equals("inline")) {

			} else {
				if (tag.equalsIgnoreCase("div") || tag.equalsIgnoreCase("tr")
						|| tag.equalsIgnoreCase("form")
						|| tag.equalsIgnoreCase("table")) {
					isNewLine_ = true;
				}
			}
		}
	}

	/**
	 * 处理这个组件的布局，主要是用来控制该组件右相关的属性，目前是取align,right,left来做控制的
	 */
	void checkChildLayout() {
		// First works out the container size: the screen for body, the FrameLayout params for a
		// frame child, and otherwise the layout params or the measured maxima when those params
		// are not positive. Then each child is placed by its right, text-align/align or bottom
		// rules against that size.
		int count = getChildCount();
		int maxWidth = 0; // 这个是最外层的容器的宽度
		int maxHeight = 0; // 高度
		if (getTag() != null && getTag().equalsIgnoreCase("body")) {
			maxWidth = Component.SCREENWIDTH;
			maxHeight = Component.SCREENHEIGHT;
			width_ = maxWidth;
			height_ = maxHeight;
		} else {
			boolean isInFrame = (realView_.getParent() instanceof FrameLayout); // 是否位于FRAMELAYOUT当中
			if (isInFrame) {
				FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) realView_
						.getLayoutParams();
				maxWidth = flp.width;
				maxHeight = flp.height;
			} else {
				AbsoluteLayout.LayoutParams llp = (AbsoluteLayout.LayoutParams) getLayoutParams();
				if (llp.width > 0) {
					maxWidth = llp.width;
				} else {
					maxWidth = wSelfMax_;
				}

				if (llp.height > 0) {
					maxHeight = llp.height;
				} else {
					maxHeight = hSelfMax_;
				}
			}
		}
		distanceToRight_ = 0;
		distanceOfCenter_ = 0;
		if (alCenter_ == null) {
			alCenter_ = new ArrayList<Component>(2);
		} else {
			alCenter_.clear();
		}
		// align is declared outside the loop, so a value taken from one child's align or
		// text-align stays in effect for the children after it until another child sets its own.
		String align = "left"; // 默认值是left
		for (int i = 0; i < count; i++) {
			Component child = getChildAt(i);
			CssStyle cs = child.cssStyle();

			int right = Integer.MIN_VALUE;
			int left = Integer.MIN_VALUE;
			int bottom = Integer.MIN_VALUE;
			int width_fixed = Integer.MIN_VALUE;
			if (child.getPropertyByName("align") != null
					&& !child.getPropertyByName("align").equals("")) {
				align = child.getPropertyByName("align");
			}
			if (cs != null) {
				if ((cs.getProperty("right")) == null
						|| cs.getProperty("right").equals("")) {

				} else {
					String sRight = fixedPX(cs.getProperty("right"));
					int iRight = Integer.parseInt(sRight);
					right = Utils.getScaledValueX(iRight);
				}

				if ((cs.getProperty("left")) == null
						|| cs.getProperty("left").equals("")) {

				} else {
					String sLeft = fixedPX(cs.getProperty("left"));
					int iLeft = Integer.parseInt(sLeft);
					left = Utils.getScaledValueX(iLeft);
				}

				if ((cs.getProperty("bottom")) == null
						|| cs.getProperty("bottom").equals("")) {

				} else {
					String sBottom = fixedPX(cs.getProperty("bottom"));
					int iBottom = Integer.parseInt(sBottom);
					bottom = Utils.getScaledValueY(iBottom);
				}

				if ((cs.getProperty("width")) == null
						|| cs.getProperty("width").equals("")) {

				} else {
					String sWidth = fixedPX(cs.getProperty("width"));
					int iWidth = Integer.parseInt(sWidth);
					// A CSS width is kept unscaled and is only tested for being positive; a
					// positive width makes right or center alignment use gravity instead of moving
					// x.
					width_fixed = iWidth;
				}
				if ((cs.getProperty("text-align")) == null
						|| cs.getProperty("text-align").equals("")) {

				} else {
					align = cs.getProperty("text-align");
				}

			}
			String tag = child.getTag();
			if (tag != null && tag.equalsIgnoreCase("llv")) {
				continue;// 如果是LLV就不需要调整
			}

			// Children under FrameLayout params are left where they are; only AbsoluteLayout
			// children are moved.
			if (!(child.realView_.getLayoutParams() instanceof FrameLayout.LayoutParams)) { // 不是位于FRAMELAYOUT当中的元素才需要处理。
				AbsoluteLayout.LayoutParams llp = (AbsoluteLayout.LayoutParams) child
						.getLayoutParams();
				int width = 0;
				if (llp.width > 0) {
					width = llp.width;
				} else {
					width = child.wSelfMax_;
				}
				// An explicit right value pins the child to the right edge: with maxWidth 320,
				// right 10, width 50 and getHG() 0, x = 260 and distanceToRight_ becomes at least
				// 60.
				if (right != Integer.MIN_VALUE) { // 该结点含有RIGHT关键词
					llp.x = maxWidth - right - width - getHG();
					child.setLayoutParams(llp);
					distanceToRight_ = Math.max(distanceToRight_, right + width
							+ getHG());
				} else {// 不含有right词，还需要判断align属性，前提是left为Integer.MIN_VALUE
					if (align != null && left == Integer.MIN_VALUE) {
						if (align.equalsIgnoreCase("right")) {
							// 说明是靠右。
							if (width_fixed > 0) { // 如果有定义了WIDTH的属性，直接gravity靠右
								child.setGravity(Gravity.RIGHT);
							} else {
								// Right-aligned children without a fixed width are stacked
								// leftward from the right edge. A first child 50 wide goes to x
								// 270; a second child 40 wide then goes to 320-40-50 = 230.
								llp.x = maxWidth - width - distanceToRight_
										- getHG(); // 要先算出之前元素所占的宽度
								child.setLayoutParams(llp);
								distanceToRight_ += (width + getHG());
							}
						} else if (align.equalsIgnoreCase("center")) {
							if (width_fixed > 0) {
								child.setGravity(Gravity.CENTER);
							} else {
								// The first centered child sets the group width; each later one
								// adds its width plus getHG(). The group is placed after the loop,
								// once its total width is known.
								if (alCenter_.isEmpty()) {
									distanceOfCenter_ = width;
								} else
									distanceOfCenter_ += (width + getHG());
								alCenter_.add(child);
							}
						}
					}
				}

				if (bottom != Integer.MIN_VALUE
						&& (getTag() == null || !getTag().equalsIgnoreCase(
								"llv"))) { // 该结点含有bottom关键词
					int height = 0;
					if (llp.height > 0) {
						height = llp.height;
					} else {
						height = child.hSelfMax_;
					}
					// A bottom value pins the child's lower edge above the container's bottom;
					// this is skipped when the container itself is an llv.
					llp.y = maxHeight - bottom - height;
					child.setLayoutParams(llp);
				}
			}
		}

		if (distanceOfCenter_ != 0) { // 居中显示
			int size = alCenter_.size();
			// The centered group starts at half the leftover width: widths 60 and 80 with getHG()
			// 4 give a total of 144, so the first child is at (320-144)>>1 = 88 and the second at
			// 88+60+4 = 152.
			int nextX = (maxWidth - distanceOfCenter_) >> 1;
			for (int i = 0; i < size; i++) {
				Component child = alCenter_.get(i);
				AbsoluteLayout.LayoutParams llp = (AbsoluteLayout.LayoutParams) child
						.getLayoutParams();
				llp.x = nextX;
				child.setLayoutParams(llp);
				nextX += (llp.width > 0 ? llp.width : child.wSelfMax_) + getHG();
			}
		}

		alCenter_.clear();
		alCenter_ = null;
		
		// For body with an llv child, the children of llv that have a bottom value are placed
		// against llv.height_. If llv is second to last, the height of the child after it is
		// subtracted from that bottom. For example, height_ 690, bottom 60, a last child 50 high
		// and a child 40 high give y = 690-10-40 = 640.
		if (getTag() != null && getTag().equalsIgnoreCase("body")) { // 判断该组件的TAG是否为BODY标签
			int childCount = getChildCount();
			int llvIndex = -1;
			for (int i = 0; i < childCount; i++) {
				Component child = getChildAt(i);
				if (child.getTag() != null
						&& child.getTag().equalsIgnoreCase("llv")) { // 先判断是否含有llv标签
					llvIndex = i;
				}
			}
			if (llvIndex < 0) {
				return;
			}
			int childHeight = 0;
			if (llvIndex == childCount - 2) {
				childHeight = ((AbsoluteLayout.LayoutParams) getChildAt(llvIndex + 1)
						.getLayoutParams()).height;
			}

			Component llv = getChildAt(llvIndex);
			if (llv == null) {
				return;
			}
			int llvCount = llv.getChildCount();
			for (int i = 0; i < llvCount; i++) {
				Component child = llv.getChildAt(i);
				CssStyle cs = child.cssStyle();

				int bottom = Integer.MIN_VALUE;
				if (cs != null) {
					if ((cs.getProperty("bottom")) == null
							|| cs.getProperty("bottom").equals("")) {

					} else {
						String sBottom = fixedPX(cs.getProperty("bottom"));
						int iBottom = Integer.parseInt(sBottom);
						bottom = Utils.getScaledValueX(iBottom);
					}

				}
				// The first llv child without AbsoluteLayout params ends the whole method, so the
				// llv children after it are not placed.
				if (!(child.getLayoutParams() instanceof AbsoluteLayout.LayoutParams)) {
					return;// 只处理位于AbsoluteLayout中的元素
				}
				AbsoluteLayout.LayoutParams llp = (AbsoluteLayout.LayoutParams) child
						.getLayoutParams();
				int height = 0;
				if (llp.height > 0) {
					height = llp.height;
				} else {
					height = child.hSelfMax_;
				}
				if (bottom != Integer.MIN_VALUE) { // 该结点含有bottom关键词
					llp.y = llv.height_ - (bottom - childHeight) - height;
					child.setLayoutParams(llp);
				}
			}
		}
	}

	/**
	 * 处理整个TR布局，主要是关于TR里边的TD里边的组件的布局要控制在TD之内
	 */
	void checkChildLayoutInTR() {
		// Runs only for tr. Each cell first gets its horizontal align (its own, else the row's,
		// else left) and vertical valign (its own if not empty, else the row's if not empty, else
		// middle). The code calls equals on the cell's valign, so that property must not be null.
		if (getTag() == null || !getTag().toString().trim().equalsIgnoreCase("tr"))// 判断是否为TR标签
			return;

		String trAlign = getPropertyByName("align"); // TR标签里边是否有ALIGN属性
		if (trAlign == null)
			trAlign = "left";
		String trValign = getPropertyByName("valign"); // TR标签里边是否有VALIGN属性
		if (trValign == null)
			trValign = "middle";

		int bottom = 0; // 子元素距TD底部的距离
		int prevBottom = 0;
		int prevRight = 0;
		int prevY = 0; // 垂直方向上前一个元素的Y
		int prevX = 0; // 水平方向上前一个元素的X
		int right = 0; // 子元素距TD右边的距离
		int prevW = 0; // 前一个元素的宽度
		int prevH = 0; // 前一个元素的高度

		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			LPLayout tdComp = (LPLayout) getChildAt(i);
			String tdAlign = tdComp.getPropertyByName("align");
			tdAlign = (tdAlign == null) ? trAlign : tdAlign;
			String tdValign = tdComp.getPropertyByName("valign"); // valign属性可以是空字符串，
																	// 表示没有valign
			tdValign = tdValign.equals("") ? (trValign.equals("") ? "middle"
					: trValign) : tdValign;

			AbsoluteLayout.LayoutParams tdLP = (AbsoluteLayout.LayoutParams) tdComp
					.getLayoutParams();// 获取的是TD的布局
			int tdWidth = 0, tdHeight = 0;
			// The cell's width comes from its layout params or its measured width; its height
			// falls back to the row's measured height, then to the row's height_.
			if (tdLP.width > 0) {
				tdWidth = tdLP.width;
			} else {
				tdWidth = tdComp.wSelfMax_;
			}

			if (tdLP.height > 0) {
				tdHeight = tdLP.height;
			} else {
				if (hSelfMax_ > 0) {
					tdHeight = hSelfMax_;
				} else {
					tdHeight = height_;
				}
			}

			int minLeft = 0, minTop = 0, minRight = 0, minBottom = 0;
			// Any scroller added in an earlier pass is taken out first, so the cell's own children
			// are measured again instead of the wrapper.
			removeHorizontalScrollViewInTD(tdComp);
			boolean afterBr = false;
			int tdChildCount = tdComp.getChildCount();

			for (int j = 0; j < tdChildCount; j++) {
				// 利用循环来取出上下左右四个方向的极限值
				Component child = tdComp.getChildAt(j); // 取到TD里边的组件
				// afterBr turns true at the first child marked isAfterBr_ and stays true for the
				// rest of the cell.
				afterBr = (!afterBr) ? child.isAfterBr_ : afterBr;

				AbsoluteLayout.LayoutParams childLP = (AbsoluteLayout.LayoutParams) child
						.getLayoutParams();
				int childWidth = (childLP.width > 0) ? childLP.width
						: child.wSelfMax_;
				int childHeight = (childLP.height > 0) ? childLP.height
						: child.hSelfMax_;
				int childX = childLP.x;
				int childY = childLP.y;
				// This loop finds the smallest gap on each side between the content and the cell
				// edges; a CSS right or bottom replaces the computed gap. For a 200 px cell with
				// children at x 10 (width 50) and x 70 (width 60), minLeft is 10 and minRight is
				// 70, so contentWidth is 120.
				right = tdWidth - childX - childWidth;
				bottom = tdHeight - childY - childHeight;
				if (j == 0) {
					minBottom = bottom;
					minRight = right;
					minTop = childY;
					minLeft = childX;
				}

				CssStyle cs = child.cssStyle();
				if (cs != null) {
					if (cs.getProperty("right") != null
							&& !cs.getProperty("right").equals("")) {
						right = Utils.getScaledValueY(Integer.parseInt(fixedPX(cs
								.getProperty("right"))));
					}
					if (cs.getProperty("bottom") != null
							&& !cs.getProperty("bottom").equals("")) {
						bottom = Utils.getScaledValueY(Integer.parseInt(fixedPX(cs
								.getProperty("bottom"))));
					}
				}
				minLeft = Math.min(minLeft, childX);
				minTop = Math.min(minTop, childY);
				minRight = Math.min(minRight, right);
				minBottom = Math.min(minBottom, bottom);
			}
			int contentHeight = tdHeight - minBottom - minTop;
			int contentWidth = tdWidth - minLeft - minRight;

			// 开始调整TD里边控件的布局
			for (int j = 0; j < tdChildCount; j++) {
				Component child = tdComp.getChildAt(j);
				AbsoluteLayout.LayoutParams childLP = (AbsoluteLayout.LayoutParams) child
						.getLayoutParams();
				int childWidth = (childLP.width > 0) ? childLP.width
						: child.wSelfMax_;
				int childHeight = (childLP.height > 0) ? childLP.height
						: child.hSelfMax_;
				// In this loop right and bottom are taken again from the child's own right/bottom
				// property, or 0 when it is absent. That value is the spacing kept after a
				// centered child.
				String rightStr = child.getPropertyByName("right");
				String bottomStr = child.getPropertyByName("bottom");
				if (rightStr != null) {
					try {
						if (!"".equalsIgnoreCase(rightStr)) {
							right = Utils.getScaledValueX(Float.parseFloat(Component.fixedPX(rightStr)));
						} else {
							right = 0;
						}
					} catch (Exception e) {
					}
				} else {
					right = 0;
				}
				try {
					bottom = bottomStr != null && !"".equalsIgnoreCase(bottomStr)
							? Utils.getScaledValueX(Float.parseFloat(Component.fixedPX(bottomStr))) : 0;
				} catch (Exception e) {
				}
				CssStyle cs = child.cssStyle();
				if (cs == null) {
					// Content wider than the cell is moved into a horizontal scroller; content
					// exactly as wide as the cell is left where it is.
					if (contentWidth >= tdWidth) {
						if (contentWidth > tdWidth && child.getParent() instanceof LPLayout) { // 大于TD宽度要放进HS里边.
							LPLayout parentComp = (LPLayout) child.getParent();
							insertHorizontalScrollViewInTD(parentComp, contentWidth);
						}
					} else if (tdAlign.equalsIgnoreCase("center")) {
						// Centering puts the first child of a line at the start of the centered
						// block and packs each later one after its neighbour. With the 120 px
						// content above, the first child goes to (200-120)>>1 = 40 and a next
						// child 50 wide goes to 90.
						if (j != 0 && !child.isAfterBr_) {
							childLP.x = prevX + prevW + prevRight;
						} else {
							childLP.x = (tdWidth - contentWidth) >> 1;
						}
						prevX = childLP.x;
						prevW = childWidth;
						prevRight = right;
					} else if (tdAlign.equalsIgnoreCase("right")) {
						// Right alignment moves every child by the free width; in the example
						// above, that is 200-120 = 80.
						childLP.x = childLP.x + (tdWidth - contentWidth);
					}
					// Vertical alignment moves content shorter than the cell down by the free
					// height minus twice the cell's getVM(), or by half of that for middle; top
					// leaves y as it is.
					if (contentHeight < tdHeight && !tdValign.equalsIgnoreCase("top")) {
						if (tdValign.equalsIgnoreCase("bottom")) {
							childLP.y = childLP.y + (tdHeight - contentHeight
									- tdComp.getVM() * 2);
						} else {
							childLP.y = childLP.y + ((tdHeight - contentHeight
									- tdComp.getVM() * 2) >> 1);
						}
					}
					child.setLayoutParams(childLP);
				} else {
					// 没有RIGHT或LEFT时使用TD或TR关于ALIGN的配置
					if (cs.getProperty("right") == null && cs.getProperty("left") == null
							|| cs.getProperty("right") == null && cs.getProperty("left").equals("")
							|| cs.getProperty("left") == null && cs.getProperty("right").equals("")
							|| cs.getProperty("left") != null && cs.getProperty("left").equals("")
							&& cs.getProperty("right").equals("")) {
						if (contentWidth >= tdWidth) {
							if (contentWidth > tdWidth && child.getParent() instanceof LPLayout) {
								LPLayout parentComp = (LPLayout) child.getParent();
								insertHorizontalScrollViewInTD(parentComp, contentWidth);
							}
						} else if (tdAlign.equalsIgnoreCase("center")) {
							if (j != 0 && !child.isAfterBr_) {
								childLP.x = prevX + prevW + prevRight;
							} else {
								childLP.x = (tdWidth - contentWidth) >> 1;
							}
							prevX = childLP.x;
							prevRight = right;
							prevW = childWidth;
						} else if (tdAlign.equalsIgnoreCase("right")) {
							childLP.x = childLP.x + (tdWidth - contentWidth);
						}
						child.setLayoutParams(childLP);
					}

					// 没有TOP或BOTTOM时使用TD或TR关于VALIGN的配置
					if (cs.getProperty("top") == null && cs.getProperty("bottom") == null
							|| cs.getProperty("top") == null && cs.getProperty("bottom").equals("")
							|| cs.getProperty("bottom") == null && cs.getProperty("top").equals("")
							|| cs.getProperty("bottom") != null && cs.getProperty("bottom").equals("")
							&& cs.getProperty("top").equals("")) {
						if (contentHeight < tdHeight && !tdValign.equalsIgnoreCase("top")) {
							if (tdValign.equalsIgnoreCase("bottom")) {
								if (afterBr) {
									childLP.y = childLP.y + (tdHeight - contentHeight
											- tdComp.getVM() * 2);
								} else {
									childLP.y = tdHeight - childHeight;
								}
							} else if (afterBr) {
								// For middle with line breaks, the first child starts the centered
								// block. Each child that begins a new line is placed under the
								// previous line: the larger of getVM() and its break height, plus
								// the previous line's height from resetPreChildY, the previous y
								// and the previous bottom spacing.
								if (j == 0) {
									childLP.y = tdComp.getVM()
											+ ((tdHeight - contentHeight - tdComp.getVM() * 2) >> 1);
								} else if (child.isAfterBr_) {
									childLP.y = Math.max(tdComp.getVM(), child.getBrHeight())
											+ (resetPreChildY(tdComp, j, prevH) + prevY + prevBottom);
								}
								prevY = childLP.y;
								prevBottom = bottom;
								prevH = childHeight;
							} else {
								childLP.y = (tdHeight - childHeight) >> 1;
							}
						}
						child.setLayoutParams(childLP);
						// After the last child, the final line's heights are evened out as well,
						// since no later line break would do it.
						if (afterBr && j == tdChildCount - 1) {
							resetPreChildY(tdComp, tdChildCount, prevH);
						}
					}
					// A child with CSS left "0px" still sends overflowing content into a
					// horizontal scroller.
					if (contentWidth > tdWidth && child.getParent() instanceof LPLayout && cs != null
							&& "0px".equalsIgnoreCase(cs.getProperty("left"))) {
						LPLayout parentComp = (LPLayout) child.getParent();
						insertHorizontalScrollViewInTD(parentComp, contentWidth);
					}
				}
			}
		}
	}

	/**
	 * Evens out one line of a cell: the children from the last one marked isAfterBr_ up to
	 * childCount-1. Heights 20, 30, 25 become 30, 30, 30 and 30 is returned. A shorter LPImageItem
	 * keeps its height and is moved down by half of it instead. Returns prevHeight when nothing
	 * was measured or the count is 0.
	 */
	private int resetPreChildY(LPLayout parent, int childCount, int prevHeight) {
		if (parent == null || childCount == 0)
			return prevHeight;
		int newPrevHeight = 0; 
		int lastBrIdx = 0;
		for (int i = 0; i < childCount; i++) {
			Component child = parent.getChildAt(i);
			if (child.isAfterBr_)
				lastBrIdx = i;
		}
		for (int i = lastBrIdx; i < childCount; i++) {
			Component child = parent.getChildAt(i);

			if (child != null) {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) (child
						.getLayoutParams());
				int y = lp.height;
				if (newPrevHeight < y) { 
					// Once a child is taller than all before it on the line, every earlier child
					// except LPImageItem is stretched to that height.
					for (int j = lastBrIdx; j < i; j++) {
						// 如果存在子元素的高度大于之前子元素的高度，则调整之前子元素的高度
						Component preChild = parent.getChildAt(j);
						AbsoluteLayout.LayoutParams preLp = (AbsoluteLayout.LayoutParams) (preChild
								.getLayoutParams());
						if (!(preChild instanceof LPImageItem))
							preLp.height = y;
						preChild.setLayoutParams(preLp);
					}
				} else {
					if (newPrevHeight > y) { // 如果高度不足上一行的，让其居中对齐
						if (!(child instanceof LPImageItem))
							lp.height = newPrevHeight;
						else {// 这里只调整LPImageItem的Y坐标
							lp.y = lp.y + (lp.height / 2);
						}
						child.setLayoutParams(lp);
					}
					y = newPrevHeight;
				}
				newPrevHeight = y;
			}
		}
		if (newPrevHeight == 0)
			newPrevHeight = prevHeight;

		return newPrevHeight;
	}

	/**
	 * Paints a td background with rounded corners only where the cell touches the table's outer
	 * corners; the table is found as the row's parent. The radii array holds x/y pairs in the
	 * order top-left, top-right, bottom-right, bottom-left, so {r,r,0,0,0,0,r,r} rounds only the
	 * left side.
	 */
	public void drawTDBg(Paint p, Canvas canvas) {

		if (getParent() == null) {
			return;
		}
		if (getParent() != null) {
			if (getParent() != null && getParent().getParent() == null) {
				return;
			}
		}
		parent_ = (LPLayout) getParent();
		RectF rectF = null;
		// The top inset is at least 2 px and matches the height of the band drawn above the
		// separator in drawTRFeature, so the background starts below that band. The other sides
		// are inset by 1.5 px.
		int offsetY = Math.max(2, Utils.getScaledValueY(TR_BG_MARGIN_));
		if (getWidth() > 3 && getHeight() > TR_BG_MARGIN_ + offsetY) {
			rectF = new RectF(TR_BG_MARGIN_, Math.max(TR_BG_MARGIN_, offsetY),
					getWidth() - TR_BG_MARGIN_, getHeight() - TR_BG_MARGIN_);
		} else {
			rectF = new RectF(0, 0, getWidth(), getHeight());
		}
		// The corner radius is the table radius minus the 1.5 px margin; a scaled radius of 10
		// gives 8.5. A table with border "0" gets square corners.
		float r = Math.max(TABLE_BG_RADIOUS_ - TR_BG_MARGIN_, 0);
		if (parent_.getParent().getPropertyByName("border") != null
				&& parent_.getParent().getPropertyByName("border").equals("0")) {
			r = 0;
		}
		Path path = new Path();
		float[] radis = null;

		if (parent_.getParent().getChildCount() == 1) {// 当TABLE中只有一个TR时
			if (parent_.getChildCount() == 1) {// 当TR中只有一个TD时
				radis = new float[] { r, r, r, r, r, r, r, r };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == 0) {// 当TR中第一个TD时
				radis = new float[] { r, r, 0, 0, 0, 0, r, r };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == parent_
							.getChildCount() - 1) {
				radis = new float[] { 0, 0, r, r, r, r, 0, 0 };
			} else if (parent_.getChildCount() > 2) {
				radis = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			}
		} else if (parent_.getParent().getChildCount() > 1
				&& ((LPLayout) parent_.getParent()).indexOfChild(parent_.realView_) == 0) {// 当第一行的TR需要圆角时
			if (parent_.getChildCount() == 1) {// 当TR中只有一个TD时
				radis = new float[] { r, r, r, r, 0, 0, 0, 0 };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == 0) {// 当TR中第一个TD时
				radis = new float[] { r, r, 0, 0, 0, 0, 0, 0 };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == parent_
							.getChildCount() - 1) {
				radis = new float[] { 0, 0, r, r, 0, 0, 0, 0 };
			} else if (parent_.getChildCount() > 2) {
				radis = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			}
		} else if (parent_.getParent().getChildCount() > 1
				&& ((LPLayout) parent_.getParent()).indexOfChild(parent_.realView_) == parent_
						.getParent().getChildCount() - 1) {
			if (parent_.getChildCount() == 1) {// 当TR中只有一个TD时
				radis = new float[] { 0, 0, 0, 0, r, r, r, r };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == 0) {// 当TR中第一个TD时
				radis = new float[] { 0, 0, 0, 0, 0, 0, r, r };
			} else if (parent_.getChildCount() > 1
					&& parent_.indexOfChild(realView_) == parent_
							.getChildCount() - 1) {
				radis = new float[] { 0, 0, 0, 0, r, r, 0, 0 };
			} else if (parent_.getChildCount() > 2) {
				radis = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
			}
		} else if (parent_.getParent().getChildCount() > 2) {
			radis = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		// When no case above matched, radis stays null and nothing is painted.
		if (radis != null) {
			path.addRoundRect(rectF, radis, Path.Direction.CW);
			canvas.drawPath(path, p);
		}

	}

	// 按TR在TABLE中的位置画出带圆角的背景
	public void drawTRBg(Paint p, Canvas canvas) {
		if (getParent() == null)
			return;
		parent_ = (LPLayout) getParent();
		RectF rectF = null;
		int offsetY = Math.max(2, Utils.getScaledValueY(TR_BG_MARGIN_));
		if (getWidth() > 3 && getHeight() > TR_BG_MARGIN_ + offsetY) {
			rectF = new RectF(TR_BG_MARGIN_, Math.max(TR_BG_MARGIN_, offsetY),
					getWidth() - TR_BG_MARGIN_, getHeight() - TR_BG_MARGIN_);
		} else {
			rectF = new RectF(0, 0, getWidth(), getHeight());
		}
		float r = Math.max(TABLE_BG_RADIOUS_ - TR_BG_MARGIN_, 0);
		if (parent_.getPropertyByName("border") != null
				&& parent_.getPropertyByName("border").equals("0")) {
			r = 0;
		}
		Path path = new Path();
		float[] radis = null;
		if (parent_.getChildCount() == 1) {// 当TABLE中只有一个TR时
			radis = new float[] { r, r, r, r, r, r, r, r };
		} else if (parent_.getChildCount() > 1
				&& parent_.indexOfChild(realView_) == 0) {// 当TABLE中第一个TR时
			radis = new float[] { r, r, r, r, 0, 0, 0, 0 };
		} else if (parent_.getChildCount() > 1
				&& parent_.indexOfChild(realView_) == parent_.getChildCount() - 1) {
			radis = new float[] { 0, 0, 0, 0, r, r, r, r };
		} else if (parent_.getChildCount() > 2) {
			radis = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		if (radis != null) {
			path.addRoundRect(rectF, radis, Path.Direction.CW);
			canvas.drawPath(path, p);
		}
	}

	/**
	 * 画出行分隔线和列分隔线。
	 * 
	 * @param canvas
	 */
	public void drawTRFeature(Canvas canvas) {
		if (getTag() == null || !getTag().equalsIgnoreCase("tr")) { // 只有TAG为TR的才能进入
			return;
		}
		parent_ = (LPLayout) getParent();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if (parent_ != null && parent_.getChildCount() > 1
				&& parent_.separatorColor_ != Integer.MIN_VALUE
				&& parent_.indexOfChild(realView_) != 0) {
			// 画分隔线
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			if(hSeparatorBg_==null){
				hSeparatorBg_ = new Rect(0, 0,
						realView_.getWidth(),
						Math.max(2, Utils.getScaledValueY(TR_BG_MARGIN_)));
			}
			canvas.drawRect(hSeparatorBg_, paint);
			paint.setColor(parent_.separatorColor_);
			if(hSeparatorMain_==null){
				hSeparatorMain_ = new Rect(0, 0, realView_.getWidth(),
						Math.max(1, Utils.getScaledValueY(0.75f)));
				
			}
			canvas.drawRect(hSeparatorMain_, paint);
		}

		// Draws a vertical divider at each boundary between cells, at the running total of width_:
		// cells of 80, 100 and 90 get dividers at x 80 and 180. A white band two line-widths wide
		// is drawn first, then the colored line to the right of the boundary.
		if (parent_ != null && childrenList_ != null) { // 首先判断是否该元素是否为空，第二判断当前元素的子元素是否为空
			if (childrenList_.size() > 0
					&& parent_.verticalSeparatorColor_ != Integer.MIN_VALUE) {// 设置了列分隔线颜色才画
				int left = 0;
				for (int i = 0; i < childrenList_.size() - 1; i++) {
					left = left + childrenList_.get(i).width_;
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.WHITE);
					if(vSeparatorBg_==null){
						vSeparatorBg_ = new Rect();
					}
					vSeparatorBg_.set(
							left - Math.max(1, Utils.getScaledValueX(0.75f)), 0,
							Math.max(1, Utils.getScaledValueX(0.75f)) + left,
							getHeight());
					canvas.drawRect(vSeparatorBg_, paint);
					paint.setColor(parent_.verticalSeparatorColor_);
						if(vSeparatorMain_==null){
							vSeparatorMain_ = new Rect();
					}
					vSeparatorMain_.set(left, 0, Math.max(1,
							Utils.getScaledValueX(0.75f)) + left, getHeight());
					canvas.drawRect(vSeparatorMain_, paint);
				}

			}
		}
	}

	/**
	 * Passes the StringBuffer through each VISIBLE child in order, so form values are gathered in
	 * child order. Children that are INVISIBLE or GONE are skipped.
	 */
	@Override
	protected StringBuffer getBuffFromForm(Component form, StringBuffer sb,
			String filter, WaitDialog.Task create) {
		StringBuffer result = sb;
		for (int i = 0, len = getChildCount(); i < len; i++) {
			Component child = getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (child instanceof Component) {
					result = child.getBuffFromForm(child, result, filter,
							create);
				} else {
					result = getBuffFromForm((LPLayout) form, result, filter,
							create);
				}
			}
		}
		return result;
	}

	/**
	 * The index counts the real Android child views, which may include scroll wrappers inserted by
	 * this class, not the component list.
	 */
	@Override
	public Component getChildAt(int index) {
		View vv = ((ViewGroup) realView_).getChildAt(index);
		return getComponent(vv);
	}

	@Override
	public int getChildCount() {
		return ((LPLayout.MyLPLayout) realView_).getChildCount();
	}

	/**
	 * Reads childrenList_, not the view children. It returns null when the list is empty; an index
	 * outside a non-empty list throws.
	 */
	public Component getCompChildAt(int index) {
		if (childrenList_ == null || childrenList_.isEmpty()) {
			return null;
		} else {
			return childrenList_.get(index);
		}
	}

	public int getCompChildCount() {
		if (childrenList_ == null || childrenList_.isEmpty()) {
			return 0;
		} else {
			return childrenList_.size();
		}
	}

	/**
	 * Chooses the horizontal gap by tag, ignoring case: body and llv use HGB, form HGF, div HGD,
	 * td and th HGT. table, tr, other tags and an empty tag get 0.
	 */
	public int getHG() {
		String tag = getTag();
		if (tag == null || tag.equals("")) {
			return 0;
		}
		if (tag.equalsIgnoreCase("body") || tag.equalsIgnoreCase("llv")) {
			return HGB;
		}
		if (tag.equalsIgnoreCase("form")) {
			return HGF;
		}
		if (tag.equalsIgnoreCase("div")) {
			return HGD;
		}
		if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
			return HGT;
		}

		return 0;

	}

	/**
	 * Same tag mapping as getHG, using HMB, HMF, HMD and HMT.
	 */
	public int getHM() {
		String tag = getTag();
		if (tag == null || tag.equals("")) {
			return 0;
		}
		if (tag.equalsIgnoreCase("body") || tag.equalsIgnoreCase("llv")) {
			return HMB;
		}
		if (tag.equalsIgnoreCase("form")) {
			return HMF;
		}
		if (tag.equalsIgnoreCase("div")) {
			return HMD;
		}
		if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
			return HMT;
		}
		return 0;
	}

	/**
	 * Called on an llv. It returns the height of its parent's first child when that child has
	 * position fixed (height_, or the measured height when height_ is not positive), and 0
	 * otherwise. adjustXY caches the result in llvTop_.
	 */
	public int getLLVTop() {
		parent_ = (LPLayout) getParent();
		Component llv = parent_.getChildAt(0);
		String position = (String) llv.getStyleByName("position");
		if (position != null && position.equalsIgnoreCase("fixed")) {
			return llv.height_ > 0 ? llv.height_ : llv.hSelfMax_;
		}
		return 0;
	}

	int getPaddingBottom() {
		return realView_ != null ? realView_.getPaddingBottom() : 0;
	}

	int getPaddingTop() {
		return realView_ != null ? realView_.getPaddingTop() : 0;
	}

	/**
	 * Same tag mapping as getHG, using VGB, VGF, VGD and VGT; adjustXY adds it between lines once
	 * a line top exists.
	 */
	public int getVG() {
		String tag = getTag();
		if (tag == null || tag.equals("")) {
			return 0;
		}
		if (tag.equalsIgnoreCase("body") || tag.equalsIgnoreCase("llv")) {
			return VGB;
		}
		if (tag.equalsIgnoreCase("form")) {
			return VGF;
		}
		if (tag.equalsIgnoreCase("div")) {
			return VGD;
		}
		if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
			return VGT;
		}
		return 0;
	}

	/**
	 * Same tag mapping, using VMB, VMF, VMD and VMT. adjustXY uses it as the first-line gap and
	 * the bottom margin, and cell alignment subtracts twice this value.
	 */
	public int getVM() {
		String tag = getTag();
		if (tag == null || tag.equals("")) {
			return 0;
		}
		if (tag.equalsIgnoreCase("body") || tag.equalsIgnoreCase("llv")) {
			return VMB;
		}
		if (tag.equalsIgnoreCase("form")) {
			return VMF;
		}
		if (tag.equalsIgnoreCase("div")) {
			return VMD;
		}
		if (tag.equalsIgnoreCase("td") || tag.equalsIgnoreCase("th")) {
			return VMT;
		}
		return 0;
	}

	/**
	 * Android returns -1 when v is not a direct child; several callers compare the result with 0
	 * or with the last index.
	 */
	public int indexOfChild(View v) {
		return ((LPLayout.MyLPLayout) realView_).indexOfChild(v);
	}

	/**
	 * The content argument is not used. The image loader is fetched once per instance and is
	 * needed later by mouldH for the "bg.png" background.
	 */
	@Override
	public void initRealView(Activity activity, String content) {
		if (asyncImageLoader == null) {
			asyncImageLoader = Utils.getAsyncImageLoader();
		}
		realView_ = new LPLayout.MyLPLayout(this, activity);
	}

	/**
	 * Separator rectangles built lazily and reused by drawTRFeature.
	 */
	public Rect hSeparatorBg_ = null;
	public Rect hSeparatorMain_ = null; 
	public Rect vSeparatorBg_ = null;
	public Rect vSeparatorMain_ = null;
	public AsyncImageLoader asyncImageLoader = null;
	
	/**
	 * Runs after the superclass's own mouldH. Order: size llv (body only), add or remove the
	 * loading row, read separator colors, load the background image, record the tr style for later
	 * restore, and apply padding to body.
	 */
	@Override
	public void mouldH() throws JSONException{
		super.mouldH();
		if (getTag().equalsIgnoreCase("body")) {
			setLLVLayout();// 设置llv的尺寸
		}
		addLoadingView();
		this.setSeparator();
		this.setVerticalSeparator();
		if (cssStyle_ != null) {
			String bkimg = cssStyle_.getProperty("background-image"); // 获取背景图片
			if (bkimg != null && !"".equals(bkimg)) { 
				if (getTag() != null && "body".equalsIgnoreCase(getTag())) {
					if (getContext() != null  && getContext() instanceof BaseView ) {
						BaseView bv = (BaseView)getContext();
						
						if (bv.bmCache_ == null) {
							bv.bmCache_ = new HashMap<String, SoftReference<Bitmap>>();
						}
						String cssWidth = cssStyle_.getProperty("width") ;
						String cssHeight = cssStyle_.getProperty("height");
						
						
						// Body backgrounds are cached in the activity's bmCache_ under width +
						// height + image name; a null part becomes the text "null". The image is
						// reloaded when the key is missing, its soft reference has been cleared,
						// or the bitmap has been recycled.
						if (bv.bmCache_.get(cssWidth + cssHeight + bkimg) == null || bv.bmCache_.get(cssWidth + cssHeight + bkimg).get() == null || bv.bmCache_.get(cssWidth + cssHeight + bkimg).get().isRecycled()) {
							Bitmap bm;
							// "bg.png" is looked up in the loader's cache first and otherwise
							// fetched through getBitmap; any other name is loaded from resources
							// and scaled by scaledBitmapByCSS.
							if(bkimg.equals("bg.png")){
								bm = asyncImageLoader.getBitmapFromCache(bkimg);
								if(bm==null){
									bm = asyncImageLoader.getBitmap(bv,bkimg);
								}
							}else
								{
								bm = Utils.getBitmapFromResources(this.getContext(), bkimg);
								bm = scaledBitmapByCSS(bm); // 进行显示倍数的缩放
							}
							bv.bmCache_.put(cssWidth + cssHeight + bkimg, new SoftReference<Bitmap>(bm));
						}
						Activity activity = (Activity)getContext();
						// On thread id 1 the background is set directly; on any other thread the
						// same work is posted with runOnUiThread.
						if (Thread.currentThread().getId() == 1) {
							// The image replaces the view's background only when
							// "background-image" appears after "background-color" in the style
							// text; if the color is absent, indexOf returns -1 and the image wins.
							// For "background-color:#fff;background-image:a.png" the image is
							// used, and with the order reversed it is not.
							if(this.cssStyle().content_!=null&&this.cssStyle().content_.indexOf("background-image")>this.cssStyle().content_.indexOf("background-color"))
							{
								realView_.setBackgroundDrawable(new BitmapDrawable(bv.bmCache_.get(cssWidth + cssHeight + bkimg).get()));
							}
						} else {
							 activity.runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
								    try {
										if(cssStyle().content_!=null&&cssStyle().content_.indexOf("background-image")>cssStyle().content_.indexOf("background-color")){	
											realView_.setBackgroundDrawable(new BitmapDrawable((bv.bmCache_.get(cssWidth + cssHeight + bkimg).get())));
											
										}
									
								    }catch(Exception e){
								    	
								    }
									}
								});

						}
					}
					
				} else {
					// Backgrounds of nodes other than body are loaded and scaled again on every
					// call, without the bitmap cache, and kept in unFocusImg_.
					unFocusImg_ = Utils.getBitmapFromResources(this
							.getContext(), bkimg);
					unFocusImg_ = scaledBitmapByCSS(unFocusImg_); // 进行显示倍数的缩放
				
					Activity activity = (Activity)getContext();
					if (Thread.currentThread().getId() == 1) {
						if(this.cssStyle().content_!=null&&this.cssStyle().content_.indexOf("background-image")>this.cssStyle().content_.indexOf("background-color"))
						{
							realView_.setBackgroundDrawable(new BitmapDrawable(unFocusImg_));
						}
					} else {
						 activity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if(cssStyle().content_!=null&&cssStyle().content_.indexOf("background-image")>cssStyle().content_.indexOf("background-color"))
								{
									realView_.setBackgroundDrawable(new BitmapDrawable(unFocusImg_));
								}
							}
						});
						
					}
				}
				
			}
		}
		// The tr style and flag saved here are what HSView copies back after a press or drag.
		if (getTag() != null && "tr".equals(getTag())) {
			oldTRCssStyle_ = this.cssStyle();
			oldSpecialTR_ = ((LPLayout.MyLPLayout)realView_).isSpecialTRBg_;
		} 
		// Body gets 10 px horizontal and 5 px vertical padding (scaled) when isBranchBank is set
		// and Component.hasCssStyle is false.
		if(LPToastUtil.getInstance().isBranchBank && Component.hasCssStyle==false && getTag() != null && "body".equalsIgnoreCase(getTag())){
			realView_.setPadding(Utils
					.getScaledValueX(10.0F), Utils
					.getScaledValueX(5.0F), Utils
					.getScaledValueX(10.0F), Utils
					.getScaledValueX(5.0F));
		}
	}
	
	/**
	 * Intentionally empty; MyLPLayout's ACTION_MOVE calls it with the vertical drag distance.
	 */
	public void moveY(float diff) {
	}
 
	/**
	 * Scrolls this layout by diff when the drag is shorter than its scroll range (hSelfMax_ -
	 * height_); otherwise passes the drag to the parent. Then keeps scrollY within 0..range: with
	 * range 300 and scrollY 280, a diff of 50 ends at 300.
	 */
	private void moveYOK(float diff) {
	 
		int limitY = hSelfMax_ - height_;
		if (Math.abs(diff) < limitY) {//如果移动的距离比组件上的滚动的距离要少，就不让外围的竖滚滚动了
			this.scrollTo(getScrollX(), getScrollY() + (int) diff);
		} else if (parent_ != null) {
			parent_.moveY(diff);
		}
		if (getScrollY() < 0) {
			this.scrollTo(getScrollX(), 0);
		}
		if (getScrollY() > limitY) {
			this.scrollTo(getScrollX(), limitY);
		}

	}

	/**
	 * Drops the column widths along with what the superclass releases.
	 */
	@Override
	public void releaseResource(Component component) {
		super.releaseResource(component);
		tdWidth_ = null;

	}


	/**
	 * 移除所有子项
	 */
	public void removeAllViews() {
		// Removes index 0 once per child, because every removal shifts the rest down. An exception
		// is logged and stops the loop.
		try {
			int childNum = getChildCount();
			for (int i = 0; i < childNum; i++) {
				this.removeView(getChildAt(0));
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Removes the component's view from the AbsoluteLayout. A null comp throws inside the try and
	 * is only logged.
	 */
	@Override
	public void removeView(Component comp) {
		try {
			if (realView_ == null || comp.realView_ == null) {
				return;
			}
			((AbsoluteLayout) realView_).removeView(comp.realView_);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Undoes insertHorizontalScrollViewInTD: if the cell's first view is an HSView, its components
	 * are taken out of the inner AbsoluteLayout, the scroller is dropped, and they are added back
	 * to the cell with their own layout params. An HSView whose inner layout is empty is left
	 * where it is.
	 */
	private void removeHorizontalScrollViewInTD(LPLayout tdComp) {
		try {
			ViewGroup tdVG = (ViewGroup) tdComp.realView_;
			View tdChild = tdVG.getChildAt(0);
			if (tdChild != null && tdChild instanceof LPLayout.HSView) {
				LPLayout.HSView hs = (LPLayout.HSView) tdChild;
				AbsoluteLayout childLayout = (AbsoluteLayout) hs.getChildAt(0);
				if (childLayout != null) {
					if (childLayout.getChildCount() > 0) {
						Component[] childComps = new Component[childLayout
								.getChildCount()];
						for (int k = 0; k < childComps.length; k++) {
							View childView = childLayout.getChildAt(k);
							childComps[k] = getComponent(childView);
							childLayout.removeView(childView);
						}
						hs.removeView(childLayout);
						((LPLayout.MyLPLayout) tdComp.realView_).removeView(hs);
						tdComp.removeAllViews();
						for (int k = 0; k < childComps.length; k++){
							((LPLayout.MyLPLayout) tdComp.realView_)
								.addView(childComps[k].realView_,childComps[k].getLayoutParams());
						}
					}

				}

			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}
	   
	public void setPadding(int left, int top, int right, int bottom) {
		if (realView_ != null) {
			realView_.setPadding(left, top, right, bottom);
		}
	}
  
	/**
	 * Only tables read the "separator" property. It is parsed as hex and then forced opaque, so
	 * "FF0000" becomes 0xFFFF0000. A string that fails to parse, for example eight digits above
	 * 7FFFFFFF, falls back to black.
	 */
	public void setSeparator() {
		if (getTag() != null
				&& (getTag() == null || getTag().equalsIgnoreCase("table"))

		) {
			String s = this.getPropertyByName("separator");
			if (s != null && !s.equals("")) {
				try {
					separatorColor_ = Color.BLACK;
					separatorColor_ = Integer.parseInt(Utils
							.getValidColorString(s), 16);
				} catch (Exception e) {
					Utils.printException(e);
					separatorColor_ = Color.BLACK;
				}
				separatorColor_ |= 0xFF << 24;

			}
		}
	}

	/**
	 * Children call these setters during adjustXY to move this layout's running maxima and line
	 * top.
	 */
	void setHMax(int hMax) {
		this.hSelfMax_ = hMax;
	}

	/**
	 * Same parsing and fallback as setSeparator, for the "verticalSeparator" property used by the
	 * cell dividers.
	 */
	public void setVerticalSeparator() {
		if (getTag() != null
				&& (getTag() == null || getTag().equalsIgnoreCase("table"))

		) {
			String s = this.getPropertyByName("verticalSeparator");
			if (s != null && !s.equals("")) {
				try {
					verticalSeparatorColor_ = Color.BLACK;
					verticalSeparatorColor_ = Integer.parseInt(Utils
							.getValidColorString(s), 16);
				} catch (Exception e) {
					Utils.printException(e);
					verticalSeparatorColor_ = Color.BLACK;
				}
				verticalSeparatorColor_ |= 0xFF << 24;

			}
		}
	}

	public void setWMax(int wMax) {
		this.wSelfMax_ = wMax;
	}

	public void setXMax(int xMax) {
		this.xSelfMax_ = xMax;
	}

	public void setYMax(int yMax) {
		this.ySelfMax_ = yMax;
	}

	public void setYTop(int yTop) {
		this.ySelfTop_ = yTop;
	}

	/**
	 * The Android view behind an LPLayout, holding a back reference through composited().
	 * setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and the
	 * backgrounds and separators are drawn there.
	 */
	public static class MyLPLayout extends AbsoluteLayout implements Component.CompositedComponent {
		final LPLayout layout;
		/**
		 * These flags send drawing to drawTRBg or drawTDBg; the tr flag is saved by mouldH and
		 * restored by HSView.
		 */
		public boolean isSpecialTRBg_ = false;
		public boolean isSpecialTDBg_ = false;

		public MyLPLayout(LPLayout layout, Context context) {
			super(context);
			this.layout = layout;
			this.setWillNotDraw(false);
		}

		/**
		 * A special tr or td takes a solid fill from background-color, else from color. Without
		 * either, the fill is transparent, plus a diagonal gradient from startColorStr to
		 * endColorStr over width_ x height_ when a filter is set. The colors must be strings
		 * Color.parseColor accepts, otherwise it throws while drawing.
		 */
		private void drawfilter(Canvas canvas, int radius) {
			if (this.getTag() != null && ((String)this.getTag()).equalsIgnoreCase("tr") && this.isSpecialTRBg_ && this.layout.cssStyle_ != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				int color = -1;
				if (this.layout.cssStyle_.getProperty("background-color") != null) {
					// Pure white would equal the -1 "no color" marker
					if (this.layout.cssStyle_.getProperty("background-color").contains("FFFFFF")) {
						// The FFFFFE rewrite is written back into the style, so it stays after
						// this draw.
						this.layout.cssStyle_.setProperty("background-color", "#FFFFFE");
					}
					color = Color.parseColor(this.layout.cssStyle_.getProperty("background-color"));
				} else if (this.layout.cssStyle_.getProperty("color") != null) {
					if (this.layout.cssStyle_.getProperty("color").contains("FFFFFF")) {
						this.layout.cssStyle_.setProperty("color", "#FFFFFE");
					}
					color = Color.parseColor(this.layout.cssStyle_.getProperty("color"));
				}
				if (color != -1) {
					paint.setColor(color);
				} else {
					paint.setColor(0);
					if (this.layout.cssStyle_.getProperty("filter") != null) {
						if (this.layout.cssStyle_.gradientType == 1) {
							LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
							paint.setShader(gradient);
						} else {
							LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
							paint.setShader(gradient);
						}
						// alpha is scaled to 0..255; for example, 0.5 gives 127.
						paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
					}
				}
				this.layout.drawTRBg(paint, canvas);
			} else if (this.getTag() != null && ((String)this.getTag()).equalsIgnoreCase("td") && this.isSpecialTDBg_ && this.layout.cssStyle_ != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				int color = -1;
				if (this.layout.cssStyle_.getProperty("background-color") != null) {
					if (this.layout.cssStyle_.getProperty("background-color").contains("FFFFFF")) {
						this.layout.cssStyle_.setProperty("background-color", "#FFFFFE");
					}
					color = Color.parseColor(this.layout.cssStyle_.getProperty("background-color"));
				} else if (this.layout.cssStyle_.getProperty("color") != null) {
					if (this.layout.cssStyle_.getProperty("color").contains("FFFFFF")) {
						this.layout.cssStyle_.setProperty("color", "#FFFFFE");
					}
					color = Color.parseColor(this.layout.cssStyle_.getProperty("color"));
				}
				if (color != -1) {
					paint.setColor(color);
				} else {
					paint.setColor(0);
					if (this.layout.cssStyle_.getProperty("filter") != null) {
						if (this.layout.cssStyle_.gradientType == 1) {
							LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
							paint.setShader(gradient);
						} else {
							LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
							paint.setShader(gradient);
						}
						paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
					}
				}
				this.layout.drawTDBg(paint, canvas);
			} else if (this.layout.cssStyle_ != null) {
				Paint paint = new Paint();
				paint.setAntiAlias(true);
				if (this.layout.cssStyle_.gradientType == 1) {
					LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
					paint.setShader(gradient);
				} else {
					LinearGradient gradient = new LinearGradient(0.0f, 0.0f, this.layout.width_, this.layout.height_, new int[]{this.layout.cssStyle_.startColorStr, this.layout.cssStyle_.endColorStr}, null, Shader.TileMode.MIRROR);
					paint.setShader(gradient);
				}
				paint.setAlpha((int)(255.0f * this.layout.cssStyle_.alpha));
				RectF rect = new RectF(0.0f, 0.0f, (float)this.getWidth(), (float)this.getHeight());
				// Borderless tables get square corners
				if (this.getTag() != null && this.getTag().equals("table") && this.layout.getPropertyByName("border") != null && this.layout.getPropertyByName("border").equals("0")) {
					canvas.drawRoundRect(rect, 0.0f, 0.0f, paint);
				} else {
					canvas.drawRoundRect(rect, (float)radius, (float)radius, paint);
				}
			}
		}

		@Override
		public void addView(View view) {
			super.addView(view);
		}

		@Override
		public void addView(View view, int index) {
			super.addView(view, index);
		}

		@Override
		public Component composited() {
			return this.layout;
		}

		/**
		 * Draw order: the normal view content, optional text for an empty td, then the border and
		 * background, and the separators last so they sit on top. The baseline (height + textSize)
		 * / 2 roughly centers the text: a 40 px cell with 16 px text puts the baseline at 28.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			if (LPToastUtil.getInstance().isBranchBank) {
				String text;
				String tag = (String)this.getTag();
				if (tag != null && tag.equalsIgnoreCase("td") && (text = this.layout.getPropertyByName("text")) != null && !"".equalsIgnoreCase(text) && this.getChildCount() <= 0) {
					Paint paint = new Paint();
					paint.setAntiAlias(true);
					paint.setTextSize(Utils.getFontSize(16));
					paint.setColor(Color.BLACK);
					float baseline = ((float)this.getHeight() + paint.getTextSize()) / 2.0f;
					canvas.drawText(text, Utils.getScaledValueX(5.0f), baseline, paint);
				}
			}
			if (this.layout.isDrawBorder_()) {
				this.layout.drawBorder(canvas);
				// With a border, the background uses the table radius; without one it is drawn
				// with radius 0.
				this.drawfilter(canvas, LPLayout.TABLE_BG_RADIOUS_);
			} else {
				this.drawfilter(canvas, 0);
			}
			this.layout.drawTRFeature(canvas);
		}

		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			boolean handled = false;
			// body takes every touch and does nothing with it.
			if (this.getTag().equals("body")) {
				handled = true;
			} else {
				switch (motionEvent.getAction()) {
					case MotionEvent.ACTION_DOWN: {
						this.layout.trDownColor(this.layout.tr_, this.layout.llvSV_);
						this.layout.xDown_ = motionEvent.getX();
						this.layout.yDown_ = motionEvent.getY();
						break;
					}
					case MotionEvent.ACTION_UP: {
						this.layout.trUpColor(this.layout.tr_, this.layout.llvSV_);
						long now = System.currentTimeMillis();
						// LASTCLICKTIME is static, so the debounce is shared by all layouts. An up
						// event within jetLag_ ms of the previous one is dropped but still moves
						// the timestamp: with jetLag_ 500, taps at 1000 and 1300 drop the second,
						// and a tap at 1900 counts.
						long elapsed = now - LPLayout.LASTCLICKTIME;
						// Ignore clicks that follow the previous one too quickly
						if (elapsed >= 0L && elapsed < this.layout.jetLag_) {
							LPLayout.LASTCLICKTIME = now;
							return handled;
						}
						LPLayout.LASTCLICKTIME = now;
						this.layout.xUp_ = (int)motionEvent.getX();
						this.layout.yUp_ = (int)motionEvent.getY();
						// A tap counts as a click only if the finger moved no more than offset_ on
						// both axes; then the onclick property is run and the event is consumed. A
						// larger move returns false.
						if (!(Math.abs(this.layout.xUp_ - this.layout.xDown_) > this.layout.offset_) && !(Math.abs(this.layout.yUp_ - this.layout.yDown_) > this.layout.offset_)) {
							this.layout.onClick(this.composited().property_.get("onclick"));
							break;
						}
						return handled;
					}
					case MotionEvent.ACTION_MOVE: {
						// A vertical drag beyond offset_ from the down point shows the move state
						// and, when there is a parent, passes the distance to moveY.
						int distance = (int)Math.abs(this.layout.yDown_ - motionEvent.getY());
						if (distance > this.layout.offset_) {
							this.layout.trMoveColor(this.layout.tr_, this.layout.llvSV_);
						}
						if (this.layout.parent_ != null && distance > this.layout.offset_) {
							this.layout.moveY(this.layout.yDown_ - motionEvent.getY());
						}
						break;
					}
					default:
						break;
				}
				handled = true;
			}
			return handled;
		}
	}

	/**
	 * A horizontal scroller without scroll bars that keeps press state (row, button, focused
	 * object); code that handles touches stores that state in its public fields.
	 */
	public static class HSView extends HorizontalScrollView {
		final LPLayout layout;
		public Component currentTR_ = null;
		public Component currentButton_ = null;
		public Object focusObj_ = null;

		public HSView(LPLayout layout, Context context) {
			super(context);
			this.layout = layout;
			this.setHorizontalScrollBarEnabled(false);
			this.setVerticalScrollBarEnabled(false);
		}

		/**
		 * On down, the parent is asked not to intercept so this scroller keeps the gesture. On up,
		 * or once the vertical distance from the layout's yDown_ is more than half of offset_ (10
		 * px when offset_ is 20), the parent may intercept again so a vertical scroll can take
		 * over.
		 */
		@Override
		public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
			boolean intercepted;
			ViewGroup viewGroup = (ViewGroup)this.getParent();
			if (viewGroup == null) {
				intercepted = super.onInterceptTouchEvent(motionEvent);
			} else {
				if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
					viewGroup.requestDisallowInterceptTouchEvent(true);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
					viewGroup.requestDisallowInterceptTouchEvent(false);
				} else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && (int)Math.abs(this.layout.yDown_ - motionEvent.getY()) > this.layout.offset_ / 2) {
					viewGroup.requestDisallowInterceptTouchEvent(false);
				}
				intercepted = super.onInterceptTouchEvent(motionEvent);
			}
			return intercepted;
		}

		@Override
		public boolean onTouchEvent(MotionEvent motionEvent) {
			switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_UP: {
					// Up and move events go to the focused object first, and its result is
					// returned. An LPSelect instead restores the layout's background from its
					// oldBG_, transparent when that is empty, and processing continues.
					if (this.focusObj_ != null) {
						if (this.focusObj_ instanceof Component) {
							return ((Component)this.focusObj_).realView_.onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof Gallery) {
							return ((Gallery)this.focusObj_).onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof HorizontalScrollView) {
							return ((HorizontalScrollView)this.focusObj_).onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof LPSelect) {
							if (((LPSelect)this.focusObj_).oldBG_ == null || "".equals(((LPSelect)this.focusObj_).oldBG_)) {
								this.layout.realView_.setBackgroundColor(0);
							} else {
								this.layout.realView_.setBackgroundColor(Color.parseColor(Component.fixedPX(((LPSelect)this.focusObj_).oldBG_)));
							}
						}
					}
					// Restore the pressed row and button
					if (this.currentTR_ != null) {
						this.currentTR_.setCssStyle(((LPLayout)this.currentTR_).oldTRCssStyle_);
						((LPLayout.MyLPLayout)this.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout)this.currentTR_).oldSpecialTR_;
						this.currentTR_.realView_.invalidate();
						this.currentTR_ = null;
					}
					// The button's up background is restored only when the button is enabled and
					// upBG_ is not -1; otherwise currentButton_ is kept.
					if (this.currentButton_ == null || !this.currentButton_.realView_.isEnabled() || this.currentButton_.upBG_ == -1) break;
					this.currentButton_.realView_.setBackgroundResource(this.currentButton_.upBG_);
					this.currentButton_ = null;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					if (this.focusObj_ != null) {
						if (this.focusObj_ instanceof Component) {
							return ((Component)this.focusObj_).realView_.onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof Gallery) {
							return ((Gallery)this.focusObj_).onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof HorizontalScrollView) {
							return ((HorizontalScrollView)this.focusObj_).onTouchEvent(motionEvent);
						}
						if (this.focusObj_ instanceof LPSelect) {
							if (((LPSelect)this.focusObj_).oldBG_ == null || "".equals(((LPSelect)this.focusObj_).oldBG_)) {
								this.layout.realView_.setBackgroundColor(0);
							} else {
								this.layout.realView_.setBackgroundColor(Color.parseColor(Component.fixedPX(((LPSelect)this.focusObj_).oldBG_)));
							}
						}
					}
					// A horizontal drag beyond the offset cancels the pressed state
					if ((int)Math.abs(this.layout.xDown_ - motionEvent.getX()) > this.layout.offset_) {
						if (this.currentTR_ != null) {
							this.currentTR_.setCssStyle(((LPLayout)this.currentTR_).oldTRCssStyle_);
							((LPLayout.MyLPLayout)this.currentTR_.realView_).isSpecialTRBg_ = ((LPLayout)this.currentTR_).oldSpecialTR_;
							this.currentTR_.realView_.invalidate();
							this.currentTR_ = null;
						}
						if (this.currentButton_ != null && this.currentButton_.realView_.isEnabled() && this.currentButton_.upBG_ != -1) {
							this.currentButton_.realView_.setBackgroundResource(this.currentButton_.upBG_);
							this.currentButton_ = null;
						}
					}
					break;
				}
				default:
					break;
			}
			return super.onTouchEvent(motionEvent);
		}

		/**
		 * Releases the component behind each view in the inner AbsoluteLayout; views that map to
		 * no component are skipped.
		 */
		public void releaseResource() {
			if (this.getChildCount() > 0 && this.getChildAt(0) instanceof AbsoluteLayout) {
				Component component;
				AbsoluteLayout absoluteLayout = (AbsoluteLayout)this.getChildAt(0);
				for (int i = 0; i < absoluteLayout.getChildCount(); ++i) {
					View view = absoluteLayout.getChildAt(i);
					if ((component = this.layout.getComponent(view)) == null) continue;
					component.releaseResource(component);
				}
			}
		}
	}
}
