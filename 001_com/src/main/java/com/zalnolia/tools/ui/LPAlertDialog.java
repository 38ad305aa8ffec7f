package com.zalnolia.tools.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * Dialog that shows a page component (LuaWindow) or a widget's own view. It keeps the component,
 * its key in Component.DIALOGHASH (tag) and its title, which WaitDialog reads back to find the
 * progress dialog.
 */
public class LPAlertDialog extends Dialog {

	/** 对话框显示的组件 */
	public Component comp_;
	/** 对话框显示的视图 */
	View view_;
	private Object tag_;
	private String title_ = "";

	public LPAlertDialog(Context context, int theme, View view) {
		super(context, theme);
		view_ = view;
	}

	public void setComponent(Component comp) {
		comp_ = comp;
	}

	public void setTag(Object tag) {
		tag_ = tag;
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		title_ = title == null ? "" : title.toString();
	}

	public String getTitle() {
		return title_;
	}
}
