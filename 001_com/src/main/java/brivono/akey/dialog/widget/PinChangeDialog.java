/*
 * Runs a full-screen dialog that takes the user through token steps as an OtpWorkerTask reports
 * them through an OtpCallback: entering an activation code, setting and confirming an
 * eight-character PIN, verifying the PIN, entering a challenge and unlocking. startOtpSession
 * builds the callback and the worker, and handleCode passes each step's flags to applyState.
 * applyState sets the shared static mode flags, the two field-validity flags and panel visibility,
 * then installs a TextWatcher through showFirstPrompt or showSecondPrompt. The watchers feed
 * refreshReady, which sets awaitingInput, and onSubmit (reached from the keyboard's Enter key)
 * acts only while it is true. Most view updates are posted to handler, so they take effect in the
 * order they were posted. onStart registers receivers and a connection listener that starts a
 * session on connect, and onStop undoes both and cancels the worker.
 */
package brivono.akey.dialog.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import brivono.akey.prirarix.otp.OtpCallback;
import brivono.akey.prirarix.otp.OtpOperationNames;
import brivono.akey.prirarix.otp.OtpWorkerTask;
import brivono.akey.prirarix.pin.PinStrength;
import brivono.akey.util.DensityUtil2;
import brivono.akey.util.ResourceUtil;
import brivono.akey.util.DrawableRes;
import brivono.akey.util.StringRes;
import brivono.akey.view.AlignLayout;
import brivono.akey.view.SelectorButton;
import brivono.provider.sdk.TokenDevice;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.OnDeviceConnectionListener;

public class PinChangeDialog extends TitledDialog {
	/**
	 * Static, so it is shared by every instance. It is true when onSubmit may act; refreshReady
	 * sets it from the two validity flags, and applyState's response and unlock branches and
	 * setResult set it directly.
	 */
	static boolean awaitingInput = false;
	/**
	 * Cleared when a session starts; set again or cleared by the connection listener in onStart,
	 * depending on the reported result.
	 */
	static boolean connected = true;
	protected TokenDevice device;
	private OnDeviceConnectionListener connectionListener2;
	private static final int STATE_NONE = 0;
	private static final int STATE_FIRST = 1;
	private static final int STATE_SECOND = 2;

	private Toast toast;
	/**
	 * Worker started by startOtpSession. It is cancelled on back press, in onStop, and when the
	 * disconnect message is dismissed.
	 */
	private OtpWorkerTask otpSession;
	/**
	 * Receives step flags, errors and results from the worker. Its setData returns the typed bytes
	 * on a successful submit, and gets null on back press or a failed connection.
	 */
	OtpCallback<Void> resultCallback;

	/**
	 * Dismissed by the unplug receiver through dismissDialog, which does nothing while it is null.
	 */
	private AlertDialog dialog;
	private BroadcastReceiver unplugReceiver;
	private BroadcastReceiver screenOffReceiver;

	EditText firstInput;
	EditText secondInput;
	TextView firstLabel;
	TextView secondLabel;
	LinearLayout firstInputPanel;
	LinearLayout secondInputPanel;
	TextView hintText;
	TextView messageText;
	LinearLayout hintPanel;
	LinearLayout messagePanel;
	TextView confirmText;

	/**
	 * Set by the PIN-setup state, so the first accepted submit opens the confirmation field
	 * instead of returning data.
	 */
	private static boolean retypePending = false;

	/**
	 * Flags from the last applyState call. handleError and the unlock path of onSubmit read them
	 * to choose hints and which panel to show.
	 */
	int stateFlags;

	/**
	 * Both must be true for refreshReady to set awaitingInput, for example after the first field
	 * reaches its length limit.
	 */
	boolean firstFieldValid;
	boolean secondFieldValid;

	/**
	 * A single slot shared by both fields. Each prompt removes the watcher held here from its own
	 * field before storing and attaching a new one.
	 */
	TextWatcher inputWatcher;

	/**
	 * Set by the unlock state, so the next submit turns the first field into unlock-code entry.
	 */
	private static boolean unlockPending = false;
	/**
	 * Read by the first field's watcher when a change adds no new characters. When set, such a
	 * change keeps both fields valid rather than invalidating them.
	 */
	static boolean inputComplete = false;
	/**
	 * When false, both watchers ignore edits and the key listener consumes every key except Enter.
	 */
	static boolean inputEnabled = true;
	/**
	 * Set in onStop and cleared in onCreate. While set, handleError does not schedule a new
	 * session.
	 */
	static boolean stopped = false;
	/**
	 * Set by setResult. While it is set, the watchers ignore edits and every key event reaches
	 * onSubmit.
	 */
	static boolean buttonMode = false;
	private SelectorButton backButton;
	private SelectorButton reverseDisplayButton;

