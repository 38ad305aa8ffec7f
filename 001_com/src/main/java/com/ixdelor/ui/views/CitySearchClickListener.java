/*
 * Matches the located-city text against the app's city list when the search button is tapped.
 * Nothing happens while the text still equals the "locating" string. The first city whose
 * non-empty id appears in the text is saved, set as the title and used to load weather. If none
 * matches, a toast is shown and the popup is closed.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.Toast;

import com.ixdelor.R;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BOCMainHome;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;

/**
 * 城市视图收索按钮点击效果触发器
 */
 final class CitySearchClickListener implements View.OnClickListener{
    final LPCitySelectView cityView;
    CitySearchClickListener(LPCitySelectView cityView){
      this.cityView=cityView;
    }
    public final void onClick(View view){
      if(!cityView.locationText.getText().toString().equals(cityView.getContext().getString(R.string.locating))) {
        for(int i = 0; i <BOCMainHome.appConfig.cities.size(); i++) {
          TreeNode node = BOCMainHome.appConfig.cities.get(i);
          // contains lets a longer location text match, and list order decides ties: if two ids
          // both occur in the text, the earlier city wins.
          if(!node.id.equals("") && cityView.locationText.getText().toString().contains(node.id)) {
            if(cityView.popupWindow != null && cityView.popupWindow.isShowing()) {
              cityView.popupWindow.dismiss();
            }
            PackageManagerAndroid.ANDROIDDB.save("city_select", node.url + "|" + node.id + "|" + node.icon);
            cityView.titleView.setText(node.id);
            cityView.homeView.topBar.loadWeather(node.id);
            // Returning here skips the not-found toast below.
            return;
          }
        }
        Toast.makeText(cityView.getContext(), "您选择的城市未在城市列表里面找到", Toast.LENGTH_SHORT).show();
        if(cityView.popupWindow != null && cityView.popupWindow.isShowing()) {
          cityView.popupWindow.dismiss();
        }
      }
    }
  }
