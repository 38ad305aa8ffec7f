/*
 * Handles a tap in the school list. A non-empty id is saved under "university_select" as
 * id|order|level and shown as the title. The popup is closed in every case. A badge URL built from
 * AppConfig2.defaultBadge, "320_480/", the node's order and ".jpg" is passed to loadSchoolImage.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.widget.AdapterView;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.ixdelor.model.TreeNode;

final class UniversityItemClickListener implements AdapterView.OnItemClickListener{
      final LPCitySelectView cityView;
      UniversityItemClickListener(LPCitySelectView cityView){
        this.cityView=cityView;
      }
      public final void onItemClick(AdapterView<?> parent, View view, int position, long id){
          CityListAdapter adapter = (CityListAdapter) parent.getAdapter();
          TreeNode node = (TreeNode) adapter.getItem(position);
          if(!node.id.equals("")) {
              AppContext.getInstance().saveToDb("university_select", node.id + "|" + node.order + "|" + node.level);
              cityView.titleView.setText(node.id);
          }
          if(cityView.popupWindow != null && cityView.popupWindow.isShowing()) {
              cityView.popupWindow.dismiss();
          }
          // A node with order 15 gives defaultBadge followed by "320_480/15.jpg".
          String url = AppConfig2.defaultBadge + "320_480/" + node.order + ".jpg";
          if(url != null && !"".equalsIgnoreCase(url)) {
              cityView.loadSchoolImage(url);
          }
      }
     }
