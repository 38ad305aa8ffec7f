/*
 * Modal PIN prompt that reports through OnResultListener: the entered PIN when OK is pressed with
 * a length within the KeyConfig bounds, or an empty string on cancel. dismiss is overridden so the
 * dialog closes only after one of those outcomes sets mIsAllowDismiss, which keeps it open when OK
 * is pressed with a PIN of bad length. Back, home and volume keys are swallowed.
 */
package mividex.mobile.usbkey.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.mividex.bank.key.KeyConfig;
import com.mividex.ui.util.Resource;

import brivono.akey.util.DensityUtil2;

public class VerifyPinDialog extends AlertDialog {

	private static final float AROUND_PADDING = 10.0f;
	private Context mContext = null;
	EditText mPinEdit = null;
	/**
	 * Set only by the button handlers; dismiss does nothing while it is false.
	 */
	boolean mIsAllowDismiss = false;
	OnResultListener mVerifyCallback = null;

	public interface OnResultListener {
		void onResult(String strResult);
	}

	public VerifyPinDialog(Context context, OnResultListener callback) {
		super(context);
		mContext = context;
		mVerifyCallback = callback;
		initViews();
	}

	private void initViews() {
		int padding = DensityUtil2.dpToPx(mContext, AROUND_PADDING);
		setTitle(Resource.Strings
		        .getString("input_pin"));

		// Caps input at PIN_MAX_LEN and strips whitespace as characters are entered.
		InputFilter[] filterList = { new InputFilter.LengthFilter(
		        KeyConfig.PIN_MAX_LEN), new SpaceInputFIlter() };

		LinearLayout layout = new LinearLayout(mContext);
		layout.setPadding(padding, padding, padding, padding);
		layout.setOrientation(LinearLayout.VERTICAL);
		mPinEdit = new EditText(mContext);
		mPinEdit.setSingleLine();
		mPinEdit.setHint(Resource.Strings
		        .getString("input_pin"));
		mPinEdit.setFilters(filterList);
		mPinEdit.setTransformationMethod(PasswordTransformationMethod
		        .getInstance());
		mPinEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
		        | InputType.TYPE_CLASS_TEXT);
		mPinEdit.setGravity(Gravity.CENTER_VERTICAL);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.MATCH_PARENT,
		        LinearLayout.LayoutParams.MATCH_PARENT);
		layout.addView(mPinEdit, params);

		setView(layout);

		// Not cancelable, so touching outside does not close it; only the two buttons can.
		setCancelable(false);

		setButton(Resource.Strings.getString("ok"),
		        new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        String strPin = mPinEdit.getText().toString();

				        // A PIN shorter than PIN_MIN_LEN leaves mIsAllowDismiss false, so the
				        // automatic dismiss after the click is ignored and the dialog stays open
				        // with no callback; for example, a PIN one character below the minimum
				        // does nothing.
				        if (strPin.length() >= KeyConfig.PIN_MIN_LEN
				                && strPin.length() <= KeyConfig.PIN_MAX_LEN) {
					        mIsAllowDismiss = true;
							mVerifyCallback.onResult(strPin);
				        }
			        }
		        });

		setButton2(
		        Resource.Strings.getString("cancel"),
		        new DialogInterface.OnClickListener() {

			        @Override
			        public void onClick(DialogInterface dialog, int which) {
				        // Cancel reports an empty string, which the caller must treat as no PIN.
				        mIsAllowDismiss = true;
						mVerifyCallback.onResult("");
			        }
		        });
	}

	@Override
	public void dismiss() {
		if (mIsAllowDismiss) {
			super.dismiss();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and home presses are consumed on ACTION_DOWN; volume keys are consumed for every
		// action, so they do not change the volume while the prompt is up.
		if (keyCode == KeyEvent.KEYCODE_BACK
		        || keyCode == KeyEvent.KEYCODE_HOME) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				return true;
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
		        || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
