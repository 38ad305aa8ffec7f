/*
 * Component that shows a value as a DelLabelView. initRealView creates the view only for a
 * non-empty value and styles it from the font-size and color CSS properties, falling back to 24
 * and gray; mouldH then sizes the layout from the text's measured width and lebelSize.
 */
package com.ixdelor.ui.specialwidget.dellabel;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.AbsoluteLayout;

import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.json.JSONException;

public class LPDelLabel extends Component {

	private String mText;
	private int lebelSize;
	
	@Override
	public void initRealView(Activity activity, String value) {
		if (!TextUtils.isEmpty(value)) {
			mText = value;
			realView_ = new DelLabelView(activity);
			((DelLabelView) realView_).setText(value);
			initCssStyle();
		}
	}

	private void initCssStyle() {
		String textSize = cssStyle_.getProperty("font-size");
		if (!TextUtils.isEmpty(textSize)) {
			// lebelSize follows font-size when given. Otherwise it takes the default of 24 that the
			// view draws at.
			lebelSize = Integer.parseInt(fixedPX(textSize));
			((DelLabelView) realView_).setTextSize(Integer.parseInt(fixedPX(textSize)));
		} else {
			lebelSize = 24;
			((DelLabelView) realView_).setTextSize(24);
		}

		String textColor = cssStyle_.getProperty("color");
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse.
		if (!TextUtils.isEmpty(textColor)) {
			((DelLabelView) realView_).setTextColor(Color.parseColor(textColor));
		} else {
			((DelLabelView) realView_).setTextColor(Color.GRAY);
		}
	}

	@Override
	public void mouldH() throws JSONException {
		super.mouldH();
		
		Rect rect = new Rect();
		Paint paint = ((DelLabelView) realView_).getmTextPaint();
		// Measured with the view's own paint, so the size set in initCssStyle applies.
		paint.getTextBounds(mText, 0, mText.length(), rect);
		
		AbsoluteLayout.LayoutParams layoutParams = (AbsoluteLayout.LayoutParams) getLayoutParams();
		layoutParams.height = Utils.getScaledValueY(lebelSize);
		// A seventh of the text width is added, so text 140 pixels wide gives a width of 160.
		layoutParams.width = rect.width() + rect.width() / 7;
		setLayoutParams(layoutParams);
	}

	@Override
	public void mouldW() {
		super.mouldW();
	}

	@Override
	public void releaseResource(Component component) {
		// The superclass release runs before the view drops its text and paint.
		super.releaseResource(component);
		((DelLabelView) realView_).releaseResource();
	}
}
