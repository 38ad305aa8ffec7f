/*
 * Holds a named group of city TreeNodes for LPCitySelectView; items starts as an empty list.
 */
package com.ixdelor.ui.views;

import com.ixdelor.model.TreeNode;

import java.util.ArrayList;

public final class CityGroup{
      public String name;
      public ArrayList<TreeNode> items;
      final LPCitySelectView cityView;
      public CityGroup(LPCitySelectView cityView){
        this.cityView=cityView;
        this.items = new ArrayList<TreeNode>();
      }
    }
