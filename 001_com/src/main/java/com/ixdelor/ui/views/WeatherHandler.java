/*
 * Drives LPWeatherView's progress bar from messages. 0 shows it, 1 shows the weather and then
 * hides the bar, and 2 only hides the bar. Other codes are ignored.
 */
package com.ixdelor.ui.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

  final class WeatherHandler extends Handler{
    final LPWeatherView weatherView;
      WeatherHandler(LPWeatherView weatherView){
        this.weatherView=weatherView;
      }
      public final void handleMessage(Message msg) {
        switch (msg.what) {
          case 0:
            weatherView.progressBar.setVisibility(View.VISIBLE);
            break;
          case 1:
            LPWeatherView.showWeather(weatherView);
          // Case 1 has no break, so showing the weather is always followed by hiding the progress
          // bar.
          case 2:
            weatherView.progressBar.setVisibility(View.GONE);
            break;
        }
      }
    }
