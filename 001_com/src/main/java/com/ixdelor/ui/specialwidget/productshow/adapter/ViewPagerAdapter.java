/*
 * Gives a ViewPager one full-size ImageView for each entry in DatasBean.items and loads each
 * entry's imgUrl asynchronously behind a placeholder drawable. Pages are built in instantiateItem
 * and removed from the container in destroyItem. Each page's view is also its key, so
 * isViewFromObject matches them by identity.
 */
package com.ixdelor.ui.specialwidget.productshow.adapter;

import com.ixdelor.R;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdelor.ui.specialwidget.productshow.bean.DatasBean;
import com.zalnolia.tools.utils.AsyncImageLoader;
import com.zalnolia.tools.utils.Utils;

/**
 * 产品展示组件适配器
 */
public class ViewPagerAdapter extends PagerAdapter {
    
    private Context mContext = null;
    private DatasBean mDatasBean = null;
    private AsyncImageLoader mImageLoader;
    
    public ViewPagerAdapter(Context context, DatasBean datasBean) {
        this.mContext = context;
        this.mDatasBean = datasBean;
        // Gets the image loader from Utils rather than creating one for each adapter.
        mImageLoader = Utils.getAsyncImageLoader();
    }
    
    private View imageViewOperation(String url) {
        ImageView imageView = new ImageView(mContext);
        // FIT_XY stretches the image to fill the page without keeping its aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(lp);
        
        // Default placeholder drawable shown while the image loads
        mImageLoader.displayView(mContext, imageView, url, R.drawable.view_pager_adapter_00da, 0);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        // The page count follows the item list, so the pager has exactly one page per parsed item.
        return mDatasBean.items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Builds the page from that position's imgUrl; the view returned is the key that
        // destroyItem removes and isViewFromObject compares.
        View v = imageViewOperation(mDatasBean.items.get(position).imgUrl);
        ((ViewPager) container).addView(v, 0);
        return v;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
