/*
 * Routes a tap on the decision system menu to the screen behind it. The tapped position and the
 * system's marketType together pick the target, and each target is opened only if
 * AppUtils.checkPermission passes for its permission code. Market types 1001 and 1004 have the
 * stock pond entry at position 1, so their later entries sit one place below those of types 1002
 * and 1003. When a check fails, nothing further happens here.
 */
package com.android.dazhihui.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.android.dazhihui.AppState;
import com.android.dazhihui.WarnActivity;
import com.android.dazhihui.util.AppUtils;

class DecisionSystemItemClickListener implements AdapterView.OnItemClickListener {
	final DecisionSystem system;

	DecisionSystemItemClickListener(DecisionSystem system) {
		this.system = system;
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Bundle bundle;
		Intent intent;
		// the menu entries shift depending on the system type
		switch (position) {
		// Position 0 needs no market or permission check and records event 1051 before opening.
		case 0:
			AppUtils.recordEvent("", 1051);
			system.startScreen(CsyExpectedScreen.class);
			return;
		case 1:
			if (this.system.marketType == 1001 || this.system.marketType == 1004) {
				if (AppUtils.checkPermission(11, this.system)) {
					// When stockPondWarn is 0, the warning is shown instead of StockPondScreen;
					// any other value opens the pond directly.
					if (AppState.stockPondWarn == 0) {
						// With no warning text yet, the tap only marks a request as pending and
						// sends it, so no screen opens on this tap.
						if (this.system.warnBody == null || this.system.warnBody.length() == 0) {
							this.system.requestPending = true;
							this.system.sendRequest();
							return;
						}
						bundle = new Bundle();
						bundle.putInt("type", 101);
						bundle.putString("body", this.system.warnBody);
						bundle.putString("title", this.system.warnTitle);
						intent = new Intent();
						intent.putExtras(bundle);
						intent.setClass(this.system, WarnActivity.class);
						// WarnActivity is handed the system as its caller before the activity
						// starts.
						WarnActivity.setCaller(this.system);
						this.system.startActivity(intent);
						return;
					}
					this.system.startScreen(StockPondScreen.class);
					return;
				}
				return;
			}
			// For 1002 and 1003, position 1 is the ranking entry that 1001 and 1004 show at
			// position 2.
			if ((this.system.marketType == 1002 || this.system.marketType == 1003)
					&& AppUtils.checkPermission(12, this.system)) {
				bundle = new Bundle();
				this.system.startScreen(Level2RankingScreen.class, bundle);
			}
			return;
		case 2:
			if (this.system.marketType == 1001 || this.system.marketType == 1004) {
				if (AppUtils.checkPermission(12, this.system)) {
					bundle = new Bundle();
					this.system.startScreen(Level2RankingScreen.class, bundle);
				}
				return;
			}
			if ((this.system.marketType == 1002 || this.system.marketType == 1003)
					&& AppUtils.checkPermission(4, this.system)) {
				bundle = new Bundle();
				this.system.startScreen(PartstaticScreen.class, bundle);
			}
			return;
		case 3:
			if (this.system.marketType == 1001 || this.system.marketType == 1004) {
				if (AppUtils.checkPermission(4, this.system)) {
					bundle = new Bundle();
					this.system.startScreen(PartstaticScreen.class, bundle);
				}
				return;
			}
			if ((this.system.marketType == 1002 || this.system.marketType == 1003)
					&& AppUtils.checkPermission(12, this.system)) {
				bundle = new Bundle();
				bundle.putInt("screenId", 4200);
				bundle.putInt("type", 0);
				bundle.putInt("region", 0);
				this.system.startScreen(SVListScreen.class, bundle);
				return;
			}
			return;
		case 4:
			if (this.system.marketType == 1001 || this.system.marketType == 1004) {
				if (AppUtils.checkPermission(12, this.system)) {
					bundle = new Bundle();
					bundle.putInt("screenId", 4200);
					bundle.putInt("type", 0);
					bundle.putInt("region", 0);
					this.system.startScreen(SVListScreen.class, bundle);
					return;
				}
				return;
			}
			// Type 1002 has no entry at position 4, and only 1001 has a position 5, so these taps
			// fall through and do nothing.
			if (this.system.marketType == 1003) {
				if (AppUtils.checkPermission(13, this.system)) {
					bundle = new Bundle();
					bundle.putString("nexturl", "http://portal.example/wap/news/ztjk/index.html");
					this.system.startScreen(BrowserScreen.class, bundle);
					return;
				}
				return;
			}
			return;
		case 5:
			if (this.system.marketType == 1001 && AppUtils.checkPermission(13, this.system)) {
				bundle = new Bundle();
				bundle.putString("nexturl", "http://portal.example/wap/news/ztjk/index.html");
				this.system.startScreen(BrowserScreen.class, bundle);
				return;
			}
			return;
		default:
			return;
		}
	}
}
