package com.android.dazhihui.net;

import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.http.HttpClient;

import java.io.IOException;

/**
 * Sends one request on its own thread, up to three attempts two seconds apart, and hands the
 * answer (onResponse) or the failure (onError) to the screen on its main thread. Used for the
 * first exchange with a server, before the request loop runs.
 */
public class NetworkTask implements Runnable {
	private final WindowsManager screen;
	private final NetworkRequest request;
	private volatile boolean cancelled;

	public NetworkTask(WindowsManager screen, NetworkRequest request) {
		this.screen = screen;
		this.request = request;
	}

	public void start() {
		new Thread(this, "NetworkTask").start();
	}

	/**
	 * Nothing is handed to the screen after this.
	 */
	public void cancel() {
		cancelled = true;
	}

	public void run() {
		Request httpRequest = request.toHttpRequest();
		HttpClient client = new HttpClient();
		Response response = null;
		for (int attempt = 0; attempt < 3 && !cancelled; attempt++) {
			try {
				response = client.execute(httpRequest);
			} catch (IOException e) {
				response = null;
			}
			if (response != null && response.getResponseCode() == 200)
				break;
			response = null;
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				break;
			}
		}
		final Response answer = response;
		screen.runOnUiThread(new Runnable() {
			public void run() {
				if (cancelled)
					return;
				if (answer != null)
					screen.onResponse(new NetworkResponse(request, answer.getData()));
				else
					screen.onError(new IOException("no answer from " + NetConfig.serverAddress));
			}
		});
	}
}
