/*
 * Shows product images in a horizontal pager, with a circular page-number indicator pinned to the
 * bottom-right corner. The constructor adds both child views. setDisplayViewPager then parses a
 * JSON string into DatasBean, sets the indicator's "/N" total, and builds the adapter and the
 * page-change listener in that order. A selected page's zero-based position becomes the one-based
 * number shown. releaseResources only drops the references this view holds.
 */
package com.ixdelor.ui.specialwidget.productshow;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import com.ixdelor.ui.specialwidget.productshow.adapter.ViewPagerAdapter;
import com.ixdelor.ui.specialwidget.productshow.bean.DatasBean;
import com.google.gson.Gson;

/**
 * 产品展示组件
 */
public class ProductShowView extends RelativeLayout {

    private Context mContext = null;

    private ViewPager mViewPager = null;
    IndicatorView mIndicatorView = null;
    private ViewPagerAdapter mAdapter = null;
    private DatasBean mDatasBean = null;

    public ProductShowView(Context context) {
        this(context, null);
    }

    public ProductShowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ProductShowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initRealView();
    }

    /**
     * 初始化控件
     */
    private void initRealView() {
        // 初始化ViewPager
        mViewPager = new ViewPager(mContext);
        // The pager fills the width and wraps its height.
        RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT);
        addView(mViewPager, lp);
        //初始化索引圈
        mIndicatorView = new IndicatorView(getContext());
        // A 35 dip square, in which IndicatorView fits its circle.
        int indicatorwidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        int indicatorheight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());
        RelativeLayout.LayoutParams indicatorParams = new LayoutParams(indicatorwidth, indicatorheight);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        // Keeps the indicator 10 dip in from the right and bottom edges.
        int indicatormargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        indicatorParams.bottomMargin = indicatormargin;
        indicatorParams.rightMargin = indicatormargin;
        addView(mIndicatorView, indicatorParams);
    }

    private void initViewPager() {
        mAdapter = new ViewPagerAdapter(getContext(), mDatasBean);
        mViewPager.setAdapter(mAdapter);
        // The adapter starts on the first page, so the indicator resets to "1" to match.
        mIndicatorView.setCurrText(String.valueOf(1));
        setViewListner();
    }

    private void setViewListner() {
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Positions are zero-based; selecting position 2 shows "3".
                mIndicatorView.setCurrText(String.valueOf(position + 1));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Only sets the fields to null; the child views added in initRealView stay in this layout.
     */
    public void releaseResources() {
        if (mViewPager != null) {
            mViewPager = null;
        }
        if (mIndicatorView != null) {
            mIndicatorView = null;
        }
        if (mAdapter != null) {
            mAdapter = null;
        }
        if (mDatasBean != null) {
            mDatasBean = null;
        }
    }

    public void setDisplayViewPager(String cid) {
        if (cid != null) {
            Gson gson = new Gson();
            // Gson maps the JSON by field name, so the string needs an "items" array whose objects
            // carry "imgUrl".
            mDatasBean = gson.fromJson(cid, DatasBean.class);
            // Three items give "/3". This must run before initViewPager, because the adapter reads
            // the same parsed mDatasBean.
            mIndicatorView.setTotalText("/" + mDatasBean.items.size());
            initViewPager();
        }
    }
}
