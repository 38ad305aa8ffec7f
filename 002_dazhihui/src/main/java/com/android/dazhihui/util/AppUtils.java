package com.android.dazhihui.util;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.util.Log;
import android.webkit.WebView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.data.DataConfig;
import com.android.dazhihui.rms.RmsAdapter;
import com.android.dazhihui.view.BrowserScreen;
import com.android.dazhihui.view.MainScreen;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

/**
 * Helpers shared by the screens: logging and event counts, the stored stock lists, rights checks,
 * number formatting and opening web pages.
 */
public class AppUtils {
	private static final String TAG = "dazhihui";
	/** Highest number of own stocks the list takes. */
	private static final int MAX_FREE_STOCKS = 100;

	// ---- logging ----

	public static void log(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void debug(String msg) { log(msg); }
	public static void logDebug(String msg) { log(msg); }

	/**
	 * Counts one use of a page or function; the id names it for the usage statistics.
	 */
	public static void countEvent(String name, int id) {
		log("event", name + id);
	}

	public static void logEvent(String name, int id) { countEvent(name, id); }
	public static void recordEvent(String name, int id) { countEvent(name, id); }
	public static void openPage(String name, int id) { countEvent(name, id); }
	public static void setHeaderIndex(String name, int id) { countEvent(name, id); }

	// ---- server texts ----

	/**
	 * "host:port" split at the last colon.
	 */
	public static String[] splitAddress(String address) {
		int i = address.lastIndexOf(':');
		return new String[] { address.substring(0, i), address.substring(i + 1) };
	}

	/** A text from the server, null read as empty and the ends trimmed. */
	public static String formatText(String text) {
		return text == null ? "" : text.trim();
	}

	/**
	 * The server text of the given position (response 2947 numbers them from 1), or "".
	 */
	public static String getMessage(int position) {
		String[] names = AppState.commNames;
		if (names == null || position < 1 || position > names.length || names[position - 1] == null)
			return "";
		return names[position - 1];
	}

	public static String getSmsNumber(int position) { return getMessage(position); }

	/** The url with the user's id and phone number appended as parameters. */
	public static String appendUserParams(String url) {
		return url + (url.indexOf('?') < 0 ? "?" : "&") + "userid=" + AppState.userId + "&phonenumber="
				+ AppState.phoneNumber;
	}

	public static String buildUrl(String url) { return appendUserParams(url); }

	// ---- rights ----

	/**
	 * Whether the login (response 2936) granted right number power: bit power of the limits.
	 */
	public static boolean checkRight(int power, Context context) {
		return (AppState.limits >>> power & 1L) == 1L;
	}

	public static boolean checkPermission(int power, Context context) { return checkRight(power, context); }
	public static boolean checkAccess(int power, Context context) { return checkRight(power, context); }
	public static boolean checkAccess(int power, Object unused, Context context) { return checkRight(power, context); }

	/** Codes of the markets that have no Level-2 data (Hong Kong and the world indexes). */
	public static boolean isRestricted(String code) {
		return code != null && (code.startsWith("HK") || code.startsWith("IX"));
	}

	// ---- stock lists ----

	/**
	 * Adds the code to the own stocks unless it is there or the list is full.
	 */
	public static boolean addFreeStock(String code) {
		if (code == null || AppState.freeStocks.contains(code) || AppState.freeStocks.size() >= MAX_FREE_STOCKS)
			return false;
		AppState.freeStocks.addElement(code);
		return true;
	}

	public static boolean addSelfStock(String code) { return addFreeStock(code); }
	public static void registerStock(String code) { addFreeStock(code); }

	public static void saveFreeStocks() {
		store("STOCK_FREE", toBytes(AppState.freeStocks));
	}

	public static void saveSelfStocks() { saveFreeStocks(); }
	public static void saveSettings() { saveFreeStocks(); }

	public static void saveRecentStocks() {
		store("STOCK_LATER", toBytes(AppState.laterStocks));
	}

	public static void saveShortcutMenu() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int[] menu = AppState.shortcutMenu;
		writeShort(out, menu.length);
		for (int i = 0; i < menu.length; i++) {
			writeShort(out, menu[i] >>> 16);
			writeShort(out, menu[i]);
		}
		store("SHORTCUT_MENU", out.toByteArray());
	}

	public static void saveSyncCodes(String[] codes) {
		Vector<String> list = new Vector<String>();
		for (int i = 0; codes != null && i < codes.length; i++)
			list.addElement(codes[i]);
		store("SYNC_CODES", toBytes(list));
	}

	/** Makes the synchronised codes the own stocks and stores them. */
	public static void flushCodes() {
		RmsAdapter rms = new RmsAdapter(context());
		byte[] codes = rms.getBytes("SYNC_CODES");
		rms.close();
		if (codes != null) {
			AppState.freeStocks = new com.android.dazhihui.net.PacketReader(codes).readStringVector();
			saveFreeStocks();
		}
	}

	/** Marks a message as read; save() keeps the marks. */
	public static void markRead(String id) {
		if (id != null)
			AppState.pageCache.put(id, id);
	}