	/**
	 * Receivers are registered on the application context while the dialog is started. The unplug broadcast clears both fields
	 * and dismisses the alert held in dialog.
	 */
	public PinChangeDialog(Context context, TokenDevice device) {
		super(context, device, android.R.style.Theme_Translucent_NoTitleBar);
		this.device = device;
		unplugReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				clearInputs();
				dismissDialog();
			}
		};
		screenOffReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
			}
		};
	}

	/**
	 * 设置是否可以输入
	 * 
	 * @param editText
	 * @param enabled
	 *            true，可以输入，光标可见 false，不可以输入，光标不可见
	 */
	private void setInputEnabled(EditText editText, boolean enabled) {
		if (enabled) {
			InputFilter[] inputFilters = new InputFilter[] { new InputFilter() {
				@Override
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					return null;
				}
			} };
			editText.setFilters(inputFilters);
		} else {
			InputFilter[] inputFilters = new InputFilter[] { new InputFilter() {
				public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart,
						int dend) {
					if (source.length() > 0) {
						return "";
					} else {
						return dest.subSequence(dstart, dend);
					}
				}
			} };
			editText.setFilters(inputFilters);
			editText.clearFocus();
		}
		editText.setEnabled(enabled);
		/* setFocusable enables pop-up keyboard. */
		editText.setFocusable(enabled);
		/* setFocusableInTouchMode enables cursor display. */
		editText.setFocusableInTouchMode(enabled);
		editText.setCursorVisible(enabled);
	}

	/**
	 * A null argument hides its panel, and a non-null one sets the text and shows the panel. The
	 * prompts call showHints("", null) to show an empty message line with the hint panel hidden.
	 */
	private void showHints(final String message, final String hint) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (message == null) {
					messagePanel.setVisibility(View.GONE);
				} else {
					messageText.setText(message);
					messagePanel.setVisibility(View.VISIBLE);
				}
				if (hint == null) {
					hintPanel.setVisibility(View.GONE);
				} else {
					hintText.setText(hint);
					hintPanel.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * The new filter array holds only a LengthFilter, so it drops any filter from setInputEnabled.
	 * The field is cleared before the previous watcher is removed, so that watcher still sees the
	 * clear.
	 */
	private void showFirstPrompt(final String label, final String completeValue, final int maxLength) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showHints("", null);
				firstLabel.setText(label);
				firstInput.setText("");
				InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
				firstInput.setFilters(inputFilters);
				if (inputWatcher != null) {
					firstInput.removeTextChangedListener(inputWatcher);
				}
				TextWatcher watcher = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						// In beforeTextChanged, count is the number of existing characters about
						// to be replaced. Zero means a plain insertion.
						if (!buttonMode) {
							if (inputEnabled && count == 0) {
								if (inputComplete) {
									firstFieldValid = true;
									secondFieldValid = true;
									refreshReady();
									showHints("", null);
								} else {
									firstFieldValid = false;
									secondFieldValid = false;
									refreshReady();
									setMessageText("");
								}
							}
						}
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (!buttonMode) {
							if (inputEnabled) {
								// Reaching maxLength marks both fields valid; for a PIN this is
								// the eighth character. refreshReady therefore sets awaitingInput,
								// and completeValue is shown as the message.
								if (s.length() >= maxLength) {
									firstFieldValid = true;
									secondFieldValid = true;
									refreshReady();
									if (awaitingInput) {
										showHints(completeValue, null);
									}
								} else if (count == 0) {
									if (inputComplete) {
										firstFieldValid = true;
										secondFieldValid = true;
										refreshReady();
										showHints("", null);
									} else {
										firstFieldValid = false;
										secondFieldValid = false;
										refreshReady();
										setMessageText("");
									}
								} else {
									// A shorter insertion clears only the first flag, which is
									// enough for refreshReady to clear awaitingInput.
									firstFieldValid = false;
									refreshReady();
									setMessageText("");
								}
							}
						}
					}
				};
				inputWatcher = watcher;
				firstInput.addTextChangedListener(watcher);
			}
		});
	}

	/**
	 * Each field's watcher is removed before its text is set. Because the posts run in order, the
	 * new text fires no watcher. If panel1 is true, only the first panel shows and panel2 is
	 * ignored; otherwise the first panel is hidden and the second follows panel2.
	 */
	final void resetInputs(String label, final String txt, boolean panel1, String label2, String txt2, boolean panel2) {
		setFirstLabel(label);
		removeFirstWatcher();
		setFirstInputText(txt);
		setSecondLabel(label2);
		removeSecondWatcher();
		setSecondInputText(txt2);
		if (panel1) {
			setInputPanelsVisible(true, false);
		} else {
			setInputPanelsVisible(false, panel2);
		}
	}

	final void setModeFlags(boolean enabled, boolean retype, boolean complete, boolean buttons, boolean unlock) {
		inputEnabled = enabled;
		retypePending = retype;
		inputComplete = complete;
		buttonMode = buttons;
		unlockPending = unlock;
	}

	/**
	 * flags combine an operation bit, step bits and outcome bits, and the low four bits carry a
	 * retry count. The branch order matters: the setPinBase branch takes setPin flags whether or
	 * not stepSecond is set, and the stepSecond branch catches every other operation in its second
	 * step.
	 */
	private void applyState(int flags) {
		this.stateFlags = flags;
		// Cleared first, so the retry label only appears when a branch sets it again.
		setConfirmLabel("");
		if (hasFlag(flags, OtpCallback.activateBase) && !hasFlag(flags, OtpCallback.stepSecond)) {
			setModeFlags(true, false, false, false, false);
			setConfirmVisible(true);
			setMessageVisible(true);
			setValidity(false, true);
			resetInputs("", "", hasFlag(flags, OtpCallback.stepFirst), "", "", false);
			// A low nibble of 1 to 3 shows that number of remaining retries. For example, a value
			// of 2 shows two, while 0 or anything above 3 leaves the label empty.
			if ((flags & 0xF) > 0 && (flags & 0xF) <= 3) {
				setConfirmLabel(String.format("剩余%d次重试机会", flags & 0xF));
			}
			setPinVisible(false);
			// Activation codes are limited to 12 characters.
			showFirstPrompt("请输入激活码:", "确认键继续", 12);
		} else if (hasFlag(flags, OtpCallback.setPinBase)) {
			// retype is set, so the first complete entry moves to the confirmation field. When
			// stepFirst is absent, resetInputs hides both input panels.
			setModeFlags(true, true, false, false, false);
			setConfirmVisible(true);
			setMessageVisible(true);
			setValidity(false, false);
			resetInputs("", "", hasFlag(flags, OtpCallback.stepFirst), "", "", hasFlag(flags, OtpCallback.stepFirst));
			setPinVisible(false);
			showFirstPrompt("请设置8位密码:", "确认键继续", 8);
		} else if (hasFlag(flags, OtpCallback.verifyPinBase) && !hasFlag(flags, OtpCallback.stepSecond)) {
			setModeFlags(true, false, false, false, false);
			setConfirmVisible(true);
			setMessageVisible(true);
			setValidity(false, true);
			resetInputs("", "", hasFlag(flags, OtpCallback.stepFirst), "", "", false);
			if ((flags & 0xF) > 0 && (flags & 0xF) <= 3) {
				setConfirmLabel(String.format("剩余%d次重试机会", flags & 0xF));
			}
			setPinVisible(false);
			showFirstPrompt("请输入8位密码:", "确认键完成", 8);
		} else {
			// inputComplete is set so that deleting text keeps both fields valid. The branch then
			// sets awaitingInput directly and returns early, so the reset at the end of the method
			// does not clear it.
			if (hasFlag(flags, OtpCallback.responseBase) && !hasFlag(flags, OtpCallback.stepSecond)) {
				setModeFlags(true, false, true, false, false);
				setConfirmVisible(false);
				setMessageVisible(true);
				setValidity(false, true);
				resetInputs("", "", hasFlag(flags, OtpCallback.stepFirst), "", "", false);
				setPinVisible(true);
				showFirstPrompt("请输入页面标红\n加粗数字:", "确认键继续", 8);
				awaitingInput = true;
				return;
			}
			// Input is disabled and the first field shows a locked notice instead of an entry.
			// That text is posted after resetInputs clears the field, so the notice is what
			// remains. Submitting then goes through the unlock path in onSubmit.
			if (hasFlag(flags, OtpCallback.unlockBase) && !hasFlag(flags, OtpCallback.stepSecond)) {
				setModeFlags(false, false, false, false, true);
				setConfirmVisible(true);
				setMessageVisible(true);
				setValidity(false, true);
				resetInputs("", "", hasFlag(flags, OtpCallback.stepFirst), "", "", false);
				setPinVisible(true);
				setFirstLabel("密码已锁");
				setFirstInputText("请前往柜面解锁");
				showHints("确认键继续", null);
				awaitingInput = true;
				return;
			}
			// The second step of each operation hides both input panels and shows the same hint
			// asking the user to confirm on the device screen.
			if (hasFlag(flags, OtpCallback.stepSecond)) {
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				if (hasFlag(flags, OtpCallback.activateBase)) {
					showHints(null, "请查看智慧网盾屏幕并确认");
					setMessageText("");
				} else if (hasFlag(flags, OtpCallback.verifyPinBase)) {
					showHints(null, "请查看智慧网盾屏幕并确认");
					setMessageText("");
				} else if (hasFlag(flags, OtpCallback.responseBase)) {
					showHints(null, "请查看智慧网盾屏幕并确认");
					setMessageText("");
				} else if (hasFlag(flags, OtpCallback.unlockBase)) {
					showHints(null, "请查看智慧网盾屏幕并确认");
					setMessageText("");
				}
			} else if (hasFlag(flags, OtpCallback.retryStep)) {
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				showHints(null, "智慧网盾激活失败");
			} else if (hasFlag(flags, OtpCallback.errorStep)) {
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				showHints(null, "密码认证失败");
			} else if (hasFlag(flags, OtpCallback.emptyResultStep)) {
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				showHints(null, "挑战码数据错误");
			} else if (hasFlag(flags, OtpCallback.fallbackStep)) {
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				showHints(null, "解锁失败，请输入正确的解锁码");
			} else {
				hasFlag(flags, 768);
			}
		}
		// Reached by every branch except the two early returns. It ensures that a leftover Enter
		// cannot submit before the new input is complete.
		awaitingInput = false;
	}

	private void postInputEnabled(final EditText editText, final boolean enable) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				setInputEnabled(editText, enable);
			}
		});
	}

	/**
	 * Unlike the first field's watcher, this one has no beforeTextChanged logic. Any change below
	 * maxLength clears only secondFieldValid.
	 */
	private void showSecondPrompt(final String label, final String completeValue, final int maxLength) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				showHints("", null);
				secondInput.setText("");
				secondLabel.setText(label);
				InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(maxLength) };
				secondInput.setFilters(inputFilters);
				if (inputWatcher != null) {
					secondInput.removeTextChangedListener(inputWatcher);
				}
				TextWatcher watcher = new TextWatcher() {
					@Override
					public void afterTextChanged(Editable s) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					}

					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						if (!buttonMode) {
							if (inputEnabled) {
								// A full confirmation entry sets both flags, because the first
								// field was already complete when the confirmation prompt opened.
								if (s.length() >= maxLength) {
									firstFieldValid = true;
									secondFieldValid = true;
									refreshReady();
									if (awaitingInput) {
										showHints(completeValue, null);
									}
								} else {
									secondFieldValid = false;
									refreshReady();
									setMessageText("");
								}
							}
						}
					}
				};
				inputWatcher = watcher;
				secondInput.addTextChangedListener(watcher);
			}
		});
	}

	private void setValidity(boolean first, boolean second) {
		firstFieldValid = first;
		secondFieldValid = second;
	}

	/**
	 * All bits of flag must be present. For example, a mask of setPinBase | stepFirst matches only
	 * when both bits are set.
	 */
	private boolean hasFlag(int flags, int flag) {
		return (flags & flag) == flag;
	}

	private void setFirstLabel(final String label) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				firstLabel.setText(label);
			}
		});
	}

	final void setInputPanelsVisible(final boolean first, final boolean second) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (first) {
					firstInputPanel.setVisibility(View.VISIBLE);
				} else {
					firstInputPanel.setVisibility(View.GONE);
				}
				if (second) {
					secondInputPanel.setVisibility(View.VISIBLE);
				} else {
					secondInputPanel.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initLayout() {
		DisplayMetrics dm = new DisplayMetrics();
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int borderWidth = ResourceUtil.dpToPx(context, 1.0f);
		ResourceUtil.dpToPx(context, 5.0f);
		int borderWidthThick = ResourceUtil.dpToPx(context, 10.0f);
		ResourceUtil.dpToPx(context, 15.0f);
		int titleHeight = ResourceUtil.dpToPx(context, 50.0f);
		int maxLabelEms = 7;
		// On screens with density below 2.0, labels and fields allow 8 ems instead of 7.
		if (dm.density < 2.0f) {
			maxLabelEms = 8;
		}

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("otp_main_bg.png"));
		LinearLayout.LayoutParams mainLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight);
		// Weighted wrap-content parameters; the first panel's label and field both use them.
		LinearLayout.LayoutParams wrapContentParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1.0f);

		AlignLayout titleLayout = new AlignLayout(context);
		titleLayout.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("title.png"));
		titleLayout.setPadding(borderWidthThick, 0, borderWidthThick, 0);
		
		TextView textView = new TextView(context);
		textView.setTypeface(Typeface.SERIF);
		textView.setText(StringRes.getString("prirarix_OTPMenu_Title"));
		textView.setTextColor(Color.WHITE);
		textView.setTextSize(19.0f);
		
		backButton = new SelectorButton(context);
		backButton.setText(StringRes.getString("back"));
		backButton.setTextColor(Color.BLACK);
		backButton.setTextSize(15.0f);
		backButton.setPadding(0, 0, 0, 0);
		backButton.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),
				DrawableRes.getNinePatchDrawable("btn.9.png"));

		
		reverseDisplayButton = new SelectorButton(context);
		reverseDisplayButton.setText(StringRes.getString("prirarix_reverseDisplay"));
		reverseDisplayButton.setTextColor(Color.BLACK);
		reverseDisplayButton.setTextSize(15.0f);
		reverseDisplayButton.setPadding(0, 0, 0, 0);
		reverseDisplayButton.setPressedBackground(DrawableRes.getNinePatchDrawable("btn_press.9.png"),
				DrawableRes.getNinePatchDrawable("btn.9.png"));
		
		titleLayout.addAlignedLeft(backButton, DensityUtil2.dpToPx(context, 50.0f), DensityUtil2.dpToPx(context, 32.0f));
		titleLayout.addCentered(textView);
		
		mainLayout.addView(titleLayout, titleParams);
		
		
		RelativeLayout displayContainer = new RelativeLayout(context);
		displayContainer.setBackgroundDrawable(DrawableRes.getNinePatchDrawable("otp_bg_btn_up.png"));
		messagePanel = new LinearLayout(context);
		messagePanel.setOrientation(LinearLayout.VERTICAL);
		messagePanel.setPadding(0, 0, 0, 0);

		firstInputPanel = new LinearLayout(context);
		firstInputPanel.setOrientation(LinearLayout.VERTICAL);
		firstInputPanel.setPadding(0, 0, 0, 0);
		firstLabel = new TextView(context);
		firstLabel.setText(StringRes.getString("prirarix_ChallengeRespOTP_ChallengeCode"));
		firstLabel.setTextSize(19.0f);
		firstLabel.setTextColor(0xff62c0da);
		firstLabel.setMinEms(6);
		firstLabel.setMaxEms(maxLabelEms);
		firstLabel.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		firstInput = new EditText(context);
		firstInput.setBackgroundDrawable(null);
		firstInput.setTextSize(19.0f);
		firstInput.setTextColor(0xff62c0da);
		firstInput.setSingleLine(false);
		firstInput.setMaxEms(maxLabelEms);
		firstInput.setHint("");
		firstInput.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

		firstInputPanel.addView(firstLabel, wrapContentParams);
		firstInputPanel.addView(firstInput, wrapContentParams);

		secondInputPanel = new LinearLayout(context);
		secondInputPanel.setOrientation(LinearLayout.VERTICAL);
		secondInputPanel.setPadding(0, 0, 0, 0);
		secondLabel = new TextView(context);
		secondLabel.setText(StringRes.getString("prirarix_ChallengeRespOTP_ChallengeCode"));
		secondLabel.setTextSize(19.0f);
		secondLabel.setTextColor(0xff62c0da);
		secondLabel.setMinEms(6);
		secondLabel.setMaxEms(maxLabelEms);
		secondLabel.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		secondInput = new EditText(context);
		secondInput.setBackgroundDrawable(null);
		secondInput.setTextSize(19.0f);
		secondInput.setTextColor(0xff62c0da);
		secondInput.setSingleLine(false);
		secondInput.setMaxEms(maxLabelEms);
		secondInput.setHint("");
		secondInput.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

		secondInputPanel.addView(secondLabel, rowParams);
		secondInputPanel.addView(secondInput, rowParams);

		messagePanel.addView(firstInputPanel, rowParams);
		messagePanel.addView(secondInputPanel, rowParams);

		LinearLayout confirmLayout = new LinearLayout(context);
		LinearLayout.LayoutParams messageTextParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		confirmLayout.setOrientation(LinearLayout.VERTICAL);

		confirmText = new TextView(context);
		confirmText.setText(StringRes.getString("prirarix_Confirm"));
		confirmText.setTextSize(19.0f);
		confirmText.setTextColor(0xff62c0da);
		confirmText.setMaxEms(maxLabelEms);
		confirmText.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

		confirmLayout.addView(confirmText);

		messageText = new TextView(context);
		messageText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		messageText.setText(StringRes.getString("prirarix_Confirm"));
		messageText.setTextSize(19.0f);
		messageText.setTextColor(0xff62c0da);
		messageText.setMaxEms(maxLabelEms);
		messageText.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);

		confirmLayout.addView(messageText, messageTextParams);

		LinearLayout.LayoutParams confirmLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		messagePanel.addView(confirmLayout, confirmLayoutParams);

		hintPanel = new LinearLayout(context);
		hintPanel.setOrientation(LinearLayout.VERTICAL);
		hintPanel.setPadding(borderWidthThick, 0, borderWidthThick, 0);

		hintText = new TextView(context);
		hintText.setGravity(Gravity.CENTER);
		hintText.setText(StringRes.getString("prirarix_Confirm"));
		hintText.setTextSize(19.0f);
		hintText.setTextColor(0xff62c0da);
		hintText.setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
		LinearLayout.LayoutParams hintParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		hintParams.gravity = Gravity.CENTER;
		hintPanel.addView(hintText, hintParams);

		// The display content takes 29/40 of the screen width. For example, 1080 px gives 1080 *
		// 29 / 40 = 783 px.
		int container_width = dm.widthPixels * 29 / 40;
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(container_width,
				LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams containerParams_left = new RelativeLayout.LayoutParams(borderWidthThick * 6,
				borderWidthThick * 6);
		RelativeLayout.LayoutParams containerParams_right = new RelativeLayout.LayoutParams(borderWidthThick * 6,
				borderWidthThick * 6);

		containerParams_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		containerParams_left.addRule(RelativeLayout.CENTER_VERTICAL);
		containerParams_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		containerParams_right.addRule(RelativeLayout.CENTER_VERTICAL);

		containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		// messagePanel and hintPanel are both centered in the same RelativeLayout, so they
		// overlap. showHints and setPanelsVisible decide which one shows.
		displayContainer.addView(messagePanel, containerParams);
		displayContainer.addView(hintPanel, containerParams);

		LinearLayout.LayoutParams displayContainerParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The display area has weight 1.5 and the keyboard area below it has weight 1.0.
		displayContainerParams.weight = 1.5f;
		mainLayout.addView(displayContainer, displayContainerParams);

		// The keyboard that bindInputs attaches to both fields and gives the Enter-key listener.
		contentView = new SecureKeyboard((Activity) context);
		Drawable actionPanelBackgroundDrawable = DrawableRes.getNinePatchDrawable("otp_bg_btn_down.png");
		contentView.setBackgroundDrawable(actionPanelBackgroundDrawable);
		contentView.setPadding(borderWidthThick * 4, borderWidthThick, borderWidthThick * 4, borderWidthThick * 3);
		LinearLayout.LayoutParams actionPanelParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		actionPanelParams.weight = 1.0f;
		mainLayout.addView(contentView, actionPanelParams);
		setContentView(mainLayout, mainLayoutParams);
	}

	private void setSecondLabel(final String label) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				secondLabel.setText(label);
			}
		});
	}

	/**
	 * true shows plain text through HideReturnsTransformationMethod; false applies
	 * MaskTransformation. Both fields always get the same setting.
	 */
	private void setPinVisible(final boolean showPin) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (showPin) {
					firstInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					secondInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					firstInput.setTransformationMethod(MaskTransformation.getInstance());
					secondInput.setTransformationMethod(MaskTransformation.getInstance());
				}
			}
		});
	}

	final void setPanelsVisible(final boolean showMessagePanel, final boolean showHintPanel) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messagePanel.setVisibility(showMessagePanel ? View.VISIBLE : View.GONE);
				hintPanel.setVisibility(showHintPanel ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void setConfirmLabel(final String label) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				confirmText.setText(label);
			}
		});
	}

	private void setMessageVisible(final boolean visible) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageText.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});
	}

	private void setMessageText(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				messageText.setText(msg);
			}
		});
	}

	private void setConfirmVisible(final boolean visible) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				confirmText.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		});

	}

	private void setFirstInputText(final String txt) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				firstInput.setText(txt);
			}
		});
	}

	private void setSecondInputText(final String txt) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				secondInput.setText(txt);
			}
		});
	}

	/**
	 * One Toast is created on first use, placed at the top 15 dp down, and then reused. Later
	 * calls only replace its text.
	 */
	private void showToast(String text) {
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, DensityUtil2.dpToPx(context, 15.0f));

		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * The state shown while a connection is being set up: every mode flag is off, both input
	 * panels are hidden, and a communicating hint is shown.
	 */
	final void showConnecting() {
		setModeFlags(false, false, false, false, false);
		resetInputs("", "", false, "", "", false);
		setConfirmLabel("");
		showHints(null, "正在通讯，请稍候");
		setPinVisible(true);
		setConfirmVisible(true);
		setMessageVisible(true);
	}

	/**
	 * awaitingInput is static, so this readiness is shared by all instances.
	 */
	final void refreshReady() {
		this.awaitingInput = (this.firstFieldValid && this.secondFieldValid);
	}

	/**
	 * Posted rather than run at once, so the removal takes effect in order with other posted
	 * updates, before any text set after it.
	 */
	final void removeFirstWatcher() {
		handler.post(new Runnable() {
			@Override
			public void run() {
			if (inputWatcher != null) {
				firstInput.removeTextChangedListener(inputWatcher);
			}
			}
		});
	}

	final void removeSecondWatcher() {
		handler.post(new Runnable() {
			@Override
			public void run() {
		if (inputWatcher != null) {
			secondInput.removeTextChangedListener(inputWatcher);
		}
			}
		});
	}

	/**
	 * Both fields are attached to the keyboard, and its key listener decides which keys advance
	 * the dialog.
	 */
	private void bindInputs() {
		contentView.attachEditText(firstInput);
		contentView.attachEditText(secondInput);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = true;
				// onSubmit does nothing unless awaitingInput is set, and it clears that flag.
				// Repeated down and up events therefore submit at most once.
				if (buttonMode) {
					onSubmit();
				} else {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_DOWN:
					case KeyEvent.KEYCODE_POWER:
						break;
					case KeyEvent.KEYCODE_ENTER:
						onSubmit();
						break;
					// Other keys return false so they can be handled elsewhere, but only while
					// input is enabled; otherwise they are consumed.
					default:
						if (inputEnabled) {
							handled = false;
						}
					}
				}
				return handled;
			}
		});
	}

	/**
	 * Does nothing unless awaitingInput is set. It then chooses one of three paths: open the PIN
	 * confirmation field, switch to unlock-code entry, or validate and return the data.
	 */
	final void onSubmit() {
		if (awaitingInput) {
			if (retypePending) {
				setInputPanelsVisible(false, true);
				setPinVisible(false); // Set Pin mask.
				showSecondPrompt("请确认8位密码:", "确认键完成", 8);
				retypePending = false;
				inputComplete = false;
			} else if (unlockPending) {
				inputEnabled = true;
				// The unlock path re-enables input and shows the first panel only if the last
				// state carried stepFirst.
				resetInputs("", "", hasFlag(stateFlags, OtpCallback.stepFirst), "", "", false);
				setPinVisible(false);
				showFirstPrompt("请输入8位解锁码:", "确认键继续", 8);
				unlockPending = false;
				inputComplete = false;
			} else {
				if (validateInputs() == 0) {
					inputEnabled = false;
					// On success, input is locked so that later edits are ignored, and the first
					// field's text goes to the worker. String.getBytes uses the platform default
					// charset.
					resultCallback.setData(firstInput.getText().toString().getBytes());
				} else {
					// After a failed check, restart the PIN setup prompt.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							applyState(OtpCallback.setPinBase | OtpCallback.stepFirst);
						}
					}, 2000);
				}
			}
			// Cleared on every path, so the next submit needs new complete input or a state that
			// sets the flag again.
			awaitingInput = false;
		}
	}

	/**
	 * Returns 0 when accepted, 1 when the two entries differ, and 2 when PinStrength reports a
	 * weakness. An empty second field returns 0 without comparing. This covers the single-field
	 * states, such as verification, where only the first field holds input.
	 */
	private int validateInputs() {
		final String firstPin = firstInput.getText().toString();
		final String secondPin = secondInput.getText().toString();

		if (TextUtils.isEmpty(secondPin)) {
			return 0;
		} else if (!firstPin.equals(secondPin)) {
			// inputEnabled is cleared before clearInputs, so the watchers ignore the clearing
			// edits.
			inputEnabled = false;
			clearInputs();
			showHints(null, StringRes.getString("prirarix_pin_set_different"));
			return 1;
		}

		if (PinStrength.describeWeakness(secondPin) != null) {
			inputEnabled = false;
			clearInputs();
			showHints(null, StringRes.getString("prirarix_pin_set_strength_weak"));
			return 2;

		}
		return 0;
	}

	/**
	 * Each call replaces resultCallback and starts a new worker; the previous worker is not
	 * referenced again here.
	 */
	final void startOtpSession() {
		resultCallback = new OtpCallback<Void>() {

			@Override
			public void handleCode(int flags) {
				applyState(flags);
			}

			@Override
			public void handleError(AKeyException keyError) {
				awaitingInput = false;
				setModeFlags(false, false, false, false, false);
				setConfirmVisible(true);
				setMessageVisible(true);
				resetInputs("", "", false, "", "", false);
				setPinVisible(true);
				// Known error codes are matched against fixed values. Some messages also depend on
				// the last stateFlags, so an error shows the message for the operation that was in
				// progress.
				if (keyError.getErrorCode() == -522163584) {
					if (hasFlag(stateFlags, OtpCallback.responseBase)) {
						showHints(null, "挑战码数据错误");
					} else if (hasFlag(stateFlags, OtpCallback.unlockBase)) {
						showHints(null, "解锁失败，请输入正确的解锁码");
					}
				} else if (keyError.getErrorCode() == -522153969) {
					showHints(null, "等待按键超时");
				} else if (keyError.getErrorCode() == -535818239) {
					showHints(null, keyError.getMessage());
				} else if (keyError.getErrorCode() == -522153972
						|| keyError.getErrorCode() == -535822334) {
					showHints(null, "操作取消");
				} else if (keyError.getErrorCode() == -522190848
						|| keyError.getErrorCode() == -522153974) {
					showHints(null, "按键工作异常");
				} else if ((keyError.getErrorCode() & 0xFFFFFFF0) == -522165312) {
					// The low four bits carry the remaining retry count.
					if ((keyError.getErrorCode() & 0xF) > 0) {
						if (hasFlag(stateFlags, OtpCallback.activateBase)) {
							showHints(null, "智慧网盾激活失败");
						} else if (hasFlag(stateFlags, OtpCallback.verifyPinBase)) {
							showHints(null, "密码认证失败");
						}
					} else {
						if (hasFlag(stateFlags, OtpCallback.activateBase)) {
							showHints(null, "密码已锁，请前往柜面解锁");
						} else if (hasFlag(stateFlags, OtpCallback.verifyPinBase)) {
							showHints(null, "密码已锁，请前往柜面解锁");
						}
					}
				} else if (keyError.getErrorCode() == -1610612729) {
					showHints(null, StringRes.getString("prirarix_UkeyManage_please_connect_ukey"));
					return;
				} else if (keyError.getErrorCode() == -535814143) {
					showHints(null, "请拔下智慧网盾，并重新插入");
					return;
				} else if (keyError.getErrorCode() == -522163920) {
					showHints(null, "重试次数已用完，请拔下智慧网盾，并重新插入");
					return;
				} else if (keyError.getErrorCode() == -522163837) {
					showHints(null, "密码已锁，请持智慧网盾到柜面解锁");
				} else {
					showHints(null, keyError.getMessage());
					return;
				}
				// The other handled errors start a fresh session 500 ms later, unless onStop has
				// set stopped.
				if (!stopped) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							startOtpSession();
						}
					}, 500);
				}
			}

			// Result display. Setting buttonMode and awaitingInput makes any key submit. Because
			// retype and unlock are off, that submit goes through validateInputs.
			@Override
			public void setResult(final String... values) {
				awaitingInput = true;
				setModeFlags(false, false, false, true, false);
				final StringBuffer sb = new StringBuffer(), inputSb = new StringBuffer();
				handler.post(new Runnable() {

					public void run() {
						if (values == null) {
							return;
						}
						// With two or more values, the second one is described by
						// OtpOperationNames and prefixed; with one value, a fixed label is used.
						// If values is null, nothing is written and sb stays empty.
						if (values.length > 1) {
							String operationString = OtpOperationNames.describeOperation(values[1]);
							sb.append("您正在进行" + operationString);
						} else {
							sb.append("时间型");
						}
						firstLabel.setText(sb);
						InputFilter[] inputFilters = new InputFilter[] { new InputFilter.LengthFilter(30) };
						firstInput.setFilters(inputFilters);

						inputSb.append("请查看智慧网盾屏幕并确认");
						firstInput.setText(inputSb);
					}
				});

				removeFirstWatcher();
				removeSecondWatcher();
				setPanelsVisible(true, false);
				setInputPanelsVisible(true, false);
				setPinVisible(true);
				setConfirmVisible(false);
				setMessageVisible(true);
				setMessageText("");
				// This check is posted after the label runnable, so sb is already filled when it
				// runs. For example, the five-character prefix plus a four-character description
				// gives 9 characters, which is more than 8, so the message line is hidden.
				handler.post(new Runnable() {
					public void run() {
						if (sb.length() > 8){
							messageText.setVisibility(View.GONE);
						}
					}
				});
			}
		};
		// connected is cleared before the worker starts; only the connection listener sets it back
		// to true.
		connected = false;
		otpSession = new OtpWorkerTask(context, device, resultCallback);
		otpSession.start();
	}

	final void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * Sets the text directly rather than through handler, so callers must be on the thread that
	 * owns the views. The unplug receiver runs on the main thread because it is registered without
	 * a scheduler.
	 */
	final void clearInputs() {
		firstInput.setText("");
		secondInput.setText("");
	}

	/**
	 * Both resource ids are ignored; the dialog is simply shown.
	 */
	public void showDialog(int titleResourceId, int messageResourceId) {
		show();
	}

	/**
	 * null is passed to setData before the worker is cancelled, and then the dialog is dismissed.
	 */
	@Override
	public void onBackPressed() {
		if (resultCallback != null) {
			resultCallback.setData(null);
		}
		if (otpSession != null) {
			otpSession.cancel();
		}
		dismiss();
		super.onBackPressed();
	}

	/**
	 * bindInputs and the button listeners use contentView, backButton and reverseDisplayButton,
	 * which initLayout assigns, so initLayout must have run before this point. stopped is cleared
	 * here so that handleError can restart sessions again after an earlier onStop.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringRes.getString("change_pwd"));
		bindInputs();
		stopped = false;
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		reverseDisplayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Both receivers are registered on the application context and must be unregistered in
		// onStop, which Android requires to be balanced.
		this.context.getApplicationContext().registerReceiver(unplugReceiver,
				new IntentFilter("com.brivono.akey.UNPLUGIN_DEVICE"));
		this.context.getApplicationContext().registerReceiver(screenOffReceiver,
				new IntentFilter("android.intent.action.SCREEN_OFF"));
		device.addConnectionListener(connectionListener2 = new OnDeviceConnectionListener() {
			@Override
			public void onConnectionChange(int result, int cause) {
				// Every connection change first shows the connecting state, then a result of 0
				// starts a new session.
				showConnecting();
				if (result == 0) {
					connected = true;
					startOtpSession();
					showHints(null, "正在通讯，请稍候");
				} else {
					if (resultCallback != null) {
						resultCallback.setData(null);
					}
					showHints(null, StringRes.getString("prirarix_UkeyManage_please_connect_ukey"));
					connected = false;
					if(device.isConnected()){
						device.disconnect();
					}else{
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								showMessage(StringRes.getString("prirarix_UkeyManage_please_connect_ukey"), new DialogInterface.OnDismissListener() {
									
									@Override
									public void onDismiss(DialogInterface dialog) {
										if(otpSession != null){
											otpSession.cancel();
										}								
									}
								});
								dismiss();
							}
						});
						
					}				}
			}
		});
	}

	/**
	 * Mirrors onStart: it unregisters both receivers, blocks session restarts, detaches the
	 * listener and cancels any running worker.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		this.context.getApplicationContext().unregisterReceiver(unplugReceiver);
		this.context.getApplicationContext().unregisterReceiver(screenOffReceiver);
		stopped = true;
		device.removeConnectionListener(connectionListener2);
		if(otpSession != null){
			otpSession.cancel();
		}
	}

}
