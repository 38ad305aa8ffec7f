/*
 * List adapter over TreeNode cities for LPCitySelectView, showing each node's id as the row text.
 * Rows are reused through a CityViewHolder kept in the view tag. A null list is replaced by an
 * empty one, so getCount returns 0.
 */
package com.ixdelor.ui.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixdelor.R;
import com.ixdelor.model.TreeNode;

import java.util.ArrayList;

public final class CityListAdapter extends BaseAdapter{
    final LPCitySelectView cityView;
    private ArrayList<TreeNode> cities;
    /**
     * The caller's list is stored by reference, so later changes to it appear on the next refresh.
     */
    public CityListAdapter(LPCitySelectView cityView,ArrayList cities){
      this.cityView=cityView;
      this.cities=cities;
      if(this.cities == null) {
        this.cities = new ArrayList<TreeNode>();
      }
    }
    public final int getCount() {
      return cities.size();
    }
    public final Object getItem(int position) {
      return cities.get(position);
    }
    public final long getItemId(int position) {
      return position;
    }
    public final View getView(int position, View convertView, ViewGroup parent) {
      CityViewHolder holder;
      // Only new rows are inflated and given a holder. Recycled rows recover theirs from the tag,
      // so setTag and getTag must stay paired.
      if (convertView == null) {
        convertView = LayoutInflater.from(cityView.activity).inflate(R.layout.city_show_layout, null);
        holder = new CityViewHolder(cityView);
        holder.textView = (TextView) convertView.findViewById(R.id.city_btn);
        convertView.setTag(holder);
      } else {
        holder = (CityViewHolder) convertView.getTag();
      }
      holder.textView.setText(cities.get(position).id);
      return convertView;
    }
  }
