/*
 * Implements a drop-down select form control: a single-line TextView shows the label of the chosen
 * option, and a tap or key press registers a soft-keyboard close callback that then opens a bottom
 * wheel dialog listing the option texts. Confirming writes the option's label and value into the
 * control's properties, updates currentMenu_, refilters any selects named in the "associate"
 * property by the option's "key", and then fires the option's onclick. The static ISPOPING flag is
 * shared by every instance: the touch path sets it before a popup opens and the confirm, cancel
 * and dismiss handlers clear it, so the handlers do not start a second popup while one is pending.
 * A list-dialog variant keeps the tapped row in pendingIndex_, which its item listeners write and
 * ButtonAction reads on OK. Options can also be grouped by ref_, with allOptions_ holding every
 * option and dropDownOptions_ the current group.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixdelor.ui.adapter.ArrayWheelAdapter2;
import com.ixdelor.ui.specialwidget.WheelView;
import com.zalnolia.tools.utils.InputMethodUtil;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

/**
 * Two index spaces exist side by side: currentMenu_ is set from positions in childrenList_ by
 * setSelectedOption and the dialogs, while currentLabel, currentValue and value read it as a
 * position in dropDownOptions_.
 */
public class LPSelect extends Component {
	/**
	 * Static, so one scroll view is shared by all selects; showPopView reuses it, emptying its
	 * contents instead of building a new one each time.
	 */
	private static LPSelect.SelectScrollView scrollView;
	// 自定义选项弹出窗口
	static Dialog ad_;

	private static final int maxWidth_ = 250;
	// item元素的边距大小
	private final static int ITEM_MARGIN = 2;
	// MyView与箭头的左间距
	private static int MARGIN_ARROW = 5;
	/**
	 * Volatile and static because every select reads and writes the same popup state from its
	 * touch, key and dialog handlers.
	 */
	public static volatile boolean ISPOPING = false;
	private Bitmap arrImg_;
	private Bitmap[] backgroundBitmap_;

	// 存放当前组的option
	private ArrayList<LPSelectOption> dropDownOptions_;
	// 存储所有option,用于分组
	private ArrayList<LPSelectOption> allOptions_;
	private int ddmTotalHeight_;
	// 当前显示的选项分组
	private String currentGroup_;
	// 原始子节点, 用于按 key 重新筛选选项
	private ArrayList<Component> childArrayListCopy_;
	private static final int SELECT_FONT_SIZE_DEFAULT = 15;

	private int fontSize_;
	private static final String ATTRIBUTE_MULTIPLE = "multiple";

	private final int textBlank_; // text左空白
	// 当前选中项的索引
	int currentMenu_;

	// 弹出列表中被点选项的索引
	int pendingIndex_;

	/** 列表项字体的颜色 **/
	int textColor_;
	/** 列表项字体的大小 **/
	int textSize_;
	Bitmap arrowImg_;
	private int indStar_;
	// 样式中设置的原始背景色
	public String oldBG_;

	/**
	 * textColor_ and textSize_ are the row colour and the size in sp that DialogAdapter applies to
	 * each list-dialog row.
	 */
	public LPSelect() {
		textBlank_ = 0;
		indStar_ = 0;
		textColor_ = Color.BLACK;
		textSize_ = 18;
		oldBG_ = null;
	}

	/**
	 * 初始化背景的不同状态图像 @param color 颜色值 @param arr backgroundBitmap_ @return 背景图像数组
	 */
	private Bitmap[] createBackground(int color, Bitmap[] arr) {
		int count = arr.length;
		for (int i = 0; i < count; i++) {
			try {
				// Each slot is replaced in place; if makeButton throws, the exception is logged,
				// that slot keeps its old bitmap, and the loop goes on, so the same array comes
				// back with the same length.
				arr[i] = LPButton.makeButton(arr[i], color);
			} catch (Exception ex) {
				Utils.printException(ex);
			}
		}
		return arr;
	}

	private void createImg(Context context) {
		if (arrowImg_ == null) {
			// Loaded at most once per instance; onDraw draws it only when isBranchBank is set,
			// isHasStyle is not, and the load succeeded.
			arrowImg_ = ImageRepository.getImageFromAssetFile(context,
					"select_arr.png");
		}
	}

	/**
	 * 取得指定名称的元素组件
	 * 
	 * @param nm
	 *            指定名称
	 * @return Component 指定名称的元素组件
	 */
	private Component getElementByName(String name) {
		Component found = null;
		int sizeV = Component.VWIDGETARRAY.size();
		for (int i = 0; i < sizeV; i++) {
			// The loop never breaks, so when several widgets share the name the last one in
			// VWIDGETARRAY is returned; null means no widget had that name.
			Object o = Component.VWIDGETARRAY.get(i);
			if (o instanceof Component) {
				Component widget = (Component) o;
				String widgetName = widget.property_.get("name");
				if (widgetName != null && name.equals(widgetName)) {
					found = widget;
				}
			}
		}
		return found;
	}

	/**
	 * 判断是否存在指定REF的选项
	 * 
	 * @param ref
	 *            指定REF
	 * @return boolean 是否存在指定REF的选项
	 */
	private boolean isRefWithGroup(String ref) {
		if (allOptions_ == null && ref == null) {
			return false;
		}
		// Scans from the end and returns true at the first option whose ref_ equals ref.
		int index = allOptions_.size() - 1;
		for (int x = index; x >= 0; x--) {
			if (ref.equals(allOptions_.get(x).ref_)) {
				return true;
			}
		}
		return false;
	}