	public static void save() {
		ConfigManager.getInstance().save(AppState.pageCache, context());
	}

	/** Index of the warning for this code in AppState.pendingList, or -1. */
	public static int indexOfWarn(String code) {
		List list = AppState.pendingList;
		for (int i = 0; list != null && i < list.size(); i++) {
			if (((DataConfig) list.get(i)).getCode().equals(code))
				return i;
		}
		return -1;
	}

	// ---- screens ----

	public static MainScreen getMainScreen() {
		for (int i = AppState.screenStack.size() - 1; i >= 0; i--) {
			Object screen = AppState.screenStack.elementAt(i);
			if (screen instanceof MainScreen)
				return (MainScreen) screen;
		}
		return null;
	}

	/** Drops a home screen that is closed or closing from the screen list. */
	public static void resetMainScreen() {
		MainScreen main = getMainScreen();
		if (main != null && main.isFinishing())
			AppState.screenStack.removeElement(main);
	}

	/**
	 * Opens a page: in the given web view when there is one, else in the in-app browser with the
	 * title given as intent.
	 */
	public static void openUrl(Context context, WebView webView, String url, String intent) {
		if (webView != null) {
			webView.loadUrl(url);
			return;
		}
		Bundle bundle = new Bundle();
		bundle.putString("nexturl", url);
		bundle.putString("names", intent);
		WindowsManager.openScreen(context, BrowserScreen.class, bundle);
	}

	// ---- state ----

	/** Clears the session data of the user: ids, login key and rights. */
	public static void reset() {
		AppState.loginKey = 0L;
		AppState.limitValues = null;
		AppState.isVip = 0;
	}

	public static void resetState() { reset(); }

	public static void clearUserData() {
		reset();
		AppState.userId = "";
		AppState.userName = "";
		AppState.userPassword = "";
		AppState.userRanId = "";
		AppState.phoneNumber = "";
	}

	public static void clearCache() {
		AppState.pageCache.clear();
		AppState.marketDataCache = null;
	}

	public static void resetCache() { clearCache(); }

	public static void clearPending() {
		AppState.pendingList = null;
	}

	public static void dismissLoading() {
		if (WindowsManager.topScreen != null)
			WindowsManager.topScreen.busy = false;
	}

	/** Closes every screen. */
	public static void exit() {
		if (WindowsManager.topScreen != null)
			WindowsManager.topScreen.quitApp();
	}

	public static void exitApp() { exit(); }

	/** Drops what the session left: rights and cached pages; the warnings stay for the service. */
	public static void cleanUp() {
		reset();
		clearCache();
	}

	public static void cleanup() { cleanUp(); }

	// ---- formatting ----

	/** The value with the given number of decimals. */
	public static String formatValue(int value, int decimals) {
		return DisplayMetricsUtil.formatValue(value, decimals);
	}

	/** Large numbers in units of ten thousand (万) or a hundred million (亿). */
	public static String formatLargeNumber(long value) {
		long abs = Math.abs(value);
		if (abs >= 100000000L)
			return DisplayMetricsUtil.formatFloat(value / 100000000.0F, 2) + "亿";
		if (abs >= 10000L)
			return DisplayMetricsUtil.formatFloat(value / 10000.0F, 2) + "万";
		return String.valueOf(value);
	}

	public static String formatNumber(long value) { return formatLargeNumber(value); }
	public static String formatVolume(long value) { return formatLargeNumber(value); }
	public static String formatAmount(long value) { return formatLargeNumber(value); }

	public static String formatCount(String count) {
		try {
			return formatLargeNumber(Long.parseLong(count));
		} catch (NumberFormatException e) {
			return count;
		}
	}

	/** The code without its two-letter market prefix. */
	public static String formatCode(String code) {
		return code != null && code.length() > 2 ? code.substring(2) : code;
	}

	/** The market of a code: its two-letter prefix. */
	public static String getMarketLabel(String code) {
		return code != null && code.length() >= 2 ? code.substring(0, 2) : "";
	}

	/** Styled text is not used; callers show the plain text. */
	public static SpannableString buildSpannable(int height, String text, Object style) {
		return null;
	}

	// ---- storage ----

	private static Context context() {
		if (WindowsManager.topScreen != null)
			return WindowsManager.topScreen;
		return (Context) AppState.screenStack.lastElement();
	}

	private static void store(String key, byte[] value) {
		RmsAdapter rms = new RmsAdapter(context());
		rms.put(key, value);
		rms.close();
	}

	/** The strings in packet form: a u16 count, then each as u16 length and UTF-8 bytes. */
	private static byte[] toBytes(List<String> list) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeShort(out, list.size());
		for (int i = 0; i < list.size(); i++) {
			byte[] bytes;
			try {
				bytes = list.get(i).getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {
				bytes = list.get(i).getBytes();
			}
			writeShort(out, bytes.length);
			out.write(bytes, 0, bytes.length);
		}
		return out.toByteArray();
	}

	private static void writeShort(ByteArrayOutputStream out, int value) {
		out.write(value >>> 8);
		out.write(value);
	}
}
