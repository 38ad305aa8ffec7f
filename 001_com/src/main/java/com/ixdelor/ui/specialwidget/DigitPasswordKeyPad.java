/*
 * Builds a ten-key password pad and keeps two parallel strings as keys are pressed. setup inflates
 * the layout, labels each digit button from AppContext's keyNames and wires the buttons to the two
 * listener classes, which work directly on this object's package-visible fields. Each press
 * appends the key's label to numBuffer_, shown masked in the pad's own field, and the matching
 * keyValues entry to letterBuffer_, which is written into the target field edit_. setup must run
 * before any click because it creates the buffers. dlg_ is not set here; the OK listener dismisses
 * whatever dialog the caller stores in it.
 */
package com.ixdelor.ui.specialwidget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixdelor.R;
import com.ixdelor.common.AppContext;
import com.ixdelor.ui.BaseViewCopy;

/**
 * 
 * 数字密码键盘
 * 
 */
public class DigitPasswordKeyPad extends View {

	/** 0键 */
	private Button digitkeypad_0;

	/** 1键 */
	private Button digitkeypad_1;

	/** 2键 */
	private Button digitkeypad_2;

	/** 3键 */
	private Button digitkeypad_3;

	/** 4键 */
	private Button digitkeypad_4;

	/** 5键 */
	private Button digitkeypad_5;

	/** 6键 */
	private Button digitkeypad_6;

	/** 7键 */
	private Button digitkeypad_7;

	/** 8键 */
	private Button digitkeypad_8;

	/** 9键 */
	private Button digitkeypad_9;

	/** 删除键 */
	private Button digitkeypad_clear;

	/** 确认键 */
	private Button digitkeypad_ok;
	/**
	 * The pad's own display field, which holds the key labels.
	 */
	EditText digitkeypad_edittext;
	/**
	 * 所属界面
	 */
	BaseViewCopy bv_;

	/**
	 * 保存配置参数
	 */
	private AppContext mid_;

	/**
	 * Target field that receives the key values.
	 */
	EditText edit_;

	public DigitPasswordKeyPad(Context context, EditText t) {
		super(context);

		// The context must be a BaseViewCopy, which also supplies the vibrator and the maxSize
		// limit; any other context fails the cast.
		bv_ = (BaseViewCopy) context;
		edit_ = t;
		mid_ = AppContext.getInstance();
	}

	public DigitPasswordKeyPad(Context context, LPDigitPasswordTextField.MyLPDigitPasswordTextField t) {
		super(context);

		bv_ = (BaseViewCopy) context;
		edit_ = t;
		mid_ = AppContext.getInstance();
	}

	/**
	 * Parallel arrays indexed by key 0 to 9: labels shown on the buttons and values sent to the
	 * target field.
	 */
	String[] resultNum, resultLetter;
	Vibrator vibrator;
	StringBuffer numBuffer_;
	StringBuffer letterBuffer_;
	public Dialog dlg_;

	/**
	 * Builds the keypad layout. Each digit key is labelled and indexed from keyNames, with the
	 * matching keyValues entry going to the target field.
	 */
	public View setup() {
		vibrator = bv_.getVibrator();
		// Both arrays need at least ten entries, since indexes 0 to 9 are read here and on each
		// click.
		resultNum = mid_.keyNames;
		resultLetter = mid_.keyValues;
		// New buffers on every setup, so running it again starts with empty input.
		numBuffer_ = new StringBuffer();
		letterBuffer_ = new StringBuffer();
		LayoutInflater factory = LayoutInflater.from(bv_);
		View digitkeypad_layout = factory.inflate(R.layout.digitkeypad_layout,
				null);
		digitkeypad_edittext = (EditText) digitkeypad_layout
				.findViewById(R.id.digitkeypad_edittext);
		digitkeypad_edittext.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		digitkeypad_edittext.setBackgroundColor(Color.WHITE);
		// Not focusable, so it cannot take typed input; only the pad's buttons change its text.
		digitkeypad_edittext.setFocusable(false);
		digitkeypad_0 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_0);
		digitkeypad_0.setText(resultNum[0]);
		digitkeypad_1 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_1);
		digitkeypad_1.setText(resultNum[1]);
		digitkeypad_2 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_2);
		digitkeypad_2.setText(resultNum[2]);
		digitkeypad_3 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_3);
		digitkeypad_3.setText(resultNum[3]);
		digitkeypad_4 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_4);
		digitkeypad_4.setText(resultNum[4]);
		digitkeypad_5 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_5);
		digitkeypad_5.setText(resultNum[5]);
		digitkeypad_6 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_6);
		digitkeypad_6.setText(resultNum[6]);
		digitkeypad_7 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_7);
		digitkeypad_7.setText(resultNum[7]);
		digitkeypad_8 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_8);
		digitkeypad_8.setText(resultNum[8]);
		digitkeypad_9 = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_9);
		digitkeypad_9.setText(resultNum[9]);
		digitkeypad_clear = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_clear);
		digitkeypad_ok = (Button) digitkeypad_layout
				.findViewById(R.id.digitkeypad_ok);

		// One listener serves all digits and the delete key, telling them apart by view id.
		DigitPasswordKeypadOnClickListener listener = new DigitPasswordKeypadOnClickListener(
				this);
		digitkeypad_0.setOnClickListener(listener);
		digitkeypad_1.setOnClickListener(listener);
		digitkeypad_2.setOnClickListener(listener);
		digitkeypad_3.setOnClickListener(listener);
		digitkeypad_4.setOnClickListener(listener);
		digitkeypad_5.setOnClickListener(listener);
		digitkeypad_6.setOnClickListener(listener);
		digitkeypad_7.setOnClickListener(listener);
		digitkeypad_8.setOnClickListener(listener);
		digitkeypad_9.setOnClickListener(listener);
		digitkeypad_clear.setOnClickListener(listener);
		digitkeypad_ok.setOnClickListener(new DigitPasswordKeypadFinishOnClickListener(
				this));
		// The caller places the returned layout, for example inside dlg_.
		return digitkeypad_layout;
	}

}
