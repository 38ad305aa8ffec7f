/*
 * AsyncTask that fetches weather for the city in the first parameter and today's date, reporting
 * to the weather view's handler. It sends message 0 when the fetch starts, then 1 for a non-empty
 * result from parseWeatherXml, or 2 otherwise.
 */
package com.ixdelor.ui.views;

import android.os.AsyncTask;

import com.ixdelor.common.AppContext;
import com.zalnolia.tools.utils.Utils;

public final class WeatherFetchTask extends AsyncTask {

	public WeatherFetchTask(LPWeatherView weatherView) {
		owner = weatherView;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchWeather((String[]) params);
	}

	private String fetchWeather(String... cityName) {
		// This runs on the background thread; the handler delivers the message on its own looper's
		// thread.
		owner.handler.sendEmptyMessage(0);
		String result = "success";
		try {
			StringBuilder urlBuilder = new StringBuilder(String.valueOf(Utils.SERVER_URI)).append("/weather/get_weather?city=")
					.append(Utils.escapeURIComponent(cityName[0])).append("&date=")
					.append(Utils.getNowDate());

			Object response = AppContext.getInstance().httpManager.sendPostRequest( urlBuilder.toString(), null, null, null, null);
			// A null or non-String response returns null, so onPostExecute sends message
			// 2.
			if (response == null || !(response instanceof String)) {
				return null;
			}
			Utils.printOutToConsole((String) response);
			result = owner.parseWeatherXml((String) response);
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, including a missing city parameter, ends as null and so as message 2.
			result = null;
		}
		return result;
	}

	final LPWeatherView owner;

	@Override
	protected final void onPostExecute(Object result) {
		if (result == null || "".equalsIgnoreCase((String) result)) {
			owner.handler.sendEmptyMessage(2);
		} else {
			owner.handler.sendEmptyMessage(1);
		}
		super.onPostExecute(result);
	}

}
