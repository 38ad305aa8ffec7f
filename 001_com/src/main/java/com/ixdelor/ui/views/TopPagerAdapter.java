/*
 * Banner adapter that makes the gallery look endless. With more than one item, the count is
 * Integer.MAX_VALUE and getView wraps the position modulo itemCount. Items whose "imageURL" is
 * "weather" return the shared weather view. Others return a prebuilt pageViews entry after
 * starting its image load with top_icon as the placeholder.
 */
package com.ixdelor.ui.views;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixdelor.R;

  public final class TopPagerAdapter extends BaseAdapter {
    final LPTopView topView;
    public TopPagerAdapter(LPTopView topView){
      this.topView=topView;
    }
    public final int getCount() {
      // For zero or one item the real count is returned, so a single banner does not repeat.
      return topView.itemCount <= 1 ? topView.itemCount : Integer.MAX_VALUE;
    }
    public final Object getItem(int position) {
      return topView.items.get(position);
    }
    public final long getItemId(int position) {
      return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
      position = position % topView.itemCount;
      String imageUrl = (String) topView.items.get(position).get("imageURL");
      if(imageUrl != null && imageUrl.equalsIgnoreCase("weather")) {
        return LPTopView.weatherView;
      } else {
        // convertView is ignored; the same pageViews entry is returned whenever its index comes
        // up.
        topView.imageLoader.displayView(topView.host, topView.pageViews.get(position), imageUrl, R.drawable.top_icon, 0);
        return topView.pageViews.get(position);
      }
    }
  }
