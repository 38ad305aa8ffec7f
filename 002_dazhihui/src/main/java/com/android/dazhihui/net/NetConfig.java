package com.android.dazhihui.net;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.HttpWorker;
import com.android.dazhihui.service.WarningService;

/**
 * The connection settings (statics) and the request loop of the running app (the instance that
 * RefreshTimer holds). Screens hand their requests to send(); an HttpWorker thread runs them, and
 * on every RefreshTimer tick flush() gives the answers to the current screen's onResponse and
 * reset() gives failures to its onError, both on the main thread (the answers go to the warning
 * service while no screen is set).
 */
public class NetConfig implements ResponseHandler {
	/** Quote server "host:port", also split into serverHost and serverPort. */
	public static String serverAddress;
	public static String serverHost;
	public static int serverPort;
	public static String serverName;
	/** Trade server "host:port". */
	public static String tradeServerAddress;
	public static String proxyHost;
	public static int proxyPort;
	/** 1 direct, 2 and 3 through a proxy, 4 Wi-Fi. */
	public static int gprsChoice;
	/** The connection type the user chose on the network setup screen (1 has proxy settings). */
	public static int connectionType;
	public static int serverChoice;
	public static int connectMode;
	public static long sentByteCount;

	private WindowsManager screen;
	private WarningService warningService;
	private HttpWorker worker;

	public void setScreen(WindowsManager screen) {
		this.screen = screen;
	}

	public void setWarningService(WarningService warningService) {
		this.warningService = warningService;
	}

	/**
	 * Queues the request. Quote packets are posted to the quote server, URL requests fetched as
	 * they are. The flag is the screen's (whether it waits visibly); the queue treats both alike.
	 */
	public void send(NetworkRequest request, boolean wait) {
		send(request.toHttpRequest(), wait);
	}

	public void send(Request request, boolean wait) {
		startLoop();
		worker.enqueue(request);
	}

	/**
	 * Starts the worker thread unless it runs.
	 */
	public void startLoop() {
		if (worker == null)
			worker = new HttpWorker(this);
	}

	/**
	 * Stops the worker thread; requests still queued are dropped.
	 */
	public void stopLoop() {
		if (worker != null) {
			worker.stop();
			worker = null;
		}
	}

	public void start() {
		startLoop();
	}

	public void stop() {
		stopLoop();
	}

	/**
	 * Gives each answer that arrived to the current screen. An HTTP status other than 200 counts
	 * as a failure, except for a trade request, whose answer has no status; a trade answer that
	 * says the login has ended goes to the screen's tradeLoginEnded instead.
	 */
	public void flush() {
		if (worker == null)
			return;
		Response response;
		while ((response = worker.takeResponse()) != null) {
			if (!(response.getAttachment() instanceof NetworkRequest))
				continue;
			// with no screen in front, the warning service asked
			if (screen == null) {
				if (warningService != null)
					warningService.onResponse(new NetworkResponse((NetworkRequest) response.getAttachment(), response.getData()));
				continue;
			}
			// the trade server's answers (request type 2) carry no status; getting one is success
			if (response.getResponseCode() != 200 && ((NetworkRequest) response.getAttachment()).getChannel() == 0) {
				screen.onError(new java.io.IOException("HTTP " + response.getResponseCode()));
				continue;
			}
			NetworkResponse answer = new NetworkResponse((NetworkRequest) response.getAttachment(), response.getData());
			if (((NetworkRequest) response.getAttachment()).getChannel() == 21000 && screen.tradeLoginEnded(answer))
				continue;
			screen.onResponse(answer);
		}
	}

	/**
	 * Gives the failures the worker recorded to the current screen and clears them.
	 */
	public void reset() {
		if (worker == null)
			return;
		Exception error;
		while ((error = worker.takeError()) != null) {
			if (screen != null)
				screen.onError(error);
		}
	}
}
