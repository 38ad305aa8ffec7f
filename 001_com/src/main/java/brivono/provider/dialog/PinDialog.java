/*
 * Password entry dialog for a token device, driven through `startTask`. `startTask` shows the
 * dialog, shows the retries-left row when it is below the maximum, and resets the editor. OK
 * passes the `PinEditor`'s finished bytes to the `ResultListener` and dismisses. Cancel and Back
 * report null instead. Input shorter than 6 shakes the field, shows a toast and throws to reject
 * it.
 */
package brivono.provider.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import brivono.akey.util.StringRes;
import brivono.provider.sdk.TaskHost;
import brivono.provider.sdk.ResultListener;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.util.PinEditor;
import brivono.provider.sdk.util.PinCallback;

/**
 * Pin码输入框
 *
 */
public class PinDialog extends ConnectionDialog implements TaskHost {

	/**
	 * Created lazily on the first non-empty short input and reused after that.
	 */
	Toast toast;
	private TextView errorView;
	private ResultListener listener;
	private LinearLayout errorLayout;
	private PinEditor pinInput;

	public PinDialog(Context context, TokenDevice connection) {
		super(context, connection);
	}

	@Override
	public void pauseTask() {
		if (listener != null) {
			listener.onResult(null);
		}
		dismiss();
	}

	@Override
	protected void onStateChanged(int state) {
	}

	@Override
	public void startTask(Context context, int maxRetries, int retriesLeft) {
		// Replaces the context set by `PromptDialog`, so later toasts use the caller's context.
		this.context = context;
		super.show();
		// Example: `maxRetries` 4, `retriesLeft` 2 shows the row with "2". `retriesLeft` of 4 or
		// -1 hides it.
		if (retriesLeft >= 0 && retriesLeft < maxRetries) {
			errorLayout.setVisibility(View.VISIBLE);
			errorView.setText(retriesLeft + "");
		} else {
			errorLayout.setVisibility(View.GONE);
		}
		// Reset after showing so no earlier input remains.
		pinInput.reset();
	}

	@Override
	protected void addMessageView(LinearLayout contentBox) {
		// Runs from the `PromptDialog` constructor via `initViews`, before this class's
		// constructor body. The fields set here therefore must not have initializers, or Java
		// would reset them to null afterwards.
		LinearLayout hintLayout = new LinearLayout(context);
		{
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.topMargin = 8;
			layoutParams.leftMargin = 8;
			hintLayout.setLayoutParams(layoutParams);
			errorLayout = hintLayout;
			errorLayout.setVisibility(View.GONE);
		}
		TextView msgView = new TextView(context);
		{
			msgView.setTextAppearance(context, android.R.style.TextAppearance_Small);
			msgView.setText(StringRes.getString("pwd_error"));
			errorView = new TextView(context);
			// Placeholder; `startTask` overwrites it with the real count before the row is
			// visible.
			errorView.setText("1");
			errorView.setTextAppearance(context, android.R.style.TextAppearance_Small);
			errorView.setTextColor(Color.RED);
			hintLayout.addView(msgView);
			hintLayout.addView(errorView);
			contentBox.addView(hintLayout);
		}
		InputFilter[] outArray = new InputFilter[1];
		// The 30-character cap matches the upper bound shown in the hint.
		outArray[0] = new InputFilter.LengthFilter(30);
		EditText passwordInput = new EditText(context);
		passwordInput.setFilters(outArray);
		passwordInput.setHint(StringRes.getString("pwd_hint", 6 + "-" + 30));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(8, 8, 8, 8);
		passwordInput.setLayoutParams(layoutParams);
		contentBox.addView(passwordInput);
		passwordInput.setSingleLine();
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		passwordInput.setInputType(129);
		pinInput = new PinEditor(passwordInput);
		pinInput.setCallback(new PinCallback() {

			@Override
			protected void onInput(View source, byte[] currentInput) throws Exception {
				int length = currentInput.length;
				// Example: empty input shakes the field with no toast; 3 characters shakes it and
				// shows the toast. Both cases then throw.
				if (length < 6) {
					ViewShaker.shake(source);
					if (length > 0) {
						if (toast == null) {
							toast = Toast.makeText(context, StringRes.getString("min_pwd", 6 + "-" + 30),
									Toast.LENGTH_SHORT);
						}
						toast.show();
					}
					throw new Exception("密码长度不足");
				}
			}

			@Override
			protected byte[] cloneBytes(byte... bytes) {
				return super.cloneBytes(bytes);
			}
		});
	}

	@Override
	public void setCallback(ResultListener callback) {
		listener = callback;
	}

	@Override
	protected void onOkClicked() {
		if (pinInput != null) {
			try {
				byte[] password = pinInput.finish();
				if (listener != null) {
					listener.onResult(password);
				}
				// Cleared only after the listener has received the bytes.
				pinInput.clear();
				// If `finish` throws, the catch swallows it and the dialog stays open with the
				// typed input.
				dismiss();
			} catch (Exception e) {
			}
		}
		// The `PromptDialog` hook is empty; it runs whether or not `finish` succeeded.
		super.onOkClicked();
	}

	@Override
	protected void onCancelClicked() {
		pauseTask();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setTitle(StringRes.getString("pin_code_control_title"));
		// Both buttons shown; the change is posted through the handler, so it applies after
		// `onCreate` returns.
		updateButtons(true, true);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (listener != null) {
				listener.onResult(null);
			}
			// Reports null and dismisses, then still passes the key on, even though `PromptDialog`
			// made the dialog non-cancelable.
			dismiss();
			break;

		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void show() {
		// Passing (1, 1) means `retriesLeft` is not below `maxRetries`, so the error row stays
		// hidden.
		startTask(context, 1, 1);
	}

}
