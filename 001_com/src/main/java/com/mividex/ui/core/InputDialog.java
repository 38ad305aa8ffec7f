package com.mividex.ui.core;

import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * MessageDialog with a column of input fields. The hint and input type of the data go to every
 * field; callers set other hints through getEditTextAtIndex.
 */
public class InputDialog extends MessageDialog {
	private EditText[] mEdits;

	public InputDialog(Context context, int fieldCount) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mEdits = new EditText[fieldCount];
		for (int i = 0; i < fieldCount; i++) {
			mEdits[i] = new EditText(context);
			mEdits[i].setSingleLine();
			layout.addView(mEdits[i], new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		setView(layout);
	}

	@Override
	public void setDialogData(DataWrapper dataWrapper) {
		super.setDialogData(dataWrapper);
		String hint = dataWrapper.getString("dialog.hint");
		Object inputType = dataWrapper.getObject("dialog.inputtype");
		for (EditText edit : mEdits) {
			edit.setHint(hint);
			if (inputType instanceof Integer) {
				edit.setInputType((Integer) inputType);
			}
		}
	}

	public EditText getEditTextAtIndex(int index) {
		return mEdits[index];
	}

	public String getTextAtIndex(int index) {
		return mEdits[index].getText().toString();
	}

	public String getText() {
		return getTextAtIndex(0);
	}
}