	/** 取得当前option */
	public LPSelectOption getCurrentOption() {
		LPSelectOption option;
		try {
			// Any exception from the lookup, such as an index outside the list, is logged and
			// turns into a null result.
			option = dropDownOptions_.get(currentMenu_);
		} catch (Exception e) {
			Utils.printException(e);
			option = null;
		}
		return option;
	}

	/** 按选项的 key 筛选关联 select 的子选项 */
	private void resetOptions(LPSelect lpSelect, LPSelectOption option) {
		// A missing or empty key leaves the target's children as they are.
		String key = option.getPropertyByName("key");
		if (key == null || "".equalsIgnoreCase(key)) {
			return;
		}
		// Filters the target's full option set, not its current childrenList_, so switching from
		// one key to another never works on an already narrowed list. Example: key "A" with
		// searchkeys "a", "b", "A" keeps the first and third, since the match ignores case.
		int sizeAll = lpSelect.childArrayListCopy_.size();
		ArrayList<Component> childrenNewList = new ArrayList<Component>();
		for (int k = 0; k < sizeAll; k++) {
			Component optionCom = lpSelect.childArrayListCopy_.get(k);
			if (optionCom instanceof LPSelectOption) {
				String searchKey = optionCom.getPropertyByName("searchkey");
				if (searchKey.equalsIgnoreCase(key)) {
					childrenNewList.add(optionCom);
				}
			}
		}
		// A new list is assigned rather than the old one being changed, because mouldH makes
		// childArrayListCopy_ the same list object as the first childrenList_; removing from it in
		// place would shrink the full set too.
		lpSelect.childrenList_ = childrenNewList;
	}

