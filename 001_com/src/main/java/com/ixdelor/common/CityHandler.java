/*
 * Shows the result of a city lookup started by UpdateManager.requestCityLocation. Message 2001
 * carries the city name in its data bundle, and message 3001 means the lookup failed. On success
 * the city view shows a localized prefix followed by the name, and the optional layout view is
 * made visible. On failure a fixed failure text is shown and the layout view is hidden.
 */
package com.ixdelor.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.ui.BaseViewCopy;

final class CityHandler extends Handler {
    private final TextView cityView;

    /**
     * May be null; both branches check it before changing its visibility.
     */
    private final TextView layoutView;

    private final BaseViewCopy copy;

    final UpdateManager owner;

    CityHandler(UpdateManager owner, TextView t, BaseViewCopy self, TextView city){
        this.owner =owner;
        cityView = t;
        copy = self;
        layoutView = city;
    }

    @Override
    public void handleMessage(Message msg) {
        String dzhCity;
        switch (msg.what) {
            case 2001:
                Bundle data = msg.getData();
                dzhCity = data.getString("city");
                // A 2001 message without a "city" entry is posted back to this handler as 3001, so
                // it ends in the failure display and never shows the prefix on its own.
                if (dzhCity == null) {
                    sendEmptyMessage(3001);
                    return;
                }
                cityView.setText(copy.getResources().getString(R.string.current_city) + dzhCity);
                if (layoutView != null){
                    layoutView.setVisibility(View.VISIBLE);
                }
                break;
            case 3001:
                cityView.setText(R.string.failed_to_locate);
                if (layoutView != null){
                    layoutView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }


    }
}
