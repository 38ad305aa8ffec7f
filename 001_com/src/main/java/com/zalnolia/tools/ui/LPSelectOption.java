package com.zalnolia.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The option tag of an LPSelect. Its text is the label shown by the select and its popups; the
 * "value", "selected" and "ref" attributes are read when it is built.
 */
public class LPSelectOption extends Component {

	/** 页面显示时是否为选中项 */
	boolean isSelected_;
	/** 所属的select */
	LPSelect lpselect_;
	/** 选项所属分组 */
	String ref_;
	String[] relaEnable_;
	String[] relaDisable_;
	String[] relaVisible_;
	String[] relaInvisible_;

	@Override
	public void initRealView(Activity activity, String text) {
		realView_ = new MyLPSelectOption(this, activity);
		((TextView) realView_).setText(text == null ? "" : text.trim());
		String selected = getPropertyByName("selected").trim();
		isSelected_ = selected.equalsIgnoreCase("selected") || selected.equalsIgnoreCase("true");
		String ref = getPropertyByName("ref").trim();
		ref_ = ref.length() > 0 ? ref : null;
	}

	/**
	 * 选项显示的文字
	 */
	String label() {
		return getContentText();
	}

	@Override
	public void setParent(Component parent) {
		super.setParent(parent);
		if (parent instanceof LPSelect) {
			lpselect_ = (LPSelect) parent;
		}
	}

	/**
	 * A row of the option popup.
	 */
	public static class MyLPSelectOption extends TextView implements Component.CompositedComponent {
		final LPSelectOption owner_;

		public MyLPSelectOption(LPSelectOption owner, Context context) {
			super(context);
			owner_ = owner;
			setGravity(Gravity.CENTER_VERTICAL);
			setSingleLine(true);
		}

		@Override
		public Component composited() {
			return owner_;
		}
	}
}
