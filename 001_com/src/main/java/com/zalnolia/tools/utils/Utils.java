package com.zalnolia.tools.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnolia.tools.R;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.offstore.OffStoreDownload;
import com.zalnolia.tools.ui.BaseView;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.ui.ImageRepository;
import com.zalnolia.tools.ui.LPCheckBox;
import com.zalnolia.tools.ui.LPScrollView;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 框架公用工具：屏幕缩放、资源与配置读取、文本与字节处理、本地文件、设备信息、页面状态。
 */
public class Utils {

	/** Asset holding the client settings as key=value lines (UTF-8). */
	private static final String CONFIG_FILE = "config.txt";
	private static final String LOG_TAG = "EMP";
	/** Page layouts are written for a 320 x 480 screen (see Component.prms). */
	private static final float DESIGN_WIDTH = 320f;
	private static final float DESIGN_HEIGHT = 480f;
	/** Height of one empty line (<br>) on the design screen. */
	private static final int BR_HEIGHT = 20;
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

	/** The activity created last; set in every BaseView.onCreate through initCustomerSecretKey. */
	public static BaseView activity_;

	/** Bank server address; read from the asset config, later replaced by the server routing. */
	public static String SERVER_URI;
	/** Path under SERVER_URI of single offline resources (asset config "partOffLinePathUri"). */
	public static String partOffLinePathUri = "";
	/** Push poll address (asset config "PUSH_URL"). */
	public static String PUSH_URL;
	/** Address prefix of the school badge images (asset config "SCHOOL_BADGE"). */
	public static String SCHOOL_BADGE;
	/** Local folder of the downloaded school badges; set by the splash screen. */
	public static String SCHOOL_IMAGE_PATH;
	/** Asset name of the CA certificate used by the client hello. */
	public static final String CERTIFICATE = BaseView.CERTIFICATE;

	/** Lua functions bound to the physical keys ("backspace", "home") of the current page. */
	public static HashMap<String, LuaObject> keyHash_;
	/** The scroll view wrapping the current page body. */
	public static LPScrollView sc_;
	/** The input window opened by showInputWindow. */
	public static Dialog keyDlg_;
	public static InputMethodUtil immUtils = new InputMethodUtil();
	/** Offset the page was scrolled by for the input window; undone when the window closes. */
	public static int height_;

	/** Running asynchronous (Lua http) and form-submit requests; one of each at a time. */
	public static int SYN_REQUEST_NUMBER_ = 0;
	public static int SYN_SUBMIT_REQUEST_NUMBER_ = 0;
	/** Routing parameters sent in the client key exchange ("" when none). */
	public static String params_531 = "";
	public static boolean is531RouteSuccess = false;
	/** Taps closer than this many milliseconds to the previous one are dropped. */
	public static int jat_lag = 500;
	/** Position of the selected home menu tab. */
	public static int indexMenuPosition = 0;
	/**
	 * Character substitution applied to passwords before they are encrypted. It must match the
	 * bank server: it is read from the asset config (keys "confuseBefore" and "confuseAfter",
	 * two strings of equal length, character i of the first becoming character i of the second);
	 * every other printable character stays as it is.
	 */
	public static HashMap<String, String> confuseAfterBefore = new HashMap<String, String>();

	private static boolean print_ = false;
	private static boolean configRead_ = false;
	private static Properties config_;
	private static AsyncImageLoader asyncImageLoader_;
	private static String uuid_;

	static {
		for (char c = 0x20; c < 0x7f; c++) {
			confuseAfterBefore.put(String.valueOf(c), String.valueOf(c));
		}
	}

	// ------------------------------------------------------------------ logging