	/**
	 * 设定元素的关联属性
	 * 
	 * @param s
	 *            元素
	 */
	private void setRelative(LPSelectOption option) {
		try {
			// Copies the option's four relation settings onto this control; any exception is
			// logged and the remaining ones are skipped.
			setRelaEnable(option.relaEnable_);
			setRelaDisable(option.relaDisable_);
			setRelaVisible(option.relaVisible_);
			setRelaInvisible(option.relaInvisible_);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * 设置选中状态并将viewtext一起改掉 @param option 当前被点击的选择项
	 */
	private void setSelectView(LPSelectOption option) {
		try {
			String text = option.label();
			String value = option.getPropertyByName("value");
			setContentText(text, value);
			// The dialog is dismissed and the popup flag cleared only after the text and value are
			// written; if setContentText throws, both steps are skipped and the exception is
			// logged.
			ad_.dismiss();
			ISPOPING = false;
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * 弹出自定义 View 窗口
	 * 
	 * @param context
	 * @param dropDownOptions
	 */
	private static void showPopView(Context context,
			Component[] dropDownOptions) {
		if (ad_ != null) {
			// A view may only have one parent, so the shared scroll view is detached from the old
			// dialog's content before it is put into the new one.
			ViewGroup contentParent = (ViewGroup) scrollView.getParent();
			if (contentParent != null) {
				contentParent.removeAllViews();
			}
			ad_ = null;
		}
		ad_ = new Dialog(context);
		if (scrollView == null) {
			scrollView = new LPSelect.SelectScrollView(context);
		} else {
			scrollView.cleanContents();
		}
		// A null options array counts as zero options, giving an empty dialog.
		int count = dropDownOptions != null ? dropDownOptions.length : 0;
		for (int i = 0; i < count; i++) {
			Component curOption = dropDownOptions[i];
			// Each option's own realView_ is stacked in the scroll view's vertical layout, so the
			// rows are the option widgets themselves.
			scrollView.addView(curOption.realView_);
		}
		ad_.setContentView(scrollView);
		ad_.show();
	}

	/* 关闭输入法后弹出选择滚轮 */
	public boolean TouchWidthNormal(final Activity activity,
			final LPSelect select) {
		// 数据拷贝
		int count = childrenList_.size();
		// Snapshot of the options taken now; the callback below uses this array even if
		// resetOptions gives childrenList_ a new list before the keyboard close is reported.
		final Component[] dropDownOptions = new Component[count];
		for (int i = 0; i < count; i++) {
			dropDownOptions[i] = childrenList_.get(i);
		}

		InputMethodUtil.onCloseImmListener onCloseImmListener = new InputMethodUtil.onCloseImmListener() {
			@Override
			public void closeSuccess() {
				showAndroidWheel(activity, dropDownOptions, select);
			}
		};
		// The wheel opens only once closeSuccess is called, yet true is returned at once, so
		// callers treat the event as handled before the wheel is on screen.
		Utils.immUtils.setOnCloseImmListener(activity, onCloseImmListener);
		return true;
	}

	void addDropdownOption(LPSelectOption option) {
		dropDownOptions_.add(option);
	}

	public void cleanOptionsInPopView() {
		// Removing the list's own elements empties it while keeping the same list object.
		dropDownOptions_.removeAll(dropDownOptions_);
	}

	@Override
	public void cleanText() {
		// Instead of clearing, the text is put back to the current option's label and value, and
		// only while the view is shown and options exist.
		if ((realView_ != null) && (realView_.isShown()) && (dropDownOptions_ != null)) {
			LPSelectOption option = dropDownOptions_.get(currentMenu_);
			String text = option.label();
			String value = option.getPropertyByName("value");
			setContentText(text, value);
		}
	}

	/**
	 * Return label for current option
	 */
	public String currentLabel() {
		if (dropDownOptions_ == null) {
			return null;
		}
		// currentMenu_ is used as a position in dropDownOptions_ here.
		LPSelectOption option = dropDownOptions_.get(currentMenu_);
		return (option == null) ? null : option.label();
	}

	/**
	 * Return index of current option (starting at 0)
	 */
	public int currentMenu() {
		return currentMenu_;
	}

	/**
	 * Return value of current option
	 */
	public String currentValue() {
		return value(currentMenu_);
	}

	@Override
	public void initRealView(Activity activity, String pageXULURL) {
		// 生成物件
		realView_ = new LPSelect.MyLPSelect(this, activity);

		// Options are added to this list later; capacity 2 is only the starting size.
		childrenList_ = new ArrayList<Component>(2);
		try {
			// A failure loading the arrow image is logged and does not stop view creation;
			// arrowImg_ then stays null and no arrow is drawn.
			createImg(activity);
		} catch (Exception ex) {
			Utils.printException(ex);
		}

	}

	public boolean isEmpty() {
		// True when options were never set, were released, or the current group has none.
		return dropDownOptions_ == null || dropDownOptions_.size() <= 0;
	}

	@Override
	public void mouldCssStyle() {
		try {
			super.mouldCssStyle();
			LPSelect.MyLPSelect mySelect = ((LPSelect.MyLPSelect) realView_);
			// The unfocused image is set as background first; a CSS background-color then replaces
			// it, since setBackgroundColor swaps out the drawable.
			if (unFocusImg_ != null) {
				BitmapDrawable bd = new BitmapDrawable(unFocusImg_);
				mySelect.setBackgroundDrawable(bd);
			}
			if (this.cssStyle_ != null) {
				String res = this.cssStyle_.getProperty("background-color");
				if (res != null && !res.equals("")) {
					// An unparsable colour makes parseColor throw; the catch logs it and the
					// earlier background stays.
					int color = Color.parseColor(res);
					this.realView_.setBackgroundColor(color);
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		// Keeps the full child list before any associate filtering; resetOptions later reads it
		// and replaces childrenList_ with filtered lists.
		childArrayListCopy_ = childrenList_;
		// 设置默认选中项
		this.setSelectedOption();
		if (this.cssStyle_ != null) {
			this.mouldCssStyle();
			// Saved so the touch and focus handlers can restore this colour after the pressed
			// highlight.
			oldBG_ = this.cssStyle_.getProperty("background-color");
		}
		AbsoluteLayout.LayoutParams layout = (AbsoluteLayout.LayoutParams) getLayoutParams();
		// Width is computed only when CSS gives none or an empty one: the widest option text
		// measured with this view's paint. Example: texts measuring 60 and 90 px give a width of
		// 90; with no options the existing layout width stays.
		if (this.cssStyle_ == null || this.cssStyle_.getProperty("width") == null
				|| "".equalsIgnoreCase(this.cssStyle_.getProperty("width"))) {
			// 计算 Width
			int width = 0;
			if (childrenList_ != null && childrenList_.size() > 0) {
				int size = childrenList_.size();
				for (int i = 0; i < size; i++) {
					LPSelectOption opt = (LPSelectOption) childrenList_.get(i);
					width = (int) Math.max(width, getPaint().measureText(
							opt.getContentText()));
				}
			}
			if (width > 0) {
				layout.width = width;
			}
			if (LPToastUtil.getInstance().isBranchBank) {
				// Adds scaled room under the same isBranchBank flag that onDraw checks before
				// drawing the arrow at the right edge.
				layout.width += Utils.getScaledValueX(20.0F);
			}
		}
		// 计算 Height
		layout.height = height_ + Utils.getScaledValueY(3.0F);
		setLayoutParams(layout);
	}

	@Override
	public void releaseResource(Component c) {
		super.releaseResource(c);
		Utils.releaseObject(arrImg_);
		Utils.releaseObject(arrowImg_);

		if ((backgroundBitmap_ != null) && (backgroundBitmap_.length > 0)) {
			for (int i = 0; i < backgroundBitmap_.length; i++) {
				Utils.releaseObject(backgroundBitmap_[i]);
			}
		}

		if (childArrayListCopy_ != null) {
			// Because mouldH made this the same object as the original childrenList_, clearing it
			// also empties childrenList_ unless resetOptions has since replaced that list.
			childArrayListCopy_.clear();
			childArrayListCopy_ = null;
		}
		if (dropDownOptions_ != null) {
			dropDownOptions_.clear();
			// After release, currentLabel and value return null, isEmpty returns true and size
			// returns 0.
			dropDownOptions_ = null;
		}
		if (allOptions_ != null) {
			allOptions_.clear();
			allOptions_ = null;
		}
	}

	/**
	 * Reset all dropDownOptions that fit in the new group.
	 * 
	 * @param group
	 *            String of current group
	 */
	void resetDropdownMenuText(String group) {
		// Switching to the group already shown does nothing, so repeated calls with the same group
		// keep the current choice.
		if ((allOptions_ == null) || (group == null)
				|| (group.equals(currentGroup_))) {
			return;
		}
		// Record current group
		currentGroup_ = group;
		// Clean existingoption in back view text
		setContentText(null, null);
		// Clean current group options in dropDownOptions_
		cleanOptionsInPopView();
		// Reset total height of back dropdown menu
		ddmTotalHeight_ = 0;
		setCurrentMenu(0);
		width_ = SCREENWIDTH;
		height_ = 7;
		// Find options that fit labelID into dropDownOptions_
		for (int x = 0; x < allOptions_.size(); x++) {
			LPSelectOption tempOption = allOptions_.get(x);
			if ((tempOption.ref_ != null) && (group.equals(tempOption.ref_))) {
				addDropdownOption(tempOption);
				if (getContentText() == null) {
					String text = tempOption.label();
					String value = tempOption.getPropertyByName("value");
					setContentText(text, value);
				}
			}
		}
	}

	public void resetOtherSelectOptions(LPSelect lpSelect, LPSelectOption option) {
		// visible invisible
		setVisibleInvisible(lpSelect, option);
		// associate
		String associate = lpSelect.getPropertyByName("associate");
		if (associate == null || "".equalsIgnoreCase(associate) || option == null) {
			return;
		}
		// Each name is looked up with getElementByName and only LPSelect matches are changed.
		// Example: "city,district" refilters both selects by this option's key, then picks a
		// default in each.
		String[] associates = associate.split(",");
		for (int i = 0; i < associates.length; i++) {
			Component elementByName = getElementByName(associates[i]);
			if (elementByName != null) {
				if (elementByName instanceof LPSelect) {
					lpSelect = (LPSelect) elementByName;
					resetOptions(lpSelect, option);
					// Can cascade: if the refiltered select has no selected option,
					// setSelectedOption shows its first option and calls back here for that
					// select's own associates.
					setSelectedOption(lpSelect);
				}
			}
		}
	}

	public void setContentText(String text, String value) {
		LPSelect.MyLPSelect lpSelect = (LPSelect.MyLPSelect) realView_;
		// Properties store an empty string for null, while the TextView gets the raw text, which
		// it shows as empty when null.
		setPropertyByName("value", value == null ? "" : value);
		setPropertyByName("text", text == null ? "" : text);
		lpSelect.setEllipsize(TextUtils.TruncateAt.END);
		lpSelect.setText(text);
		Component c = getParent();
		if (c != null) {
			// Each text change also resets the parent's background to transparent and redraws it,
			// as recoveColor does after a press.
			c.realView_.setBackgroundColor(Color.TRANSPARENT);
			c.realView_.invalidate();
		}
	}

	/**
	 * Set current menu index for the current group of option will popup in.
	 * 
	 * @param index
	 *            new index of menu
	 */
	public void setCurrentMenu(int index) {
		if (dropDownOptions_ == null) {
			return;
		}
		int menuSize = dropDownOptions_.size();
		// Check index range
		if ((index >= 0) && (index < menuSize)) {
			currentMenu_ = index;
		}
	}

	/**
	 * Add options into dropdown menu
	 * 
	 * @param option
	 *            the options need to add into dropdown menu
	 */
	void setDropdownMenuText(final LPSelectOption option) {
		if (option != null) {
			// Current select
			option.lpselect_ = this;
			String ref = option.ref_;
			// An option without ref_ is always added and resets the group, so the next ref it
			// meets starts a new group. Example: refs A, A, B, null, B give the list A, A, null,
			// B.
			if (ref == null) {
				currentGroup_ = ref;
				addDropdownOption(option);
			} else {
				if (currentGroup_ == null) {
					currentGroup_ = ref;
					addDropdownOption(option);
				} else {
					if (ref.equals(currentGroup_)) {
						addDropdownOption(option);
					}
				}
			}
		}
	}

	public void setOnClick(LPSelectOption option) {
		if (option != null) {
			// The onclick property may be absent; it is passed on as it is.
			String evt = option.property_.get("onclick");
			// 触发
			option.onClick(evt);
		}
	}

	public void setSelectedOption() {
		if (this.childrenList_ != null) {
			int size = childrenList_.size();
			if (size > 0) {
				Component elementByIndex = null;
				// The first option flagged isSelected_ wins and returns at once; before that,
				// while the shown text is empty, each option met becomes the fallback. Example:
				// options X and Y with Y selected show X first, then Y, leaving currentMenu_ at 1;
				// with none selected X stays with currentMenu_ 0.
				for (int i = 0; i < size; i++) {
					elementByIndex = childrenList_.get(i);
					if (elementByIndex instanceof LPSelectOption) {
						if (((LPSelectOption) elementByIndex).isSelected_) {
							LPSelectOption option = (LPSelectOption) elementByIndex;
							setContentText(option.getContentText(), option
									.getPropertyByName("value").toString());
							// attrValue_ gets the raw value property, while setContentText above
							// was given its toString form.
							this.attrValue_ = option.getPropertyByName("value");
							currentMenu_ = i;
							return;
						} else {
							String text = getContentText();
							if (text == null || text.equals("")) {
								LPSelectOption option = (LPSelectOption) elementByIndex;

								setContentText(option.getContentText(), option
										.getPropertyByName("value").toString());
								this.attrValue_ = option
										.getPropertyByName("value");
								currentMenu_ = i;
							}
						}
					}
				}
			}
		}
	}

	public void setSelectedOption(LPSelect lpSelect) {
		if (lpSelect.childrenList_ == null || lpSelect.childrenList_.size() <= 0) {
			return;
		}
		LPSelectOption option = null;
		// option is reset to null at the end of any pass that does not break, so after the loop it
		// is non-null only when a selected option was found.
		for (int i = 0, count = lpSelect.childrenList_.size(); i < count; i++) {
			Component elementByIndex = lpSelect.childrenList_.get(i);
			if (elementByIndex instanceof LPSelectOption) {
				option = (LPSelectOption) elementByIndex;
				if (option.isSelected_) {
					break;
				}
			}
			option = null;
		}
		// Only when no option is selected does this show the first child and index 0; a found
		// selected option leaves lpSelect's text and index as they were.
		if (option == null) {
			// 初始化显示
			option = (LPSelectOption) lpSelect.childrenList_.get(0);
			lpSelect.setContentText(option.getContentText(), option.getPropertyByName("value").toString());
			lpSelect.attrValue_ = option.getPropertyByName("value");
			lpSelect.currentMenu_ = 0;
			lpSelect.invalidate();

			if (lpSelect.getPropertyByName("associate") != null && !"".equalsIgnoreCase(lpSelect.getPropertyByName("associate"))) {
				resetOtherSelectOptions(lpSelect, option);
			}
		}
	}

	public void setVisibleInvisible(LPSelect lpSelect, LPSelectOption option) {
		if (option == null) {
			return;
		}
		// Linking happens only under isBranchBank; it passes the option's "visible" and
		// "invisible" properties on to Utils.setCompontentsLinked.
		if (LPToastUtil.getInstance().isBranchBank) {
			String invisible = option.getPropertyByName("invisible");
			String visible = option.getPropertyByName("visible");
			Utils.setCompontentsLinked(visible, invisible);
		}
	}

	/** Dialog 弹出框 */
	public void showAndroidPopView(Context context, Component[] components,
			LPSelect lpSelect) {
		String[] compontentStrings = new String[components.length];
		for (int i = 0; i < compontentStrings.length; i++) {
			// Row texts come from each component's "text" property, in the same order as
			// components.
			compontentStrings[i] = components[i].property_.get("text");
		}

		// Layout and view ids are looked up by name at runtime, so the layout resources must have
		// these names.
		int resId = Utils.getResourcesId(getContext(), "listview", "layout");
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(resId, null);
		resId = Utils.getResourcesId(getContext(), "ListView01", "id");
		ListView listView = (ListView) view.findViewById(resId);
		listView.setBackgroundColor(Color.WHITE);
		List<String> items = new ArrayList<String>();
		// The list is a fixed-size view over the text array; the first ArrayList is replaced at
		// once.
		items = Arrays.asList(compontentStrings);
		listView.setAdapter(new LPSelect.DialogAdapter(this, context, items));
		// 点击事件
		listView.setOnItemClickListener(new LPSelect.ItemClickAcion(this));
		// 选中事件
		listView.setOnItemSelectedListener(new LPSelect.ItemSelectAction(this));

		// The constructor and setIndex both seed pendingIndex_ with currentMenu_, so OK without a tap
		// keeps the current choice.
		LPSelect.ButtonAction buttonAction = new LPSelect.ButtonAction(this,
				currentMenu_, lpSelect, compontentStrings);
		buttonAction.setIndex(currentMenu_);

		// The same ButtonAction handles both buttons and tells them apart by the button id it
		// receives.
		Dialog alertDialog = new AlertDialog.Builder(context)
				.setTitle("请选择").setView(view)
				.setPositiveButton("确定", buttonAction)
				.setNegativeButton("取消", buttonAction).create();

		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing by either button, the back key or a touch outside lands here, so the
				// flag is cleared however the dialog closes.
				if (ISPOPING) {
					ISPOPING = false;
				}
			}
		});
		alertDialog.show();
	}

	/**
	 * 显示wheel
	 */
	public void showAndroidWheel(Context context, final Component[] components,
			final LPSelect lpSelect) {
		final int count = components.length;
		// 初始化数据
		final String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			// Wheel texts follow the order of components, so a wheel position is also an index
			// into components and items.
			items[i] = components[i].property_.get("text");
		}

		LayoutInflater inflater = LayoutInflater.from(context);
		int resId = Utils
				.getResourcesId(context, "layout_select_popup", "layout");
		View uiView = inflater.inflate(resId, null);

		resId = Utils.getResourcesId(context, "wheelParent", "id");
		LinearLayout wheelParent = (LinearLayout) uiView.findViewById(resId);
		final WheelView wheel = new WheelView((Activity) context);
		wheel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		wheel.setPadding(5, 5, 5, 5);
		// The wheel is added into the inflated layout's container at run time and fills it.
		wheel.setAdapter(new ArrayWheelAdapter2<String>(items, (byte) 0));
		wheelParent.addView(wheel);
		if ((currentMenu_ >= 0) && (currentMenu_ <= childrenList_.size())) {
			wheel.setCurrentItem(currentMenu_);
		}

		final int resId2 = Utils.getResourcesId(context, "popupAnimation",
				"style");

		// The popupAnimation style serves both as the dialog theme and as the window animation;
		// the window sits at the bottom at full width with the soft keyboard kept hidden.
		final Dialog dialog = new Dialog(context, resId2);
		dialog.setContentView(uiView);
		dialog.setCancelable(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(resId2); // 设置窗口弹出动画
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		window.setGravity(Gravity.BOTTOM | Gravity.FILL_HORIZONTAL);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);

		resId = Utils.getResourcesId(context, "confirm", "id");
		Button confirm = (Button) uiView.findViewById(resId);

		resId = Utils.getResourcesId(context, "cancel", "id");
		Button cancel = (Button) uiView.findViewById(resId);

		confirm.setOnClickListener(new View.OnClickListener() { // 确定
					@Override
					public void onClick(View v) {
						// 按下确定获取数据 设置控件值
						int itemId = wheel.getCurrentItem();
						// Order matters: the new text and index are written, associated selects
						// are refiltered, and only then does the option's onclick run, so that
						// handler sees the updated controls. With no components only the dismiss
						// happens.
						if (components != null && components.length > 0) {
							lpSelect.setCurrentMenu(itemId);
							// 取出选中Selected
							LPSelectOption option = (LPSelectOption) components[itemId];
							lpSelect.setContentText(items[itemId], option
									.getPropertyByName("value"));
							attrValue_ = option
									.getPropertyByName("value");
							lpSelect.invalidate();
							// In the calls made from MyLPSelect, lpSelect is this same object, so
							// this and setCurrentMenu above set the same field.
							currentMenu_ = itemId;
							ISPOPING = false;
							resetOtherSelectOptions(lpSelect, option);

							// 触发 onclick 事件
							option.onClick(option.property_.get("onclick"));
						}
						dialog.dismiss();
					}
				});
		cancel.setOnClickListener(new View.OnClickListener() { // 取消
					@Override
					public void onClick(View v) {
						ISPOPING = false;
						dialog.dismiss();
					}
				});
		if (!dialog.isShowing()) {
			dialog.show();
			// The listener is attached after show but still fires on any later dismiss, including
			// back-key cancel, since setCancelable is true.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					ISPOPING = false;
				}
			});
		}
	}

