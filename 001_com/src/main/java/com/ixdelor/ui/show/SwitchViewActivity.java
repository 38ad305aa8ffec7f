/*
 * Guide screen that pairs a MyScrollLayout of pages with a row of indicator images, one per page,
 * and keeps the two in step. Tapping an indicator snaps the layout to that page, and page changes
 * reported by the layout move the indicators; the single disabled indicator marks the current
 * page.
 */
package com.ixdelor.ui.show;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixdelor.IxdelorApplication;
import com.ixdelor.R;
import com.ixdelor.ui.BaseViewCopy;
import com.zalnolia.tools.utils.Utils;

public class SwitchViewActivity extends BaseViewCopy implements View.OnClickListener, PageChangeListener{
	public MyScrollLayout scrollLayout;
	private ImageView[] indicators;
	private int pageCount;
	private int currentIndex;

	private void updateIndicator(int index) {
		// Ignores out-of-range indices and the page already marked; otherwise re-enables the old
		// indicator and disables the new one.
		if (index < 0 || index > pageCount - 1 || currentIndex == index) {
			return;
		}
		indicators[currentIndex].setEnabled(true);
		indicators[index].setEnabled(false);
		currentIndex = index;
	}

	@Override
	public final void onPageChanged(final int whichPage) {
		updateIndicator(whichPage);
	}

	@Override
	public void onClick(final View v) {
		// The tag holds the indicator's index, set in onCreate.
		int pos = (Integer) v.getTag();
		// Updating first means the callback from snapToPage finds currentIndex already equal and
		// returns early.
		updateIndicator(pos);
		scrollLayout.snapToPage(pos);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_view);
		scrollLayout = (MyScrollLayout) findViewById(R.id.ScrollLayout);
		LinearLayout mashUpLayout = (LinearLayout) findViewById(R.id.llayout);
		// The llayout container must hold at least this many ImageView children, one per page.
		pageCount = scrollLayout.getChildCount();
		indicators = new ImageView[pageCount];

		for (int i = 0; i < pageCount; i++) {
			indicators[i] = (ImageView) mashUpLayout.getChildAt(i);
			indicators[i].setEnabled(true);
			//绑定
			indicators[i].setOnClickListener(this);
			indicators[i].setTag(i);
		}
		// 设置当前页索引为0并将indicator disable
		currentIndex = 0;
		indicators[currentIndex].setEnabled(false);
		scrollLayout.setOnPageChangeListener(this);
 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// 将onCreate()初始化的组件撤销
			if (scrollLayout != null && indicators != null) {
				int nCount = scrollLayout.getChildCount();
				for (int i = 0; i < nCount; i++) {
					// Each page is cast to ImageView, so every page of the layout is expected to
					// be one.
					ImageView guide = (ImageView) scrollLayout.getChildAt(i);
					Utils.releaseObject(guide);
					Utils.releaseObject(indicators[i]);
					System.gc();
				}
				scrollLayout = null;
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
		IxdelorApplication.getInstance2().removeActivity(this);
	}
}
