/*
 * Shows a panel whose background is a bitmap named by the css background-image property. mouldH
 * loads and applies the bitmap, and releaseResource recycles it, so it lives only as long as the
 * component.
 */
package com.zalnolia.tools.ui.chart;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

public class LPPlotTipsLayout extends Component {
	Bitmap bgImage_;
	
	public class MyLPPlotTipsLayout extends AbsoluteLayout implements CompositedComponent {

		public MyLPPlotTipsLayout(Context context, String id) {
			super(context);			
		}

		public Component composited() {
			return LPPlotTipsLayout.this;
		}
		
	}
	
	public void initRealView(Activity act, String id) {
		super.initRealView(act, id);
		realView_ = new MyLPPlotTipsLayout(act, id);
	}

	public void mouldH() throws JSONException {
		super.mouldH();
		
		cssStyle_ = cssStyle();
		// cssStyle() is dereferenced without a check, so a style must exist when mouldH runs.
		String bg = cssStyle_.getProperty("background-image");
		if (bg != null && !bg.equals("")) {
			// 由于此图是生命周期跟随着界面。
			bgImage_ = Utils.getBitmapFromResources(getContext(), bg);
			if (bgImage_ != null) {
				BitmapDrawable bitmapD = new BitmapDrawable(bgImage_);		 
				realView_.setBackgroundDrawable(bitmapD);
			}		
		}		
	}

	public void releaseResource(Component root) {

		super.releaseResource(root);

		// The isRecycled check and the nulling make any later release do nothing.
		if (bgImage_ != null && !bgImage_.isRecycled()) { 
			bgImage_.recycle();
			bgImage_ = null;
		}
	}
	
	
}
