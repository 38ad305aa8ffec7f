/*
 * Posted to the UI thread by ServerRequestTask to pass the task's result to a ResultCallback; with
 * a null callback the run does nothing.
 */
package com.ixdelor.common;

import com.ixdelor.callback.ResultCallback;

final class CallbackRunnable implements Runnable {

	CallbackRunnable(ServerRequestTask requestTask, ResultCallback resultCallback) {
		task = requestTask;
		callback = resultCallback;
	}

	@Override
	public final void run() {
		if (callback != null) {
			callback.complete(task.result);
		}
	}

	final ServerRequestTask task;
	private final ResultCallback callback;
}
