/*
 * Base class for one node of a markup-driven screen. Each node wraps an Android View (realView_)
 * and carries its tag properties (property_), parsed attributes (attributes_) and a CssStyle.
 * Layout runs as a sizing pass: mouldW sets the width, containers lay out their children
 * recursively, mouldH sets the height, and adjustXY places the view absolutely inside its LPLayout
 * parent by advancing the parent's running extent counters. Runtime changes from setStyleByName
 * and setPropertyByName are stored first and then applied on the UI thread by mouldCssStyleByName
 * and mouldPropertyByName. The class also bridges to a shared Lua interpreter, draws borders and
 * backgrounds, serializes form fields through encryptValue, and opens links or downloads.
 */
package com.zalnolia.tools.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AbsoluteLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalnolia.tools.animation.EmpAnimation;
import com.zalnolia.tools.clienthello.ClientHello;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.crypto.Base64;
import com.zalnolia.tools.crypto.HMac;
import com.zalnolia.tools.crypto.RSACipher;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.LPToastUtil;
import com.zalnolia.tools.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.cert.Certificate;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import org.json.JSONException;
import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;
import org.xml.sax.SAXException;

/**
 * Subclasses create realView_ in initRealView and override addView, removeView, getChildAt and
 * getChildCount, which are empty or return defaults here. Most methods do nothing, or return 0, ""
 * or null, while realView_ is null, so a released component becomes inert.
 */
public abstract class Component {

	/**
	 * 由真实视图取回所属组件
	 */
	public interface CompositedComponent {
		/**
		 * getComponent maps a View back to its owning Component only through this interface, so
		 * views that do not implement it are invisible to parent lookup, releaseResource and
		 * sibling reflow.
		 */
		Component composited();
	}

	/**
	 * Widest wrapped text line measured by the reSetText methods in pixels; it only grows through
	 * Math.max and is not reset there.
	 */
	public float maxLineWidth_;
	/* 组件处于分行状态 */
	public boolean isAfterBr_;
	/**
	 * Parsed by setMaxLeng and setMinLeng; an empty or null string gives 0.
	 */
	int maxSize_;
	int minSize_;
	/**
	 * Horizontal text offset computed in mouldTextView for LPLabel when text-align is right or
	 * center; otherwise it stays 0.
	 */
	int coordinate_x = 0;
	public int width_;
	public int height_;
	public int top_;// 绝对布局时的坐标，相当于android:layout_y
	public int left_;// 绝对布局时的坐标，相当于android:layout_x
	/**
	 * Running layout extents of this component when it acts as a parent: right-most x so far,
	 * bottom-most y so far, and top of the current line; adjustXY on each child advances them.
	 */
	int xSelfMax_;
	int ySelfMax_;
	int ySelfTop_;
	/**
	 * Snapshot of the parent's counters taken right after this child was placed;
	 * setComponentXYAgain restores them from the previous visible sibling before reflowing later
	 * siblings.
	 */
	int xParentMax_;
	int yParentMax_;
	int wParentMax_;
	int hParentMax_;
	int yParentTop_;
	protected int wSelfMax_;
	protected int hSelfMax_;
	protected int llvTop_;
	public CssStyle cssStyle_;
	public LPLayout parent_;
	private boolean isDrawBorder_;
	/**
	 * 标签属性二维表
	 */
	public HashMap<String, String> property_;
	/**
	 * 该控件的所属控件名称，如table,p,label,img控件等等
	 */
	private String nodeName_;
	/**
	 * 对应的叶子节点布局
	 */
	public View realView_;

	public float xDown_;
	public float yDown_;
	public int xUp_;
	public int yUp_;

	public Bitmap unFocusImg_;
	public Bitmap focusImg_;

	/**
	 * 0 DOWN_IMG 1 NORMAL_IMG 2 FOCUS_IMG
	 */
	public static int DOWN_IMG = 0;
	/**
	 * Indexes into the three-frame array built by createImg: DOWN_IMG is 0, NORMAL_IMG is 1 and
	 * FOCUS_IMG is 2.
	 */
	public static int NORMAL_IMG = 1;
	public static int FOCUS_IMG = 2;

	/**
	 * Vertical padding units used in text height: blankY_ doubled is added once per block and
	 * SPACE_Y_ once between lines, both scaled on Y.
	 */
	int blankY_ = 2;
	int SPACE_Y_ = 6;
	/**
	 * Last value given to setVisible; 0 equals View.VISIBLE, so a new component starts as visible.
	 */
	int visiable_;
	private boolean isEnable_;

	/**
	 * Row-major 3x3 matrix exposed to Lua as keys m11 through m33; it starts as identity.
	 */
	float[] matrixValues_;

	public int animaExeCount_;

	public LPSegmentLayout segmentLayout_;

	private String lpTag_;

	private int delaytime_;

	private static final int TOP = 0;
	private static final int BOTTOM = 1;
	private static final int LEFT = 2;
	private static final int RIGHT = 3;

	private static final String ATTRIBUTE_ACCESSORY = "accessory";
	private static final String ATTRIBUTE_CONTENT_TEXT = "contentText";
	private static final String ATTRIBUTE_INPUT_TYPE = "type";
	static final String ATTRIBUTE_LABEL = "label";
	private static final String ATTRIBUTE_NAME = "name";
	private static final String ATTRIBUTE_REQUIRED = "required";
	private static final String ATTRIBUTE_SRC = "src";
	private static final String ATTRIBUTE_STYLE_INDEX = "styleIndex";
	private static final String ATTRIBUTE_VALUE = "value";

	boolean focusable_;
	private boolean focusableInTouchMode_;

	/**
	 * Shared static state for all components on the screen; it is not reset here.
	 */
	public static Stack ACTIONV;
	public static HashMap DIALOGHASH;
	public static long LASTCLICKTIME;
	/**
	 * Single Lua interpreter shared by all components; getChildren, getMatrix and onClick push to
	 * and run on its stack.
	 */
	public static LuaState LUASTATE;
	public static final String PROGRESSDIALOG = "ProgressDialog";

	/**
	 * Registry of live components; releaseResource removes each released component from it.
	 */
	public static ArrayList VWIDGETARRAY;
	/**
	 * Cache of default sizes keyed by tag + widgetType_ + "w" or "h", filled from the Frame_
	 * attribute by getAcquiescentWidth and getAcquiescentHeight.
	 */
	static HashMap<String, String> WIDGETATTRIBUTES;

	protected int brHeight_;
	private static int MAX_WIDTH = 300;
	/**
	 * 映射结构Map attributes_,Key标签属性名称，Value键值
	 */
	public HashMap<String, String> attributes_;
	public String widgetType_;
	/**
	 * 子控件集合
	 */
	public ArrayList<Component> childrenList_;
	/**
	 * 该控件的内容
	 */
	public String attrValue_;
	String attrStyle_;
	static final int STATUS_BAR_COLOR = 0x8F8E88;
	static final int ITEM_BACKGROUND_GREY = 0xD4D4D4;
	static final int HYPERLINK_UNDERLINE_COLOR = 0x808080;
	static final int SCROLL_BAR_BACKGROUND = 0xC5C7C9;
	static final int SCROLL_BAR_FOREGROUND = 0x808588;
	static final int FONT_SIZE_SMALL = 20;
	static final int FONT_SIZE_MEDIUM = 24;
	static final int FONT_SIZE_LARGE = 30;
	static final int COLOR_BUTTONTEXT = Color.BLACK;
	static final int BACKGROUND_COLOR = Color.WHITE;
	static final int FOREGROUND_COLOR = Color.WHITE;
	public static final int HL_BACKGROUND_COLOR = 0xFF2874DC;
	public static final int HL_TABBAR_COLOR = 0xFF405F87;
	static final int HL_FOREGROUND_COLOR = Color.WHITE;
	static final int SELECT_DEFAULT_FONT_SIZE = 24;
	static final int SELECT_DEFAULT_POP_BACKGROUD_COLOR = -12303292;
	static final int SELECT_DEFAULT_TEXT_COLOR = -12303292;

	private int start_;

	public String[] stringArr_;

	private int[] paddings_;
	private int[] margins_;

	public static ArrayList<LPRadio> radioList_;

	public Paint paint_;

	public float[][] pos_ = null;

	/**
	 * AES key and IV made by the first key exchange in encryptValue; later encryptions reuse them
	 * as long as both are non-null.
	 */
	public static byte[] KEYTEMP;

	public static byte[] IVTEMP;

	/**
	 * Asset path of the certificate whose RSA public key encryptValue loads once into
	 * RSACipherServerCer_.
	 */
	public static final String RSACipherServerCerfile_ = "rootCA/A1Cert.crt";

	public static Certificate RSACipherServerCer_;

	protected static final int DEFAULT_STYLE_INDEX = 0;

	protected ComponentListener listener_;

	private boolean isEncrypt_;

	private static final int DEFAULT_VIEW_TOP_MARGIN = 10;

	String attrHref_;

	protected int acquiescentWidth_;

	public static String viewLPDateFieldTag_;

	public static int SCREENWIDTH = 0;
	public static int SCREENHEIGHT = 0;

	public Component parentComponent_;
	public LPPieChart pieChart_;

	private String[] relaEnable_;
	private String[] relaDisable_;
	private String[] relaVisible_;
	private String[] relaInvisible_;

	protected final int SIZE_IMGWAITLOAD = 15;

	protected final int SIZE_TABBAR = 16;

	protected final int SIZE_SMALL = 20;
	protected final int SIZE_MEDIUM = 24;
	protected final int SIZE_LARGE = 30;

	/**
	 * One shared LayoutParams instance (320x480 at 0,0) that initRealView hands to every view
	 * before real sizes are computed.
	 */
	public static ViewGroup.LayoutParams prms = new AbsoluteLayout.LayoutParams(320, 480, 0, 0);

	/**
	 * Global flag set by showLoading and cleared by stopLoading; while it is true setInnerHTML
	 * only shows a toast.
	 */
	public static boolean isShowLoading = false;

	protected int acquiescentHeight_;

	/**
	 * 每个字体间距偏移量
	 */
	public int jetLag_;

	protected boolean throwPageIsWork_;

	/**
	 * Latch that turns true the first time a component with a CssStyle is moulded in isBranchBank
	 * mode; from then on the 300-unit default width cap in mouldW and reSetTextViewLayoutParams no
	 * longer applies.
	 */
	public static boolean hasCssStyle = false;

	/**
	 * Default text color set in mouldTextView before any CSS color, so removing a CSS color falls
	 * back to this value.
	 */
	public static int TEXTCOLOR;

	/* 组件处于分行状态 */
	public boolean isNewLine_;

	/**
	 * Scroll containers recorded by regHS and regVS, and the enclosing row found by Utils.getTR at
	 * the end of mouldH; the tr*Color methods use them to track the pressed row.
	 */
	public LPLayout.HSView hs_ = null;
	public LPScrollView vs_ = null;
	public Component tr_ = null;
	public Component llvSV_ = null;

	/**
	 * Drawable resource ids resolved by getButtonStatusBG; -1 means none was resolved.
	 */
	public int upBG_ = -1;
	public int downBG_ = -1;

	/**
	 * Horizontal offset of 4 units scaled to screen width, fixed at construction.
	 */
	public final int offset_;

	protected View getRealView() {
		return realView_;
	}

	/**
	 * Sets only defaults; realView_ stays null until a subclass creates it, and a border is drawn
	 * by default.
	 */
	public Component() {

		isDrawBorder_ = true;

		animaExeCount_ = 1;

		downBG_ = -1;
		upBG_ = -1;

		matrixValues_ = new float[] { 1, 0, 0, 0, 1, 0, 0, 0, 1 };
		visiable_ = 0;
		isEnable_ = true;

		maxLineWidth_ = 0;

		offset_ = Utils.getScaledValueX(4.0F);

		property_ = new HashMap<String, String>();
	}

	public boolean isEnable() {
		return isEnable_;
	}

	/**
	 * A hidden input reports VISIBLE so form and layout walks do not skip it. With no view the
	 * result is 8, which is View.GONE.
	 */
	public int getVisibility() {
		if (getTag().equals("input")
				&& getPropertyByName("type").equals("hidden")) {
			return View.VISIBLE;
		} else {
			return realView_ == null ? 8 : realView_.getVisibility();
		}
	}

