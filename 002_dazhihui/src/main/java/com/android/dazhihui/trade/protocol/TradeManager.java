package com.android.dazhihui.trade.protocol;

import com.android.dazhihui.WindowsManager;

import java.util.Vector;

/**
 * The screens of the trade login: a login screen registers here when its login succeeds, and
 * reset() closes every screen registered when the trade login ends.
 */
public class TradeManager {
	private static TradeManager instance;
	private final Vector windows = new Vector();

	public static synchronized TradeManager getInstance() {
		if (instance == null)
			instance = new TradeManager();
		return instance;
	}

	public void register(WindowsManager window) {
		if (!windows.contains(window))
			windows.addElement(window);
	}

	/** Closes the screens registered and forgets them. */
	public void reset() {
		for (int i = 0; i < windows.size(); i++)
			((WindowsManager) windows.elementAt(i)).finish();
		clear();
	}

	/** Forgets the screens registered. */
	public void clear() {
		windows.removeAllElements();
	}
}
