/*
 * Handles the digit and delete keys of a DigitPasswordKeyPad by editing its two parallel buffers,
 * then copying both into the pad's display field and the target field.
 */
package com.ixdelor.ui.specialwidget;

import android.view.View;

import com.ixdelor.R;

/**
 * 
 * 数字键盘的点击事件
 * 
 */
class DigitPasswordKeypadOnClickListener implements View.OnClickListener {
	final DigitPasswordKeyPad keypad;

	DigitPasswordKeypadOnClickListener(DigitPasswordKeyPad keypad) {
		this.keypad = keypad;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.digitkeypad_0:
			inputPassword(0);
			break;
		case R.id.digitkeypad_1:
			inputPassword(1);
			break;
		case R.id.digitkeypad_2:
			inputPassword(2);
			break;
		case R.id.digitkeypad_3:
			inputPassword(3);
			break;
		case R.id.digitkeypad_4:
			inputPassword(4);
			break;
		case R.id.digitkeypad_5:
			inputPassword(5);
			break;
		case R.id.digitkeypad_6:
			inputPassword(6);
			break;
		case R.id.digitkeypad_7:
			inputPassword(7);
			break;
		case R.id.digitkeypad_8:
			inputPassword(8);
			break;
		case R.id.digitkeypad_9:
			inputPassword(9);
			break;
		case R.id.digitkeypad_clear:
			// 删除光标前的一位
			if (keypad.numBuffer_.length() > 0) {
				int cursor = keypad.digitkeypad_edittext.getSelectionEnd();
				// The same index is removed from both buffers; since the cursor is always put at
				// the end, "123" and "abc" lose their last characters and become "12" and "ab".
				keypad.numBuffer_ = keypad.numBuffer_.deleteCharAt(cursor - 1);
				keypad.letterBuffer_ = keypad.letterBuffer_.deleteCharAt(cursor - 1);
			}
			break;
		default:
			break;
		}

		// Runs after every click, including ids that fall to default, and puts the cursor back at
		// the end.
		keypad.digitkeypad_edittext.setText(keypad.numBuffer_.toString());
		keypad.digitkeypad_edittext.setSelection(keypad.numBuffer_ != null ? keypad.numBuffer_
				.length()
				: 0);
		keypad.edit_.setText(keypad.letterBuffer_.toString());
		keypad.edit_.setSelection(keypad.letterBuffer_ != null ? keypad.letterBuffer_
				.length()
				: 0);
	}

	private void inputPassword(int index) {
		// A maxSize of 0 means no limit; otherwise keys are accepted only until the length reaches
		// maxSize, so with 6 a seventh press is ignored and does not vibrate.
		if (keypad.bv_.maxSize != 0) {
			if (keypad.numBuffer_.length() != keypad.bv_.maxSize) {
				keypad.numBuffer_.append(keypad.resultNum[index]);
				keypad.letterBuffer_.append(keypad.resultLetter[index]);
				keypad.vibrator.vibrate(50);
			}
		} else {
			keypad.numBuffer_.append(keypad.resultNum[index]);
			keypad.letterBuffer_.append(keypad.resultLetter[index]);
			keypad.vibrator.vibrate(50);
		}

	}
}
