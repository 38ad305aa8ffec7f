package com.android.dazhihui.trade.protocol;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.TradeDataCleaner;
import com.android.dazhihui.trade.TradeLogin1;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The trade login of the running app: the stored login fields every later request carries, the
 * shareholder accounts of the login, and the helpers the trade screens share to show fields.
 */
public class TradeSession {
	/** True between a successful login (11100) and the logout. */
	public static boolean loggedIn;
	/** While true the screens keep the login alive with heartbeats. */
	public static boolean sessionActive = true;
	/** The shareholder accounts of the login: account type (1021), account (1019). */
	public static String[][] accounts;

	private static TradeRequest loginRequest;
	private static String sessionToken;
	private static String sessionName;

	/** Account types (1021) and their names. */
	private static final String[][] accountTypeNames = { { "0", "资金帐户" }, { "1", "客户号" },
			{ "3", "上海A股" }, { "5", "上海B股" }, { "2", "深圳A股" }, { "4", "深圳B股" },
			{ "9", "A股特别转让" }, { "10", "B股特别转让" } };
	/** Buy/sell flags (1026). */
	private static final String[][] directionNames = { { "0", "买入" }, { "1", "卖出" } };
	/** Currencies (1028). */
	private static final String[][] moneyTypeNames = { { "0", "人民币" }, { "1", "美元" }, { "2", "港币" } };

	public static boolean isLoggedIn() {
		return loggedIn && loginRequest != null;
	}

	/**
	 * Stores the fields of a successful login (session 21010, client 1205, branch 1005, account
	 * 1016, password 1030, ...); null forgets them.
	 */
	public static void setLoginRequest(TradeRequest request) {
		loginRequest = request;
	}

	/** The session values (1215, 1216) the login answer gave. */
	public static void setSessionInfo(String token, String name) {
		sessionToken = token;
		sessionName = name;
	}

	/**
	 * A request of the function with the stored login fields; before a login, a plain request.
	 */
	public static TradeRequest createRequest(String function) {
		TradeRequest request = new TradeRequest(function);
		if (loginRequest != null)
			request.putAll(loginRequest);
		return request;
	}

	/**
	 * Ends the trade login: the stored login, the accounts and the session key are forgotten.
	 */
	public static void logout() {
		loggedIn = false;
		loginRequest = null;
		sessionToken = null;
		sessionName = null;
		accounts = null;
		TradePacket.clearKey();
	}

	/** Ends the trade login of the screen's user; the screen closes itself after. */
	public static void logout(WindowsManager screen) {
		logout();
	}

	public static void clear() {
		logout();
	}

	/** Opens the trade login from the screen. */
	public static void startLogin(WindowsManager screen) {
		screen.startScreen(TradeLogin1.class);
	}

	/** The account of the login (1016), or null before a login. */
	public static String getAccount() {
		return loginRequest == null ? null : loginRequest.get("1016");
	}

	/** The name of the chosen broker. */
	public static String getBrokerName() {
		return TradeDataCleaner.brokerTable[AppState.brokerIndex][2];
	}

	public static String getEntrustName() {
		return getBrokerName();
	}

	/**
	 * An account as shown: a Shanghai shareholder account keeps its letter, and the middle of a
	 * long account is masked ("1234****90").
	 */
	public static String formatAccount(String account) {
		if (account == null)
			return "";
		if (account.length() <= 6)
			return account;
		StringBuffer shown = new StringBuffer(account.substring(0, 4));
		for (int i = 4; i < account.length() - 2; i++)
			shown.append('*');
		return shown.append(account.substring(account.length() - 2)).toString();
	}

	/** Account types (1021) with their names, in the order given; unknown types are named "无". */
	public static String[][] toTypeNames(String[] types) {
		String[][] names = new String[types.length][2];
		for (int i = 0; i < types.length; i++) {
			names[i][0] = types[i];
			names[i][1] = format1021(types[i]);
			if (names[i][1].equals(types[i]))
				names[i][1] = "无";
		}
		return names;
	}

	// ---- showing fields ----

	private static String lookup(String[][] table, String code) {
		if (code == null)
			return "";
		for (int i = 0; i < table.length; i++) {
			if (table[i][0].equals(code.trim()))
				return table[i][1];
		}
		return code;
	}

	/** Account type (1021) as its name. */
	public static String format1021(String code) {
		return lookup(accountTypeNames, code);
	}

	/** Buy/sell flag (1026) as its name. */
	public static String format1026(String code) {
		return lookup(directionNames, code);
	}

	/** Currency (1028) as its name. */
	public static String format1028(String code) {
		return lookup(moneyTypeNames, code);
	}

	/** A yes/no flag (1193) as 是/否. */
	public static String format1193(String code) {
		return lookup(new String[][] { { "0", "否" }, { "1", "是" } }, code);
	}

	/** A date (1214, yyyymmdd) as yyyy-mm-dd. */
	public static String format1214(String date) {
		if (date == null || date.length() != 8)
			return date;
		return date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6);
	}

	/** The currency code (1028) of a currency name; 0 (人民币) when unknown. */
	public static int getMoneyTypeId(String name) {
		for (int i = 0; i < moneyTypeNames.length; i++) {
			if (moneyTypeNames[i][1].equals(name))
				return Integer.parseInt(moneyTypeNames[i][0]);
		}
		return 0;
	}

	/**
	 * The market prefix of the quote code for the exchange of an account type (1003/1021):
	 * Shanghai "SH", Shenzhen "SZ".
	 */
	public static String codePrefix(String type) {
		if ("1".equals(type) || "3".equals(type) || "5".equals(type))
			return "SH";
		if ("2".equals(type) || "4".equals(type))
			return "SZ";
		return "";
	}

	/** The colour of a table cell. */
	public static int getCellColor(int row, int column) {
		return 0xFFFFFFFF;
	}

	/**
	 * Red when value is above base, green when below, else the cell colour.
	 */
	public static int getCompareColor(String value, String base) {
		try {
			double v = Double.parseDouble(value.trim());
			double b = Double.parseDouble(base.trim());
			if (v > b)
				return 0xFFFF0000;
			if (v < b)
				return 0xFF00FF00;
		} catch (RuntimeException e) {
			// a field that is no number keeps the cell colour
		}
		return getCellColor(0, 0);
	}

	// ---- query dates ----

	private static String format(Date date) {
		return new SimpleDateFormat("yyyyMMdd").format(date);
	}

	/** The start of a history query: one month ago, yyyymmdd. */
	public static String getDefaultStartDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MONTH, -1);
		return format(calendar.getTime());
	}

	/** The end of a history query: today, yyyymmdd. */
	public static String getDefaultEndDate() {
		return format(new Date());
	}
}
