/*
 * Turns an EditText into a drop-down. initWeelSelect fills a wheel with the keys of an ordered
 * map, shows the first key as text with its mapped value as value, and builds a bottom dialog that
 * holds the wheel. Touching the field opens that dialog, and when scrolling stops the selected key
 * and its value replace the text and value. initWeelSelect must run before the first touch.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixdelor.R;
import com.ixdelor.ui.adapter.ArrayWheelAdapter2;

import java.util.LinkedHashMap;
import java.util.Map.Entry;

/**
 * 下拉框类
 * 
 */
public class MySelect extends EditText {

	public MySelect(Context context) {
		super(context);
	}

	public MySelect(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	PopupWindow popupWindow;
	Context context_;
	/**
	 * Counter used while filling the key array, then reused as the wheel's current position.
	 */
	int index = 0;

	public MySelect(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private String value;
	ListView list;
	LinkedHashMap<String, String> typeMap_;
	private Dialog mCertDialog;

	public String getValue() {
		return value;
	}

	public void initWeelSelect(LinkedHashMap<String, String> typeMap) {
		typeMap_ = typeMap;
		// LinkedHashMap iteration follows insertion order, so wheel positions match the map's
		// order.
		final String[] types = new String[typeMap.size()];
		for (Entry<String, String> e : typeMap.entrySet()) {
			String k = e.getKey();
			// Filling starts from the field's current index, so it must be 0 on entry; only that
			// first entry sets the initial text and value.
			if (index == 0) {
				setText(k);
				setValue(e.getValue());
			}
			types[index] = k;
			index = index + 1;

		}
		View popupWindow_view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_selcert_new, null);
		LinearLayout view_scert = (LinearLayout) popupWindow_view.findViewById(R.id.ll_certinfo_new);
		LinearLayout certInfo = (LinearLayout) popupWindow_view.findViewById(R.id.tv_certinfo);

		certInfo.setVisibility(View.GONE);

		// The cast requires the view's context to be an Activity.
		WheelView spin = new WheelView((Activity) this.getContext());
		spin.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		view_scert.addView(spin);

		ArrayWheelAdapter2<String> adapter = new ArrayWheelAdapter2<String>(types, (byte) 0);
		spin.setAdapter(adapter);
		mCertDialog = new Dialog(getContext(), R.style.CertDialog);
		mCertDialog.setContentView(popupWindow_view);
		// 设置可以触摸外面关闭。
		mCertDialog.setCancelable(true);
		mCertDialog.setCanceledOnTouchOutside(true);
		// 重设Dialog宽高
		Window dialogWindow = mCertDialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.CertDialog);
		// Pins the dialog full width to the bottom of the screen.
		dialogWindow.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM);
		// 设置显示的位置和宽高
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		spin.addScrollingListener(new OnWheelScrollListener() {
			
			@Override
			public void onScrollingStarted(WheelView wheel) {
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The position maps back to a key through types, and the key maps to its value
				// through typeMap_.
				index = wheel.getCurrentItem();
				String k = types[index];
				setText(k);
				setValue(typeMap_.get(k));
				System.err.println(typeMap_.get(k));
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			requestFocus();
			break;

		case MotionEvent.ACTION_UP:

			mCertDialog.show();
			
			break;
		default:
			return super.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * Replaces the map used for value lookups and resets text and value to its first entry; the
	 * wheel is not rebuilt.
	 */
	public void setType(LinkedHashMap<String, String> typeMap) {
		typeMap_ = typeMap;
		final String[] types = new String[typeMap.size()];
		int i = 0;
		for (Entry<String, String> e : typeMap.entrySet()) {
			String k = e.getKey();
			if (i == 0) {
				setText(k);
				setValue(e.getValue());
			}
			types[i] = k;
			i = i + 1;

		}
	}

	public void setValue(String value) {
		this.value = value;
	}

}