	/**
	 * When the CSS has a filter, hiding is done through an alpha-0 animation instead of a
	 * visibility change, so the view keeps its space; showing reapplies the stored filter.
	 * Otherwise the visibility change is posted to the UI thread.
	 */
	public void setVisible(final int visiable) {
		this.visiable_ = visiable;
		if (realView_ != null) {
			if (cssStyle_ != null && cssStyle_.getProperty("filter") != null) {
				if (View.GONE == visiable || View.INVISIBLE == visiable) {
					setAlpha("alpha=0");
				} else
					mouldCssStyleByName("filter",
							cssStyle_.getProperty("filter"));
			} else {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						realView_.setVisibility(visiable);
					}
				});
			}
		}
	}

	public int visible() {
		return visiable_;
	}

	public boolean isShown() {
		return this.realView_ != null ? realView_.isShown() : false;
	}

	/**
	 * Container subclasses override these two; mouldAndLayout calls them to move each child under
	 * this layout.
	 */
	public void addView(final Component view) {
	}

	public void removeView(Component view) {
	}

	/**
	 * Recursive teardown: children are reached through their views, and each owning component
	 * releases its own subtree. HSView children that have no component get their own release call.
	 * Both state bitmaps are recycled, then the maps and links are dropped, so this component must
	 * not be used afterwards.
	 */
	public void releaseResource(Component root) {
		// 释放VWIDGETARRAY内存
		VWIDGETARRAY.remove(this);
		// 释放所有子节点
		View view = root.realView_;

		if (view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;

			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				View v = vg.getChildAt(i);

				Component comp = getComponent(v);
				if (comp != null) {
					comp.releaseResource(comp);
				} else if (v instanceof LPLayout.HSView) {
					((LPLayout.HSView) v).releaseResource();
				}
			}

		}
		if (focusImg_ != null && !focusImg_.isRecycled()) {
			focusImg_.recycle();
		}
		focusImg_ = null;
		if (unFocusImg_ != null && !unFocusImg_.isRecycled()) {
			unFocusImg_.recycle();
		}
		unFocusImg_ = null;
		if (property_ != null) {
			property_.clear();
		}
		property_ = null;
		parent_ = null;
		parentComponent_ = null;
		attributes_ = null;
		realView_ = null;
	}

	/**
	 * Empties ViewGroups depth-first. The keep view is neither entered nor emptied, but its
	 * parent's removeAllViews still detaches it.
	 */
	public static void removeViewsStepByStep(View view, View keep) {
		if (view != null && view != keep && view instanceof ViewGroup) {
			ViewGroup vg = (ViewGroup) view;
			int childCount = vg.getChildCount();
			for (int i = 0; i < childCount; i++) {
				removeViewsStepByStep(vg.getChildAt(i), keep);
			}
			vg.removeAllViews();
		}
	}

	/**
	 * Order matters: mouldW sets this width first so that children can read parent_.width_. A
	 * layout then zeros its extents and re-adds, re-measures and places every child, mouldH reads
	 * hSelfMax_ built by those children, and adjustXY places this view in its own parent. Any
	 * exception is logged and stops the pass for this subtree.
	 */
	public void mouldAndLayout() {
		try {
			mouldW();

			if (this instanceof LPLayout) {
				// Extents must start at zero, or re-running layout would stack children after the
				// previous pass's positions.
				hSelfMax_ = xSelfMax_ = ySelfMax_ = ySelfTop_ = 0;
				if (childrenList_ != null) {
					int cnt = childrenList_.size();
					Component el;
					Component elParent = null;
					for (int i = 0; i < cnt; i++) {
						el = childrenList_.get(i);
						// Detach from any current parent first, because a view may belong to only
						// one ViewGroup at a time.
						elParent = el.getParent();
						if (elParent != null)
							elParent.removeView(el);
						this.addView(el);
						el.mouldAndLayout();
					}
				}
			}
			mouldH();
			adjustXY();
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * 根据css数据模板化与css相关的属性
	 */
	public void mouldCssStyle() {
		// Applies display, enable and background-image from the stored CSS. display:none returns
		// early, so enable and background are not applied to a hidden component.
		String backgroundImageUrl = cssStyle_
				.getProperty("background-image");
		String displayVal = cssStyle_.getProperty("display");
		String enable = cssStyle_.getProperty("enable");
		if (displayVal != null && !displayVal.equals("")) {
			if (displayVal.equals("none")) {
				this.setVisible(View.GONE);
				return;
			} else if (displayVal.equals("block")) {
				this.setVisible(View.VISIBLE);
			}
		}

		if (enable != null && !enable.equals("")) {
			if (enable.equals("true")) {
				this.setEnable(true);
			} else if (enable.equals("false")) {
				this.setEnable(false);
			}
		}
		if (backgroundImageUrl != null && !backgroundImageUrl.equals("")) {
			unFocusImg_ = Utils
					.getBitmapFromResources(getContext(), backgroundImageUrl);
			// The focused state image is a grayscale copy of the normal background.
			focusImg_ = Utils.getGrayBitmap(unFocusImg_);
		}
	}

	/**
	 * Returns Integer.MIN_VALUE when the property is absent. Otherwise it rounds the value, writes
	 * it back in integer form, keeping a "px" suffix, and returns it scaled on Y; for example
	 * "12.6px" is stored as "13px" and 13 is returned scaled.
	 */
	private int getCssStyleValue(String property) {
		String sourceObj = cssStyle_.getProperty(property.toLowerCase());
		if (sourceObj == null)
			return Integer.MIN_VALUE;
		int value;
		String strValue = fixedPX(sourceObj.toString());
		if (strValue.indexOf(".") != -1) {
			value = (int) Math.round(Double.parseDouble(strValue));
		} else {
			value = Integer.parseInt(strValue);
		}
		if (sourceObj.toString().indexOf("px") != -1) {
			cssStyle_.setProperty(property, Integer.toString(value).concat("px"));
		} else {
			cssStyle_.setProperty(property, Integer.toString(value));
		}
		return Utils.getScaledValueY(value);
	}

	/**
	 * 
	 * @param property
	 * @param value
	 */
	public void mouldCssStyleByName(String property, String value) {
		// Applies one CSS property to the live view. Position and size branches read the value
		// from cssStyle_ rather than from the value argument, so the property must be stored
		// first, as setStyleByName does.
		if (property == null)
			return;
		// Segment, switch, HTML-text and label components skip backgrounds here.
		if (property.equalsIgnoreCase("background-image")) {
			if (!(this instanceof LPSegment) && !(this instanceof LPSwitchCopy)
					&& !(this instanceof LPHtmlText)
					&& !(this instanceof LPLabel)) {
				// An empty value clears both state images and makes the background transparent.
				if (value.equals("")) {
					unFocusImg_ = null;
					focusImg_ = null;
					if (realView_ != null) {
						realView_.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					unFocusImg_ = Utils.getBitmapFromResources(getContext(),
							value);
					if (unFocusImg_ != null) {
						// The image is stretched to the component's current width_ and height_, so
						// this should run after sizing.
						unFocusImg_ = Bitmap.createScaledBitmap(unFocusImg_,
								width_, height_, true);
					}
					focusImg_ = Utils.getGrayBitmap((unFocusImg_));
					if (unFocusImg_ != null) {
						realView_.setBackgroundDrawable(new BitmapDrawable(
								unFocusImg_));
					}
					// Input buttons and submits also resolve the normal and pressed drawable ids
					// from background-image and highlightbg.
					if (getTag() != null && "input".equalsIgnoreCase(getTag())
							&& getPropertyByName("type") != null
							&& ("button"
									.equalsIgnoreCase(getPropertyByName("type")) || "submit"
									.equalsIgnoreCase(getPropertyByName("type")))) {
						getButtonStatusBG();
					}
				}
			}
		} else if (property.equalsIgnoreCase("background-color")) {
			if (!(this instanceof LPImageItem) && !(this instanceof LPSegment)
					&& !(this instanceof LPSwitchCopy)
					&& !(this instanceof LPHtmlText)
					&& !(this instanceof LPLabel)) {
				if (value != null && !value.equals("")) {
					int color = Color.parseColor(value);
					realView_.setBackgroundColor(color);
				}
			}
		} else if (property.equalsIgnoreCase("display")) {
			if (value != null && !value.equals("")) {
				if (value.trim().equalsIgnoreCase("none")) {
					// A segment's visibility is applied to its enclosing segment layout:
					// parentComponent_.segmentLayout_ if set, otherwise the direct parent view.
					if (this instanceof LPSegment) {
						if (this.parentComponent_ != null && this.parentComponent_.segmentLayout_ != null)
							 this.parentComponent_.segmentLayout_.setVisible(View.GONE);
						 else 
							 ((LPSegmentLayout) realView_.getParent()).setVisible(View.GONE);
					} else {
						setVisible(View.GONE);
					}
					// Showing or hiding changes the space this view takes, so it and the siblings
					// after it are placed again.
					this.setComponentXYAgain();
				} else {
					if (this instanceof LPSegment) {
						if (this.parentComponent_ != null && this.parentComponent_.segmentLayout_ != null) 
							this.parentComponent_.segmentLayout_.setVisible(View.VISIBLE);
						 else 
							 ((LPSegmentLayout) realView_.getParent()).setVisible(View.VISIBLE);
					} else {
						setVisible(View.VISIBLE);
					}
					this.setComponentXYAgain();
				}
			}
		} else if (property.equalsIgnoreCase("enable")) {
			if (value != null && !value.equals("")) {
				if (value.equalsIgnoreCase("true")) {
					setEnable(true);
				} else if (value.equalsIgnoreCase("false")) {
					setEnable(false);
				}
			}
		} else if (property.equalsIgnoreCase("top")
				|| property.equalsIgnoreCase("bottom")) {
			// Top or bottom offset. The stored value is normalized to an integer like
			// getCssStyleValue does, then written to the absolute layout params.
			Object sourceObj = cssStyle_.getProperty(property.toLowerCase());
			int y = 0;
			if (sourceObj instanceof Integer) {
				y = (Integer) sourceObj;
			} else if (sourceObj instanceof String && sourceObj != null) {
				String strValue = fixedPX(sourceObj.toString());
				if (strValue.indexOf(".") != -1) {
					y = (int) Math.round(Double.parseDouble(strValue));
				} else {
					y = Integer.parseInt(strValue);
				}
			}
			if (sourceObj.toString().indexOf("px") != -1) {
				cssStyle_.setProperty(property,
						Integer.toString(y).concat("px"));
			} else {
				cssStyle_.setProperty(property, Integer.toString(y));
			}
			AbsoluteLayout.LayoutParams ALpm = null;
			ViewGroup.LayoutParams lp = realView_.getLayoutParams();
			if (lp != null) {

				if (lp instanceof AbsoluteLayout.LayoutParams) {
					ALpm = (AbsoluteLayout.LayoutParams) lp;
				} else {
					// When the view's own params are not absolute, it sits inside a wrapper view,
					// and the wrapper's params are moved instead.
					ALpm = (AbsoluteLayout.LayoutParams) (((ViewGroup) realView_
							.getParent()).getLayoutParams());
				}

				if (ALpm != null) {
					y = Utils.getScaledValueY(y);
					int height = ALpm.height;
					if (property.equalsIgnoreCase("top")) {
						ALpm.y = y;
					} else {
						int parentHeight = this.getParent().height_;
						// Bottom is measured from the parent's height: parent 400, view 50, bottom
						// 10 gives y = 340.
						ALpm.y = parentHeight - height - y;
					}
					if (lp instanceof AbsoluteLayout.LayoutParams) {
						realView_.setLayoutParams(ALpm);
					} else {
						((ViewGroup) realView_.getParent())
								.setLayoutParams(ALpm);
					}
					setComponentXYAgain();
				}
			}
		} else if (property.equalsIgnoreCase("height")) {
			Object sourceObj = cssStyle_.getProperty("height");
			int height = 0;
			if (sourceObj instanceof Integer) {
				height = (Integer) sourceObj;
			} else if (sourceObj instanceof String && sourceObj != null) {
				String strValue = fixedPX(sourceObj.toString());
				if (strValue.indexOf(".") != -1) {
					height = (int) Math.round(Double.parseDouble(strValue));
				} else {
					height = Integer.parseInt(strValue);
				}
			}
			if (sourceObj.toString().indexOf("px") != -1) {
				cssStyle_.setProperty(property,
						Integer.toString(height).concat("px"));
			} else {
				cssStyle_.setProperty(property, Integer.toString(height));
			}

			AbsoluteLayout.LayoutParams ALpm = null;

			ViewGroup.LayoutParams lp = realView_.getLayoutParams();
			if (lp != null) {
				int type = 0;
				if (lp instanceof AbsoluteLayout.LayoutParams) {
					ALpm = (AbsoluteLayout.LayoutParams) lp;
					type = 1;
				} else {
					ALpm = (AbsoluteLayout.LayoutParams) (((ViewGroup) realView_
							.getParent()).getLayoutParams());
				}
				if (ALpm != null) {
					// Scaled height is written to both the params and height_ in one step.
					height_ = ALpm.height = Utils.getScaledValueY(height);
					// Type 0 means the view sits in a wrapper; every view in that wrapper gets the
					// same height and its state bitmaps are rescaled to match.
					if (type == 0) {
						ViewGroup vg = (ViewGroup) realView_.getParent();
						Component comp;
						for (int i = 0; i < vg.getChildCount(); i++) {
							comp = getComponent(vg.getChildAt(i));
							comp.unFocusImg_ = Bitmap.createScaledBitmap(
									comp.unFocusImg_, width_, height_, true);
							comp.focusImg_ = Bitmap.createScaledBitmap(
									comp.focusImg_, width_, height_, true);
							comp.getLayoutParams().height = height_;
							comp.height_ = height_;
						}
					} else if (this instanceof LPSwitchCopy) {
						((LPSwitchCopy) this).setSwitchIcons();
					} else if (this instanceof LPCheckBox) {
						((LPCheckBox) this).setCheckBoxIcons();
					} else if (this instanceof LPRadio) {
						((LPRadio) this).setRadioBoxIcons();
					} else if (unFocusImg_ != null) {
						unFocusImg_ = Bitmap.createScaledBitmap(unFocusImg_,
								width_, height_, true);
						focusImg_ = Utils.getGrayBitmap(unFocusImg_);
					}

					if (lp instanceof AbsoluteLayout.LayoutParams) {
						realView_.setLayoutParams(ALpm);
					} else {
						((ViewGroup) realView_.getParent())
								.setLayoutParams(ALpm);
					}

					realView_.invalidate();
					setComponentXYAgain();
				}
			}
		} else if (property.equalsIgnoreCase("left")
				|| property.equalsIgnoreCase("right")) {
			Object sourceObj = cssStyle_.getProperty(property.toLowerCase());
			int x = 0;
			if (sourceObj instanceof Integer) {
				x = (Integer) sourceObj;
			} else if (sourceObj instanceof String && sourceObj != null) {

				String strValue = fixedPX(sourceObj.toString());
				if (strValue.indexOf(".") != -1) {
					x = (int) Math.round(Double.parseDouble(strValue));
				} else {
					x = Integer.parseInt(strValue);
				}

			}
			if (sourceObj.toString().indexOf("px") != -1) {
				cssStyle_
						.setProperty(property, Integer.toString(x).concat("px"));
			} else {
				cssStyle_.setProperty(property, Integer.toString(x));
			}

			AbsoluteLayout.LayoutParams ALpm = null;

			ViewGroup.LayoutParams lp = realView_.getLayoutParams();
			if (lp != null) {

				if (lp instanceof AbsoluteLayout.LayoutParams) {
					ALpm = (AbsoluteLayout.LayoutParams) lp;
				} else {
					ALpm = (AbsoluteLayout.LayoutParams) (((ViewGroup) realView_
							.getParent()).getLayoutParams());
				}

				if (ALpm != null) {
					x = Utils.getScaledValueX(x);

					if (property.equalsIgnoreCase("left")) {
						ALpm.x = x;
					} else {
						int parentWidth = this.getParent().width_;
						// Right is measured from the parent's width: parent 320, view 100, right
						// 20 gives x = 200. This branch does not reflow siblings.
						ALpm.x = parentWidth - ALpm.width - x;
					}
					if (lp instanceof AbsoluteLayout.LayoutParams) {
						realView_.setLayoutParams(ALpm);
					} else {
						((ViewGroup) realView_.getParent())
								.setLayoutParams(ALpm);
					}
				}
			}
		} else if (property.equalsIgnoreCase("width")) {
			Object sourceObj = cssStyle_.getProperty("width");
			int width = 0;
			if (sourceObj instanceof Integer) {
				width = (Integer) sourceObj;
			} else if (sourceObj instanceof String && sourceObj != null) {

				String strValue = fixedPX(sourceObj.toString());
				if (strValue.indexOf(".") != -1) {
					width = (int) Math.round(Double.parseDouble(strValue));
				} else {
					width = Integer.parseInt(strValue);
				}

			}
			if (sourceObj.toString().indexOf("px") != -1) {
				cssStyle_.setProperty(property,
						Integer.toString(width).concat("px"));
			} else {
				cssStyle_.setProperty(property, Integer.toString(width));
			}

			AbsoluteLayout.LayoutParams ALpm = null;

			ViewGroup.LayoutParams lp = realView_.getLayoutParams();
			if (lp != null) {
				int type = 0;
				if (lp instanceof AbsoluteLayout.LayoutParams) {
					ALpm = (AbsoluteLayout.LayoutParams) lp;
					type = 1;
				} else {
					ALpm = (AbsoluteLayout.LayoutParams) (((ViewGroup) realView_
							.getParent()).getLayoutParams());
				}
				if (ALpm != null) {
					// Scaled width is written to both the params and width_.
					width_ = ALpm.width = Utils.getScaledValueX(width);

					if (type == 0) {
						ViewGroup vg = (ViewGroup) realView_.getParent();
						int cnt = vg.getChildCount();
						Component comp;

						for (int i = 0; i < cnt; i++) {
							// In a wrapper, the width is shared equally by its children with
							// integer division: 310 across 3 children gives 103 each and drops 1
							// pixel.
							comp = getComponent(vg.getChildAt(i));
							comp.unFocusImg_ = Bitmap.createScaledBitmap(
									comp.unFocusImg_, width_ / cnt, height_,
									true);
							comp.focusImg_ = Bitmap.createScaledBitmap(
									comp.focusImg_, width_ / cnt, height_, true);
							comp.getLayoutParams().width = width_ / cnt;
							comp.width_ = width_ / cnt;
						}
					} else if (this instanceof LPSwitchCopy) {
						((LPSwitchCopy) this).setSwitchIcons();
					} else if (unFocusImg_ != null) {
						unFocusImg_ = Bitmap.createScaledBitmap(unFocusImg_,
								width_, height_, true);
						focusImg_ = Utils.getGrayBitmap(unFocusImg_);
					}

					if (type != 0) {
						realView_.setLayoutParams(ALpm);
					} else {
						((ViewGroup) realView_.getParent())
								.setLayoutParams(ALpm);
					}
					// Text components re-wrap their content for the new width.
					if (this instanceof LPLabel || this instanceof LPHtmlText)
						this.reSetTextViewLayoutParams();
				}

			}

		} else if (property.equalsIgnoreCase("filter")) {

			// Reads the filter from stored CSS, not from the value argument, and applies it as an
			// alpha animation.
			Object sourceObj = cssStyle_.getProperty(property);
			if (sourceObj instanceof String
					&& !TextUtils.isEmpty((String) sourceObj)) {

				setAlpha((String) sourceObj);

			}

		} else if (property.equalsIgnoreCase("color")
				|| property.equalsIgnoreCase("font-size")
				|| property.equalsIgnoreCase("font-weight")
				|| property.equalsIgnoreCase("text-align")) {

			moudFontCssStyleByName(property, value);

		}
	}

	/**
	 * Applies text-related CSS to the live view. EditText, CheckBox and RadioButton are tested
	 * before TextView because they are TextView subclasses. Empty values are ignored, and a font
	 * size that Utils.getFontSize maps to 0 or less is not applied.
	 */
	private void moudFontCssStyleByName(String property, String value) {
		if ("".equals(property) || null == value || value.equals(""))
			return;
		// Only EditText honors text-align here; the other branches ignore it.
		if (realView_ instanceof EditText) {
			EditText editText = (EditText) realView_;

			if (property.equalsIgnoreCase("text-align")) {
				if (value.equalsIgnoreCase("right")) {
					this.setGravity(Gravity.RIGHT
							| Gravity.CENTER_VERTICAL);
				} else if (value
						.equalsIgnoreCase("left")) {
					this.setGravity(Gravity.LEFT
							| Gravity.CENTER_VERTICAL);
				} else if (value
						.equalsIgnoreCase("center")) {
					this.setGravity(Gravity.CENTER);
				}
			} else if (property.equalsIgnoreCase("font-weight")) {
				setTypeFace(editText.getPaint(), value);
			} else if (property.equalsIgnoreCase("font-size")) {
				// The size goes through fixedPX, so "18px" and "18" are the same, but a decimal
				// such as "18.5" makes Integer.parseInt throw.
				int fontSize = Utils.getFontSize(Integer
						.parseInt(fixedPX(value)));
				if (fontSize > 0) {
					editText.setTextSize(fontSize);
				}
			} else if (property.equalsIgnoreCase("color")) {
				int color = Utils.getColorValue(value);
				editText.setTextColor(color);
			}

		} else if (realView_ instanceof CheckBox) {
			CheckBox chbox = (CheckBox) realView_;

			if (property.equalsIgnoreCase("font-weight")) {
				setTypeFace(chbox.getPaint(), value);
			} else if (property.equalsIgnoreCase("font-size")) {
				int fontSize = Utils.getFontSize(Integer
						.parseInt(fixedPX(value)));
				if (fontSize > 0) {
					chbox.getPaint().setTextSize(fontSize);
				}
			} else if (property.equalsIgnoreCase("color")) {
				int color = Utils.getColorValue(value);
				chbox.getPaint().setColor(color);
			}

		} else if (realView_ instanceof RadioButton) {

			RadioButton rdbtn = (RadioButton) realView_;

			if (property.equalsIgnoreCase("font-weight")) {
				setTypeFace(rdbtn.getPaint(), value);
			} else if (property.equalsIgnoreCase("font-size")) {
				int fontSize = Utils.getFontSize(Integer
						.parseInt(fixedPX(value)));
				if (fontSize > 0) {
					rdbtn.getPaint().setTextSize(fontSize);
				}
			} else if (property.equalsIgnoreCase("color")) {
				int color = Utils.getColorValue(value);
				rdbtn.getPaint().setColor(color);
			}

		} else if (realView_ instanceof TextView) {
			TextView labeltext = (TextView) realView_;
			if (property.equalsIgnoreCase("font-weight")) {
				// strong and em keep their own weight instead of the CSS font-weight.
				if (!getTag().equalsIgnoreCase("strong")
						&& !getTag().equalsIgnoreCase("em"))
					setTypeFace(labeltext.getPaint(), value);
			} else if (property.equalsIgnoreCase("font-size")) {
				int fontSize = Utils.getFontSize(Integer
						.parseInt(fixedPX(value)));
				if (fontSize > 0) {
					// The view gets the size in SP units, and its paint also gets the raw value.
					labeltext.setTextSize(
							TypedValue.COMPLEX_UNIT_SP, fontSize);
					labeltext.getPaint().setTextSize(fontSize);
				}
			} else if (property.equalsIgnoreCase("color")) {
				int color = Utils.getColorValue(value);
				labeltext.getPaint().setColor(color);
				labeltext.setTextColor(color);
			}
		}
	}

	/**
	 * Width pass. It takes the CSS width when present; otherwise the default width from Frame_;
	 * then for body the screen width; for td/th a share of the row; for anything else the parent's
	 * width. It then creates layout params with a provisional height (0 without CSS) that mouldH
	 * replaces later, and finally applies text styling and background.
	 */
	public void mouldW() {
		String tagname = getTag();
		if (realView_ == null)
			return;
		String enable = getPropertyByName("enable");
		// The enable property accepts "yes" and "no"; any other value leaves the state alone.
		if (enable.equalsIgnoreCase("yes")) {
			setEnable(true);
		} else if (enable.equalsIgnoreCase("no")) {
			setEnable(false);
		}

		// parent_ is refreshed from the current parent so later steps read its width.
		Component comp = getParent();
		if (comp instanceof LPLayout) {
			parent_ = (LPLayout) comp;
		}
		jetLag_ = Utils.jat_lag;
		int w = 0;
		int h = 0;
		// 设置视图相对父层的宽度以及高度
		ViewGroup parent = (ViewGroup) realView_.getParent();
		// A missing CSS width or height passes null to fixedPX, which gives "0", so w or h stays 0
		// and the defaults apply.
		if (cssStyle_ != null) {
			w = Integer.parseInt(fixedPX(cssStyle_.getProperty("width")));
			h = Integer.parseInt(fixedPX(cssStyle_.getProperty("height")));
			if (w > 0 || h > 0) {
				// Equal width and height are scaled on one axis so squares stay square: 40x40 on a
				// portrait screen uses X scaling for both sides.
				if (w == h) {
					if (SCREENWIDTH < SCREENHEIGHT) {
						w = Utils.getScaledValueX(w);
						h = Utils.getScaledValueX(h);
					} else {
						w = Utils.getScaledValueY(w);
						h = Utils.getScaledValueY(h);
					}
				} else {
					w = Utils.getScaledValueX(w);
					h = Utils.getScaledValueY(h);
				}
			}
			String displayVal = cssStyle_.getProperty("display");
			if (displayVal != null && displayVal.equals("none")) {
				setVisible(View.GONE);
			}
		}
		if (w <= 0) {
			w = getAcquiescentWidth();// 文本默认宽度
			// In isBranchBank mode, until any CSS has been seen, the default width of non-body
			// components is capped at 300 scaled units.
			if (LPToastUtil.getInstance().isBranchBank) {
				if (cssStyle() != null && !hasCssStyle) {
					hasCssStyle = true;
				}
				if (!hasCssStyle && getTag() != null && cssStyle() == null
						&& !"body".equalsIgnoreCase(getTag())) {
					if (w >= Utils.getScaledValueX(300.0F)) {
						w = Utils.getScaledValueX(300.0F);
					}
				}
			}
			if (w <= 0) {
				if (tagname != null && tagname.equalsIgnoreCase("body")) {
					w = Component.SCREENWIDTH;
				}
				// 先处理有width属性的那一部分TH以及TD
				else if (getTag().equalsIgnoreCase("th")
						|| getTag().equalsIgnoreCase("td")) {
					// td/th width. Cells with an explicit CSS width keep it, and the remaining row
					// width is shared equally. The loops stop before the row's last child.
					// Example: row 300 wide with 4 children, one of the first three set to 60:
					// tHWidth = 60, count 1, every other cell gets (300 - 60) / 3 = 80.
					int tHWidth = 0;// 已定义宽度的单元格宽度之和
					int tWidthCellCount = 0;// 已定义宽度的单元格数量
					int cellCount = parent_.getChildCount();// 一行中所有单元格的数量
					for (int i = 0; i < cellCount - 1; i++) {
						LPLayout lp = (LPLayout) parent_.getChildAt(i);
						if (lp != null) {
							if (lp.cssStyle_ != null
									&& lp.cssStyle_.getProperty("width") != null
									&& !"".equals(lp.cssStyle_
											.getProperty("width"))) {
								tWidthCellCount += 1;
								int wLp = Math.max(
										lp.width_,
										lp.getLayoutParams().width);
								tHWidth += wLp;
							}
						}
					}
					// 其他没有定义宽度的TH和TD平分剩余宽度
					for (int i = 0; i < cellCount - 1; i++) {
						// Cells without their own width are resized in place so that the whole row
						// shares the same split.
						LPLayout lp = (LPLayout) parent_.getChildAt(i);
						if (lp == null
								|| lp.cssStyle_ == null
								|| lp.cssStyle_.getProperty("width") == null
								|| "".equals(lp.cssStyle_.getProperty("width"))) {
							int lpW = 0;
							if (cellCount - tWidthCellCount > 0) {
								lpW = (int) (((parent_.width_ - tHWidth) * 1.0f) / (cellCount
										- tWidthCellCount));
							}
							lp.getLayoutParams().width = lpW;
							lp.width_ = lpW;
						}
					}

					// This cell takes the same share it assigned to its siblings.
					if (cellCount - tWidthCellCount > 0) {
						w = (int) (((parent_.width_ - tHWidth) * 1.0f) / (cellCount
								- tWidthCellCount));
					}
				} else {
					w = (parent_.width_);
				}
			}
		}

		width_ = w;
		height_ = h;
		// A FrameLayout parent and the body tag use FrameLayout params; other components get
		// absolute params at (0,0), which adjustXY repositions later.
		if (parent instanceof FrameLayout) {
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(w, h);
			// Thread id 1 is taken as the UI thread; from any other thread the change is posted to
			// it.
			if (Thread.currentThread().getId() == 1) {
				realView_.setLayoutParams(frameParams);
			} else {
				if (realView_ != null) {
					final Activity activity = (Activity) getContext();
					final FrameLayout.LayoutParams postedParams = frameParams;

					activity.runOnUiThread(new Runnable() {

						public void run() {
							realView_.setLayoutParams(postedParams);
						}
					});
				}
			}
		} else if (tagname != null && tagname.equalsIgnoreCase("body")) {
			final FrameLayout.LayoutParams lpm = new FrameLayout.LayoutParams(w, h);
			if (Thread.currentThread().getId() == 1) {
				realView_.setLayoutParams(lpm);
			} else {
				if (realView_ != null) {
					((Activity) getContext())
							.runOnUiThread(new Runnable() {

								public void run() {
									realView_.setLayoutParams(lpm);
								}
							});
				}
			}
		} else
			setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, 0, 0));
		// Text styling and background run after sizing because right and center alignment use
		// width_.
		mouldTextView();
		setBGColor();
	}

	/**
	 * Height pass, run after the children are laid out. The CSS height wins. Without it: a tr uses
	 * its children's extent, at least the default height, or WRAP_CONTENT; other layouts use
	 * hSelfMax_; leaves use their default height. td, th, body and views under a FrameLayout keep
	 * -1, which Android reads as MATCH_PARENT.
	 */
	public void mouldH() throws JSONException {
		int h = 0;
		int height = -1;
		String tagname = getTag();
		if (realView_ == null)
			return;
		Component comp = getParent();
		if (comp instanceof LPLayout) {
			parent_ = (LPLayout) comp;
		}
		jetLag_ = Utils.jat_lag;
		ViewGroup parent = (ViewGroup) realView_.getParent();
		int w;
		if (cssStyle_ != null) {
			w = Integer.parseInt(fixedPX(cssStyle_.getProperty("width")));
			h = Integer.parseInt(fixedPX(cssStyle_.getProperty("height")));
			if (h > 0) {
				if (w == h) {
					if (SCREENWIDTH < SCREENHEIGHT) {
						h = Utils.getScaledValueX(h);
					} else {
						h = Utils.getScaledValueY(h);
					}
				} else {
					h = Utils.getScaledValueY(h);
				}
			}
		} else {
			w = 0;
		}
		// Under a FrameLayout no content height is computed, so height stays -1.
		if (h <= 0) {
			if (!(parent instanceof FrameLayout)) {
				if (tagname != null && tagname.equalsIgnoreCase("tr")) {
					height = hSelfMax_;
					if (height <= getAcquiescentHeight()) {
						height = getAcquiescentHeight();
					}
					if (height <= 0) {
						height = ViewGroup.LayoutParams.WRAP_CONTENT;
					}
				} else if (tagname == null || !tagname.equalsIgnoreCase("td")
						&& !tagname.equalsIgnoreCase("th")) {
					// body is left at -1 so that it fills its frame.
					if (this instanceof LPLayout) {
						if (tagname == null || !tagname.equalsIgnoreCase("body")) {
							height = hSelfMax_;
						}
					} else {
						height = getAcquiescentHeight();
					}
				}
			}
		} else {
			height = h;
		}
		// height_ is set before the params so that later reads of this component see the new
		// value.
		height_ = height;
		if (parent instanceof FrameLayout) {
			final FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) realView_.getLayoutParams();
			frameParams.height = height_;
			if (Thread.currentThread().getId() == 1) {
				realView_.setLayoutParams(frameParams);
			} else if (realView_ != null) {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						realView_.setLayoutParams(frameParams);
					}
				});
			}
		} else if (tagname != null && tagname.equalsIgnoreCase("body")) {
			final FrameLayout.LayoutParams lpm = (FrameLayout.LayoutParams) realView_.getLayoutParams();
			lpm.height = height_;
			if (Thread.currentThread().getId() == 1) {
				realView_.setLayoutParams(lpm);
			} else if (realView_ != null) {
				((Activity) getContext()).runOnUiThread(new Runnable() {
					public void run() {
						realView_.setLayoutParams(lpm);
					}
				});
			}
		} else {
			// A leaf without params gets new ones, sized with the CSS width w, which is 0 when
			// there is no CSS.
			ViewGroup.LayoutParams lp = realView_.getLayoutParams();
			if (lp == null) {
				lp = new ViewGroup.LayoutParams(w, height);
			}
			lp.height = height_;
			setLayoutParams(lp);
		}
		// The enclosing row is looked up again after every height pass.
		tr_ = Utils.getTR(this);
	}

	/**
	 * Resolves drawable ids for normal and pressed button backgrounds. A ".png" suffix and a
	 * "local:" prefix are stripped: "local: btn_down.png" becomes "btn_down". An id stays -1 if
	 * its source property is missing.
	 */
	public void getButtonStatusBG() {

		if (cssStyle_ != null
				&& cssStyle_.getProperty("background-image") != null) {
			String upBG = cssStyle_.getProperty("background-image");
			if (upBG.endsWith(".png")) {
				upBG_ = Utils.getResourcesId(getContext(), upBG.substring(0,
						upBG.lastIndexOf(".png")), "drawable");
			} else
				upBG_ = Utils.getResourcesId(getContext(), upBG, "drawable");
		}

		String downBG = getPropertyByName("highlightbg");
		if (downBG != null && !"".equals(downBG)) {
			if (downBG.contains("local:")) {
				downBG = downBG.substring(downBG.indexOf("local:") + "local:"
						.length()).trim();
			}
			if (downBG.endsWith(".png")) {
				downBG_ = Utils.getResourcesId(getContext(), downBG.substring(0,
						downBG.lastIndexOf(".png")), "drawable");
			} else
				downBG_ = Utils.getResourcesId(getContext(), downBG, "drawable");
		}
	}

	/**
	 * Replaces realView_ in its parent with a new ScrollView of the given height at the same index
	 * and moves realView_ into it. With no parent, the ScrollView is created but left detached.
	 */
	protected void addSCasParent(final int height) {
		final ScrollView sc = new ScrollView(getContext());
		ViewGroup parent = (ViewGroup) realView_.getParent();

		sc.setLayoutParams(new AbsoluteLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, height, 0, 0));

		if (parent != null) {
			parent.addView(sc, parent.indexOfChild(realView_));
			parent.removeView(realView_);
			sc.addView(realView_);
			// Except for llv, the outer parents are told not to intercept touches, so the inner
			// scroll works inside an outer scroller.
			if (!getTag().equalsIgnoreCase("llv")) {
				sc.getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		// This is repeated on every touch, because a disallow request is cleared by the framework
		// after each gesture.
		if (!getTag().equalsIgnoreCase("llv")) {
			sc.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					ViewParent vp = v.getParent();
					if (vp != null) {
						vp.requestDisallowInterceptTouchEvent(true);
					}
					return false;
				}
			});
		}
	}

	/**
	 * The base version only applies the shared default params; subclasses build realView_ and call
	 * or override this.
	 */
	public void initRealView(Activity context, String nodeName) {
		if (realView_ != null) {
			realView_.setLayoutParams(prms);
		}
	}

	/**
	 * An explicit parentComponent_ takes precedence over the view's parent. With no realView_ this
	 * returns null even when parentComponent_ is set.
	 */
	public Component getParent() {
		Object parent = null;
		if (realView_ != null) {
			parent = getComponent(realView_.getParent());
			if (parentComponent_ != null) {
				parent = parentComponent_;
			}
		}

		return (Component) parent;
	}

	/**
	 * Returns null for anything that is not a CompositedComponent, including null.
	 */
	public Component getComponent(Object c) {
		Component comp = null;

		if (c instanceof CompositedComponent) {
			comp = ((CompositedComponent) c).composited();
		}

		return comp;
	}

	public void setTag(String tag) {
		if (realView_ != null)
			realView_.setTag(tag);
	}

	/**
	 * Never returns null: no view or no tag gives "". The tag is cast to String, so setTag must
	 * only store strings.
	 */
	public String getTag() {
		return realView_ == null ? "" : (String) (realView_.getTag() == null ? "" : realView_.getTag());
	}

	/**
	 * 查询父布局
	 * 
	 * @return
	 */
	public LPLayout findForm() {
		// Walks up until a "form" tag and returns null at the root. Each step overwrites parent_,
		// and any non-LPLayout ancestor fails the cast.
		parent_ = (LPLayout) this.getParent();
		if (parent_ == null) {
			return null;
		} else if (parent_.getTag() != null
				&& parent_.getTag().equalsIgnoreCase("form")) {
			return parent_;
		} else
			return parent_.findForm();
	}

	/**
	 * 查询父布局
	 * 
	 * @return
	 */
	public LPLayout findparentForm(Component now) {
		new LPLayout();
		// Same walk as findForm, but it starts from the given component and leaves parent_
		// untouched.
		Component parent = now.getParent();
		if (parent == null) {
			return null;
		}
		if (parent.getTag() != null && parent.getTag().equalsIgnoreCase("form")) {
			return (LPLayout) parent;
		} else
			return this.findparentForm(parent);
	}

	/**
	 * 获取Style属性的内容
	 *
	 * @return
	 */
	public Object getStyleByName(Object key) {
		// Returns null when there is no CssStyle, and the string "null" when the property is
		// missing, because of String.valueOf. A key that is not a String is looked up as null.
		String reKey = null;
		if (cssStyle_ != null) {
			String envStr;
			if (key instanceof String) {
				envStr = (String) key;
			} else {
				envStr = null;
			}
			reKey = String.valueOf(cssStyle_.getProperty(envStr));
		}
		return reKey;
	}

	/**
	 * 赋值一系列的css格式的style属性内容
	 *
	 * @param style
	 */
	public void setStyle(String style) {
		this.attrStyle_ = style;
	}

	/**
	 * 可以赋值任何一条css格式的style属性内容
	 *
	 * @param key
	 * @param value
	 */
	public void setStyleByName(String key, String value) {
		// The key is trimmed and lower-cased and the value trimmed; null becomes "". The value is
		// stored before mouldCssStyleByName, because several branches read it back from cssStyle_.
		// Off the UI thread, the whole call is re-posted with the normalized pair.
		if (key != null) {
			String aKey = key.toString().trim().toLowerCase();
			String aValue;
			if (value != null)
				aValue = value.toString().trim();
			else
				aValue = "";
			if (cssStyle_ == null) {
				cssStyle_ = new CssStyle();
			}
			try {
				if (Thread.currentThread().getId() == 1) {
					cssStyle_.setProperty(aKey, aValue);
					this.mouldCssStyleByName(aKey, aValue);
					invalidate();
				} else {
					final String postedKey = aKey;
					final String postedValue = aValue;
					getActivity().runOnUiThread(new Runnable() {
						public void run() {
							setStyleByName(postedKey, postedValue);
						}
					});
				}
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
	}

	protected boolean pressedEvent(MotionEvent evt) {
		return false;
	}

	private String label() {
		return this.getAttribute("label");
	}

	public String inputType() {
		return this.getAttribute("type");
	}

	public void setInputType(String type) {
		setAttribute("type", type);
	}

	public String src() {
		return getAttribute("src");
	}

	/**
	 * 此方法主要给子类重写，主要设置其他元素属性
	 */
	public void initWithParam() {
	}

	public boolean isEncrypt() {
		return isEncrypt_;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt_ = isEncrypt;
	}

	public boolean focusable() {
		return focusable_;
	}

	/**
	 * Focusability in touch mode follows the same flag on the view, but focusableInTouchMode_ is
	 * not updated.
	 */
	public void setFocusable(boolean focusable) {
		this.focusable_ = focusable;
		if (realView_ != null) {
			realView_.setFocusable(focusable);
			realView_.setFocusableInTouchMode(focusable);
		}
	}

	public boolean isFocusableInTouchMode() {
		return focusableInTouchMode_;
	}

	public void setFocusableInTouchMode(boolean focusableInTouchMode) {
		this.focusableInTouchMode_ = focusableInTouchMode;
		if (realView_ != null) {
			realView_.setFocusableInTouchMode(focusableInTouchMode);
		}
	}

	/**
	 * Builds a 1-based Lua array of the child components. newTable leaves the table at index -1;
	 * after the key and the value are pushed it sits at -3, and setTable pops the pair. The first
	 * LuaException stops the loop and returns the partial table, which stays on the Lua stack.
	 */
	public LuaObject getChildren() {
		int size = childrenList_.size();
		LUASTATE.newTable();
		LuaObject tab = LUASTATE.getLuaObject(-1);
		for (int i = 0; i < size; i++) {
			try {
				Component comp = childrenList_.get(i);
				LUASTATE.pushObjectValue(i + 1);
				LUASTATE.pushObjectValue(comp);
				LUASTATE.setTable(-3);
			} catch (LuaException e) {
				Utils.printException(e);
				break;
			}
		}
		return tab;
	}

	public Component getChildAt(int index) {
		return null;
	}

	public int getChildCount() {
		return 0;
	}

	/**
	 * 获取控件必须高度
	 *
	 * @return
	 */
	protected int getAcquiescentHeight() {
		// The default height is the last comma-separated field of Frame_: "0,0,120,40" gives 40,
		// scaled on Y, and is cached under tag+widgetType+"h". With no attributes it is 0; with no
		// comma the previous value is returned.
		if (widgetType_ == null) {
			widgetType_ = "";
		}
		// The cached branch is taken when an entry exists under tag+widgetType itself; it reads
		// the value stored under that key plus "h".
		if (WIDGETATTRIBUTES != null
				&& WIDGETATTRIBUTES.get(getTag().concat(widgetType_)) != null) {
			acquiescentHeight_ = Utils.getScaledValueY(Integer
					.parseInt(WIDGETATTRIBUTES.get(
							getTag().concat(widgetType_).concat("h"))
							.toString()));
		} else {
			if (WIDGETATTRIBUTES == null) {
				WIDGETATTRIBUTES = new HashMap<String, String>();
			}
			if (attributes_ == null) {
				acquiescentHeight_ = 0;
				return acquiescentHeight_;
			}
			String str;
			str = attributes_.get("Frame_");
			if (str != null && str.contains(",")) {
				str = str.substring(str.lastIndexOf(",") + 1);
				acquiescentHeight_ = Utils.getScaledValueY(Integer
						.parseInt(str));
				WIDGETATTRIBUTES.put(getTag().concat(widgetType_).concat("h"),
						str);
			}
		}
		return acquiescentHeight_;
	}

	/**
	 * 获取控件必须宽度
	 *
	 * @return
	 */
	protected int getAcquiescentWidth() {
		// The default width is the next-to-last field of Frame_: "0,0,120,40" gives 120, scaled on
		// X and cached under tag+widgetType+"w". Frame_ needs at least two commas, or the previous
		// value is kept.
		String result;
		if (widgetType_ == null) {
			widgetType_ = "";
		}
		if (WIDGETATTRIBUTES != null
				&& WIDGETATTRIBUTES.get(getTag().concat(widgetType_)) != null) {
			acquiescentWidth_ = Utils.getScaledValueX(Integer
					.parseInt(WIDGETATTRIBUTES.get(
							getTag().concat(widgetType_).concat("w"))
							.toString()));
		} else {
			if (WIDGETATTRIBUTES == null) {
				WIDGETATTRIBUTES = new HashMap<String, String>();
			}
			if (attributes_ == null) {
				acquiescentWidth_ = 0;
				return acquiescentWidth_;
			}
			String str = attributes_.get("Frame_");

			if (str != null && str.contains(",")) {
				result = str.substring(0, str.lastIndexOf(","));

				if (result.contains(",")) {
					result = result.substring(result.lastIndexOf(",") + 1);
					acquiescentWidth_ = Utils.getScaledValueX(Integer
							.parseInt(result));
					WIDGETATTRIBUTES.put(
							getTag().concat(widgetType_).concat("w"), result);

				}

			}
		}
		return acquiescentWidth_;
	}

	public View getLPView() {
		return realView_;
	}

	public String accessory() {
		return this.getAttribute("accessory");
	}

	public void setAccessory(String accessory) {
		setAttribute("accessory", accessory);
	}

	public String name() {
		return this.getAttribute("name");
	}

	public void setName(String name) {
		setAttribute("name", name);
	}

	/**
	 * 更新最新的坐标值
	 */
	public void adjustXY() {
		// Places this view in an LPLayout parent, and nothing happens for any other parent or for
		// a GONE view. CSS left and top are absolute; otherwise the view flows after the previous
		// sibling. The parent's extent counters are then advanced and snapshotted for
		// setComponentXYAgain. Errors are logged, and the view keeps its old position.
		try {
			if (getParent() == null||!(getParent() instanceof LPLayout)) {
				return;
			}
			LPLayout parent = (LPLayout) getParent();
			if (realView_.getVisibility() == View.GONE)
				return;
			AbsoluteLayout.LayoutParams ALpm = (AbsoluteLayout.LayoutParams) getLayoutParams();
			int left = Integer.MIN_VALUE;
			int top = Integer.MIN_VALUE;
			if (cssStyle_ != null) {
				if (cssStyle_.getProperty("left") != null) {
					Object sourceObj = cssStyle_.getProperty("left");
					if (sourceObj instanceof String) {
						left = Utils.getScaledValueX(Integer
								.parseInt(fixedPX((String) sourceObj)));
					} else {
						left = Utils.getScaledValueX(((Integer) sourceObj).intValue());
					}
				}
				if (cssStyle_.getProperty("top") != null) {
					Object sourceObj = cssStyle_.getProperty("top");
					if (sourceObj instanceof String) {
						top = Utils.getScaledValueY(Integer
								.parseInt(fixedPX((String) sourceObj)));
					} else {
						top = Utils.getScaledValueX(((Integer) sourceObj).intValue());
					}
				}
			}

			if (!isAfterBr_) {
				int maxRightPixel = parent.xSelfMax_;
				int selfWidth = ALpm.width;
				int parentWidth = parent.width_;
			}

			// Flow x: continue after the parent's right-most edge plus the horizontal gap getHG,
			// or start at 0 after a line break. With xSelfMax_ 100 and a gap of 5, left becomes
			// 105.
			if (left == Integer.MIN_VALUE) {
				if (isAfterBr_) {
					left = 0;
				} else {
					left = parent.xSelfMax_;
				}
				if (left != 0) {
					left += parent.getHG();
				}
			}

			// Flow y: after a break, drop below the parent's lowest point by brHeight_ and start a
			// new line there; otherwise share the current line's top. The first line gets the
			// margin getVM, later lines the gap getVG.
			if (top == Integer.MIN_VALUE) {
				if (isAfterBr_) {
					top = parent.ySelfMax_;
					top += brHeight_;
					parent.setYTop(top);
				} else
					top = parent.ySelfTop_;

				if (parent.ySelfTop_ != 0) {
					top += parent.getVG();
				} else
					top += parent.getVM();
			} else {
				// Inside llv, an explicit top is made relative by subtracting the llv's own top,
				// which is computed once and cached in llvTop_.
				if (parent.getTag().equalsIgnoreCase("llv")) {
					if (parent.llvTop_ == 0) {
						parent.llvTop_ = parent.getLLVTop();
					}
					top -= parent.llvTop_;
				}
				parent.setYTop(top);
			}
			left_ = left;
			top_ = top;
			ALpm.x = left_;
			ALpm.y = top_;
			setLayoutParams(ALpm);
			yParentTop_ = top;

			// The parent's right edge becomes this view's right edge: left 105 and width 50 give
			// 155.
			parent.setXMax(left == 0 ? ALpm.width : ALpm.width + left);
			xParentMax_ = parent.xSelfMax_;
			parent.setYMax(Math.max((top + ALpm.height), parent.ySelfMax_));
			yParentMax_ = parent.ySelfMax_;
			// The parent's content height is its lowest point plus the margin, and it never
			// shrinks during a pass.
			parent.setHMax(Math.max(parent.hSelfMax_, parent.ySelfMax_
					+ parent.getVM()));
			hParentMax_ = parent.hSelfMax_;
			parent.setWMax(Math.max(parent.wSelfMax_, parent.xSelfMax_));
			wParentMax_ = parent.wSelfMax_;
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public Paint getPaint() {
		return (realView_ instanceof TextView) ? ((TextView) realView_)
				.getPaint() : null;
	}

	public ViewGroup.LayoutParams getLayoutParams() {
		return realView_ == null ? null : realView_.getLayoutParams();
	}

	/**
	 * Goes through Activity.runOnUiThread, which runs at once on the UI thread and queues
	 * otherwise.
	 */
	public void setLayoutParams(final ViewGroup.LayoutParams layout) {
		if (realView_ != null) {
			((Activity) getContext())
					.runOnUiThread(new Runnable() {
						public void run() {
							realView_.setLayoutParams(layout);
						}
					});
		}
	}

	void cleanText() {
	}

	/**
	 * Detaches realView_ from its ViewGroup but leaves the component's fields intact.
	 */
	public void disinheritance() {
		ViewGroup parent = (ViewGroup) realView_.getParent();
		if (parent != null) {
			parent.removeView(realView_);
		}
	}

	public void startAnimation(Animation animation) {
		if (realView_ != null)
			realView_.startAnimation(animation);
	}

	public Animation getAnimation() {
		return realView_.getAnimation();
	}

	public void setAnimation(Animation animation) {
		if (realView_ != null)
			realView_.setAnimation(animation);
	}

	/**
	 * Applies "alpha=N" from a filter string as an alpha animation that stays after it ends
	 * (fill-after), so the view's real alpha and visibility are untouched. Text without "alpha="
	 * is ignored.
	 */
	public void setAlpha(String filter) {
		String str = filter.trim();
		int index = str.indexOf("alpha=");
		if (index >= 0) {
			final float alpha = Utils.getDigital(str.substring(index));
			Animation anim = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation t) {
					t.setAlpha(alpha);
				}
			};
			anim.setFillAfter(true);
			realView_.startAnimation(anim);
		}
	}

	/**
	 * Pushes a new Lua table with keys m11..m33 mapped row-major to matrixValues_[0..8], values as
	 * strings. A LuaException is logged and the table may be partial or null.
	 */
	public LuaObject getMatrix() {
		LuaObject tab = null;
		try {
			LUASTATE.newTable();
			tab = LUASTATE.getLuaObject(-1);

			LUASTATE.pushObjectValue("m11");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[0]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m12");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[1]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m13");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[2]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m21");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[3]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m22");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[4]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m23");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[5]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m31");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[6]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m32");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[7]));
			LUASTATE.setTable(-3);

			LUASTATE.pushObjectValue("m33");
			LUASTATE.pushObjectValue(String.valueOf(matrixValues_[8]));
			LUASTATE.setTable(-3);
		} catch (LuaException e) {
			Utils.printException(e);
		}

		return tab;
	}

	/**
	 * Stores any recognized m11..m33 keys, then animates from identity to a matrix built only from
	 * this call's keys; unlisted entries are identity, not the stored ones. The 100 ms animation
	 * pivots on the view's center and fills after.
	 */
	public void setMatrix(LuaObject tab) {
		Map<String, Integer> order = Utils.getMatrixIndex();
		Map<String, String> value = Utils.getTableValue(tab);

		Set<String> set = value.keySet();
		for (String key : set) {
			if (order.containsKey(key))
				matrixValues_[order.get(key)] = Float
						.valueOf(value.get(key));
		}

		final float[] fromValues = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f,
				0.0f, 1.0f };
		float[] intoValues = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f,
				1.0f };
		set = value.keySet();
		for (String key : set)
			if (order.containsKey(key))
				intoValues[order.get(key)] = Float.valueOf(value
						.get(key));

		long time = 100;
		EmpAnimation anim = new EmpAnimation();
		anim.setMatrix(fromValues, intoValues, width_ / 2, height_ / 2);
		anim.setDuration(time);
		anim.setFillAfter(true);
		startAnimation(anim);
	}

	/**
	 * Highlights a pressed row: sets a fixed background color on its style, marks the special row
	 * background, and records the row as current on whichever scrollers are known. Utils.sc_ is
	 * used when no scroller is passed. A comp without a MyLPLayout view fails the cast.
	 */
	public void trDownColor(Component comp, Component scrollView) {
		if (comp != null) {
			if (comp.cssStyle() == null) {
				comp.setCssStyle(new CssStyle());
			}
			((LPLayout.MyLPLayout) comp.realView_).isSpecialTRBg_ = true;
			comp.cssStyle().setProperty("background-color", "#FF7896D6");
			comp.realView_.invalidate();
			if (scrollView == null) {
				scrollView = Utils.sc_;
			}
			if (scrollView != null) {
				((LPScrollView) scrollView).currentTR_ = comp;
			}
			if (hs_ != null)
				hs_.currentTR_ = comp;
			if (vs_ != null)
				vs_.currentTR_ = comp;
		}
	}

	public void trUpColor(Component comp, Component scrollView) {
		if (comp != null) {
			// Restores the style and flag that LPLayout saved before highlighting and clears the
			// current row on the scrollers. trMoveColor does the same when a press turns into a
			// move.
			comp.setCssStyle(((LPLayout) comp).oldTRCssStyle_);
			((LPLayout.MyLPLayout) comp.realView_).isSpecialTRBg_ = ((LPLayout) comp).oldSpecialTR_;
			comp.realView_.invalidate();
			if (scrollView != null) {
				((LPScrollView) scrollView).currentTR_ = null;
			}
			if (hs_ != null)
				hs_.currentTR_ = null;
			if (vs_ != null)
				vs_.currentTR_ = null;
		}
	}

	public void trMoveColor(Component comp, Component scrollView) {
		if (comp != null) {
			comp.setCssStyle(((LPLayout) comp).oldTRCssStyle_);
			((LPLayout.MyLPLayout) comp.realView_).isSpecialTRBg_ = ((LPLayout) comp).oldSpecialTR_;
			comp.realView_.invalidate();
			if (scrollView != null) {
				((LPScrollView) scrollView).currentTR_ = null;
			}
			if (hs_ != null)
				hs_.currentTR_ = null;
			if (vs_ != null)
				vs_.currentTR_ = null;
		}
	}

	/**
	 * The parent receives only the difference x - y.
	 */
	public void moveY(final float x, final float y) {
		if (parent_ != null) {
			parent_.moveY(x - y);
		}
	}

	/**
	 * A non-numeric string throws NumberFormatException; empty or null gives 0.
	 */
	public void setMinLeng(String minLeng) {
		if (minLeng == null || minLeng.equals(""))
			minSize_ = 0;
		else
			minSize_ = Integer.parseInt(minLeng);

	}

	public void setMaxLeng(String maxLeng) {
		if (maxLeng == null || maxLeng.equals(""))
			maxSize_ = 0;
		else
			maxSize_ = Integer.parseInt(maxLeng);
	}

	public void setDelay(String attrDelay) {
		if (attrDelay == null || attrDelay.equals(""))
			delaytime_ = 0;
		else
			delaytime_ = Integer.parseInt(attrDelay);
	}

	/* 调用View所属组件的View的invalidate方法更新绘制 */
	public void invalidate() {
		// Invalidates directly on the UI thread and posts the request from other threads, so it is
		// callable from any thread; postInvalidate below does the same.
		if (realView_ != null) {
			if (Thread.currentThread().getId() == 1) {
				realView_.invalidate();
			} else {
				realView_.postInvalidate();
			}
		}
	}

	public void postInvalidate() {
		if (realView_ != null) {
			if (Thread.currentThread().getId() != 1) {
				realView_.postInvalidate();
			} else {
				realView_.invalidate();
			}
		}
	}

	public void refresh() {
		if (realView_ != null) {
			realView_.invalidate();
		}
	}

	public void setBrHeight(int brHeight) {
		brHeight_ = brHeight;

	}

	public int getBrHeight() {
		return brHeight_;
	}

	/**
	 * 返回是否必需输入
	 * 
	 * @return
	 */
	public boolean required() {
		// Boolean.parseBoolean does not throw; only "true" in any case gives true, and a missing
		// attribute gives false.
		String required = this.getAttribute("required");
		boolean result = false;
		try {
			result = Boolean.parseBoolean(required);
		} catch (Exception e) {
		}
		return result;
	}

	public void setRequired(boolean required) {
		setAttribute("required", String.valueOf(required));
	}

	/**
	 * 设置该控件的属性表
	 */
	public void setProperty(HashMap property) {
		// Keeps the map reference itself, so later changes by either holder are shared.
		property_ = property;
	}

	/**
	 * 设置xml标签属性值，并据此调整控件
	 * 
	 * @param key
	 * @param value
	 */
	public void setPropertyByName(Object key, Object value) {
		// Keys are trimmed and lower-cased. A non-empty tagname cannot be replaced; trying shows a
		// dialog. Segment name, value and text go to the checked item. Everything else is stored
		// trimmed and applied through mouldPropertyByName on the UI thread, receiving the
		// untrimmed value.
		if (this.property_ == null) {
			this.property_ = new HashMap<String, String>();
		}
		if (key != null) {
			final String envKey = key.toString().trim().toLowerCase();
			final String envValue;
			if (value != null) {
				envValue = value.toString();
			} else
				envValue = "";
			if (envKey.toString().equalsIgnoreCase("tagname")
					&& property_.get(envKey) != null
					&& !property_.get(envKey).equals("")) {
				new AlertDialog.Builder((Activity) this.getContext())
						.setTitle("提示").setMessage("tagName标签不可更改")
						.setCancelable(true)
						.setNegativeButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).show();
			} else {
				if (this instanceof LPSegment
						&& (envKey.toString().equals("name")
								|| envKey.toString().equals("value") || envKey
								.toString().equals("text"))) {
					((LPSegment) this).setPropertyByNameToCheckedItem(envKey
							.toString(), envValue.toString().trim());
				} else {
					property_.put(envKey.toString(), envValue.toString().trim());
					// With no view the value is kept but not applied, and the invalidate at the
					// end is skipped.
					if (this.realView_ == null)
						return;
					try {
						if (Thread.currentThread().getId() == 1) {
							mouldPropertyByName(envKey.toString(), envValue
									.toString());
						} else {
							getActivity().runOnUiThread(new Runnable() {

								public void run() {
									mouldPropertyByName(envKey.toString(),
											envValue.toString());
								}
							});
						}
					} catch (Exception e) {
						Utils.printException(e);
					}
				}
				this.postInvalidate();
			}
		}

	}

	/**
	 * 获取xml标签属性值
	 * 
	 * @param key
	 * @return
	 */
	public String getPropertyByName(String key) {
		// Never returns null. Lookup is exact and case-sensitive, while setPropertyByName stores
		// lower-cased keys. An empty encryptMode falls back to encrypt: "true" maps to mode "01".
		String att = null;
		if (this.property_ == null) {
			return "";
		}
		att = property_.get(key);
		if ((att == null || "".equals(att.trim())) && "encryptMode".equals(key)) {
			att = property_.get("encrypt");
			if (att != null && att.equalsIgnoreCase("true")) {
				att = "01";
			}
		}
		if (att == null)
			att = "";
		return att;
	}

	/**
	 * HashMap<String, String> attributes_ 一个二维表结构
	 * 
	 * @param key
	 * @param value
	 */
	public void setAttribute(String key, String value) {
		if (attributes_ == null) {
			attributes_ = new HashMap<String, String>();
		}
		attributes_.put(key, value);
	}

	/**
	 * HashMap<String, String> attributes_ 一个二维表结构
	 * 
	 * @param name
	 * @return
	 */
	public String getAttribute(String name) {
		if (attributes_ == null)
			return null;
		return attributes_.get(name);
	}

	public void setAttrValue(String attrValue) {
		this.attrValue_ = attrValue;
	}

	public void setHref(String attrHref) {
		this.attrHref_ = attrHref;
	}

	/**
	 * Falls back to 0 when the attribute is missing, negative or not a number.
	 */
	int styleIndex() {
		int index = DEFAULT_STYLE_INDEX;
		if (attributes_ == null)
			return index;
		String style = getAttribute("styleIndex");
		if (style != null) {
			try {
				int num = Integer.parseInt(style);
				if (num >= 0) {
					index = num;
				}
			} catch (Exception e) {

			}
		}
		return index;
	}

	public void setStyleIndex(int index) {
		setAttribute("styleIndex", String.valueOf(index));
	}

	/**
	 * 这类控件是需要聚焦状态的
	 * 
	 * @param focus
	 */
	public void setFocus(boolean focus) {
		if (realView_ == null)
			return;
		if (focus) {
			realView_.requestFocus();
		} else {
			realView_.clearFocus();
		}
	}

	public void setEnable(boolean isEnable) {
		isEnable_ = isEnable;
		if (realView_ != null) {
			realView_.setEnabled(isEnable);
		}
	}

	/**
	 * Scales to the CSS size: both dimensions exact, or one dimension with the aspect ratio kept.
	 * A 200x100 image with only width 100 becomes 100x50. The same bitmap is returned when nothing
	 * differs or neither size is set. cssStyle_ must be non-null when an image is passed.
	 */
	protected Bitmap scaledBitmapByCSS(Bitmap unFocusImg) {

		if (unFocusImg != null) {
			Object sourceObj = cssStyle_.getProperty("width");
			Object sourceObjH = cssStyle_.getProperty("height");
			float width = 0;
			float height = 0;
			if (sourceObj instanceof String && sourceObj != null
					&& !sourceObj.equals("")) {

				width = Float.parseFloat(fixedPX(sourceObj.toString()));
				width = Utils.getScaledValueX(width);

			}
			if (sourceObjH instanceof String && sourceObjH != null
					&& !sourceObjH.equals("")) {

				height = Float.parseFloat(fixedPX(sourceObjH.toString()));
				height = Utils.getScaledValueY(height);

			}
			if ((width > 0 && height > 0)
					&& (width != unFocusImg.getWidth() || height != unFocusImg
							.getHeight())) {
				unFocusImg = Bitmap.createScaledBitmap(unFocusImg, (int) width,
						(int) height, true);
			} else if (width > 0 && height <= 0 && width != unFocusImg.getWidth()) {
				// 只有宽度时按宽度等比缩放
				unFocusImg = Bitmap.createScaledBitmap(unFocusImg, (int) width,
						(int) (unFocusImg.getHeight() * width / unFocusImg
								.getWidth()), true);
			} else if (width <= 0 && height > 0
					&& height != unFocusImg.getHeight()) {
				unFocusImg = Bitmap.createScaledBitmap(unFocusImg,
						(int) (unFocusImg.getWidth() * height / unFocusImg
								.getHeight()), (int) height, true);
			}
		}
		return unFocusImg;
	}

	/**
	 * 下载获取的数据
	 * 
	 * @param url
	 * @throws IOException
	 */
	final void getDataSource(String url, Activity ctx) throws IOException {
		// Blocking download, run on a worker thread by getUpdateFile. The body is copied in
		// 128-byte chunks to a new temp file "update*.apk" and then opened; the input stream is
		// closed in every case.
		URLConnection con;
		con = new URL(url).openConnection();
		con.connect();
		InputStream in = con.getInputStream();
		if (in == null) {
			throw new RuntimeException("stream is null");
		}
		try {
			File tempFile = File.createTempFile("update", ".apk");
			tempFile.getAbsolutePath();
			FileOutputStream out = new FileOutputStream(tempFile);
			byte[] b = new byte[128];
			int count = -1;
			try {
				while ((count = in.read(b)) > 0) {
					out.write(b, 0, count);
				}
			} finally {
				out.close();
			}
			openFile(tempFile, ctx);
		} finally {
			try {
				in.close();
			} catch (Exception e) {
				Utils.printException(e);
			}
		}
	}

	private String getMIMEType(File f) {
		String end = f.getName();
		// The extension is the text after the last dot, lower-cased; a name without a dot is used
		// whole.
		end = end.substring(end.lastIndexOf(".") + 1, end.length())
				.toLowerCase();

		String type = "";
		if (end.equals("m4a") || end.equals("mp3") || end.equals("mid")
				|| end.equals("xmf") || end.equals("ogg") || end.equals("wav")) {
			type = "audio";
		} else if (end.equals("3gp") || end.equals("mp4")) {
			type = "video";
		} else if (end.equals("jpg") || end.equals("gif") || end.equals("png")
				|| end.equals("jpeg") || end.equals("bmp")) {
			type = "image";
		} else if (end.equals("apk")) {
			type = "application/vnd.android.package-archive";
		} else {
			type = "*";
		}
		if (!end.equals("apk")) {
			type += "/*";
		}
		return type;
	}

	/**
	 * 打开下载的文件
	 * 
	 * @param f
	 */
	private void openFile(File f, Activity ctx) {
		// NEW_TASK lets this start from a context outside the normal task flow.
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		String type = getMIMEType(f);
		intent.setDataAndType(Uri.fromFile(f), type);
		ctx.startActivity(intent);
	}

	/**
	 * Keeps the network download off the calling thread; IO errors are only logged.
	 */
	private void getUpdateFile(final String url, final Activity activity) {
		try {
			Runnable r = new Runnable() {
				public void run() {
					try {
						getDataSource(url, activity);
					} catch (IOException e) {
						Utils.printException(e);
					}
				}
			};
			new Thread(r).start();
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	/**
	 * Returns false only when dialWeb throws; a link that opens nothing still returns true.
	 */
	boolean dealWithLink(String url, Activity ctx) {
		boolean result;
		try {
			dialWeb(url, ctx);
			result = true;
		} catch (Exception e) {
			Utils.printException(e);
			result = false;
		}
		return result;
	}

	/**
	 * 下载或者显示连接内容的时候才能调用该方法。
	 * 
	 * @param downUrl
	 * @param ctx
	 */
	void dialWeb(String downUrl, Activity ctx) {
		if (downUrl.endsWith(".apk")) {
			WaitDialog wd = new WaitDialog();
			wd.showProgressdialog(ctx);
			getUpdateFile(downUrl, ctx);
		} else if (downUrl.startsWith("local://")) {
			String path = downUrl.replace("local://", "");
			showLocalContent(path, ctx);
		} else {
			String webUrl = "";
			// A link without an http(s) scheme has every "//" removed: "//example.org/a" becomes
			// "example.org/a".
			if (!downUrl.startsWith("http://") && !downUrl.startsWith("https://")
					&& downUrl.indexOf("//") != -1) {
				webUrl = downUrl.replace("//", "");
			} else
				webUrl = downUrl;
			ctx.startActivity(new Intent(
					android.content.Intent.ACTION_VIEW, Uri
							.parse(webUrl)));
		}
	}

	/**
	 * Reads a local markup file, unescapes it, and parses it on the calling thread, using parser
	 * mode 0 when the text contains "body" and 1 otherwise. An empty file does nothing and a parse
	 * error is logged.
	 */
	private void showLocalContent(final String path, final Activity ctx) {
		String pageText = Utils.readLocalFileForStr(path);
		if (TextUtils.isEmpty(pageText))
			return;
		pageText = Utils.insteadOfSpecillCharacter(Utils
				.unescapeHTML(pageText), true);
		AtomParser documentTreeOfBody = null;
		if (pageText.contains("body")) {
			documentTreeOfBody = new AtomParser(ctx, 0);
		} else {
			documentTreeOfBody = new AtomParser(ctx, 1);
		}
		try {
			Xml.parse(pageText.trim(), documentTreeOfBody);
			ctx.runOnUiThread(new Runnable() {
				public void run() {
					ctx.getWindow().getDecorView().invalidate();
				}
			});

		} catch (SAXException e) {
			Utils.printException(e);
		}
	}

	/**
	 * Wraps the fragment with an XML header before parsing it in mode 1, using the activity of
	 * realView_.
	 */
	private void parserComponent(String html) {
		String content = Utils.insteadOfSpecillCharacter(
				Utils.unescapeHTML(Utils.addXmlHead(html)), true);
		AtomParser parser = new AtomParser((Activity) realView_.getContext(), 1);
		try {
			Xml.parse(content, parser);
		} catch (SAXException e) {
			Utils.printException(e);
		}
	}

	/**
	 * While a loading view is shown, the new content is refused with a toast instead of being
	 * parsed.
	 */
	public void setInnerHTML(String html) {
		if (isShowLoading) {
			LPToastUtil.getInstance().getToast("数据加载中,请稍后...", getActivity());
		} else {
			parserComponent(html);
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					invalidate();
				}
			});
		}
	}

	public void setContentText(String content) {
		this.setAttribute("contentText", content);
	}

	public String getContentText() {
		if (realView_ instanceof TextView) {
			return (String) ((TextView) realView_).getText();
		} else
			return "";
	}

	/**
	 * 设置该组建背景色
	 */
	public void setBGColor() {

		// Skips input, select and pie, and skips styles whose text names background-image after
		// background-color, since the later one wins. For example
		// "background-color:#fff;background-image:a.png" returns here. If only background-image
		// appears, its index beats -1 and this also returns.
		if ((getTag() != null && (getTag().equalsIgnoreCase("input")
				|| getTag().equalsIgnoreCase("select") || getTag()
				.equalsIgnoreCase("pie")))
				|| ((cssStyle() != null && cssStyle().content_ != null) && cssStyle().content_
						.indexOf("background-image") > cssStyle().content_
						.indexOf("background-color"))) {
			return;
		}

		// tr, th and td ignore the border attribute and take the no-border path.
		String drawBorder = getPropertyByName("border");
		if ("tr".equalsIgnoreCase(getTag()) || "th".equalsIgnoreCase(getTag())
				|| "td".equalsIgnoreCase(getTag())) {
			drawBorder = "";
		}
		// A border value containing "0" gets a background from BackgroundColor_ (default
		// transparent), with the CSS color taking precedence.
		if (drawBorder != null && !drawBorder.equals("")
				&& drawBorder.indexOf("0") != -1) {
			String bgColor = this.getAttribute("BackgroundColor_");
			if (bgColor == null || bgColor.equals("")) {
				bgColor = "#00000000";
			}
			int backgroundColor = Color.parseColor(bgColor);
			if (cssStyle_ != null) {
				String bgColor1 = cssStyle_
						.getProperty("background-color");
				if (bgColor1 != null && !bgColor1.equals("")) {
					backgroundColor = Color.parseColor(bgColor1);
				}
			}
			realView_.setBackgroundColor(backgroundColor);
		} else if (drawBorder.equals("")
				&& (getTag() == null || ((!getTag().equalsIgnoreCase("table") && !getTag()
						.equalsIgnoreCase("div"))))) {
			String bgColor = getAttribute("BackgroundColor_");
			if (bgColor == null || bgColor.equals("")) {
				bgColor = "#00000000";
			}
			int backgroundColor = Color.parseColor(bgColor);
			if (cssStyle_ != null) {
				String bgColor1 = cssStyle_
						.getProperty("background-color");
				if (bgColor1 != null && !bgColor1.equals("")) {
					backgroundColor = Color.parseColor(bgColor1);
				}
			}

			// Rows and cells only set a flag so that their own drawing paints the background;
			// other views get it directly. Table and div without a border are left to drawBorder.
			if (getTag() != null && getTag().equalsIgnoreCase("tr")) {
				if (cssStyle_ != null) {
					if (cssStyle_.getProperty("background-color") != null
							|| cssStyle_.getProperty("color") != null
							|| cssStyle_.getProperty("filter") != null) {
						((LPLayout.MyLPLayout) realView_).isSpecialTRBg_ = true;
					}
				}
			} else if (getTag() != null && getTag().equalsIgnoreCase("td")) {
				if (cssStyle_ != null) {
					if (cssStyle_.getProperty("background-color") != null
							|| cssStyle_.getProperty("color") != null
							|| cssStyle_.getProperty("filter") != null) {
						((LPLayout.MyLPLayout) realView_).isSpecialTDBg_ = true;
					}
				}
			} else
				realView_.setBackgroundColor(backgroundColor);
		}
	}

	/**
	 * Returns -1 when no CSS background color is set.
	 */
	public int bgColor() {
		return cssStyle_ != null && cssStyle_.getProperty("background-color") != null
				? Utils.getColorValue(cssStyle_.getProperty("background-color")) : -1;
	}

	public int fgColor() {
		return cssStyle_ != null && cssStyle_.getProperty("color") != null
				? Utils.getColorValue(cssStyle_.getProperty("color")) : -1;
	}

	public int borderColor() {
		return cssStyle_ == null ? 0 : cssStyle_.borderColor_;
	}

	public void setBorderColor(int borderColor) {
		if (cssStyle_ == null) {
			cssStyle_ = new CssStyle();
		}
		cssStyle_.borderColor_ = borderColor;
	}

	/**
	 * Assumes the view's context is an Activity; with no view it returns null.
	 */
	public Activity getActivity() {
		if (this.realView_ != null) {
			return (Activity) this.realView_.getContext();
		} else
			return null;
	}

	/**
	 * 执行传入的lua脚本，脚本为空时交给父控件的onclick处理
	 * 
	 * @param code
	 * @return
	 */
	public boolean onClick(String code) {
		// A disabled component does nothing. Empty code bubbles to the parent's onclick property,
		// recursively up to the root. A non-zero result from LdoString means the Lua code failed,
		// and the error at the top of the Lua stack is printed.
		if (isEnable()) {
			if (code == null || code.equals("")) {
				Component p = getParent();
				if (p != null) {
					p.onClick(p.getPropertyByName("onclick"));
				}
			} else {
				if (LUASTATE.LdoString(code) > 0) {
					Utils
							.printOutToConsole("Lua Text has some errors:");
					Utils.printOutToConsole(LUASTATE.LcheckString(-1));
				}
			}
		}
		// Always reports the click as handled, even when disabled or when the Lua code failed.
		return true;
	}

	public void onTouchEvent(MotionEvent event) {
		if (realView_ != null)
			realView_.onTouchEvent(event);
	}

	void shrinkWidth() {
	}

	public CssStyle cssStyle() {
		return cssStyle_;
	}

	public void setCssStyle(CssStyle css) {
		cssStyle_ = css;
	}

	int getStart() {
		return start_;
	}

	void setStart(int start) {
		start_ = start;
	}

	/**
	 * 内容绘制
	 * 
	 * @param view
	 *            需要重新绘制的自定义View
	 * @param canvas
	 *            画布
	 * @param rightEdge
	 *            最右边界制定
	 * @param drawText
	 *            绘制的文本
	 * @param startX
	 *            绘制的文本起始x坐标
	 * @param startY
	 *            绘制的文本起始y坐标
	 */
	public void drawMoveStr(View view, Canvas canvas, int rightEdge,
			Paint paint, String drawText, int startX, int startY) {
		// Marquee frame: draws the text shifted left by start_ and, once enough of it has scrolled
		// away, a second copy one half-edge behind it. It then advances start_ by one pixel and
		// schedules the next frame, so it keeps redrawing while shown.
		int strWidth = (int) paint.measureText(drawText);
		canvas.clipRect(startX, startY - paint.getTextSize(), rightEdge,
				(int) paint.getTextSize() << 1);
		canvas.drawText(drawText, startX - getStart(), startY, paint);
		// With startX 0, rightEdge 200 and text width 300, the trailing copy appears once start_
		// reaches 300 - 100 = 200 and is drawn at x = 400 - start_.
		if (getStart() >= startX + strWidth - (rightEdge >> 1)
				&& drawText != null)
			canvas.drawText(drawText,
					startX - getStart() + strWidth + (rightEdge >> 1), startY,
					paint);
		canvas.clipRect(startX, 0, SCREENWIDTH, SCREENHEIGHT);
		// start_ grows while it lies in (startX - rightEdge, strWidth + startX]; past that it
		// resets to startX - rightEdge/2, -100 in the example.
		if (getStart() <= strWidth + startX && getStart() > startX - rightEdge) {
			setStart(getStart() + 1);
		} else {
			setStart(startX - (rightEdge >> 1));
		}
		view.postInvalidate();
	}

	/**
	 * 绘制边框与背景
	 * 
	 * @param cs
	 */
	void drawBorder(Canvas canvas) {
		// A CSS background image takes precedence over all border and background drawing.
		if (cssStyle_ != null) {
			String bgImage = cssStyle_.getProperty("background-image");
			if (bgImage != null && !bgImage.equals("")) {
				return;
			}
		}

		String border = getPropertyByName("border");
		if (getTag() != null
				&& ("tr".equalsIgnoreCase(getTag())
						|| "th".equalsIgnoreCase(getTag()) || "td"
						.equalsIgnoreCase(getTag()))) {
			border = "";
		}
		// -1 means no border was given; a border attribute like "2px" gives 2, and a positive CSS
		// border width overrides both.
		int borderWidth = -1;
		if (!border.equals("")) {
			border = fixedPX(border);
			borderWidth = Integer.parseInt(border);
		}
		if (cssStyle_ != null && cssStyle_.borderWidth_ > 0) {
			borderWidth = cssStyle_.borderWidth_;
		}
		// A positive width draws a rounded border with a fill. -1 draws it for table and div, or a
		// plain outline for other tags. 0 draws nothing.
		if (borderWidth > 0) {
			drawBorderAndBg(canvas, borderWidth);
		} else if (borderWidth < 0) {
			if (getTag() != null
					&& (getTag().equalsIgnoreCase("table") || getTag()
							.equalsIgnoreCase("div"))) {
				drawBorderAndBg(canvas, borderWidth);
			} else {
				// True only when CSS exists and the border property is non-empty; rows and cells
				// outline only in that case, and other tags always do.
				boolean hasBorder = cssStyle_ != null
						&& (cssStyle_ == null || getPropertyByName("border") != null)
						&& !"".equalsIgnoreCase(getPropertyByName("border"));
				boolean isTr = getTag() != null && getTag().equalsIgnoreCase("tr");
				if (isTr ? hasBorder
						: getTag() == null || !getTag().equalsIgnoreCase("td") || hasBorder)
					drawRectBorder(canvas, borderWidth);
			}
		}
	}

	private void drawRectBorder(Canvas canvas, int borderWidth) {
		String bgColor = "";
		if (attributes_ != null) {
			bgColor = this.getAttribute("BackgroundColor_");
		}
		// The outline uses the background color as its stroke color. paint_ is shared, so a stroke
		// width set earlier by drawBorderAndBg carries over.
		int backgroundColor = bgColor != null && !bgColor.equals("") ? Color.parseColor(bgColor) : 0;
		if (cssStyle_ != null) {
			String bgColor1 = cssStyle_
					.getProperty("background-color");
			if (bgColor1 != null && !bgColor1.equals("")) {
				backgroundColor = Color.parseColor(bgColor1);
			}
		}
		Rect box = new Rect(0,0,getWidth(),getHeight());
		if (paint_ == null) {
			paint_ = new Paint();
		}
		paint_.setAntiAlias(true);
		paint_.setColor(backgroundColor);
		paint_.setStyle(Paint.Style.STROKE);
		canvas.drawRect(box,paint_);
	}

	private void drawBorderAndBg(Canvas canvas, int borderWidth) {
		int bound = 0;
		RectF _rect = new RectF(0, 0, this.getWidth(), this.getHeight());
		if (paint_ == null) {
			paint_ = new Paint();
			paint_.setAntiAlias(true);
		}
		String bgColor = "";
		if (attributes_ != null) {
			bgColor = this.getAttribute("BackgroundColor_");
		}
		int backgroundColor;
		if (bgColor != null && !bgColor.equals("")) {
			backgroundColor = Color.parseColor(bgColor);
		} else {
			backgroundColor = 0;
		}
		int borderColor = Color.BLACK;
		// Corners are rounded with LPLayout.TABLE_BG_RADIOUS_ except for a table whose border is
		// "0".
		int radius = LPLayout.TABLE_BG_RADIOUS_;
		if (cssStyle_ != null) {
			String bgColor1 = cssStyle_
					.getProperty("background-color");
			if (bgColor1 != null && !bgColor1.equals("")) {
				backgroundColor = Color.parseColor(bgColor1);
			}
			if (cssStyle_.borderColor_ != 0) {
				borderColor = cssStyle_.borderColor_;
			}
		}
		// 边框为0的table不画圆角
		if (getTag() == null || !getTag().equalsIgnoreCase("table")
				|| getPropertyByName("border") == null
				|| !getPropertyByName("border").equals("0"))
			bound = radius;
		// With CSS present, the fill is drawn only when there is a background color and
		// background-image comes before background-color in the style text, or is absent (-1).
		// Without CSS, or with a color not named there, it always fills.
		if (cssStyle() != null
				&& (backgroundColor == 0 || cssStyle().content_ != null
						&& (cssStyle().content_.indexOf("background-image") != -1 || cssStyle().content_
								.indexOf("background-color") != -1))) {
			if (backgroundColor != 0 && cssStyle().content_ != null
					&& cssStyle().content_.indexOf("background-image") < cssStyle()
							.content_.indexOf("background-color")) {
				paint_.setColor(backgroundColor);
				paint_.setStyle(Paint.Style.FILL);
				canvas.drawRoundRect(_rect, bound, bound, paint_);
			}
		} else {
			paint_.setColor(backgroundColor);
			paint_.setStyle(Paint.Style.FILL);
			canvas.drawRoundRect(_rect, bound, bound, paint_);
		}
		// The border stroke is drawn last, over the fill, in the CSS border color or black.
		paint_.setStyle(Paint.Style.STROKE);
		paint_.setColor(borderColor);
		paint_.setStrokeWidth(borderWidth);
		canvas.drawRoundRect(_rect, bound, bound, paint_);
	}

	/**
	 * Turns a CSS length into a number string: "12px" gives "12", "" gives "0", an Integer gives
	 * its digits, anything else including null gives "0". Decimals such as "12.5" pass through, so
	 * callers that use parseInt must expect them. The text is not trimmed.
	 */
	public static String fixedPX(Object value) {
		String number = "";
		if (value instanceof String) {
			String text = (String) value;
			if (text != null && !text.equals("")) {
				if (text.contains("px"))
					text = text.substring(0, text
							.lastIndexOf("px"));
				number = text;
			} else
				number = "0";
		} else if (value instanceof Integer) {
			number = String.valueOf(value);
		} else {
			number = "0";
		}
		return number;
	}

	public String getNodeName() {
		return nodeName_;
	}

	public void setNodeName(String nodeName) {
		nodeName_ = nodeName;
	}

	public String getLPTag() {
		return lpTag_;
	}

	public void setLPTag(String lp_tag) {
		this.lpTag_ = lp_tag;
	}

	/**
	 * 视图左边与父布局左边的距离
	 * 
	 * @return
	 */
	public int getLeft() {
		return realView_ == null ? 0 : realView_.getLeft();
	}

	/**
	 * 视图上边与父布局顶边的距离
	 * 
	 * @return
	 */
	public int getTop() {
		return realView_ == null ? 0 : realView_.getTop();
	}

	/**
	 * 视图实际显示的宽度
	 * 
	 * @return
	 */
	public int getWidth() {
		return realView_ == null ? 0 : realView_.getWidth();
	}

	protected void scrollTo(int x, int y) {
		realView_.scrollTo(x, y);
	}

	protected void scrollBy(int x, int y) {
		realView_.scrollBy(x, y);
	}

	protected int getScrollX() {
		return realView_.getScrollX();
	}

	protected int getScrollY() {
		return realView_.getScrollY();
	}

	/**
	 * Returns the nearest ScrollView ancestor; every parent on the way must be a View.
	 */
	public ViewParent getScrollView(View view) {
		ViewParent parent = view.getParent();
		return !(parent instanceof ScrollView) ? getScrollView((View) parent) : parent;
	}

	/**
	 * 视图实际显示的高度
	 * 
	 * @return
	 */
	public int getHeight() {
		return realView_ == null ? 0 : realView_.getHeight();

	}

	protected int getMeasuredWidth() {
		return realView_ == null ? 0 : realView_.getMeasuredWidth();

	}

	protected int getMeasuredHeight() {
		return realView_ == null ? 0 : realView_.getMeasuredHeight();

	}

	public Context getContext() {
		return realView_ == null ? null : realView_.getContext();
	}

	public void setEncrypt(String encrypt) {
	}

	/**
	 * 按加密模式加密数据
	 * 
	 * @param encryptMode
	 * @param contentText
	 * @param task
	 * @return
	 * @throws Exception
	 */
	public static String encryptValue(String encryptMode,
			String contentText, WaitDialog.Task task) throws Exception {
		// Encodes a form value by mode. "01" is Base64 of the UTF-8 bytes. "A0" is RSA PKCS#1 with
		// the certificate's key, then Base64. "A1" is RSA, then Base64, then AES. Any other mode
		// gives "". A null mode or text is returned unchanged.
		boolean needEncode = false;
		// The certificate is read from assets on first use and kept in a static field.
		if (contentText != null && encryptMode != null) {
			// 初始化加密服务器证书
			if (RSACipherServerCer_ == null)
				RSACipherServerCer_ = RSACipher.getCertificate(Utils
						.getActivity().getAssets().open(
								RSACipherServerCerfile_));
			if (encryptMode.equals("01")) {
				contentText = Base64.encode(contentText.getBytes("UTF-8"));
				needEncode = true;
			} else if (encryptMode.equals("A0")) {
				contentText = Base64.encode(RSACipher.doEncrypt(contentText
						.getBytes("UTF-8"),
						(RSAPublicKey) RSACipherServerCer_.getPublicKey(),
						"RSA/ECB/PKCS1Padding"));
			} else if (encryptMode.equals("A1")) {
				contentText = Base64.encode(RSACipher.doEncrypt(contentText
						.getBytes("UTF-8"),
						(RSAPublicKey) RSACipherServerCer_.getPublicKey(),
						"RSA/ECB/PKCS1Padding"));
				needEncode = true;
			} else {
				contentText = "";
			}
		} else
			return contentText;
		// Modes "01" and "A1" also need the AES session key. It is fetched by one exchange on
		// first use and then reused from KEYTEMP and IVTEMP.
		if (needEncode && KEYTEMP == null && IVTEMP == null) {
			// The client random is a 32-byte array filled with the client time bytes followed by
			// 28 random bytes, so those two together must fit in 32.
			byte[] clientTime = Utils.getClientGMTUnixTime();
			byte[] random = ClientHello.getClientRandom(28);
			byte[] clientRandom = new byte[32];
			System.arraycopy(clientTime, 0, clientRandom, 0, clientTime.length);
			System.arraycopy(random, 0, clientRandom, clientTime.length,
					random.length);
			String clientRandomAsk = Base64.encode(clientRandom);

			HttpManager manager = new HttpManager(Utils.getActivity());
			// The request body "clientrandom=<escaped Base64>" is itself AES-encrypted with the
			// fixed client key and sent to SERVER_URI plus the dynamickey path from the asset
			// config.
			String result = AESCipher.encrypt("clientrandom="
					+ Utils.escapeURIComponent(clientRandomAsk),
					AESCipher.clientKey_, AESCipher.clientIv_);
			String response = (String) manager
					.sendPostRequest(Utils
							.getConfigStringFormAsset(Utils
									.getActivity(), "SERVER_URI")
							+ Utils
									.getConfigStringFormAsset(Utils
											.getActivity(), "dynamickey"),
							result, task, null, null);
			if (response == null)
				throw new NullPointerException("通讯异常。请咨询00000。");
			// A response containing an error element yields its string attribute. It is thrown
			// unless the timeout or upgrading flag is set; in that case the message itself is
			// returned as the encoded value.
			if (response.indexOf("<error") != -1) {
				contentText = Utils.getXMLResponseAttribute(response,
						"string=\"", 0, '"');
				if (!HttpManager.isTimeout && !HttpManager.isAppUpgrading)
					throw new Exception(contentText);
			} else {
				// The response is decrypted with the fixed server key, and its serverrandom
				// attribute is Base64-decoded.
				response = Utils.getXMLResponseAttribute(AESCipher.decrypt(
						response, AESCipher.serverKey_, AESCipher.serverIv_),
						"serverrandom=\"", 0, '"');
				byte[] serverRandom = Base64.decodeToBytes(response);
				byte[] totalRandom = new byte[clientRandom.length
						+ serverRandom.length];
				System.arraycopy(clientRandom, 0, totalRandom, 0,
						clientRandom.length);
				System.arraycopy(serverRandom, 0, totalRandom,
						clientRandom.length, serverRandom.length);

				byte[] encryptKeyIV = null;
				// The client and server randoms, concatenated, seed a 48-byte PRF output, which
				// ClientHello splits into the AES key and IV.
				encryptKeyIV = HMac.PRF(ClientHello.PMS2_, HMac
						.TLS_ONCE_SECRET_CONST(), totalRandom,
						48);
				byte[] KEY = ClientHello.getAESKey(encryptKeyIV), IV = ClientHello
						.getAESIv(encryptKeyIV);
				KEYTEMP = KEY;
				IVTEMP = IV;
				// The text is Base64 at this point, so it is decoded back to bytes before AES, and
				// the cipher output is Base64-encoded again.
				contentText = Base64.encode(AESCipher.encrypt(Base64
						.decodeToBytes(contentText), KEY, IV));
			}
		} else if (needEncode && KEYTEMP != null && IVTEMP != null) {
			contentText = Base64.encode(AESCipher.encrypt(Base64
					.decodeToBytes(contentText), KEYTEMP, IVTEMP));
		}

		return contentText;
	}

	/**
	 * Appends "name=value&" for one field: the value is encoded by its encryptMode and then
	 * URI-escaped. Checkboxes and radios count only when checked; labels submit their value
	 * property; other component types add nothing. Each field leaves a trailing "&".
	 */
	protected StringBuffer getBuffFromForm(Component comp, StringBuffer buffer, String action, WaitDialog.Task task) {
		try {
			if (comp instanceof LPTextField) {
				LPTextField field = (LPTextField) comp;
				buffer.append(field.getPropertyByName("name"));
				buffer.append("=");
				String text = field.getContentText().trim();
				buffer.append(Utils.escapeURIComponent(encryptValue(field.getPropertyByName("encryptMode"), text, task)));
				buffer.append("&");
			} else if (comp instanceof LPDateField) {
				LPDateField field = (LPDateField) comp;
				buffer.append(field.attrName_);
				buffer.append("=");
				String text = field.getContentText().trim();
				// A date is first normalized by Utils.adjustDate; an empty date is appended as-is,
				// without encoding.
				if (text != null && !text.equals("")) {
					String date = Utils.adjustDate(text);
					buffer.append(Utils.escapeURIComponent(encryptValue(field.getPropertyByName("encryptMode"), date,
							task)));
					buffer.append("&");
				} else {
					buffer.append(text);
					buffer.append("&");
				}
			} else if (comp instanceof LPCheckBox && ((LPCheckBox) comp).isChecked()) {
				LPCheckBox box = (LPCheckBox) comp;
				buffer.append(box.getPropertyByName("name"));
				buffer.append("=");
				buffer.append(Utils.escapeURIComponent(encryptValue(box.getPropertyByName("encryptMode"),
						box.attrValue_, task)));
				buffer.append("&");
			} else if (comp instanceof LPRadio && ((LPRadio) comp).isChecked()) {
				LPRadio radio = (LPRadio) comp;
				buffer.append(radio.getPropertyByName("name"));
				buffer.append("=");
				buffer.append(Utils.escapeURIComponent(encryptValue(radio.getPropertyByName("encryptMode"),
						radio.attrValue_, task)));
				buffer.append("&");
			} else if (comp instanceof LPSelect) {
				LPSelect select = (LPSelect) comp;
				buffer.append(select.getPropertyByName("name"));
				buffer.append("=");
				buffer.append(Utils.escapeURIComponent(encryptValue(select.getPropertyByName("encryptMode"),
						select.getContentText(), task)));
				buffer.append("&");
			} else if (comp instanceof LPLabel) {
				LPLabel label = (LPLabel) comp;
				buffer.append(label.getPropertyByName("name"));
				buffer.append("=");
				buffer.append(Utils.escapeURIComponent(encryptValue(label.getPropertyByName("encryptMode"),
						label.getPropertyByName("value").trim(), task)));
				buffer.append("&");
			}
		} catch (Exception e) {
			Utils.printException(e);
			// A field that can't be read or encrypted fails the form, so it is not submitted without it.
			throw new RuntimeException(e.getMessage(), e);
		}
		return buffer;
	}

	/**
	 * Splits an asset image laid out as three equal frames side by side: normal, focus, then
	 * pressed. Each frame is width/3 wide, so a 301-pixel strip gives 100-pixel frames and drops
	 * the last column. Returns null when the asset is missing.
	 */
	public static Bitmap[] createImg(Context context, String dataPath) {
		Bitmap[] frames = new Bitmap[3];

		Bitmap bm = ImageRepository.getImageFromAssetFile(context, dataPath);
		if (bm == null) {
			frames = null;
		} else {
			int frameWidth = bm.getWidth() / 3;
			int height = bm.getHeight();
			frames[NORMAL_IMG] = Bitmap.createBitmap(bm, 0, 0, frameWidth,
					height);

			frames[FOCUS_IMG] = Bitmap.createBitmap(bm, frameWidth, 0,
					frameWidth, height);

			frames[DOWN_IMG] = Bitmap.createBitmap(bm, frameWidth * 2, 0,
					frameWidth, height);
			// The source strip is recycled once the three frames are cut, so only the frames
			// remain in use.
			if (bm != null && !bm.isRecycled()) {
				bm.recycle();
			}
		}
		return frames;
	}

	/**
	 * Points this component and every descendant at the same horizontal scroller, walking the
	 * children of each LPLayout. regVS does the same for the vertical scroller.
	 */
	public void regHS(Component comp, LPLayout.HSView hsA) {
		if (comp == null || hsA == null) {
			return;
		}
		comp.hs_ = hsA;

		// 容器控件继续向子控件递归
		if (comp instanceof LPLayout) {
			int childCount = ((LPLayout) comp)
					.getCompChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++)
					regHS(((LPLayout) comp)
							.getCompChildAt(i), hsA);
			}
		}
	}

	public void regVS(Component comp, LPScrollView sc) {
		if (comp == null || sc == null) {
			return;
		}
		comp.vs_ = sc;

		// 容器控件继续向子控件递归
		if (comp instanceof LPLayout) {
			int childCount = ((LPLayout) comp)
					.getCompChildCount();
			if (childCount > 0) {
				for (int i = 0; i < childCount; i++)
					regVS(((LPLayout) comp)
							.getCompChildAt(i), sc);
			}
		}
	}

	/**
	 * Sets a bold or normal typeface, or null for any other value; fake bold is turned on only for
	 * "bold".
	 */
	protected void setTypeFace(TextPaint tp, String fontWeight) {
		if (tp != null) {
			tp.setTypeface(getTypeFace(fontWeight));
			if (fontWeight != null) {
				tp.setFakeBoldText(getFontType(fontWeight));
			}
		}
	}

	/*
	 * 返回字体是否加粗
	 */
	private static boolean getFontType(String fontWidget) {
		// Only "bold", in any case, counts as bold.
		if (fontWidget.equalsIgnoreCase("bold")) {
			return true;
		} else {
			return false;
		}

	}

	/*
	 * 根据参数返回字体
	 */
	protected static Typeface getTypeFace(String fontWeight) {
		// A null weight throws inside the try and gives null, the default typeface.
		Typeface tf = null;
		try {
			if (fontWeight.equalsIgnoreCase("bold"))
				tf = Typeface.defaultFromStyle(Typeface.BOLD);
			else if (fontWeight.equalsIgnoreCase("normal"))
				tf = Typeface.defaultFromStyle(Typeface.NORMAL);
		} catch (Exception e) {
		}
		return tf;
	}

	/**
	 * 调整子控件宽高
	 */
	public void mouldChildList() {
		// Re-runs width then height for each direct child without positioning them; a failing
		// child is printed and the loop continues.
		if (childrenList_ != null && childrenList_.size() > 0) {
			int cnt = childrenList_.size();
			Component comp;
			for (int i = 0; i < cnt; i++) {

				comp = childrenList_.get(i);
				try {
					(comp).mouldW();
					(comp).mouldH();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Applies a changed tag property to the live view. background-image stores the value into
	 * existing CSS and sets the bitmap. enable and hide act on the segment layout for segments.
	 * focus, hold, value, text and checked act only on the view types they name.
	 */
	final void mouldPropertyByName(String propertyName, String newValue){
		if(propertyName == null) return ;
		// Form tags, and the image, segment, switch, HTML-text and label components, ignore
		// background-image.
		if(propertyName.equalsIgnoreCase("background-image")){
			if(!(this.getTag().equalsIgnoreCase("form"))){
				if(!(this instanceof LPImageItem)
						&&!(this instanceof LPSegment) &&!(this instanceof LPSwitchCopy)
						&&!(this instanceof LPHtmlText)&&!(this instanceof LPLabel)){
					if(cssStyle_!=null) cssStyle_.setProperty("background-image", newValue);
					Bitmap bm = Utils.getBitmapFromResources(getContext(), newValue);
					if(bm!=null){
						realView_.setBackgroundDrawable(new BitmapDrawable(bm));
					}
				}
			}
		}else if(propertyName.equals("enable") ){
			// Forms and labels ignore enable; any value other than "true" or "false" is ignored.
			if(!(this.getTag().equals("form")
					||this instanceof LPLabel)){
				if(newValue == null) newValue="";
				if (newValue .equalsIgnoreCase("true")) {
					if(this instanceof LPSegment){
						  if(this.parentComponent_!=null&&this.parentComponent_.segmentLayout_!=null) 
							  this.parentComponent_.segmentLayout_.setEnable(true);
						  else ((LPSegmentLayout)realView_.getParent()).setEnable(true);
					  } else 
						setEnable(true);
					 } else if (newValue .equalsIgnoreCase("false")) {
						 if(this instanceof LPSegment){
							  if(this.parentComponent_!=null&&this.parentComponent_.segmentLayout_!=null) 
							 this.parentComponent_.segmentLayout_.setEnable(false);
						 else  ((LPSegmentLayout)realView_.getParent()).setEnable(false);
						 }
						 else 
							setEnable(false);
					 }				
			}
		}else if(propertyName.equals("focus")){
			if(newValue == null) newValue="";
			if(newValue .equalsIgnoreCase("true")){
				// Only radio, checkbox and edit views take focus this way, and an edit view gets
				// its caret moved to the end of its text.
				if(realView_ instanceof RadioButton||realView_ instanceof CheckBox||realView_ instanceof EditText){
					setFocus(true);
					if(realView_ instanceof EditText){
						EditText et ;
						et = (EditText) realView_;
						String currentText = et.getText() == null?"":et.getText().toString();
						et.setSelection(currentText.length());
					}
				}
			 }else if(newValue.equalsIgnoreCase("false")){
				 if(realView_ instanceof RadioButton||realView_ instanceof CheckBox || realView_ instanceof EditText)
					 setFocus(false);
			 }
		}else if(propertyName.equalsIgnoreCase("hold")){
			// hold resets an edit view: visible, touch-focusable, disabled and emptied.
			if(realView_ instanceof EditText){
				this.getActivity().runOnUiThread(new Runnable(){

					@Override
					public void run() {
						EditText et = (EditText)realView_;
						et.setVisibility(View.VISIBLE);
						et.setFocusableInTouchMode(true);
						et.setEnabled(false);
						et.setText("");
					}
					
				});
			}
		}else if(propertyName.equals("hide")){
			// Cells ignore hide. "true" hides with GONE, "false" shows, and an empty value does
			// nothing.
			if(!(this.getTag().equals("td")|| this.getTag().equals("th"))){
				if(newValue == null || newValue.equals("")){
				}else if(newValue .equalsIgnoreCase("false")){
					if(this instanceof LPSegment){
						if(this.parentComponent_!=null&&this.parentComponent_.segmentLayout_!=null)
							this.parentComponent_.segmentLayout_.setVisible(View.VISIBLE);
						else ((LPSegmentLayout)realView_.getParent()).setVisible(View.VISIBLE);
					}else setVisible(View.VISIBLE);
				}else if(newValue.equalsIgnoreCase("true")){
					if(this instanceof LPSegment){
						if(this.parentComponent_!=null&&this.parentComponent_.segmentLayout_!=null)
					this.parentComponent_.segmentLayout_.setVisible(View.GONE);
						else ((LPSegmentLayout)realView_.getParent()).setVisible(View.GONE);
					}
					else setVisible(View.GONE);
				}			
			}
		}else if (propertyName.equals("src")){
			if (this instanceof LPImageItem) {
				((LPImageItem) this).getImgFromSRC();
			}
		}else if(propertyName.equalsIgnoreCase("value")){
			if(this.realView_ instanceof TextView && !(this instanceof LPSelect)){
				// Buttons, labels and HTML text keep "text" in step with "value", so either key
				// reads the current content.
				if(this instanceof LPButton || this instanceof LPLabel || this instanceof LPHtmlText)
					property_.put("text", newValue.toString());
				TextView textView = (TextView) realView_;
				// The text is set only when it differs, which avoids a needless redraw and caret
				// jump.
				if(!newValue.equals(textView.getText().toString())){
					final TextView text = textView;
					final String temp = newValue;
					final Component c = this ;
					getActivity().runOnUiThread(new Runnable(){
						public void run(){
							// Text inputs keep the caret at the end after a programmatic change;
							// other views redraw themselves and their parent.
							if(c.getTag().equalsIgnoreCase("input") && c.getPropertyByName("type").equals("text")){
								text.setText(temp);
								EditText et = (EditText) c.realView_;
								String currentText = et.getText() == null?"":et.getText().toString();
								et.setSelection(currentText.length());
							}else {
								text.setText(temp);
								if(c instanceof LPHtmlText){
									c.invalidate();
								}
								if(parent_!=null) parent_.invalidate();
							}
					}});
				}
				
			}
		}else if(propertyName.equalsIgnoreCase("text")){
			// Text changes only mirror into "value" and trigger redraws; the view's text is not
			// set in this branch.
			if(this.realView_ instanceof TextView&&!(this.realView_ instanceof EditText)
					&& !(this instanceof LPSelect)){
				if(this instanceof LPButton || this instanceof LPLabel || this instanceof LPHtmlText)
					property_.put("value", newValue.toString());
				
				final Component c = this ;
				getActivity().runOnUiThread(new Runnable(){
					public void run(){
						invalidate();
						realView_.invalidate();
						if(c instanceof LPHtmlText) {
							invalidate();
						}
						if(parent_!=null) parent_.invalidate();
					}
				});
				
			}
		}else if(propertyName.equalsIgnoreCase("checked")){
				boolean flag = false ;
				if(newValue!=null && "true".equalsIgnoreCase(newValue)){
					flag = true;
				}
				// Only checkboxes apply checked, storing the raw value and ticking the box only
				// for "true".
				if(this instanceof LPCheckBox){
					property_.put("checked",newValue);
					((LPCheckBox.MyLPCheckBox)this.realView_).setChecked(flag);
				}
		}
	}

	/**
	 * Sizes a radio or checkbox around its text. With a CSS width, width_ is kept. Otherwise the
	 * width is the text width plus padding, capped by the parent's width, and reduced by the left
	 * or right offset when that would overflow. The text is wrapped into stringArr_, and the
	 * height follows the line count unless the CSS height is larger.
	 */
	protected void reSetTextLayoutParams(int textPaddingInFloat) {
		try {
			// Nothing happens without a non-empty text property.
			if (property_ == null || property_.get("text") == null || "".equalsIgnoreCase(property_.get("text"))) {
				return ;
			}
			Paint paint = null;
				if (realView_ instanceof LPRadio.MyLPRadio) {
					paint = ((LPRadio.MyLPRadio) realView_).getPaint();
				} else if (realView_ instanceof LPCheckBox.MyLPCheckBox) {
					paint = ((LPCheckBox.MyLPCheckBox) realView_).getPaint();
				}
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				int w = width_;
				int h = height_;
				if (cssStyle_ != null
						&& (cssStyle_ == null
								|| cssStyle_.getProperty("width") != null && !"".equalsIgnoreCase((cssStyle_
										.getProperty("width"))))) {
					width_ = w;
				} else {
					int maxWidth = Math.max(this.parent_.width_,
							this.parent_.getWidth());
					int fitWidth = (int) Math.ceil(paint
							.measureText(property_.get("text")) + textPaddingInFloat);
					int off_left = 0;
					int off_right = 0;
					
					try {
						if (cssStyle_ != null
								&& cssStyle_.getProperty("left") != null && !"".equalsIgnoreCase(cssStyle_.getProperty("left"))) {
							off_left = Utils.getScaledValueX(Float
									.parseFloat(fixedPX(cssStyle_.getProperty("left"))));
						}
						if (cssStyle_ != null
								&& cssStyle_.getProperty("right") != null && !"".equalsIgnoreCase(cssStyle_.getProperty("right"))) {
							off_right = Utils.getScaledValueX(Float
									.parseFloat(fixedPX(cssStyle_.getProperty("right"))));
						}
					} catch (Exception e) {
					}

					if (maxWidth == 0)
						width_ = fitWidth;
					else
						width_ = Math.min(maxWidth, fitWidth);
					// An offset is subtracted only when offset plus width reaches the cap: cap
					// 300, width 300 and left 20 give 280.
					if ((off_left) + width_ >= maxWidth) {
						width_ -= (off_left);
					}
					if ((off_right) + width_ >= maxWidth) {
						width_ -= (off_right);
					}
				}
				// Lines wrap at the width minus padding, so the text stays clear of the box and
				// padding.
				stringArr_ = Utils.getParagraph(property_.get("text"),
						paint, width_ - textPaddingInFloat);
				if (stringArr_ != null && stringArr_.length > 0) {
					for (int i = 0; i < stringArr_.length; ++i) {
						if (stringArr_[i].endsWith("\n"))
							maxLineWidth_ = Math
									.max(
											maxLineWidth_,
											paint
													.measureText(stringArr_[i].substring(
															0, stringArr_[i]
																	.lastIndexOf("\n"))));
						else
							maxLineWidth_ = Math.max(maxLineWidth_, paint
									.measureText(stringArr_[i]));
					}
				}
				// Each line counts as three quarters of the text size: size 32 gives 24. Three
				// lines at scale 1 give 3*24 + 2*6 + 4 = 88.
				int tH = (int) (paint.getTextSize() * 3) >> 2;
				int margin = height_;
				if (stringArr_ != null) {
					margin = tH * stringArr_.length + Utils.getScaledValueY(SPACE_Y_)
							* (stringArr_.length - 1)
							+ Utils.getScaledValueY((blankY_ << 1));
					int SCREEN_HEIGHT = SCREENWIDTH;
					// On a 240-pixel-wide screen a single line is given 4/3 of the text size
					// instead.
					if (SCREEN_HEIGHT == 240 && stringArr_.length == 1) {
						margin = (int) (paint.getTextSize() * 4 / 3);
					}
				}
				if (h > 0 && h >= margin){
					height_ = h;
				}
				else
					height_ = margin;
				layoutParams.width = width_;
				// 3 scaled units are added below the computed height.
				layoutParams.height = height_ + Utils.getScaledValueY(3.0F);
				setLayoutParams(layoutParams);
		} catch (Exception e) {
			Utils.printException(e);
		}

	}

	/**
	 * Sizes a label or HTML text. A CSS width is used as given, and text-align is emulated with
	 * padding. Otherwise the label takes the text width, capped by the parent and reduced by
	 * offsets. It then wraps the text and sets the height by line count, lineNumber or loop. Any
	 * error is logged and the old params stay.
	 */
	protected void reSetTextViewLayoutParams() {
		try {
			TextView tv = ((TextView) realView_);
			Paint paint = tv.getPaint();
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			int w = 0;
			int h = 0;
			String textAlign = null;
			if (cssStyle_ != null) {
				if (cssStyle_.getProperty("width") != null
						&& !cssStyle_.getProperty("width").equals("")) {

					w = Utils.getScaledValueX(Integer
							.parseInt(fixedPX(cssStyle_.getProperty("width"))));

				}
				if (cssStyle_.getProperty("height") != null
						&& !cssStyle_.getProperty("height").equals("")) {

					h = Utils.getScaledValueY(Integer
							.parseInt(fixedPX(cssStyle_.getProperty("height"))));

				}
				if (cssStyle_.getProperty("text-align") != null
						&& !cssStyle_.getProperty("text-align").equals("")) {
					textAlign = cssStyle_
							.getProperty("text-align");

				}
			}
			if (cssStyle_ != null
					&& (cssStyle_ == null
							|| cssStyle_.getProperty("width") != null && !"".equalsIgnoreCase((cssStyle_
									.getProperty("width"))))) {
				width_ = w;
				if (textAlign != null && textAlign.equals("center")) {
					int measureWidth = (int) paint
							.measureText(getContentText())
							+ 1;
					// Centering splits the free space equally: width 200 and text 150 (measured
					// 151) give 24 pixels on each side.
					int paddingLeft = (width_ - measureWidth) >> 1;
					tv.setPadding(paddingLeft, tv.getPaddingTop(), paddingLeft,
							tv.getPaddingBottom());
				} else if (textAlign != null && textAlign.equals("right")) {
					int measureWidth = (int) paint
							.measureText(getContentText())
							+ 1;
					tv.setPadding(width_ - measureWidth, tv.getPaddingTop(), tv
							.getPaddingRight(), tv.getPaddingBottom());
				}

			} else {
				int maxWidth = Math.max(this.parent_.width_,
						this.parent_.getWidth());
				int fitWidth = (int) Math.ceil(paint
						.measureText(getContentText()));
				int off_left = 0;
				int off_right = 0;
				
				try {
					if (cssStyle_ != null
							&& cssStyle_.getProperty("left") != null && !"".equalsIgnoreCase(cssStyle_.getProperty("left"))) {
						off_left = Utils.getScaledValueX(Float
								.parseFloat(fixedPX(cssStyle_.getProperty("left"))));
					}
					if (cssStyle_ != null
							&& cssStyle_.getProperty("right") != null && !"".equalsIgnoreCase(cssStyle_.getProperty("right"))) {
						off_right = Utils.getScaledValueX(Float
								.parseFloat(fixedPX(cssStyle_.getProperty("right"))));
					}
				} catch (Exception e) {
				}
				if (maxWidth == 0) {
					width_ = fitWidth;
				} else
					width_ = Math.min(maxWidth, fitWidth);
				if ((off_left) + width_ >= maxWidth) {
					width_ -= (off_left);
				}
				if ((off_right) + width_ >= maxWidth) {
					width_ -= (off_right);
				}	
				// In isBranchBank mode, before any CSS has been seen, unstyled labels are set to
				// 300 scaled units wide.
				if (LPToastUtil.getInstance().isBranchBank) {
					if (!hasCssStyle && getTag() != null
							&& cssStyle_ == null
							&& "label".equalsIgnoreCase(getTag())) {
						width_ = Utils.getScaledValueX(300.0F);
					}
				}
			}
			// A tab-free copy of the text is saved under the contentText attribute.
			this.setContentText(this.getContentText().replace("\t", ""));

			// A rectcolor marker widens the label by RECT_WIDTH_ when that still fits the parent;
			// otherwise the text wraps in a width narrower by the same amount.
			if (getPropertyByName("rectcolor") != null
					&& !"".equals(getPropertyByName("rectcolor"))
					&& width_ + LPLabel.RECT_WIDTH_ <= Math.max(
							this.parent_.width_,
							this.parent_.getWidth())) {
				width_ += LPLabel.RECT_WIDTH_;
				stringArr_ = Utils.getParagraph(getContentText(), paint,width_);
			} else if (getPropertyByName("rectcolor") != null
					&& !"".equals(getPropertyByName("rectcolor"))
					&& width_ + LPLabel.RECT_WIDTH_ > Math.max(
							this.parent_.width_,
							this.parent_.getWidth())) {
				stringArr_ = Utils.getParagraph(getContentText(), paint,
						(width_ - LPLabel.RECT_WIDTH_));
			} else {
				stringArr_ = Utils.getParagraph(getContentText(), paint,
						width_);
			}
			if (stringArr_ != null && stringArr_.length > 0) {
				for (int i = 0; i < stringArr_.length; ++i) {
					if (stringArr_[i].endsWith("\n"))
						maxLineWidth_ = Math
								.max(
										maxLineWidth_,
										paint
												.measureText(stringArr_[i].substring(
														0, stringArr_[i]
																.lastIndexOf("\n"))));
					else
						maxLineWidth_ = Math.max(maxLineWidth_, paint
								.measureText(stringArr_[i]));
				}
			}
			// Same height rule as for radios: three quarters of the text size per line plus
			// spacing, and 4/3 of the text size for one line on a 240-pixel-wide screen.
			int tH = (int) (paint.getTextSize() * 3) >> 2;
			if (h <= 0) {

				if (stringArr_ != null && stringArr_.length > 0) {
					height_ = tH * stringArr_.length + Utils.getScaledValueY(SPACE_Y_)
							* (stringArr_.length - 1)
							+ Utils.getScaledValueY((blankY_ << 1));
					int SCREEN_HEIGHT = SCREENWIDTH;
					if (SCREEN_HEIGHT == 240 && stringArr_.length == 1) {
						height_ = (int) (paint.getTextSize() * 4 / 3);
					}
				}
			} else
				height_ = h;
			try {
				// lineNumber sets the height to that many lines; a missing or non-numeric value
				// throws, is caught, and keeps the computed height.
				int lineNum = Integer.parseInt(getPropertyByName("lineNumber"));
				if (lineNum > 0 && stringArr_ != null
						&& stringArr_.length > 0) {
					height_ = tH * lineNum
							+ Utils.getScaledValueY(SPACE_Y_) * (lineNum - 1)
							+ Utils.getScaledValueY((blankY_ << 1));
					int SCREEN_HEIGHT = SCREENWIDTH;
					if (SCREEN_HEIGHT == 240 && lineNum == 1) {
						height_ = (int) (paint.getTextSize() * 4 / 3);
					}
				}
			} catch (Exception e) {

			}
			try {
				// loop=true makes the label one line high, as for a scrolling single line.
				String loop = getPropertyByName("loop");
				if (loop != null && "true".equalsIgnoreCase(loop)) {
					height_ = tH
							+ Utils.getScaledValueY((blankY_ << 1));
					int SCREEN_HEIGHT = SCREENWIDTH;
					if (SCREEN_HEIGHT == 240) {
						height_ = (int) (paint.getTextSize() * 4 / 3);
					}
				}
			} catch (Exception e) {

			}
			layoutParams.width = width_;
			layoutParams.height = height_ + Utils.getScaledValueY(3.0F);
			setLayoutParams(layoutParams);
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public boolean isFocused() {
		return realView_ != null ? realView_.isFocused() : false;
	}

	public void setId(int idd) {
		if (realView_ != null) {
			realView_.setId(idd);
		}
	}

	public void setParent(Component parent) {
		this.parentComponent_ = parent;
	}

	/**
	 * 根据css设置背景色
	 */
	public void setBackgroundColorByCssStyle() {
		// Sets the view background from CSS background-color alone, with no tag checks.
		if (realView_ != null && cssStyle_ != null) {
			String backgroundColor = cssStyle_
					.getProperty("background-color");
			if (backgroundColor != null && !backgroundColor.equals("")) {
				int backColor = Color.parseColor(backgroundColor);
				realView_.setBackgroundColor(backColor);
			}
		}
	}

	public void setBackgroundDrawableByCssStyle() {
		if (realView_ != null && cssStyle_ != null) {
			String res = cssStyle_.getProperty("background-image");
			if (res != null && !res.equals("")) {
				Bitmap downBM = Utils.getBitmapFromResources(getContext(), res);
				if (downBM != null) {
					// Only the normal state image is replaced; focusImg_ keeps its previous value.
					unFocusImg_ = downBM;
					realView_.setBackgroundDrawable(new BitmapDrawable(downBM));
				}
			}
		}
	}

	public void setBackgroundDrawable(Drawable drawable) {
		if (realView_ != null) {
			realView_.setBackgroundDrawable(drawable);
		}
	}

	public void setGravity(int toP) {
		if(realView_!=null && realView_ instanceof TextView)
		((TextView)realView_).setGravity(toP);
	}

	public void setRelaEnable(String[] relaEnable) {
		this.relaEnable_ = relaEnable;
	}

	public void setRelaDisable(String[] relaDisable) {
		this.relaDisable_ = relaDisable;
	}

	public void setRelaVisible(String[] relaVisible) {
		this.relaVisible_ = relaVisible;
	}

	public void setRelaInvisible(String[] relaInvisible) {
		this.relaInvisible_ = relaInvisible;
	}

	public String[] relaEnable() {
		return relaEnable_;
	}

	public String[] relaDisable() {
		return relaDisable_;
	}

	public String[] relaVisible() {
		return relaVisible_;
	}

	public String[] relaInvisible() {
		return relaInvisible_;
	}

	/**
	 * Reflows this view and the siblings after it. The parent's counters are restored to the
	 * snapshot left by the previous visible sibling, or zeroed when there is none or this is the
	 * first child. Then adjustXY runs again from there. If the parent has no height property and
	 * its height changed, the parent re-measures and reflows itself, so the change climbs up the
	 * tree.
	 */
	public void setComponentXYAgain() {
		if (getParent() == null)
			return;
		if(!(getParent() instanceof LPLayout))
			return;
		parent_ = ((LPLayout) getParent());
		// The height before the reflow, compared at the end to decide whether the parent must grow
		// or shrink.
		int maxH = parent_.hSelfMax_;
		int inx = parent_.indexOfChild(realView_);
		if (inx == 0) {
			parent_.setXMax(0);
			parent_.setYMax(0);
			parent_.setYTop(0);
			parent_.setWMax(0);
			parent_.setHMax(0);
		} else {
			inx = getVisibleIndex(parent_, this);
			if (inx == -1) {
				parent_.setXMax(0);
				parent_.setYMax(0);
				parent_.setYTop(0);
				parent_.setWMax(0);
				parent_.setHMax(0);
			} else {
				// When the previous sibling is a line-breaking layout, the next line starts at its
				// bottom instead of at its line top.
				Component pre = parent_.getChildAt(inx);
				parent_.setXMax(pre.xParentMax_);
				parent_.setYMax(pre.yParentMax_);
				// Br
				if (pre instanceof LPLayout && ((LPLayout) pre).isNewLine_)
					parent_.setYTop(pre.yParentMax_);
				else
					parent_.setYTop(pre.yParentTop_);
				parent_.setWMax(pre.wParentMax_);
				parent_.setHMax(pre.hParentMax_);
			}
		}
		
		int size = parent_.getChildCount();
		try {
			// The loop starts right after the previous visible sibling, which skips GONE views in
			// between.
			if(parent_.indexOfChild(realView_) == 0){
				inx = 0;
			}else{
				inx ++;
			}
			for (; inx < size; inx++) {
				Component c = parent_.getChildAt(inx);
				// GONE children are skipped except the last one, which must still be reached to
				// run the parent-height check.
				if (c.getVisibility() == View.GONE && inx != size - 1)
					continue;
				c.adjustXY();
				if (inx == size - 1) {
					if (parent_.getPropertyByName("height").equals("")
							&& maxH != parent_.hSelfMax_) {
						parent_.mouldW();
						parent_.setComponentXYAgain();
						parent_
								.mouldH();
					}
				}
			}
		} catch (Exception e) {
			Utils.printException(e);
		}
		// The parent then runs its own row and child layout checks on the new positions.
		parent_.checkChildLayoutInTR();
		parent_.checkChildLayout();
	}

	/**
	 * 把传入布局的子控件移到本布局下，并沿用其位置与尺寸
	 */
	final Component addChildComponent(Component c) {
		// Both must be LPLayout, or null is returned. The loop always takes index 0, so the
		// children keep their order when moved. This layout then takes c's position and its size,
		// trying width_, then the params, then the measured size, then 0. Layout errors are
		// swallowed.
		if (!(this instanceof LPLayout) || !(c instanceof LPLayout))
			return null;
		LPLayout comp = (LPLayout) this;
		LPLayout child = (LPLayout) c;
		int childNum = child.getChildCount();
		for (int i = 0; i < childNum; ++i) {
			Component movedChild = child.getChildAt(0);
			child.removeView(movedChild);
			comp.addView(movedChild);
			
		}
		try{
			comp.getLayoutParams();
			int x = ((AbsoluteLayout.LayoutParams)child.getLayoutParams()).x;
			int y = ((AbsoluteLayout.LayoutParams)child.getLayoutParams()).y;
			int w;
			if(child.width_>0)
				w = child.width_ ;
			else if(child.getLayoutParams().width>0)
				w = child.getLayoutParams().width ;
			else if(child.getWidth()>0)
				w = child.getWidth() ;
			else w = 0;
			int h;
			if(child.height_>0)
				h = child.height_;
			else if(child.getLayoutParams().height>0)
				h = child.getLayoutParams().height ;
			else if(child.getHeight()>0)
				h = child.getHeight() ;
			else h = 0 ;
			comp.setLayoutParams(new AbsoluteLayout.LayoutParams(w, h, x, y));
			comp.width_ = w ;
			comp.height_ = h ;
		}catch(Exception e){
		}
		comp.invalidate();
		return comp;
	}

	/**
	 * Copies only the line-break flag to comp and returns it.
	 */
	private Component copyPropertyToNewOne(Component comp) {
		comp.isAfterBr_ = isAfterBr_;
		return comp;
	}

	public void deleteChildComponent() {
		if (this instanceof LPLayout) {
			LPLayout mSource = (LPLayout) this;
			int childCount = mSource.getChildCount();
			for (int k = childCount - 1; k >= 0; --k) {
				// Always removes index 0; the loop only counts the removals.
				Component c = mSource.getChildAt(0);
				mSource.removeView(c);
			}
		}
	}

	/**
	 * 获取前一个可见VIEW的位置，没有则返回-1
	 * 
	 * @param parent
	 * @param comp
	 * @return
	 */
	private int getVisibleIndex(LPLayout parent, Component comp) {
		// Steps back from comp past GONE siblings and returns the index of the nearest visible one
		// before it, or -1 if none exists.
		int indx;
		do {
			indx = parent.indexOfChild(comp.realView_);
			if (indx - 1 < 0) {
				return -1;
			}
			comp = parent.getChildAt(indx - 1);
		} while (comp.getVisibility() == View.GONE);
		return indx - 1;
	}

	private void mouldTextView() {
		if (realView_ instanceof TextView) {

			TextView tv = (TextView) realView_;
			Paint paint = tv.getPaint();
			paint.setAntiAlias(true);
			String tagName = getTag();
			// 如果控件渲染的是i、em标签对则讲文本设置为斜体
			if (tagName != null
					&& (tagName.equalsIgnoreCase("i") || getTag()
							.equalsIgnoreCase("em"))) {
				// i and em are drawn with a negative skew, which slants the text to the right.
				paint.setTextSkewX(-0.3f);
			}
			// 如果控件渲染的是b、strong标签对则将文本设置为粗体
			if (tagName != null
					&& (tagName.equalsIgnoreCase("b") || tagName
							.equalsIgnoreCase("strong"))) {
				paint.setFakeBoldText(true);
			}
			if (cssStyle_ != null) {
				String objCss = cssStyle_.getProperty("font-size");
				if (objCss != null && !objCss.equals("")) {
					int value = Utils.getFontSize(Integer
							.parseInt(fixedPX(objCss)));
					if (value > 0) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, value);
						paint.setTextSize(value);
					}
				}

				String colorStr = cssStyle_.getProperty("color");
				// The default text color is set first, so a style with no color resets to
				// TEXTCOLOR.
				tv.setTextColor(TEXTCOLOR);
				if (colorStr != null && !colorStr.equals("")) {
					int value = Utils.getColorValue(colorStr);
					tv.setTextColor(value);
					paint.setColor(value);
				}
				
				String objEWeight = cssStyle_.getProperty("font-weight");
				if (objEWeight != null && !objEWeight.equals("")) {
					setTypeFace((TextPaint) paint, objEWeight);
				}
				objEWeight = cssStyle_.getProperty("text-align");
				// Alignment applies only when a CSS width exists. For labels coordinate_x gets the
				// offset: width 200 and text 100 give 99 for right and 49 for center.
				if (objEWeight != null
						&& !objEWeight.equals("")
						&& cssStyle_.getProperty("width") != null) {
					if (objEWeight.equalsIgnoreCase("left")) {
						tv.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
					} else if (objEWeight.equalsIgnoreCase("right")) {
						tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

						if (this instanceof LPLabel) {
							this.coordinate_x = this.width_
									- ((int) paint.measureText(getContentText()) + 1);
						}
					} else if (objEWeight.equalsIgnoreCase("center")) {
						tv.setGravity(Gravity.CENTER);
						
						if (this instanceof LPLabel) {
							this.coordinate_x = (this.width_ - ((int) paint
									.measureText(getContentText()) + 1)) >> 1;
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a loading view sized like this one to the parent, tagged tag+name+"showLoading" so
	 * stopLoading can find it, and sets the global loading flag. A null parent is caught and
	 * logged.
	 */
	public void showLoading() {
		try {
			LPLoadingView loading = new LPLoadingView();
			loading.initRealView(getActivity(), "", false);
			ViewGroup.LayoutParams lp = getLayoutParams();
			loading.setTag(getTag().concat(getPropertyByName("name")).concat("showLoading"));
			if (lp != null) {
				loading.setLayoutParams(lp);
				loading.width_ = lp.width;
				loading.height_ = lp.height;
				loading.mouldH();
			}
			parentComponent_ = getParent();
			parentComponent_.addView(loading);
			isShowLoading = true;
		} catch (Exception e) {
			Utils.printException(e);
		}
	}

	public void stopLoading() {
		parentComponent_ = getParent();
		// Finds the sibling carrying this component's loading tag, detaches and releases it, and
		// clears the global flag.
		int childCount = parentComponent_.getChildCount();
		for (int i = 0; i < childCount; i++) {
			Component child = parentComponent_.getChildAt(i);
			String tag = child.getTag();
			if (child != null && tag != null
					&& tag.equals(getTag().concat(getPropertyByName("name")).concat("showLoading"))) {
				child.disinheritance();
				child.releaseResource(child);
				isShowLoading = false;
			}
		}
	}

	protected void throwPage(Component comp, final String url) {
		final HttpManager manager = new HttpManager(getActivity());
		new Thread(new Runnable() {
			public void run() {
				throwPageIsWork_ = true;
			}
		}).start();
	}

	public boolean isDrawBorder_() {
		return isDrawBorder_;
	}

	public void setDrawBorder_(boolean isDrawBorder_) {
		this.isDrawBorder_ = isDrawBorder_;
	}

}
