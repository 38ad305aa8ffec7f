package com.android.dazhihui;

/**
 * The running app's link to the quote server; a new user login starts its session over.
 */
public class AppController {
	private static AppController instance;

	public static synchronized AppController getInstance() {
		if (instance == null)
			instance = new AppController();
		return instance;
	}

	public Session getSession() {
		return new Session();
	}

	/** The request loop the screens' requests go through. */
	public static class Session {
		/** Ends the loop's connection; the next request opens a new one. */
		public void refresh() {
			RefreshTimer.getInstance().getHolder().stopLoop();
			RefreshTimer.getInstance().getHolder().startLoop();
		}
	}
}
