/*
 * Handles a tap on a banner item. When LPToastUtil.isBuildChannel is false, it only shows the
 * host's error dialog. Otherwise the item's "contentURL" decides the action. "weather" pauses
 * auto-scroll and opens the weather view. Any other non-empty value goes to switchServer, and null
 * or empty does nothing.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.utils.LPToastUtil;

final class TopItemClickListener implements AdapterView.OnItemClickListener{
        final LPTopView topView;
        TopItemClickListener(LPTopView topView){
          this.topView=topView;
        }
        public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
          if (!LPToastUtil.isBuildChannel) {
            ((BOCMainHome) topView.host).showErrorDialog(true,null,0);
          } else {
            // The modulo maps the gallery's virtual position to a real item: position 9 with 4
            // items reads items.get(1).
            String href = (String) topView.items.get(position % topView.itemCount).get("contentURL");
            if(href != null && href.equalsIgnoreCase("weather")) {
              LPTopView.paused = true;
              LPTopView.weatherView.onClick(null);
            } else if(href != null && !"".equalsIgnoreCase(href) && !href.equalsIgnoreCase("weather")) {
              AppContext.getInstance().updateManager.mainView.switchServer(topView.host, href);
            }
          }
        }
      }
