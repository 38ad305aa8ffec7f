/*
 * Radio button component whose real view, MyLPRadio, draws its own check icon and text. It draws
 * either a plain, scrolling or character-justified label, or a search-key title. Each instance
 * adds itself to radioList_ in initRealView, and radios with the same "name" property act as a
 * group. Selecting one unchecks the rest of the group, and reading "value" returns the value of
 * the group's checked member. The "checked" property and the view's checked state are kept in step
 * through setPropertyByName. initRealView must run before mouldH, setChecked or isChecked, because
 * those use realView_ and activity_.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.RadioButton;

import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;

public class LPRadio extends Component {

	/**
	 * When non-null, onDraw uses paintSearchKey instead of drawRadio, and mouldH skips the text
	 * offset.
	 */
	private String attrSearchkey_;
	/* constrain whether hiden the "check" icon. */
	public boolean isradiohiden = false;
	/* Radio 之间的距离，Radio内容与边之间的距离 */
	int TEXT_MARGIN = 10;
	/**
	 * Set in initRealView and used by setRadioBoxIcons to look up the icon drawables.
	 */
	private Activity activity_;
	/**
	 * Shared by every radio and loaded lazily by setRadioBoxIcons. Either icon may stay null if
	 * loading fails.
	 */
	public static Bitmap checkedImg_; // radio icons
	public static Bitmap unCheckedImg_;

	public String searchkey() {
		return attrSearchkey_;
	}

	public void setSearchkey(String searchkey) {
		attrSearchkey_ = searchkey;
	}

	/**
	 * Icons are loaded first because their width sets the text offset. With a 24 px icon and
	 * TEXT_MARGIN 10, the text is shifted by 34, but only when there is no search key and "loop"
	 * is absent or empty.
	 */
	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		setRadioBoxIcons();
		if (searchkey() == null) {
			if (getPropertyByName("loop") == null
					|| "".equalsIgnoreCase(getPropertyByName("loop"))) {
				if (checkedImg_ != null && unCheckedImg_ != null) {
					reSetTextLayoutParams(checkedImg_.getWidth() + TEXT_MARGIN);
				}
			}
		}
		if (cssStyle_ != null) {
			mouldCssStyle();
		}
	}

	@Override
	public void mouldCssStyle() {
		super.mouldCssStyle();
		// Applies the image only when background-image's index exceeds background-color's; on a
		// tie the colour wins.
		if (cssStyle_.getPropertyIndex("background-image") > cssStyle_
				.getPropertyIndex("background-color"))
			setBackgroundDrawableByCssStyle();
		else
			setBackgroundColorByCssStyle();
	}

	/**
	 * Registering in radioList_ is what lets setSelectedRadio and the "value" lookup find this
	 * radio's group.
	 */
	public void initRealView(Activity context, String searchKey) {
		super.initRealView(context, searchKey);
		realView_ = new MyLPRadio(this, context, searchKey);
		activity_ = context;
		if (radioList_ == null)
			radioList_ = new ArrayList<LPRadio>();
		radioList_.add(this);
	}

	public static class MyLPRadio extends RadioButton implements
			CompositedComponent {

		final LPRadio owner;

		public MyLPRadio(LPRadio owner, Context context, String searchKey) {
			super(context);
			this.owner = owner;
			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setText(searchKey);

			// "radiohiden" set to true, in any letter case, makes drawRadio skip the icon, so the
			// text then starts at TEXT_MARGIN.
			if (owner.getPropertyByName("radiohiden") != null
					&& owner.getPropertyByName("radiohiden")
							.equalsIgnoreCase("true"))
				owner.isradiohiden = true;

			// Only the literal value "checked" starts the view checked and rewrites the property
			// to "true"; any other value is left unchanged.
			if (owner.getPropertyByName("checked") != null
					&& owner.getPropertyByName("checked").equals("checked")) {
				if (owner.getPropertyByName("checked") != null) {
					if (owner.getPropertyByName("checked").equals("checked")) {
						this.setChecked(true);
						owner.setPropertyByName("checked", "true");
					} else {
						owner.setPropertyByName("checked", "false");
					}
				} else {
					owner.setPropertyByName("checked", "false");
				}
			}
		}

		/**
		 * Draws the icon vertically centred at topX, then the label in one of three ways:
		 * scrolling, justified over several lines, or a single centred line.
		 */
		protected void drawRadio(Canvas canvas, int topX, int topY) {
			int checkedIndic = 0;
			Bitmap img;
			if (isChecked()) {
				img = LPRadio.checkedImg_;
			} else {
				img = LPRadio.unCheckedImg_;
			}
			try {
				if (img != null && !owner.isradiohiden) {
					canvas.drawBitmap(img, topX, (this.getHeight() - img
							.getHeight()) / 2, this.getPaint());
					checkedIndic = img.getWidth();
				}
			} catch (Exception e) {
				Utils.printException(e);
			}

			// Text room left after the icon and margin: width 200, icon 24 and margin 10 leave
			// 166.
			int availableWidth = getWidth() - checkedIndic - owner.TEXT_MARGIN;
			int strPixelSize = 0;
			if (this.getPaint() != null) {
				strPixelSize = (int) this.getPaint().measureText(
						(String) this.getText());
			}

			// The scrolling label is used only for a checked radio with "loop" true whose text is
			// wider than the room. It starts at the view's right edge and is handed to
			// drawMoveStr.
			if (owner.getPropertyByName("loop") != null
					&& owner.getPropertyByName("loop").toString()
							.equalsIgnoreCase("true") && isChecked()
					&& strPixelSize > availableWidth) {
				topX = getWidth();
				topY = (int) (this.getHeight() + this.getPaint().getTextSize()) >> 1;
				String tempStr = (String) this.getText();
				owner.drawMoveStr(this, canvas, topX, this.getPaint(), tempStr,
						checkedIndic + owner.TEXT_MARGIN, topY - 2);
			} else {
				topX = topX + checkedIndic + owner.TEXT_MARGIN;
				// Justified mode for more than one line: each character is drawn separately, and
				// the line's spare width is spread over the gaps between characters.
				if (owner.stringArr_ != null && owner.stringArr_.length > 1) {
					// Three quarters of the text size, added to the spacing at each line.
					topY = (int) (this.getPaint().getTextSize() * 3) >> 2;
					int stringArrLen = owner.stringArr_.length;
					float xLen = 0;
					// The first baseline is the scaled blankY_ plus topY; each later line adds the
					// scaled SPACE_Y_ plus topY.
					float spaceLen = Utils.getScaledValueY(owner.blankY_)
							+ topY;
					for (int i = 0; i < stringArrLen; i++) {
						if (owner.stringArr_[i].endsWith("\n"))// over the line
						{
							// Gap per character: with maxLineWidth_ 100 and a 5-character line
							// measuring 80, xLen is (100-80)/4 = 5. The trailing "\n" is left out
							// of both the measure and the count.
							xLen = (owner.maxLineWidth_ - this.getPaint()
									.measureText(
											owner.stringArr_[i].substring(0,
													owner.stringArr_[i]
															.lastIndexOf("\n"))))
									/ (owner.stringArr_[i].substring(0,
											owner.stringArr_[i]
													.lastIndexOf("\n"))
											.length() - 1);
						} else {
							xLen = (owner.maxLineWidth_ - this.getPaint()
									.measureText(owner.stringArr_[i]))
									/ (owner.stringArr_[i].length() - 1);
						}

						// The last line and lines ending in "\n" are not stretched, so they stay
						// left-aligned.
						if (i == stringArrLen - 1
								|| owner.stringArr_[i].endsWith("\n"))// last
																		// line
																		// or
																		// over
																		// the
																		// line
							xLen = 0;
						if (i > 0)// next line
							spaceLen = spaceLen
									+ (Utils.getScaledValueY(owner.SPACE_Y_) + topY);
						char[] theChars = owner.stringArr_[i].toCharArray();
						for (int j = 0; j < theChars.length; j++) {
							if (theChars[j] == '\n')
								continue;
							else {
								if (j == 0) {
									canvas.drawText(theChars, j, 1, topX,
											spaceLen, this.getPaint());
								} else {
									// Character j sits at topX plus j extra gaps plus the measured
									// width of the characters before it.
									canvas.drawText(
											theChars,
											j,
											1,
											topX
													+ j
													* xLen
													+ this.getPaint()
															.measureText(
																	owner.stringArr_[i]
																			.substring(
																					0,
																					j)),
											spaceLen, this.getPaint());
								}
							}
						}

					}
				} else {
					// A single line is centred vertically: baseline (height + textSize)/2, raised
					// by 2.
					topY = (int) (this.getHeight() + this.getPaint()
							.getTextSize()) >> 1;
					String tempStr = (String) this.getText();
					if(tempStr!=null&&!tempStr.equals(""))
					canvas.drawText(tempStr, topX, topY - 2, this.getPaint());
				}
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (owner.searchkey() != null) {
				this.paintSearchKey(canvas, 0, 0);
			} else {
				this.drawRadio(canvas, 0, 0);
			}
		}

		/**
		 * Colours the title with the component's foreground colour when it has a CSS style,
		 * otherwise with the view's text colour. Icon space equals the paint's text size.
		 */
		private void paintSearchKey(Canvas canvas, int topX, int topY) {
			int defaultColor;
			if (owner.cssStyle() != null) {
				defaultColor = owner.fgColor();
			} else {
				try {
					defaultColor = this.getTextColors().getDefaultColor();
				} catch (Exception e) {
					defaultColor = this.getCurrentTextColor();
				}
			}
			owner.paint_.setColor(defaultColor);
			owner.paint_.setAntiAlias(true);
			int size = this.getIconSize();
			topX += size + owner.TEXT_MARGIN;
			final String title = owner.property_.get("text");
			if (title != null) {
				int temp = 10;
				// When focused, the highlight width is min(title width + topX, width_ - size -
				// 10). A 300 px title with topX 26, width_ 250 and size 16 gives min(326, 224) =
				// 224.
				if (isFocused()) {
					owner.paint_.setColor(0xFF2874DC);
					// 解决滚动中 滚动条溢出的问题
					int strPixelSize = (int) (owner.paint_.measureText(title) + topX < owner.width_ - size - temp
							? owner.paint_.measureText(title) + topX
							: owner.width_ - size - temp);
					owner.paint_.setStyle(Paint.Style.FILL);
					int h = size + topY + 2;
					canvas.drawRect(topX, topY, topX + strPixelSize, h,
							owner.paint_);
					owner.drawMoveStr(this, canvas, strPixelSize, owner.paint_,
							title, topX, size + topY);
				} else {
					// Unfocused titles are shortened by Utils.abbrevString to the same width limit
					// and drawn at one icon size down.
					int h = size + topY;
					// abbrevString must be given a width limit, otherwise
					// the layout gets messy
					canvas.drawText(Utils.abbrevString(title, owner.paint_,
							owner.width_ - size - temp), topX, h, owner.paint_);
				}
			}
		}

		private int getIconSize() {
			return (int) owner.paint_.getTextSize();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean flag = false;
			switch (event.getAction()) {
			// Returning true on ACTION_DOWN is what makes Android deliver the later MOVE and UP
			// events to this view.
			case MotionEvent.ACTION_DOWN:
				owner.trDownColor(owner.tr_, owner.llvSV_);
				owner.yDown_ = event.getY();
				this.requestFocus();
				flag = true;
				break;
			case MotionEvent.ACTION_MOVE:
				// Row colour changes only after the finger has moved more than offset_ from the
				// down point.
				if ((int) Math.abs(owner.yDown_ - event.getY()) > owner.offset_) {
					owner.trMoveColor(owner.tr_, owner.llvSV_);
				}
				break;

			case MotionEvent.ACTION_UP:
				owner.trUpColor(owner.tr_, owner.llvSV_);
				// Selection and linking happen before onclick runs, so the handler reads the new
				// checked state and group value.
				owner.setSelectedRadio();
				owner.setVisibleInvisible();
				flag = owner.onClick(composited().property_
						.get("onclick"));
				break;

			default:
				flag = super.onTouchEvent(event);
				break;
			}
			return flag;
		}

		@Override
		public Component composited() {
			return owner;
		}
	}

	public void setVisibleInvisible() {
		// Visibility linking runs only when LPToastUtil's isBranchBank flag is set.
		if (LPToastUtil.getInstance().isBranchBank) {
			String invisibles = this.getPropertyByName("invisible");
			String visibles = this.getPropertyByName("visible");
			Utils.setCompontentsLinked(visibles, invisibles);
		}
	}

	// 设置radio的选中效果,根据name值进行判断
	public void setSelectedRadio() {
		// Unchecks every registered radio sharing this name, this one included, then checks this
		// one. If this name is null nothing is unchecked, and only this radio is checked.
		int size = radioList_.size();
		String name = this.getPropertyByName("name");
		for (int i = 0; i < size; i++) {
			LPRadio temp = radioList_.get(i);
			String tempName = temp.getPropertyByName("name");
			if (tempName != null && tempName.equals(name)) {
				temp.setChecked(false);
				temp.setPropertyByName("checked", "false");
				temp.invalidate();
			}
		}

		setChecked(true);
		this.setStart(0);
		this.setPropertyByName("checked", "true");
		invalidate();
	}

	// 设置选中项的value值
	@Override
	public String getPropertyByName(String aName) {
		// A "value" lookup returns the value of the checked radio with the same name, or "" when
		// none is checked or its value is missing. The nested "name" lookup takes the super path.
		LPRadio item = null;
		if (this.radioList_ != null) {
			if (aName != null && aName.equals("value")) {
				int len = this.radioList_.size();
				String name = getPropertyByName("name");
				for (int i = 0; i < len; i++) {
					LPRadio candidate = radioList_.get(i);
					String itemName = candidate.getPropertyByName("name");
					boolean itemIsChecked = candidate.isChecked();
					if (itemName != null && itemName.equals(name)) {
						if (itemIsChecked) {
							item = candidate;
							break;
						}
					}
				}
				if (item != null) {
					String myReturn = item.property_.get(aName);
					return myReturn != null ? myReturn : "";
				}
				return "";
			}
		}
		// Other names, and "value" before radioList_ exists, use the base lookup.
		return super.getPropertyByName(aName);

	}

	@Override
	public void setPropertyByName(Object key, Object aValue) {
		super.setPropertyByName(key, aValue);
		// After storing, a "checked" key (trimmed, any case) syncs the view: only "true" checks
		// it, and any other value unchecks it.
		if ("checked".equalsIgnoreCase(key.toString().trim())) {
			String checked = this.getPropertyByName("checked");
			if (checked != null && checked.equals("true")) {
				this.setChecked(true);
				this.invalidate();
			} else {
				this.setChecked(false);
				this.invalidate();
			}
		}
	}

	/**
	 * Does nothing until initRealView has created realView_.
	 */
	private void setChecked(boolean checked) {
		LPRadio.MyLPRadio temp = (LPRadio.MyLPRadio) this.realView_;
		if (temp != null) {
			temp.setChecked(checked);
		}
	}

	// Radio选中状态的获取
	public boolean isChecked() {
		LPRadio.MyLPRadio temp = (LPRadio.MyLPRadio) this.realView_;
		return temp.isChecked();
	}

	public final void setRadioBoxIcons() {
		try {
			// Reloads an icon only when it is null or recycled. A failure is logged and the icon
			// left as it was.
			if (checkedImg_ == null || checkedImg_.isRecycled())
				checkedImg_ = Utils.getBitmap(Utils.getResourcesId(activity_,
						"radio_checked", "drawable"), activity_);
			if (unCheckedImg_ == null || unCheckedImg_.isRecycled())
				unCheckedImg_ = Utils.getBitmap(Utils.getResourcesId(activity_,
						"radio_unchecked", "drawable"), activity_);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	@Override
	public void releaseResource(Component current) {

	}

}
