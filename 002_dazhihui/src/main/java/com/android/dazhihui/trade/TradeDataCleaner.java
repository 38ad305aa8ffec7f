package com.android.dazhihui.trade;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.dazhihui.AppState;
import com.android.dazhihui.net.NetConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * The trade data kept on the phone, as statics the trade screens read and change. Creating one
 * loads the stored records (once per run); save(record) writes one record back, clean() deletes
 * them all. Records: 5 codes synchronised with the broker, 19 phone number / communication
 * password / entrust name per broker, 25 shareholder accounts used to log in (type, account,
 * branch), 29 the dictionary token of the last login (1329), 30/31/32 dictionaries (function, field
 * values, field names), 34 entrust name of the last login, 39 login records (entrust name, branch,
 * account, account type, branch name, account type name).
 *
 * The broker table comes from the app's asset trade_brokers.txt, one broker a line: code (1203),
 * key, name, account kind ("4": the account is no phone number), login screen ("1" to "4"), trade
 * server "host:port"; the trade server of the chosen broker becomes NetConfig.tradeServerAddress.
 */
public class TradeDataCleaner {
	private static final String STORE = "trade";
	private static final String BROKERS = "trade_brokers.txt";
	private static final char ROW = '\u001e';
	private static final char CELL = '\u001f';

	public static String[][] brokerTable = new String[0][6];
	public static String[] syncCodes = new String[0];
	public static String[][] accountTable = new String[0][3];
	/** Width of a row of accountTable: phone number, communication password, entrust name. */
	public static int accountCount = 3;
	public static String[][] savedAccounts = new String[0][3];
	public static String checkToken = "";
	public static String[] dictIds = new String[0];
	public static String[][] dictValues = new String[0][];
	public static String[][] dictKeys = new String[0][];
	public static String entrustName = "";
	public static String[][] accountRecords = null;

	private static boolean loaded;

	private final Context context;
	private SharedPreferences store;

	public TradeDataCleaner(Context context) {
		this.context = context;
		if (!loaded) {
			loadBrokers();
			load();
			loaded = true;
		}
	}

	private SharedPreferences open() {
		if (store == null)
			store = context.getSharedPreferences(STORE, Context.MODE_PRIVATE);
		return store;
	}

	public void close() {
		store = null;
	}

	private void loadBrokers() {
		Vector rows = new Vector();
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(context.getAssets().open(BROKERS), "UTF-8"));
			try {
				String line;
				while ((line = in.readLine()) != null) {
					line = line.trim();
					if (line.length() == 0 || line.startsWith("#"))
						continue;
					String[] row = new String[6];
					String[] cells = line.split("\\|", -1);
					for (int i = 0; i < row.length; i++)
						row[i] = i < cells.length ? cells[i].trim() : "";
					rows.addElement(row);
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			// no broker list: trading stays closed
		}
		brokerTable = new String[rows.size()][];
		rows.copyInto(brokerTable);
		accountTable = new String[brokerTable.length][];
		for (int i = 0; i < accountTable.length; i++)
			accountTable[i] = new String[] { "", "", brokerTable[i][2] };
		if (AppState.brokerIndex < brokerTable.length && brokerTable[AppState.brokerIndex][5].length() > 0)
			NetConfig.tradeServerAddress = brokerTable[AppState.brokerIndex][5];
	}

	private void load() {
		syncCodes = column(open().getString("R5", null), syncCodes);
		String[][] stored = table(open().getString("R19", null), null);
		if (stored != null) {
			for (int i = 0; i < stored.length && i < accountTable.length; i++)
				accountTable[i] = stored[i];
		}
		savedAccounts = table(open().getString("R25", null), savedAccounts);
		checkToken = open().getString("R29", checkToken);
		dictIds = column(open().getString("R30", null), dictIds);
		dictValues = table(open().getString("R31", null), dictValues);
		dictKeys = table(open().getString("R32", null), dictKeys);
		entrustName = open().getString("R34", entrustName);
		accountRecords = table(open().getString("R39", null), accountRecords);
		close();
	}

	/**
	 * Writes one record (see the class comment) from the statics.
	 */
	public void save(int record) {
		String value;
		switch (record) {
		case 5:
			value = text(new String[][] { syncCodes });
			break;
		case 19:
			value = text(accountTable);
			break;
		case 25:
			value = text(savedAccounts);
			break;
		case 29:
			value = checkToken;
			break;
		case 30:
			value = text(new String[][] { dictIds });
			break;
		case 31:
			value = text(dictValues);
			break;
		case 32:
			value = text(dictKeys);
			break;
		case 34:
			value = entrustName;
			break;
		case 39:
			value = text(accountRecords);
			break;
		default:
			return;
		}
		open().edit().putString("R" + record, value).commit();
	}

	/**
	 * Deletes every stored record and empties the statics; the broker table stays.
	 */
	public void clean() {
		open().edit().clear().commit();
		close();
		syncCodes = new String[0];
		for (int i = 0; i < accountTable.length; i++)
			accountTable[i] = new String[] { "", "", brokerTable[i][2] };
		savedAccounts = new String[0][3];
		checkToken = "";
		dictIds = new String[0];
		dictValues = new String[0][];
		dictKeys = new String[0][];
		entrustName = "";
		accountRecords = null;
	}

	// ---- rows of cells as text: rows apart by \u001e, cells by \u001f ----

	private static String text(String[][] rows) {
		if (rows == null)
			return null;
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			if (i > 0)
				text.append(ROW);
			String[] row = rows[i] == null ? new String[0] : rows[i];
			for (int j = 0; j < row.length; j++) {
				if (j > 0)
					text.append(CELL);
				text.append(row[j] == null ? "" : row[j]);
			}
		}
		return text.toString();
	}

	private static String[][] table(String text, String[][] empty) {
		if (text == null)
			return empty;
		if (text.length() == 0)
			return new String[0][];
		String[] rows = text.split(String.valueOf(ROW), -1);
		String[][] table = new String[rows.length][];
		for (int i = 0; i < rows.length; i++)
			table[i] = rows[i].length() == 0 ? new String[0] : rows[i].split(String.valueOf(CELL), -1);
		return table;
	}

	private static String[] column(String text, String[] empty) {
		String[][] rows = table(text, null);
		if (rows == null)
			return empty;
		return rows.length == 0 ? new String[0] : rows[0];
	}
}
