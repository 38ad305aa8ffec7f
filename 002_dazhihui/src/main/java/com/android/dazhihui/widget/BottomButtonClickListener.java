/*
 * Turns taps on the five buttons of a BottomButton bar into navigation for the bar's host. The
 * class of the host decides the result. On some hosts a tap does nothing. On the minute and kline
 * chart screens it switches a tab, and on the main screen it changes state in place. Otherwise it
 * opens a screen through WindowsManager.openScreen, in most cases after calling
 * host.waitFor(1000). View ids that are not listed here do nothing.
 */
package com.android.dazhihui.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.android.dazhihui.AppState;
import com.android.dazhihui.R;
import com.android.dazhihui.WindowsManager;
import com.android.dazhihui.trade.RemoveAccount;
import com.android.dazhihui.trade.TradeLogin1;
import com.android.dazhihui.trade.TradeLogin2;
import com.android.dazhihui.trade.TradeMenuNew;
import com.android.dazhihui.trade.protocol.TradeSession;
import com.android.dazhihui.util.AppUtils;
import com.android.dazhihui.view.CashRankingScreen;
import com.android.dazhihui.view.KlineScreen;
import com.android.dazhihui.view.MainScreen;
import com.android.dazhihui.view.MinuteScreen;
import com.android.dazhihui.view.StockMineListScreen;

class BottomButtonClickListener
  implements View.OnClickListener
{
  final BottomButton button;

  BottomButtonClickListener(BottomButton button)
  {
    this.button = button;
  }
  public void onClick(View view) {
    switch (view.getId())
    {
    case R.id.btnele_btn4:
      // The trade menu, both trade login screens and the account removal screen ignore this
      // button.
      if (((this.button.host instanceof TradeMenuNew)) || ((this.button.host instanceof TradeLogin2)) || ((this.button.host instanceof TradeLogin1)) || ((this.button.host instanceof RemoveAccount)))
      {
        return;
      }
      // Chart screens switch to tab 2 instead of opening a trade screen. Button 5 switches the
      // same screens to tab 1.
      if (((this.button.host instanceof MinuteScreen)) || ((this.button.host instanceof KlineScreen)))
      {
        this.button.host.switchTab(2);
        return;
      }

      // A logged-in session goes to the trade menu and any other session goes to the first login
      // screen. Here waitFor is called only when the host is a WindowsManager, while buttons 1 to
      // 3 call it on every host.
      if (TradeSession.isLoggedIn()) {
        if ((this.button.host instanceof WindowsManager))
          this.button.host.waitFor(1000);

        WindowsManager.openScreen(this.button.host, TradeMenuNew.class);
      } else {
        if ((this.button.host instanceof WindowsManager))
          this.button.host.waitFor(1000);

        WindowsManager.openScreen(this.button.host, TradeLogin1.class);
      }
      break;
    case R.id.btnele_btn1:
      // When the host is the main screen, it changes to state 1 in place. Otherwise an existing
      // main screen from AppUtils is reused. If there is none, a new one is opened with type 0 and
      // AppState.openDelay set to 1000.
      if ((this.button.host instanceof MainScreen)) {
        ((MainScreen)this.button.host).onStateChanged(1);
      } else {
        try {
          this.button.host.waitFor(1000);
          MainScreen mainScreen = AppUtils.getMainScreen();
          if (mainScreen != null)
            mainScreen.onStateChanged(1);
          else
          {
            Bundle bundle = new Bundle();
            bundle.putInt("type", 0);
            AppState.openDelay = 1000;
            WindowsManager.openScreen((Context)this.button.host, MainScreen.class, bundle);
            AppUtils.resetMainScreen();
          }
        } catch (Exception e) {
          // Any exception in the try block lands here. It reopens the main screen with type 0 but
          // does not set AppState.openDelay.
          AppUtils.resetMainScreen();
          Bundle bundle = new Bundle();
          bundle.putInt("type", 0);
          WindowsManager.openScreen((Context)this.button.host, MainScreen.class, bundle);
        }

      }

      break;
    case R.id.btnele_btn2:
      this.button.host.waitFor(1000);
      Bundle bundle = new Bundle();
      // CashRankingScreen gets the screen id 20000 through the bundle key "screenId".
      bundle.putInt("screenId", 20000);
      WindowsManager.openScreen((Context)this.button.host, CashRankingScreen.class, bundle);
      break;
    case R.id.btnele_btn3:
      this.button.host.waitFor(1000);
      WindowsManager.openScreen(this.button.host, StockMineListScreen.class);
      break;
    case R.id.btnele_btn5:
      // On chart screens this switches to tab 1, and on any other host it goes back.
      if (((this.button.host instanceof MinuteScreen)) || ((this.button.host instanceof KlineScreen)))
      {
        this.button.host.switchTab(1);
      } else
        this.button.host.goBack();
    }
  }
}
