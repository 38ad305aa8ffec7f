/*
 * Turns taps on the index layers into a code and name pair, fills AppState.minuteCodes and
 * AppState.minuteCodeIndex, and opens MinuteScreen with the pair in a Bundle. When the owner's
 * requestType is 101 the three layers use one set of codes and the day list; otherwise they use a
 * second set and the night list. The left layer always opens a one-entry list with a fixed code.
 */
package com.android.dazhihui.ctrl;

import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.R;
import com.android.dazhihui.AppState;
import com.android.dazhihui.view.MinuteScreen;

class IndexLayerClickListener implements View.OnClickListener {
	final MainUpStockCtrl owner;

	IndexLayerClickListener(MainUpStockCtrl ctrl) {
		this.owner = ctrl;
	}

	@Override
	public void onClick(View view) {
		String code = null;
		String name = null;
		switch (view.getId()) {
			case R.id.admLayer1:
				// minuteCodeIndex follows the layer position, 0 to 2, and indexes the three-entry
				// minuteCodes array built below.
				if(this.owner.requestType  == 101) {
					AppState.minuteCodeIndex = 0x0;
					code = "SZ399001";
					name = "深圳成指";
				} else {
					AppState.minuteCodeIndex = 0x0;
					code = "IXDJIA";
					name = "道琼斯";
				}
				break;
			case R.id.admLayer2:
				if(this.owner.requestType  == 101) {
					AppState.minuteCodeIndex = 0x1;
					code = "HKHSI";
					name = "恒生指数";
				} else {
					AppState.minuteCodeIndex = 0x1;
					code = "IXNDX";
					name = "纳斯达克";
				}
				break;
			case R.id.admLayer3:
				if(this.owner.requestType  == 101) {
					AppState.minuteCodeIndex = 0x2;
					code = "IXN225";
					name = "日经225指";
				} else {
					AppState.minuteCodeIndex = 0x2;
					code = "IXSPX";
					name = "标普500";
				}
				break;
			case R.id.layer_left:
				AppState.minuteCodeIndex = 0x0;
				AppState.minuteCodes = new String[1];
				AppState.minuteCodes[0] = "SH000001";

				Bundle params = new Bundle();
				params.putString("code", "SH000001");
				params.putString("name", "上证指数");
				// The source screen is recorded right after the start call, so the new screen can
				// return to this activity.
				this.owner.activity.startScreen(MinuteScreen.class, params);
				MinuteScreen.setSourceScreen(this.owner.activity);
				return;

		}

		// Views with other ids leave code null, so nothing happens.
		if (code != null && name != null) {
			if (this.owner.requestType == 101) {
				AppState.minuteCodes = new String[3];
				for (int i = 0; i < 3; i++) {
					// Entries 1 to 3 of the owner's list are copied, skipping entry 0, so the list
					// needs at least four entries.
					AppState.minuteCodes[i]  = (String) this.owner.dayIndexCodes.get(i + 1);
				}
			} else {
				AppState.minuteCodes = new String[3];
				for (int i = 0; i < 3; i++) {
					AppState.minuteCodes[i]  = (String) this.owner.nightIndexCodes.get(i + 1);
				}

			}

			Bundle params = new Bundle();
			params.putString("code", code);
			params.putString("name", name);
			this.owner.activity.startScreen(MinuteScreen.class,params);
			MinuteScreen.setSourceScreen(this.owner.activity);
		}
	}
}
