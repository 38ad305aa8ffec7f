/*
 * Rebuilds the service menu inside the home screen's service_list_populator_layout. It clears the
 * container, then picks the items: the list is filtered through BOCMainHome.filterMenuItems when a
 * contract number is stored, otherwise settingItems is used whole. Each item becomes an inflated
 * row with an icon, a label and a ServiceItemClickListener. Because it touches views, run must
 * execute on the UI thread.
 */
package com.ixdelor.ui;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixdelor.R;
import com.zalnolia.tools.datastorage.PackageManagerAndroid;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.Map;

final class ServiceListPopulator implements Runnable
{

	ServiceListPopulator(BOCMainHome bocmainhome)
	{
		home = bocmainhome;
	}

	@Override
	public final void run()
	{
		LinearLayout layout = (LinearLayout) home.findViewById(R.id.service_list_populator_layout);
		layout.removeAllViews();
		Utils.LogD("BOCMainHome", (new StringBuilder("contractno:")).append(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB")).toString());
		ArrayList list;
		// A non-empty CONTRACTNO_DB selects the filtered list.
		if (!"".equals(PackageManagerAndroid.ANDROIDDB.get("CONTRACTNO_DB")))
			list = BOCMainHome.filterMenuItems(BOCMainHome.appConfig.settingItems);
		else
			list = BOCMainHome.appConfig.settingItems;
		// The old rows were already removed, so a null or empty list leaves the container empty.
		if (list == null || list.size() <= 0)
			return;
		int i = list.size();
		int k = 0;
		// Counts k from 0 to size minus 1, one row per item.
		do
		{
			if (k >= i)
				break;
			// Each item is a map with "id", "name" and "url". The id also names the icon looked up
			// below; when no bitmap is found, the layout's default image stays.
			Map<String, String> map = (Map) list.get(k);
			String itemId = map.get("id");
				String itemName = map.get("name");
				String itemUrl = map.get("url");
				View itemView = LayoutInflater.from(home.baseView).inflate(
				  R.layout.layout_left_view_setitem, null);
				ImageView imageView = (ImageView) itemView
					   .findViewById(R.id.service_list_populator_00e9);
				TextView textView = (TextView) itemView
					   .findViewById(R.id.service_list_populator_00ea);
				Bitmap bitmap = Utils.getBitmapFromResources(home.baseView, itemId);
				if (bitmap != null)
					imageView.setImageBitmap(bitmap);
				// The label is the R.string.space text followed by the name, and a null name
				// leaves the layout's text unchanged.
				if (itemName != null)
					textView.setText((new StringBuilder(String.valueOf(home.getString(R.string.space))))
							   .append(itemName).toString());
				ServiceItemClickListener serviceItemClickListener = new ServiceItemClickListener(this, itemId, itemUrl);
				itemView.setOnClickListener(serviceItemClickListener);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				  new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// LinearLayout margins are in pixels, so rows are 5 px apart above and below.
				layoutParams.topMargin = 5;
				layoutParams.bottomMargin = 5;
				layout.addView(itemView, layoutParams);
			k++;
		} while (true);
	}

	final BOCMainHome home;
}
