/*
 * Handles a tap on a city row. When the stored "version" equals "university" in any case, it loads
 * the colleges for the node's type and shows them as school groups instead of picking the city.
 * Otherwise it closes the popup and, for a non-empty id, saves the city, sets the title and
 * reloads the weather.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppContext;
import com.ixdelor.model.TreeNode;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

import java.util.ArrayList;

final class CityListItemClickListener implements AdapterView.OnItemClickListener{
      final LPCitySelectView cityView;
      CityListItemClickListener(LPCitySelectView cityView){
        this.cityView=cityView;
      }
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
          CityListAdapter adapter = (CityListAdapter) parent.getAdapter();
          TreeNode node = (TreeNode) adapter.getItem(position);
          String version = AppContext.getInstance().readFromDb("version");
          if(version != null && version.equalsIgnoreCase("university")) { // 大学版本需要使用学校列表
              int type = node.type;
              ArrayList<TreeNode> colleges = MainPageManager.loadColleges(type);
              LPCitySelectView.showSchoolGroups(cityView, colleges);
          } else {
              // The popup closes even for an empty id, but only a non-empty id changes the saved
              // city.
              if(cityView.popupWindow != null && cityView.popupWindow.isShowing()) {
                  cityView.popupWindow.dismiss();
              }
              if(!node.id.equals("")) {
                  // Saved as url|id|icon under "city_select", the same format
                  // CitySearchClickListener writes.
                  PackageManagerAndroid.ANDROIDDB.save("city_select", node.url + "|" + node.id + "|" + node.icon);
                  cityView.titleView.setText(node.id);
                  cityView.homeView.topBar.loadWeather(node.id);
              }
          }
      }
     }
