/*
 * Supplies the cover flow's item views from one of two sources, a list of card records or an array
 * of image URLs, chosen by which constructor ran. For each position it builds an ImageView showing
 * a reflected copy of the bitmap cached in the gallery's shared image loader, keyed by the
 * record's account number or by the URL. While nothing is cached, it shows the gallery's waiting
 * drawable. A non-empty card list wins over the URL array, and getCount and getItem check the two
 * sources in that same order.
 */
package com.ixdelor.ui.specialwidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.ixdelor.R;
import com.ixdelor.model.CardRecord;
import com.zalnolia.tools.utils.Utils;

import java.util.ArrayList;
import java.util.List;

class ImageAdapter extends BaseAdapter {
	final CoverFlow gallery;
	private List<CardRecord> lvalue;
	private Context mContext;
	int mGalleryItemBackground;
	private String[] imgs ;
	
	/**
	 * Takes a raw List, and a null list becomes an empty one so getCount returns zero. It also
	 * reads the item background resource at index 0 of the Gallery1 styleable, defaulting to 0.
	 */
	public ImageAdapter(CoverFlow gallery, Context context, List list) {
		this.gallery = gallery;
		mContext = context;
		lvalue = list;
		if (lvalue == null) {
			lvalue = new ArrayList<CardRecord>();
		}
		TypedArray attributes = context.obtainStyledAttributes(R.styleable.Gallery1);
		mGalleryItemBackground = attributes.getResourceId(0, 0);
		attributes.recycle();
	}
	
	/**
	 * URL constructor: lvalue stays null and no styled background is read, so
	 * mGalleryItemBackground stays 0.
	 */
	public ImageAdapter(CoverFlow gallery, Context context, String[] imgurls) {
		this.gallery = gallery;
		mContext = context;
		imgs = imgurls;
		if (imgs == null) {
			imgs = new String[0];
		}
	}
	
	// 创建一个ImageView对象
	private View composeItem(int position) {
		ImageView imageView = new ImageView(mContext);
		if (lvalue != null && lvalue.size() > 0) {
			CardRecord record = lvalue.get(position);
			Bitmap bitmap = gallery.imageLoader.getBitmapFromCache(record.getAccountNo());
			if (bitmap != null) {
				imageView.setImageBitmap(Utils.createReflectedImage(bitmap));
			} else {
				imageView.setImageDrawable(gallery.waiting);
			}
			// The tag holds the same cache key used to look up this item's bitmap.
			imageView.setTag(record.getAccountNo());
		}
		if (imgs != null && imgs.length > 0) {
			String imgurl = imgs[position];
			Bitmap bitmap = gallery.imageLoader.getBitmapFromCache(imgurl);
			if (bitmap != null) {
				imageView.setImageBitmap(Utils.createReflectedImage(bitmap));
			} else {
				imageView.setImageDrawable(gallery.waiting);
			}
			imageView.setTag(imgurl);
		}
		// Every item gets the same fixed size of 100 by 55, scaled for the screen.
		imageView.setLayoutParams(new Gallery.LayoutParams(Utils.getScaledValueX(100.0F), Utils.getScaledValueY(55.0F)));
		return imageView;
	}

	@Override
	public int getCount() {
		if (lvalue != null && lvalue.size() > 0) {
			return lvalue.size();
		}
		if (imgs != null && imgs.length > 0) {
			return imgs.length;
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if (lvalue != null && lvalue.size() > 0) {
			return lvalue.get(position);
		}
		if (imgs != null && imgs.length > 0) {
			return imgs[position];
		}
		// With no data it returns the position itself, which is neither a String nor a CardRecord,
		// so the gallery's click and selection handlers ignore it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View item = null;
		if (convertView == null) {
			item = composeItem(position);
		} else {
			item = convertView;
		}
		if (gallery.mAlphaMode && item != null) {
			// Alpha drops by 5 for each step away from the selected index, with a floor of 10. For
			// example, 3 steps away gives 255 - 15 = 240, and 49 or more steps gives 10.
			int alpha = 255 - Math.abs(position - gallery.selectedIndex_) * 5;
			alpha = alpha < 10 ? 10 : alpha;
			((ImageView) item).setAlpha(alpha);
		}
		return item;
	}
	
	/**
	 * 设置图片信息
	 */
	public void setDate(List<CardRecord> list) {
		// Unlike the constructor, this does not turn a null list into an empty one. When the list
		// is null or empty, getCount falls back to the URL array or zero.
		lvalue = list;
		notifyDataSetChanged();
	}
}