	/**
	 * Return the number of options
	 */
	public int size() {
		// Counts every option in every group, not just the shown group.
		return (allOptions_ == null) ? 0 : allOptions_.size();
	}

	/**
	 * Return value of idx-th option
	 */
	public String value(int idx) {
		if (dropDownOptions_ == null) {
			return null;
		}
		// An idx outside dropDownOptions_ makes ArrayList.get throw IndexOutOfBoundsException.
		LPSelectOption option = dropDownOptions_.get(idx);
		return (option == null) ? null : option.property_.get("value");
	}

	/**
	 * The on-screen control: a focusable single-line TextView whose text is set by setContentText
	 * and whose events open the popups of its owner.
	 */
	public static class MyLPSelect extends TextView implements Component.CompositedComponent {
		final LPSelect ownerTarget;

		public MyLPSelect(LPSelect target, Context context) {
			super(context);
			ownerTarget = target;
			setFocusable(true);
			setFocusableInTouchMode(true);
			setGravity(Gravity.CENTER_VERTICAL);
			setSingleLine(true);
		}

		/**
		 * 控件恢复之前的颜色
		 */
		private void recoveColor() {
			// Clears focusObj_ on each of the holders that exists, then puts back the saved CSS
			// background or transparent, undoing what ACTION_DOWN set.
			ownerTarget.trUpColor(ownerTarget.tr_, ownerTarget.llvSV_);
			if (Utils.sc_ != null) {
				Utils.sc_.focusObj_ = null;
			}
			if (ownerTarget.hs_ != null) {
				ownerTarget.hs_.focusObj_ = null;
			}
			if (ownerTarget.vs_ != null) {
				ownerTarget.vs_.focusObj_ = null;
			}

			if (ownerTarget.oldBG_ != null && !"".equals(ownerTarget.oldBG_)) {
				ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
						.fixedPX(ownerTarget.oldBG_)));
			} else {
				ownerTarget.realView_.setBackgroundColor(Color.TRANSPARENT);
			}
			Component c = ownerTarget.getParent();
			if (c != null) {
				c.realView_.setBackgroundColor(Color.TRANSPARENT);
				c.realView_.invalidate();
			}
		}

		/**
		 * 文本颜色
		 * 
		 * @return int 颜色
		 */
		private int textColor() {
			/** 获取 前景色 **/
			int color = Color.DKGRAY;
			// Dark gray unless the owner has a CSS style, in which case its foreground colour is
			// used.
			if (ownerTarget.cssStyle() != null) {
				color = ownerTarget.fgColor();
			}
			return color;
		}

		@Override
		public Component composited() {
			return ownerTarget;
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int height = getHeight();
			int width = getWidth();
			Paint paint = getPaint();
			super.onDraw(canvas);
			// 绘制 hold 属性的文字
			if (ownerTarget.getPropertyByName("hold") != null) {
				// The "hold" text is drawn over the normal text at x 0 with a baseline of (height
				// + textSize) / 2. Example: height 40 and text size 16 give a baseline at 28.
				canvas.drawText(ownerTarget.getPropertyByName("hold"), 0, (int) (height + paint
						.getTextSize()) >> 1, paint);
			}
			if (LPToastUtil.getInstance().isBranchBank
					&& !LPToastUtil.getInstance().isHasStyle && ownerTarget.arrowImg_ != null) {
				// The arrow sits at the right edge and is centred vertically, since the
				// subtraction binds before the shift. Example: height 40 and a 20 px arrow put its
				// top at 10.
				canvas.drawBitmap(ownerTarget.arrowImg_, width - ownerTarget.arrowImg_.getWidth()
						, height - ownerTarget.arrowImg_.getHeight() >> 1, paint);
			}
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			int action = event.getAction();
			boolean handled = false;
			// D-pad and back keys keep the TextView's default handling; any other key may open the
			// popup.
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				handled = super.onKeyDown(keyCode, event);
				break;
			case KeyEvent.KEYCODE_BACK:
				handled = super.onKeyDown(keyCode, event);
				break;
			default:
				String accessory = ownerTarget.accessory();
				// Without an accessory, a key down opens the wheel when no popup is pending; with
				// one, a key up only sets the popup flag.
				if (accessory == null || accessory.equals("")) {
					switch (action) {
					case KeyEvent.ACTION_DOWN:
						if (!LPSelect.ISPOPING) {
							ownerTarget.TouchWidthNormal(
									(Activity) ownerTarget.realView_.getContext(),
									(LPSelect) composited());
						}
						break;
					default:
						return super.onKeyDown(keyCode, event);
					}
				} else {
					switch (action) {
					case KeyEvent.ACTION_UP:
						if (!LPSelect.ISPOPING) {
							LPSelect.ISPOPING = true;
						}
						break;
					default:
						return super.onKeyDown(keyCode, event);
					}
				}
				// Keys that reach here are reported as consumed.
				handled = true;
				break;
			}
			return handled;
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean handled = false;
			switch (event.getAction()) {
			// Returning true on down is what makes the view receive the move and up events of the
			// same gesture.
			case MotionEvent.ACTION_DOWN://
				ownerTarget.trDownColor(ownerTarget.tr_, ownerTarget.llvSV_);
				if (Utils.sc_ != null) {
					Utils.sc_.focusObj_ = composited();
				}
				if (ownerTarget.hs_ != null) {
					ownerTarget.hs_.focusObj_ = composited();
				}
				if (ownerTarget.vs_ != null) {
					ownerTarget.vs_.focusObj_ = composited();
				}
				ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
						.fixedPX("#FF7896D6")));
				// The down position is kept so the move and up cases can tell a tap from a drag.
				ownerTarget.xDown_ = event.getX();
				ownerTarget.yDown_ = event.getY();
				this.setPressed(true);
				invalidate();
				handled = true;
				break;
			case MotionEvent.ACTION_MOVE://
				// Once the vertical drift passes offset_, the press look is dropped, since the
				// gesture is now treated as a scroll; moveY runs on every move either way.
				if ((int) Math.abs(ownerTarget.yDown_ - event.getY()) > ownerTarget.offset_) {
					ownerTarget.trMoveColor(ownerTarget.tr_, ownerTarget.llvSV_);
					if (ownerTarget.oldBG_ != null && !"".equals(ownerTarget.oldBG_)) {
						ownerTarget.realView_.setBackgroundColor(Color.parseColor(Component
								.fixedPX(ownerTarget.oldBG_)));
					} else {
						ownerTarget.realView_.setBackgroundColor(Color.TRANSPARENT);
					}
				}
				ownerTarget.moveY(ownerTarget.yDown_, event.getY());
				break;
			case MotionEvent.ACTION_UP://
				recoveColor();
				requestFocus();
				invalidate();
				long newClicktime = System.currentTimeMillis();
				long clickedTime = newClicktime - LPSelect.LASTCLICKTIME;
				// 两次点击间隔过短时忽略
				if (clickedTime < 0 || clickedTime >= ownerTarget.jetLag_) {
					LPSelect.LASTCLICKTIME = newClicktime;
					if (!LPSelect.ISPOPING) {
						String accessory = ownerTarget.accessory();
						LPSelect isNotJavaBean = (LPSelect) composited();
						if (accessory == null || accessory.equals("")) {
							ownerTarget.xUp_ = (int) event.getX();
							ownerTarget.yUp_ = (int) event.getY();
							// A tap counts only when both the horizontal and vertical travel stay
							// within offset_.
							if (!((Math.abs(ownerTarget.xUp_ - ownerTarget.xDown_) > ownerTarget.offset_) || (Math
									.abs(ownerTarget.yUp_ - ownerTarget.yDown_) > ownerTarget.offset_))) {
								// The flag is set before the keyboard-close callback so taps that
								// come in the meantime do not start another popup.
								LPSelect.ISPOPING = true;
								handled = ownerTarget.TouchWidthNormal(
										(Activity) ownerTarget.realView_.getContext(),
										isNotJavaBean);
							}
						}
					}
				} else {
					LPSelect.LASTCLICKTIME = newClicktime;
				}
				break;
			default:
				handled = super.onTouchEvent(event);
				break;
			}
			return handled;
		}
	}

	static final class SelectScrollView extends ScrollView {
		private Shader shader_;
		private final int[] shadeColors_ = { Color.DKGRAY, Color.WHITE };
		private final LinearLayout contentLayout_;
		private final Paint paint_;

		SelectScrollView(Context context) {
			super(context);
			contentLayout_ = new LinearLayout(context);
			contentLayout_.setOrientation(LinearLayout.VERTICAL);
			contentLayout_.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// ScrollView takes only one direct child, so the vertical layout is added through
			// super and the addView override below sends later views into it.
			super.addView(contentLayout_);
			paint_ = new Paint();
			paint_.setStyle(Paint.Style.FILL);
		}

		final void cleanContents() {
			if (contentLayout_ != null) {
				contentLayout_.removeAllViews();
			}
		}

		@Override
		public final void addView(View view) {
			contentLayout_.addView(view);
		}

		@Override
		protected final void onDraw(Canvas canvas) {
			// The gradient is built once, from the height at the first draw, and painted behind
			// the content from dark gray at the top to white at the bottom; later height changes
			// do not rebuild it.
			if (shader_ == null) {
				shader_ = new LinearGradient(0, 0, 0, getHeight(), shadeColors_,
						null, Shader.TileMode.CLAMP);
				paint_.setShader(shader_);
			}
			canvas.drawRect(0, 0, getWidth(), getHeight(), paint_);
			super.onDraw(canvas);
		}
	}

	static class DialogAdapter extends BaseAdapter {
		final LPSelect owner;
		Context context;
		List<String> list;

		public DialogAdapter(LPSelect lpselect, Context context,
				List<String> list) {
			super();
			owner = lpselect;
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each row is inflated anew from the "item" layout, with ids looked up by name.
			int resId = Utils.getResourcesId(owner.getContext(), "item", "layout");
			LinearLayout linearLayout = (LinearLayout) ((Activity) context)
					.getLayoutInflater().inflate(resId, null);

			resId = Utils.getResourcesId(owner.getContext(), "checkedTextView",
					"id");
			CheckedTextView textView = (CheckedTextView) linearLayout
					.findViewById(resId);
			textView.setText(list.get(position));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, owner.textSize_);
			textView.setTextColor(owner.textColor_);
			textView.setChecked(false);
			// The row at owner.currentMenu_ starts checked, so the current choice shows when the
			// dialog opens.
			if (position == owner.currentMenu_) {
				textView.setChecked(true);
			}
			return linearLayout;
		}
	}

	/**
	 * Handles OK and Cancel of the list dialog. The pending choice lives in owner.pendingIndex_, which the
	 * item click and select listeners update.
	 */
	static class ButtonAction implements DialogInterface.OnClickListener {
		final LPSelect owner;
		LPSelect currentSelect;
		String items [];

		public ButtonAction(LPSelect lpselect, int index, LPSelect targetSelect, String[] items) {
			super();
			owner = lpselect;
			owner.pendingIndex_ = index;
			currentSelect = targetSelect;
			this.items = items;
		}

		@Override
		public void onClick(DialogInterface dialog, int which){
			switch(which) {
			case DialogInterface.BUTTON_POSITIVE:
				// OK applies only a pendingIndex_ within the items; otherwise nothing changes and
				// the dismiss listener still clears the flag.
				if((owner.pendingIndex_ >= 0) && (owner.pendingIndex_ <= items.length - 1)){
					currentSelect.setCurrentMenu(owner.pendingIndex_);
					// The same index is used for items and for currentSelect.childrenList_, so the
					// dialog's texts must follow that list's order.
					LPSelectOption option = (LPSelectOption) currentSelect.childrenList_.get(owner.pendingIndex_);
					// 弹出框的选中 应该更新我们的控件值
					currentSelect.setContentText(items[owner.pendingIndex_], option.getPropertyByName("value"));
					owner.attrValue_ = option.getPropertyByName("value");

					currentSelect.invalidate();
					owner.currentMenu_ = owner.pendingIndex_;
					// 弹出框的关闭 我们设置我们的控件状态 关闭状态
					LPSelect.ISPOPING = false;
					// onclick fires after the text, index and flag are updated.
					option.onClick(option.property_.get("onclick"));
				}
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				// 弹出框的关闭 我们设置我们的控件状态 关闭状态
				LPSelect.ISPOPING = false;
				break;
			}
		}

		public void setIndex(int index) {
			// Lets the caller set the pending choice again after construction.
			owner.pendingIndex_ = index;
		}
	}

	/**
	 * Single choice in the list dialog. Visible rows are unchecked, the tapped row is checked, and its
	 * position is stored in pendingIndex_ for OK.
	 */
	static class ItemClickAcion implements AdapterView.OnItemClickListener {
		final LPSelect owner;

		ItemClickAcion(LPSelect lpselect) {
			super();
			owner = lpselect;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			int resId = Utils.getResourcesId(owner.getContext(), "checkedTextView", "id");
			// getChildAt counts only rows now attached, starting at the first visible one, and
			// gives null past them, hence the null skip.
			for (int i = 0; i < parent.getCount(); i++)
			{
				View row  = parent.getChildAt(i);
				if (row == null)
				{
					continue;
				}

				CheckedTextView self = (CheckedTextView) row.findViewById(resId);
				self.setChecked(false);
			}

			CheckedTextView tv = (CheckedTextView) view.findViewById(resId);
			tv.setChecked(true);
			// Only the pending index changes here; the control's text waits for OK.
			owner.pendingIndex_ = position;
		}
	}

	static class ItemSelectAction implements AdapterView.OnItemSelectedListener {
		final LPSelect owner;  

		ItemSelectAction(LPSelect lpselect) {
			super();
			owner = lpselect;
		}

		@Override
		public void onItemSelected(AdapterView<?> adapterview, View view, int position, long id)
		{
			// Fires on keyboard or trackball selection; it checks the row without unchecking
			// others, and records the position for OK.
			CheckedTextView textView = (CheckedTextView)view.findViewById(Utils.getResourcesId(owner.getContext(), "checkedTextView", "id"));
			textView.setChecked(true);
			owner.pendingIndex_ = position;
		}

		/**
		 * No change here: the last pendingIndex_ stays in effect.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> adapterview)
		{
		}
	}
}