	/**
	 * Turns the console output on for debuggable builds.
	 */
	public static void setPrint(Activity activity) {
		print_ = (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void printOutToConsole(Object msg) {
		if (print_) {
			Log.d(LOG_TAG, String.valueOf(msg));
		}
	}

	public static void printException(Throwable e) {
		if (print_ && e != null) {
			Log.e(LOG_TAG, String.valueOf(e.getMessage()), e);
		}
	}

	public static void LogD(String tag, String msg) {
		if (print_) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void LogE(String tag, String msg) {
		if (print_) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	// ------------------------------------------------------------------ start-up

	/**
	 * Called by every BaseView.onCreate: keeps the activity as the current one and, the first
	 * time, reads the server settings (and the map's coordinate conversion address) and the password
	 * substitution from the asset config.
	 */
	public static void initCustomerSecretKey(BaseView activity) {
		activity_ = activity;
		if (!configRead_) {
			configRead_ = true;
			if (SERVER_URI == null) {
				SERVER_URI = getConfigStringFormAsset(activity, "SERVER_URI");
			}
			String value = getConfigStringFormAsset(activity, "partOffLinePathUri");
			if (value != null) {
				partOffLinePathUri = value;
			}
			PUSH_URL = getConfigStringFormAsset(activity, "PUSH_URL");
			value = getConfigStringFormAsset(activity, "COORD_CONVERT_URL");
			if (value != null) {
				com.ixdelor.common.AppConfig2.coordConvertUrl = value;
			}
			SCHOOL_BADGE = getConfigStringFormAsset(activity, "SCHOOL_BADGE");
			String before = getConfigStringFormAsset(activity, "confuseBefore");
			String after = getConfigStringFormAsset(activity, "confuseAfter");
			if (before != null && after != null && before.length() == after.length()) {
				for (int i = 0; i < before.length(); i++) {
					confuseAfterBefore.put(before.substring(i, i + 1), after.substring(i, i + 1));
				}
			}
		}
	}

	public static BaseView getActivity() {
		return activity_;
	}

	/**
	 * Sets HttpManager.APPNAME (sent as "app=" with every request) to the application label and
	 * returns it.
	 */
	public static String getAppName(Activity activity) {
		CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
		HttpManager.APPNAME = escapeURIComponent(label == null ? activity.getPackageName()
				: label.toString());
		return HttpManager.APPNAME;
	}

	/**
	 * Sets HttpManager.OPLATFORM (sent as "o=" with every request) and returns it.
	 */
	public static String getPlatform(Activity activity) {
		HttpManager.OPLATFORM = "android";
		return HttpManager.OPLATFORM;
	}

	/**
	 * Sets Component.TEXTCOLOR, the text colour of labels without a CSS colour, to the theme's
	 * default text colour.
	 */
	public static void readTextClolr(Activity activity) {
		Component.TEXTCOLOR = new TextView(activity).getCurrentTextColor();
	}

	// ------------------------------------------------------------------ screen and scaling

	/**
	 * Keeps the size of the content area; every design value is scaled against it.
	 */
	public static void calculateScreenSize(Activity activity, int width, int height) {
		Component.SCREENWIDTH = width;
		Component.SCREENHEIGHT = height;
	}

	public static int getScaledValueX(int value) {
		return getScaledValueX((float) value);
	}

	/**
	 * value * screen width / 320; the value itself while the screen size is not known yet.
	 */
	public static int getScaledValueX(float value) {
		if (Component.SCREENWIDTH <= 0) {
			return Math.round(value);
		}
		return Math.round(value * Component.SCREENWIDTH / DESIGN_WIDTH);
	}

	public static int getScaledValueY(int value) {
		return getScaledValueY((float) value);
	}

	/**
	 * value * screen height / 480; the value itself while the screen size is not known yet.
	 */
	public static int getScaledValueY(float value) {
		if (Component.SCREENHEIGHT <= 0) {
			return Math.round(value);
		}
		return Math.round(value * Component.SCREENHEIGHT / DESIGN_HEIGHT);
	}

	/**
	 * Font sizes use one factor, the smaller of the two, so text keeps its proportions.
	 */
	public static int getFontSize(int size) {
		if (Component.SCREENWIDTH <= 0 || Component.SCREENHEIGHT <= 0) {
			return size;
		}
		float scale = Math.min(Component.SCREENWIDTH / DESIGN_WIDTH,
				Component.SCREENHEIGHT / DESIGN_HEIGHT);
		return Math.round(size * scale);
	}

	public static int getBrHeight() {
		return getScaledValueY(BR_HEIGHT);
	}

	/**
	 * Scrolls main (an LPScrollView or a LinearLayout) by height on the UI thread.
	 */
	public static void setViewBottomHeight(BaseView view, Object main, int height) {
		view.runOnUiThread(new ScrollRunnable(main, height));
	}

	/**
	 * Opens the input window for field: a bar at the bottom with its own text box on the system
	 * keyboard and a confirm button. What is typed goes into field at once (at most view.maxSize
	 * characters when set). The page (main) is scrolled up when the keyboard would cover field,
	 * and back when the window closes.
	 */
	public static void showInputWindow(final BaseView view, final EditText field, Object main) {
		final EditText input = new EditText(view);
		input.setInputType(field.getInputType());
		if (view.maxSize > 0) {
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(view.maxSize) });
		}
		input.setText(field.getText());
		input.setSelection(input.getText().length());
		input.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				String text = s.toString();
				field.setText(text);
				view.bundleDataText(field, text);
			}
		});
		Button confirm = new Button(view);
		confirm.setText(R.string.sure);
		confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (keyDlg_ != null) {
					keyDlg_.dismiss();
				}
			}
		});
		LinearLayout bar = new LinearLayout(view);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		keyDlg_ = new Dialog(view);
		keyDlg_.requestWindowFeature(Window.FEATURE_NO_TITLE);
		keyDlg_.setContentView(bar);
		Window window = keyDlg_.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		keyDlg_.setOnDismissListener(new DismissRestoreListener(view, main));
		keyDlg_.show();
		input.requestFocus();

		// The keyboard and the bar take about the lower half of the screen. If field ends below
		// that line, the page moves up by the difference.
		int[] location = new int[2];
		field.getLocationOnScreen(location);
		int covered = location[1] + field.getHeight()
				- view.getWindow().getDecorView().getHeight() / 2;
		if (covered > 0) {
			setViewBottomHeight(view, main, covered);
		}
	}

	// ------------------------------------------------------------------ resources and images

	/**
	 * The id of the resource name of the given type ("drawable", "id", "layout", "style"), or 0.
	 */
	public static int getResourcesId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static Bitmap getBitmap(byte[] data) {
		return CacheBitmapUtils.getBitmap(data);
	}

	public static Bitmap getBitmap(int resourceId, Activity activity) {
		return ImageRepository.decodeBitmap(activity.getResources(), resourceId);
	}

	/**
	 * An image by name: first from the local files and assets (see readLocalFile), then a
	 * drawable of the same name without folder and extension ("img/logo.png" gives "logo").
	 * Null when none is found.
	 */
	public static Bitmap getBitmapFromResources(Context context, String name) {
		if (name == null || name.trim().length() == 0) {
			return null;
		}
		name = name.trim();
		Bitmap bitmap = getBitmap(readLocalFile(context, name));
		if (bitmap == null) {
			String resName = name.substring(name.lastIndexOf('/') + 1);
			int dot = resName.lastIndexOf('.');
			if (dot > 0) {
				resName = resName.substring(0, dot);
			}
			int id = getResourcesId(context, resName.toLowerCase(), "drawable");
			if (id != 0) {
				bitmap = ImageRepository.decodeBitmap(context.getResources(), id);
			}
		}
		return bitmap;
	}

	/**
	 * A gray copy of bitmap (used as the pressed image); null for null.
	 */
	public static Bitmap getGrayBitmap(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return null;
		}
		Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(gray);
		Paint paint = new Paint();
		ColorMatrix matrix = new ColorMatrix();
		matrix.setSaturation(0);
		paint.setColorFilter(new ColorMatrixColorFilter(matrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return gray;
	}

	/**
	 * A copy of bitmap with rounded corners (radius 10 density-independent pixels).
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, Context context) {
		if (bitmap == null) {
			return null;
		}
		float radius = 10 * context.getResources().getDisplayMetrics().density;
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * bitmap with its mirror image below it, fading out, as a gallery shows it.
	 */
	public static Bitmap createReflectedImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		final int gap = 4;
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.preScale(1, -1);
		Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height / 2, width, height / 2, matrix,
				false);
		Bitmap result = Bitmap.createBitmap(width, height + gap + height / 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(bitmap, 0, 0, null);
		canvas.drawBitmap(reflection, 0, height + gap, null);
		Paint paint = new Paint();
		paint.setShader(new LinearGradient(0, height, 0, result.getHeight() + gap, 0x70ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, result.getHeight() + gap, paint);
		reflection.recycle();
		return result;
	}

	/**
	 * Saves bitmap as dir + name + ".png".
	 */
	public static void saveBitmap(String dir, String name, Bitmap bitmap) {
		if (dir == null || bitmap == null || bitmap.isRecycled()) {
			return;
		}
		FileOutputStream out = null;
		try {
			File folder = new File(dir);
			folder.mkdirs();
			out = new FileOutputStream(new File(folder, name + ".png"));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (Exception e) {
			printException(e);
		} finally {
			closeQuietly(out);
		}
	}

	public static void releaseObject(Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	public static void releaseObject(Drawable drawable) {
		if (drawable != null) {
			drawable.setCallback(null);
			if (drawable instanceof BitmapDrawable) {
				releaseObject(((BitmapDrawable) drawable).getBitmap());
			}
		}
	}

	/**
	 * Drops the view's background on the UI thread.
	 */
	public static void releaseObject(View view) {
		if (view != null) {
			ClearBackgroundTask task = new ClearBackgroundTask(view);
			if (view.getContext() instanceof Activity) {
				((Activity) view.getContext()).runOnUiThread(task);
			} else {
				task.run();
			}
		}
	}

	public static void releaseObject(String[] array) {
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				array[i] = null;
			}
		}
	}

	/**
	 * The image loader shared by the pages.
	 */
	public static synchronized AsyncImageLoader getAsyncImageLoader() {
		if (asyncImageLoader_ == null) {
			asyncImageLoader_ = new AsyncImageLoader();
		}
		return asyncImageLoader_;
	}

	/**
	 * The PNG file name of a menu icon: the last part of its path, with ".png" added when it has
	 * no extension. Null for an empty icon.
	 */
	public static String getPNGName(String icon) {
		if (icon == null || icon.trim().length() == 0) {
			return null;
		}
		String name = icon.trim();
		name = name.substring(name.lastIndexOf('/') + 1);
		if (name.length() == 0) {
			return null;
		}
		if (name.indexOf('.') == -1) {
			name = name.concat(".png");
		}
		return name;
	}

	// ------------------------------------------------------------------ colours

	/**
	 * A CSS colour as an ARGB int: "#RGB", "#RRGGBB", "#AARRGGBB" or a colour name. Unreadable
	 * values give black.
	 */
	public static int getColorValue(String value) {
		if (value == null) {
			return Color.BLACK;
		}
		String color = value.trim();
		if (color.startsWith("#") && color.length() == 4) {
			color = "#" + color.charAt(1) + color.charAt(1) + color.charAt(2) + color.charAt(2)
					+ color.charAt(3) + color.charAt(3);
		}
		try {
			return Color.parseColor(color);
		} catch (Exception e) {
			printException(e);
			return Color.BLACK;
		}
	}

	/**
	 * The six hex digits of a colour: without "#" and without the alpha of an eight-digit value.
	 */
	public static String getValidColorString(String color) {
		if (color.startsWith("#")) {
			color = color.substring(1);
		}
		// 截取掉透明度,只要一般色值。
		if (color.length() > 6) {
			int len = color.length();
			color = color.substring(len - 6, len);
		}
		return color;
	}

	// ------------------------------------------------------------------ config and assets

	/**
	 * The value of key in the asset config (config.txt, key=value lines, UTF-8), trimmed; null
	 * when the key or the file is missing.
	 */
	public static synchronized String getConfigStringFormAsset(Context context, String key) {
		if (config_ == null) {
			if (context == null) {
				return null;
			}
			Properties properties = new Properties();
			InputStream in = null;
			try {
				in = context.getAssets().open(CONFIG_FILE);
				properties.load(new InputStreamReader(in, "UTF-8"));
			} catch (IOException e) {
				printException(e);
			} finally {
				closeQuietly(in);
			}
			config_ = properties;
		}
		String value = config_.getProperty(key);
		return value == null ? null : value.trim();
	}

	/**
	 * The asset file name as UTF-8 text; "" when it is missing.
	 */
	public static String getStringFormAsset(Context context, String name) {
		try {
			return new String(CacheBitmapUtils.readStream(context.getAssets().open(name)), "UTF-8");
		} catch (IOException e) {
			printException(e);
			return "";
		}
	}

	// ------------------------------------------------------------------ text

	public static String addXmlHead(String xml) {
		if (xml == null || xml.trim().startsWith("<?xml")) {
			return xml;
		}
		return XML_HEAD.concat(xml);
	}

	/**
	 * Prepares page text for the XML parser and restores it after.
	 * <p>
	 * toXml true (before parsing): an '&' that does not start an XML entity (&amp;amp; &amp;lt;
	 * &amp;gt; &amp;quot; &amp;apos; or a character reference) becomes "&amp;amp;", so HTML names
	 * such as &amp;nbsp; reach the parsed text unchanged.<br>
	 * toXml false (on parsed text and attribute values): those HTML names become their
	 * characters.
	 */
	public static String insteadOfSpecillCharacter(String text, boolean toXml) {
		if (text == null) {
			return null;
		}
		if (toXml) {
			Matcher m = BARE_AMP.matcher(text);
			return m.replaceAll("&amp;");
		}
		if (text.indexOf('&') == -1) {
			return text;
		}
		for (int i = 0; i < HTML_NAMES.length; i += 2) {
			text = text.replace(HTML_NAMES[i], HTML_NAMES[i + 1]);
		}
		return text;
	}

	private static final Pattern BARE_AMP = Pattern
			.compile("&(?!(?:amp|lt|gt|quot|apos|#[0-9]+|#[xX][0-9a-fA-F]+);)");
	private static final String[] HTML_NAMES = { "&nbsp;", " ", "&copy;", "\u00a9", "&reg;",
			"\u00ae", "&yen;", "\u00a5", "&middot;", "\u00b7", "&times;", "\u00d7", "&hellip;",
			"\u2026" };

	public static String escapeHTML(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	public static String unescapeHTML(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&#39;", "'").replace("&apos;", "'").replace("&amp;", "&");
	}

	/**
	 * Like JavaScript's encodeURIComponent (UTF-8); "" for null.
	 */
	public static String escapeURIComponent(String text) {
		if (text == null) {
			return "";
		}
		try {
			return URLEncoder.encode(text, "UTF-8").replace("+", "%20").replace("%21", "!")
					.replace("%27", "'").replace("%28", "(").replace("%29", ")")
					.replace("%7E", "~");
		} catch (UnsupportedEncodingException e) {
			printException(e);
			return text;
		}
	}

	/**
	 * Like JavaScript's decodeURIComponent ('+' stays '+'); the text itself when it is not valid.
	 */
	public static String unescapeURIComponent(String text) {
		if (text == null) {
			return null;
		}
		try {
			return URLDecoder.decode(text.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			printException(e);
			return text;
		}
	}

	/**
	 * text cut to fit width, ending in "..." when it was cut.
	 */
	public static String abbrevString(String text, Paint paint, int width) {
		if (text == null || paint.measureText(text) <= width) {
			return text;
		}
		final String dots = "...";
		int count = paint.breakText(text, true, Math.max(0, width - paint.measureText(dots)), null);
		return text.substring(0, count).concat(dots);
	}

	/**
	 * text broken into lines no wider than width; line breaks in the text are kept.
	 */
	public static String[] getParagraph(String text, Paint paint, int width) {
		if (text == null) {
			return null;
		}
		ArrayList<String> lines = new ArrayList<String>();
		for (String part : text.split("\n", -1)) {
			if (part.length() == 0) {
				lines.add(part);
				continue;
			}
			while (part.length() > 0) {
				int count = paint.breakText(part, true, width, null);
				if (count <= 0) {
					count = 1;
				}
				lines.add(part.substring(0, count));
				part = part.substring(count);
			}
		}
		return lines.toArray(new String[lines.size()]);
	}

	/**
	 * text split at every occurrence of separator (taken literally); trailing empty parts are
	 * dropped.
	 */
	public static String[] string2Array(String text, String separator) {
		if (text == null) {
			return null;
		}
		return text.split(Pattern.quote(separator));
	}

	/**
	 * The value that follows attr in body up to endChar, e.g. body &lt;a name="x"&gt;, attr
	 * name=" and endChar '"' give "x".
	 */
	public static String getXMLResponseAttribute(String body, String attr, int start,
			char endChar) {
		return new HttpManager(activity_).getXMLResponseAttribute(body, attr, start, endChar);
	}

	/**
	 * The first number in text, e.g. "alpha=0.5" gives 0.5; 0 when there is none.
	 */
	public static float getDigital(String text) {
		if (text != null) {
			Matcher m = Pattern.compile("-?[0-9]+(\\.[0-9]+)?").matcher(text);
			if (m.find()) {
				return Float.parseFloat(m.group());
			}
		}
		return 0f;
	}

	/**
	 * A date field's text as sent to the server: the digits of its date part, e.g.
	 * "2013-05-01 星期三" gives "20130501".
	 */
	public static String adjustDate(String text) {
		if (text == null) {
			return null;
		}
		String date = text.trim();
		int space = date.indexOf(' ');
		if (space > 0) {
			date = date.substring(0, space);
		}
		return date.replaceAll("[^0-9]", "");
	}

	/**
	 * The weekday name of calendar (resources sunday to saturday, which are consecutive).
	 */
	public static String getDayOfWeek(Context context, Calendar calendar) {
		return context.getString(R.string.sunday + calendar.get(Calendar.DAY_OF_WEEK)
				- Calendar.SUNDAY);
	}

	/**
	 * Today as yyyyMMdd.
	 */
	public static String getNowDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/**
	 * A request path for the server: the text of url with a leading "/".
	 */
	public static String checkUrl(Object url) {
		if (url == null) {
			return "";
		}
		String path = url.toString().trim();
		if (!path.startsWith("/")) {
			path = "/".concat(path);
		}
		return path;
	}

	// ------------------------------------------------------------------ bytes

	/**
	 * The arrays joined in order; null arrays count as empty.
	 */
	public static byte[] jogBytes(byte[]... arrays) {
		int length = 0;
		for (byte[] a : arrays) {
			if (a != null) {
				length += a.length;
			}
		}
		byte[] result = new byte[length];
		int offset = 0;
		for (byte[] a : arrays) {
			if (a != null) {
				System.arraycopy(a, 0, result, offset, a.length);
				offset += a.length;
			}
		}
		return result;
	}

	/**
	 * value as four bytes in network (big-endian) order.
	 */
	public static byte[] intToByteArrayInNBO(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8),
				(byte) value };
	}

	/**
	 * The four bytes at offset read in network (big-endian) order.
	 */
	public static int byteArrayToIntInNBO(byte[] data, int offset) {
		return ((data[offset] & 0xff) << 24) | ((data[offset + 1] & 0xff) << 16)
				| ((data[offset + 2] & 0xff) << 8) | (data[offset + 3] & 0xff);
	}

	/**
	 * The current time in seconds since 1970 (GMT) as four big-endian bytes, the first part of a
	 * client random.
	 */
	public static byte[] getClientGMTUnixTime() {
		return intToByteArrayInNBO((int) (System.currentTimeMillis() / 1000));
	}

	public static byte[] gunzip(byte[] data) throws IOException {
		return new HttpManager(activity_).gunzip(data);
	}

	// ------------------------------------------------------------------ files

	/**
	 * Writes data to path under the app's file root (OffStoreDownload.FILEROOT); with null data
	 * path is made as a folder.
	 */
	public static void saveFile(String path, byte[] data) {
		File file = new File(getFileRoot(), path);
		if (data == null) {
			file.mkdirs();
			return;
		}
		FileOutputStream out = null;
		try {
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			printException(e);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Stores object (serialized) as fileName in the app's private files.
	 */
	public static void saveFile(Activity activity, Object object, String fileName) {
		ObjectOutputStream out = null;
		try {
			File file = new File(activity.getFilesDir(), fileName);
			file.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(object);
		} catch (IOException e) {
			printException(e);
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * The object stored by saveFile(Activity, Object, String), or null.
	 */
	public static Object readFromFile(Activity activity, String fileName) {
		File file = new File(activity.getFilesDir(), fileName);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (Exception e) {
			printException(e);
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * The bytes of the file at path, or null.
	 */
	public static byte[] readFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		try {
			return CacheBitmapUtils.readStream(new FileInputStream(file));
		} catch (IOException e) {
			printException(e);
			return null;
		}
	}

	/**
	 * A local resource: the first of plug-in-resources/, offline-resources/ and write-resources/
	 * under the file root that holds path, else the asset path. Null when none has it.
	 */
	public static byte[] readLocalFile(String path) {
		return readLocalFile(activity_, path);
	}

	public static String readLocalFileForStr(String path) {
		byte[] data = readLocalFile(path);
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data);
		}
	}

	/**
	 * An offline resource as text, looked up like readLocalFile.
	 */
	public static String getFileFromOffline(String path) {
		return readLocalFileForStr(path);
	}

	/**
	 * Where a local resource is: the path of the stored file (String), or the asset's
	 * AssetFileDescriptor; null when it is in neither.
	 */
	public static Object getLocalFilePath(String name) {
		File file = findLocalFile(name);
		if (file != null) {
			return file.getPath();
		}
		if (activity_ != null && name != null) {
			try {
				return activity_.getAssets().openFd(stripSlash(name));
			} catch (IOException e) {
				printException(e);
			}
		}
		return null;
	}

	/**
	 * The folder under dir (searched with its subfolders) that holds a file called name, or null.
	 */
	public static String getFilePath(File dir, String name) {
		if (dir == null || name == null || !dir.isDirectory()) {
			return null;
		}
		if (new File(dir, name).isFile()) {
			return dir.getPath();
		}
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					String found = getFilePath(child, name);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Removes every empty folder below dir (dir itself stays).
	 */
	public static void deleteEmptyPath(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			if (child.isDirectory()) {
				deleteEmptyPath(child);
				String[] left = child.list();
				if (left != null && left.length == 0) {
					child.delete();
				}
			}
		}
	}

	/**
	 * The kind of a file by its extension: "image", "audio", "video", "zip", or "*".
	 */
	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String ext = dot == -1 ? "" : name.substring(dot + 1).toLowerCase();
		if (ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("gif")
				|| ext.equals("bmp")) {
			return "image";
		}
		if (ext.equals("mp3") || ext.equals("wav") || ext.equals("amr") || ext.equals("ogg")
				|| ext.equals("mid") || ext.equals("m4a") || ext.equals("aac")) {
			return "audio";
		}
		if (ext.equals("mp4") || ext.equals("3gp") || ext.equals("avi") || ext.equals("mkv")
				|| ext.equals("wmv") || ext.equals("rmvb")) {
			return "video";
		}
		if (ext.equals("zip")) {
			return "zip";
		}
		return "*";
	}

	public static boolean isSDCardExists() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage folder, ending in "/".
	 */
	public static String getSDCardRoot() {
		return Environment.getExternalStorageDirectory().getPath().concat("/");
	}

	// ------------------------------------------------------------------ network

	/**
	 * GETs url through HttpManager (session cookie, gzip); null when the request was cancelled.
	 */
	public static byte[] downloadSingleResource(String url) throws IOException {
		return new HttpManager(activity_).read(url, new ByteArrayOutputStream(), null);
	}

	/**
	 * A file from the bank server by its path (or full address); null on failure.
	 */
	public static byte[] readServerFile(String src) {
		if (src == null) {
			return null;
		}
		String url = src;
		if (!src.startsWith("http://") && !src.startsWith("https://")) {
			url = String.valueOf(SERVER_URI).concat(checkUrl(src));
		}
		try {
			return downloadSingleResource(url);
		} catch (IOException e) {
			printException(e);
			return null;
		}
	}

	/**
	 * Downloads url into write-resources/fileName and returns the stored file's path, or null.
	 */
	public static String downloadAndSaveFile(String url, String fileName) {
		try {
			byte[] data = downloadSingleResource(url);
			if (data == null || data.length == 0) {
				return null;
			}
			String path = OffStoreDownload.WRITEROOT.concat(fileName);
			saveFile(path, data);
			return new File(getFileRoot(), path).getPath();
		} catch (IOException e) {
			printException(e);
			return null;
		}
	}

	public static BitmapDrawable getBitmapByDownload(String url) {
		return (BitmapDrawable) HttpUtils.loadImageFromUrl(url);
	}

	public static boolean isConnectByNet() {
		return HttpUtils.is_Intent(activity_);
	}

	/**
	 * "wifi", "mobile" or "none".
	 */
	public static String connectType(Activity activity) {
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	/**
	 * Sends content to tel; returns "true" or "false" (a script literal).
	 */
	public static String sendSms(String tel, String content) {
		try {
			SmsManager sms = SmsManager.getDefault();
			sms.sendMultipartTextMessage(tel, null, sms.divideMessage(content), null, null);
			return "true";
		} catch (Exception e) {
			printException(e);
			return "false";
		}
	}

	public static boolean isInstalled(Activity activity, String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// ------------------------------------------------------------------ device

	/**
	 * The device's id (Settings.Secure.ANDROID_ID); a random one kept for this run when there is
	 * none.
	 */
	public static String getUUID() {
		if (uuid_ == null) {
			String id = activity_ == null ? null : Settings.Secure.getString(
					activity_.getContentResolver(), Settings.Secure.ANDROID_ID);
			uuid_ = (id == null || id.length() == 0) ? UUID.randomUUID().toString()
					.replace("-", "") : id;
		}
		return uuid_;
	}

	public static String getClientID() {
		return getUUID();
	}

	public static String getDeviceName() {
		return Build.PRODUCT;
	}

	public static String getName() {
		return getDeviceName();
	}

	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * The phone model as one word (no spaces or '-', which separate the client info fields).
	 */
	public static String getPhoneTarget() {
		return String.valueOf(Build.MODEL).replaceAll("[\\s\\-]", "");
	}

	public static String getPlayform() {
		return "Android";
	}

	public static String getVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * The app's version name, "" when unknown.
	 */
	public static String getVersionName(Context context) {
		try {
			String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
					.versionName;
			return name == null ? "" : name;
		} catch (Exception e) {
			printException(e);
			return "";
		}
	}

	public static String makeUserAgent(String versionName) {
		return "Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; "
				+ HttpManager.APPNAME + "/" + versionName;
	}

	/**
	 * The id of the university picked on the home page (first field of "university_select").
	 */
	public static String getUniversityID() {
		String selected = PackageManagerAndroid.ANDROIDDB == null ? null
				: PackageManagerAndroid.ANDROIDDB.get("university_select");
		if (selected == null || selected.length() == 0) {
			return "";
		}
		return selected.split("\\|")[0];
	}

	// ------------------------------------------------------------------ page state

	/**
	 * Forgets the one-time password key (Component.KEYTEMP/IVTEMP) of the last form.
	 */
	public static void clearPwdKeyMap() {
		Component.KEYTEMP = null;
		Component.IVTEMP = null;
	}

	/**
	 * The table row ("tr") that holds component, or null.
	 */
	public static Component getTR(Component component) {
		Component c = component;
		while (c != null) {
			if ("tr".equalsIgnoreCase(c.getTag())) {
				return c;
			}
			c = c.getParent();
		}
		return null;
	}

	/**
	 * Positions of the keys m11 to m33 in a row-major 3x3 matrix.
	 */
	public static Map<String, Integer> getMatrixIndex() {
		HashMap<String, Integer> index = new HashMap<String, Integer>();
		for (int row = 1; row <= 3; row++) {
			for (int col = 1; col <= 3; col++) {
				index.put("m" + row + col, (row - 1) * 3 + col - 1);
			}
		}
		return index;
	}

	/**
	 * The entries of a Lua table as text (number keys as integers); empty for anything else.
	 */
	public static HashMap<String, String> getTableValue(LuaObject table) {
		HashMap<String, String> map = new HashMap<String, String>();
		if (table == null || !table.isTable()) {
			return map;
		}
		LuaState lua = Component.LUASTATE;
		table.push();
		lua.pushNil();
		while (lua.next(-2) != 0) {
			String key = lua.type(-2) == LuaState.LUA_TNUMBER.intValue() ? String
					.valueOf((int) lua.toNumber(-2)) : lua.toString(-2);
			map.put(key, lua.toString(-1));
			lua.pop(1);
		}
		lua.pop(1);
		return map;
	}

	/**
	 * Shows the components named in visible and hides those named in invisible (comma-separated
	 * names), moving the following components up or down.
	 */
	public static void setCompontentsLinked(String visible, String invisible) {
		setDisplay(invisible, "none");
		setDisplay(visible, "block");
	}

	/**
	 * Applies the linked visibility of the page's checked choices once the page is shown
	 * (branch-bank pages only): a checked or selected choice shows its "visible" list and hides
	 * its "invisible" list; an unchecked check box does the reverse.
	 */
	public static void setCompontents() {
		if (!LPToastUtil.getInstance().isBranchBank || Component.VWIDGETARRAY == null) {
			return;
		}
		Object[] widgets = Component.VWIDGETARRAY.toArray();
		for (Object o : widgets) {
			if (!(o instanceof Component)) {
				continue;
			}
			Component c = (Component) o;
			String visible = c.getPropertyByName("visible");
			String invisible = c.getPropertyByName("invisible");
			if (isEmpty(visible) && isEmpty(invisible)) {
				continue;
			}
			if ("true".equalsIgnoreCase(c.getPropertyByName("checked"))
					|| "true".equalsIgnoreCase(c.getPropertyByName("selected"))) {
				setCompontentsLinked(visible, invisible);
			} else if (c instanceof LPCheckBox) {
				setCompontentsLinked(invisible, visible);
			}
		}
	}

	private static void setDisplay(String names, String display) {
		if (isEmpty(names) || Component.VWIDGETARRAY == null) {
			return;
		}
		for (String name : names.split(",")) {
			name = name.trim();
			if (name.length() == 0) {
				continue;
			}
			Object[] widgets = Component.VWIDGETARRAY.toArray();
			for (Object o : widgets) {
				if (o instanceof Component
						&& name.equals(((Component) o).getPropertyByName("name"))) {
					((Component) o).mouldCssStyleByName("display", display);
				}
			}
		}
	}

	// ------------------------------------------------------------------ helpers

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String stripSlash(String path) {
		return path.startsWith("/") ? path.substring(1) : path;
	}

	private static File getFileRoot() {
		if (OffStoreDownload.FILEROOT == null && activity_ != null) {
			OffStoreDownload.setRootPath();
		}
		return new File(OffStoreDownload.FILEROOT == null ? "" : OffStoreDownload.FILEROOT);
	}

	private static File findLocalFile(String path) {
		if (path == null || (OffStoreDownload.FILEROOT == null && activity_ == null)) {
			return null;
		}
		File root = getFileRoot();
		String[] stores = { OffStoreDownload.PLUGROOT, OffStoreDownload.OFFLINEROOT,
				OffStoreDownload.WRITEROOT };
		for (String store : stores) {
			File file = new File(new File(root, store), stripSlash(path));
			if (file.isFile()) {
				return file;
			}
		}
		return null;
	}

	private static byte[] readLocalFile(Context context, String path) {
		if (path == null) {
			return null;
		}
		File file = findLocalFile(path);
		if (file != null) {
			return readFile(file.getPath());
		}
		if (context != null) {
			try {
				return CacheBitmapUtils.readStream(context.getAssets().open(stripSlash(path)));
			} catch (IOException e) {
				// not an asset either
			}
		}
		return null;
	}

	private static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				printException(e);
			}
		}
	}
}
