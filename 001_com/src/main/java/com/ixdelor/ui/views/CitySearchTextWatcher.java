/*
 * Watches the location field after each edit. If the text contains the loc_search_city string, it
 * checks every city id against locationText. When none is contained, it sets subText to the
 * failure message. The other two callbacks are empty.
 */
package com.ixdelor.ui.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixdelor.R;
import com.ixdelor.model.TreeNode;
import com.ixdelor.ui.BOCMainHome;

final class CitySearchTextWatcher implements TextWatcher{
        final LPCitySelectView cityView;
      CitySearchTextWatcher(LPCitySelectView cityView){
        this.cityView=cityView;
      }
       @Override
    public void afterTextChanged(Editable s) {
      if(s.toString().contains(cityView.activity.getResources().getString(R.string.loc_search_city))){
        boolean matched = false;
        for(int i = 0; i < BOCMainHome.appConfig.cities.size(); i++) {
          TreeNode node = BOCMainHome.appConfig.cities.get(i);
          // This reads locationText rather than s, ignores empty ids, and keeps scanning after a
          // match; only the flag matters.
          if(!node.id.equals("") && cityView.locationText.getText().toString().contains(node.id)) {
            matched = true;
          }
        }
        if(!matched) {
          cityView.subText.setText(R.string.loc_select_city_failure);
        }
      }
    }

     @Override
     public void beforeTextChanged(CharSequence s, int start, int count, int after) {
       
     }

     @Override
     public void onTextChanged(CharSequence s, int start, int before, int count) {
       
     }
    }
