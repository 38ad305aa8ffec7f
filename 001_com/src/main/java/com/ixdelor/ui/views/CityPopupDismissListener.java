/*
 * On popup dismissal, a university-mode session reloads and shows the city groups. universityMode
 * is cleared on every dismissal, and BCMHomeView.showMask runs each time.
 */
package com.ixdelor.ui.views;

import android.widget.PopupWindow;

final class CityPopupDismissListener implements PopupWindow.OnDismissListener{
      final LPCitySelectView cityView;
      CityPopupDismissListener(LPCitySelectView cityView){
        this.cityView=cityView;
      }
      public final void onDismiss(){
          if(cityView.universityMode){ // 如果是大学版本, 则恢复分组信息
              cityView.loadCityGroups();
              cityView.showGroups();
          }
          cityView.universityMode = false;
          BCMHomeView.showMask();
      }
    }
