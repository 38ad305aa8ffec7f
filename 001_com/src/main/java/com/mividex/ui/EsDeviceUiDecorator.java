/*
 * Drives signing on an EsDevice through a PIN dialog flow, and blocks the calling thread while
 * each dialog runs on the UI thread. A sign request reads the PIN status and may force a
 * default-PIN change or warn and abort. It then collects a PIN, checks its length and verifies it
 * on the device before signing a hash or a message. Dialogs are posted through
 * ThreadUtil.UI_THREAD_HANDLER, and the caller waits in one of two ways: on this object until a
 * listener's notifyAll wakes it, or by polling a shared flag array until the dialog closes or the
 * device disconnects. Progress dialogs shown around device calls are cancelled from finally
 * blocks, so they close even when the device call throws.
 */
package com.mividex.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.mividex.slotapi.EsDevice;
import com.mividex.slotapi.EsException;
import com.mividex.ui.core.CacheableDialog;
import com.mividex.ui.core.DialogListener;
import com.mividex.ui.core.InputDialog;
import com.mividex.ui.core.LocalizedUtil;
import com.mividex.ui.util.DialogUtil;
import com.mividex.ui.util.StringUtility;
import com.mividex.ui.util.ThreadUtil;

public class EsDeviceUiDecorator {
	/**
	 * The wrapped device; uiSign throws when it is null, and every PIN and sign call goes to it.
	 */
	private EsDevice nativeDevice;
	
	public  EsDeviceUiDecorator(EsDevice device){
		nativeDevice = device;
	}
	
	/**
	 * Shows a message dialog about the default PIN and blocks until it is closed. The caller must
	 * be off the UI thread: the dialog is posted there and this thread then waits on this object,
	 * so on the UI thread the posted runnable could never run.
	 */
	private void warningDefaultPin(final Context context)
	{
		final DialogListener diaglistener = new DialogListener()
		{
			// Runs when the dialog closes, whatever button was used, and wakes the thread blocked
			// in wait() below; it must hold the same monitor, or notifyAll would throw.
			public void onDialogClose(int actionType, CacheableDialog dlg, int outerId, Object ext)
			{
				synchronized (EsDeviceUiDecorator.this)
				{
					try
					{
						EsDeviceUiDecorator.this.notifyAll();
					} catch (Exception e)
					{
					}
				}
			}
		};
		ThreadUtil.UI_THREAD_HANDLER.post(new Runnable()
		{
			@Override
			public void run()
			{
				String title = LocalizedUtil.getLocalizedString("alert_title", "warning");
				String ok = LocalizedUtil.getLocalizedString("alert_ok", "OK");
				String msg = LocalizedUtil.getLocalizedString("sign_using_default_pin",
						"operation fail for default password,please modify it");
				DialogUtil.showMessageDialog(context, title, msg, ok, diaglistener);
			}
		});

		// An interrupt's exception is swallowed, so an interrupt simply ends the wait.
		synchronized (this)
		{
			try
			{
				wait();
			} catch (Exception e)
			{
			}
		}
	}
	
	/**
	 * Checks the PIN length against the configured limits, then verifies it as PIN 1 on the
	 * device. Returns false only after showing a length error; a wrong PIN throws instead, so true
	 * means the device accepted it. minWarningRetryCount is the remaining retry count read by the
	 * caller, or -1 to skip the "confirm on the key" prompt.
	 */
	protected boolean doVerify(final Context context, String pwd, int minWarningRetryCount) throws EsException {
		final DialogListener diaglistener = new DialogListener() {
			public void onDialogClose(int btn, CacheableDialog dlg, int btnID, Object ext) {
				synchronized (EsDeviceUiDecorator.this) {
					try {
						EsDeviceUiDecorator.this.notifyAll();
					} catch (Exception e) {
					}
				}
			}
		};

		// Example: with minPINLength 6, a five-character PIN shows the "too short" message
		// formatted with 6, waits for OK and returns false without touching the device.
		if (StringUtility.ensure(pwd).length() < EsUiConfig.getDefaultConfig().pin.minPINLength) {
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					String title = LocalizedUtil.getLocalizedString("alert_title", "Warning");
					String message = String.format(
							LocalizedUtil.getLocalizedString("inputpin_too_short", "password length can't less than %d"),
							EsUiConfig.getDefaultConfig().pin.minPINLength);
					String okText = LocalizedUtil.getLocalizedString("alert_ok", "OK");
					DialogUtil.showMessageDialog(context, title, message, okText, diaglistener);
				}
			});
			synchronized (this) {
				try {
					wait();
				} catch (Exception e) {
				}
			}
			return false;
		}
		if (StringUtility.ensure(pwd).length() > EsUiConfig.getDefaultConfig().pin.maxPINLength) {
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					String title = LocalizedUtil.getLocalizedString("alert_title", "Warning");
					String message = String.format(
							LocalizedUtil.getLocalizedString("inputpin_too_long", "password length can't longer than %d"),
							EsUiConfig.getDefaultConfig().pin.maxPINLength);
					String okText = LocalizedUtil.getLocalizedString("alert_ok", "OK");
					DialogUtil.showMessageDialog(context, title, message, okText, diaglistener);
				}
			});
			synchronized (this) {
				try {
					wait();
				} catch (Exception e) {
				}
			}
			return false;
		}
		// A one-element array lets the UI-thread runnable hand the created dialog back to this
		// thread.
		final CacheableDialog[] promtDlgHolder = new CacheableDialog[1];
		// Example: with warnUserPINRetry 3 and 2 retries left, the prompt is shown before
		// verification; with 5 left, it is not. The prompt has no button or listener, and nothing
		// waits on it.
		if ((minWarningRetryCount != -1) && (EsUiConfig.getDefaultConfig().pin.isNeededWarningUserWhenVerifyingPIN)
				&& (minWarningRetryCount < EsUiConfig.getDefaultConfig().pin.warnUserPINRetry)) {
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					String title = LocalizedUtil.getLocalizedString("alert_title", "Tip");
					String message = LocalizedUtil.getLocalizedString("changepin_verifying_on_key",
							"vetifying password,please take notice of the confirm message on the key.");
					promtDlgHolder[0] = DialogUtil.showMessageDialog(context, title, message, null, null);
				}
			});
		}
		boolean flag;
		try {
			flag = nativeDevice.verifyPin(1, pwd);
		} finally {
			// The holder is filled on the UI thread, so it is checked there, after the show. Being in
			// finally, this also runs when verifyPin throws.
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					if ((promtDlgHolder[0] != null) && (promtDlgHolder[0].isShowing())) {
						promtDlgHolder[0].cancel();
					}
				}
			});
		}
		if (!flag) {
			// Index 0 holds the remaining retries and index 1 the maximum, as read here and in
			// uiSign.
			int[] pinStatus = nativeDevice.getPinInfo(1);
			final int remainRetry = pinStatus[0];
			final int maxRetry = pinStatus[1];
			// With no retries left the PIN is locked, and the exception is thrown without a
			// warning dialog.
			if (pinStatus[0] <= 0) {
				throw new EsException(-530486909);
			}
			// Example: with a maximum of 6 and 2 left, the message reports 4 wrong attempts and 2
			// remaining, and this thread waits for OK before throwing.
			if (pinStatus[0] < EsUiConfig.getDefaultConfig().pin.warnUserPINRetry) {
				ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
					public void run() {
						String title = LocalizedUtil.getLocalizedString("alert_title", "Warning");
						String message = String.format(
								LocalizedUtil.getLocalizedString("sign_msg_warn_pin_retry", "you have typed the wrong password for %d times,remaining %d times."),
								new Object[] { Integer.valueOf(maxRetry - remainRetry), Integer.valueOf(remainRetry) });
						String okText = LocalizedUtil.getLocalizedString("alert_ok", "OK");
						DialogUtil.showMessageDialog(context, title, message, okText, diaglistener);
					}
				});
				synchronized (this) {
					try {
						wait();
					} catch (Exception e) {
					}
				}
			}
			// & binds tighter than |, so the low four bits of the remaining count go into the
			// code: 2 left gives 0xe06163c2, while counts above 15 wrap, so 17 gives 0xe06163c1.
			throw new EsException(0xe06163c0 | remainRetry & 0xF);
		}
		return true;
	}

	/**
	 * Shows a one-field password dialog and polls every 10 ms until it closes. Returns the text on
	 * OK and throws on any other button. If the device disconnects first, the dialog is cancelled
	 * and a different exception is thrown.
	 */
	protected String getInputPassword(final Context context) throws EsException {
		// Index 0 is set once the dialog closes, and index 1 when a button other than OK closed
		// it; the listener writes both, along with pwd, under the array's lock.
		final boolean[] waitResult = new boolean[2];
		final String[] pwd = new String[1];
		final DialogListener diaglistener = new DialogListener() {
			public void onDialogClose(int btn, CacheableDialog dlg, int btnID, Object ext) {
				InputDialog iDlg = (InputDialog) dlg;
				synchronized (waitResult) {
					pwd[0] = iDlg.getText();
					waitResult[0] = true;
					waitResult[1] = (btnID != DialogListener.BTN_OK);
				}
			}
		};
		final CacheableDialog[] promtDlgHolder = new CacheableDialog[1];
		ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
			public void run() {
				String title = LocalizedUtil.getLocalizedString("inputpin_title", "input your password");
				String hint = LocalizedUtil.getLocalizedString("inputpin_hint", "password");
				String okText = LocalizedUtil.getLocalizedString("alert_ok", "OK");
				String cancel = LocalizedUtil.getLocalizedString("alert_cancel", "Cancel");
				String message = LocalizedUtil.getLocalizedString("inputpin_msg", "please input your password");
				promtDlgHolder[0] = DialogUtil.showInputDialog(context, title, message, okText, cancel, hint, diaglistener);
			}
		});
		// Each pass reads the flags, then sleeps, then tests the connection, so the result is
		// checked at least once before a disconnect ends the loop.
		do {
			boolean closed;
			synchronized (waitResult) {
				closed = waitResult[0];
			}
			if (closed) {
				if (waitResult[1]) {
					throw new EsException(-530567161);
				}
				return pwd[0];
			}
			try {
				Thread.sleep(10L);
			} catch (Exception e) {
			}
		} while (nativeDevice.isConnected());
		// Reached only when the device disconnects while the dialog is still open; the dialog is
		// cancelled on the UI thread, where it was created.
		ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
			public void run() {
				if ((promtDlgHolder[0] != null) && (promtDlgHolder[0].isShowing())) {
					promtDlgHolder[0].cancel();
				}
			}
		});
		throw new EsException(-530567163);
	}

	/**
	 * Asks for a new PIN twice and changes PIN 1 from the configured default PIN to it, returning
	 * true on success. Each invalid entry shows a fresh dialog whose message states the error.
	 * Cancel throws, and a disconnect while waiting cancels the dialog and throws.
	 */
	protected boolean modifyDefaultPin(final Context context) throws EsException {
		// Held in an array so the UI runnable reads the message current at posting time; the
		// validation below overwrites it with the latest error.
		final String[] msg = { LocalizedUtil.getLocalizedString("chang_default_pin_msg", "please input your new password below") };
		inputLoop: while (true) {
			// These are created anew on each pass and each listener captures its own copies, so an
			// earlier dialog cannot set flags for the current one.
			final boolean[] waitResult = new boolean[2];
			final String[] pwds = new String[2];
			final CacheableDialog[] promtDlgHolder = new CacheableDialog[1];
			final DialogListener diaglistener = new DialogListener() {
				public void onDialogClose(int btn, CacheableDialog dlg, int btnID, Object ext) {
					InputDialog inputDlg = (InputDialog) dlg;
					synchronized (waitResult) {
						pwds[0] = inputDlg.getTextAtIndex(0);
						pwds[1] = inputDlg.getTextAtIndex(1);
						waitResult[0] = true;
						waitResult[1] = (btnID != DialogListener.BTN_OK);
					}
				}
			} ;
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					String title = LocalizedUtil.getLocalizedString("chang_default_pin_title", "change default password");
					String hint1 = LocalizedUtil.getLocalizedString("lable_new_pwd", "new password");
					String hint2 = LocalizedUtil.getLocalizedString("lable_confirm_pwd", "confirm password");
					String okText = LocalizedUtil.getLocalizedString("alert_ok", "OK");
					String cancel = LocalizedUtil.getLocalizedString("alert_cancel", "Cancel");
					promtDlgHolder[0] = DialogUtil.showInputDialog(context, title, msg[0], okText, cancel, hint1, diaglistener, 2);
					((InputDialog) promtDlgHolder[0]).getEditTextAtIndex(1).setHint(hint2);
				}
			});
			do {
				boolean closed;
				synchronized (waitResult) {
					closed = waitResult[0];
				}
				if (closed) {
					if (waitResult[1]) {
						throw new EsException(-530567161);
					}
					String lengthHint;
					// Example: limits 6 and 6 give "6", and limits 6 and 8 give "6-8" for the
					// length error messages.
					if (EsUiConfig.getDefaultConfig().pin.minPINLength == EsUiConfig.getDefaultConfig().pin.maxPINLength) {
						lengthHint = EsUiConfig.getDefaultConfig().pin.minPINLength + "";
					} else {
						lengthHint = String.format("%d-%d", new Object[] { Integer.valueOf(EsUiConfig.getDefaultConfig().pin.minPINLength),
								Integer.valueOf(EsUiConfig.getDefaultConfig().pin.maxPINLength) });
					}
					// Checks run in order: new PIN length, confirm PIN length, then equality. Only
					// the first failure is reported.
					if ((pwds[0].length() < EsUiConfig.getDefaultConfig().pin.minPINLength)
							|| (pwds[0].length() > EsUiConfig.getDefaultConfig().pin.maxPINLength)) {
						msg[0] = LocalizedUtil.getLocalizedString("changepin_error_newpwd",
								"invalid new password length,it's length should be %s");
						msg[0] = String.format(msg[0], new Object[] { lengthHint });
					} else {
						if ((pwds[1].length() < EsUiConfig.getDefaultConfig().pin.minPINLength)
								|| (pwds[1].length() > EsUiConfig.getDefaultConfig().pin.maxPINLength)) {
							msg[0] = LocalizedUtil.getLocalizedString("changepin_error_confirmpwd",
									"invalid confirm password length,it's length should be %s");
							msg[0] = String.format(msg[0], new Object[] { lengthHint });
						} else {
							if (!pwds[0].equals(pwds[1])) {
								msg[0] = LocalizedUtil.getLocalizedString("changepin_error_pwddiff",
										"this two password is not the same,please input again");
							} else {
								// The tip dialog is filled on the UI thread; the finally block
								// cancels it there after the change, even when changePin fails or
								// throws.
								final Dialog[] changeTipDialog = new Dialog[1];
								try {
									if (EsUiConfig.getDefaultConfig().pin.isNeededConfirmWhenChangingPIN) {
										ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
											public void run() {
												AlertDialog.Builder builder = new AlertDialog.Builder(context);
												builder.setTitle(LocalizedUtil.getLocalizedString("alert_title", "Information"));
												builder.setMessage(LocalizedUtil.getLocalizedString("changepin_confirm_on_key",
														"changing password,please confirm on the key"));
												changeTipDialog[0] = builder.create();
												changeTipDialog[0].show();
											}
										});
									}
									// A false from changePin becomes an exception, so this method
									// never returns false.
									if (!nativeDevice.changePin(1, EsUiConfig.getDefaultConfig().pin.defaultPIN, pwds[0])) {
										throw new EsException(-530567144);
									}
								} finally {
									ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
										public void run() {
											if ((changeTipDialog[0] != null) && (changeTipDialog[0].isShowing())) {
												changeTipDialog[0].cancel();
											}
										}
									});
								}
								return true;
							}
						}
					}
					// invalid input: show the dialog again with the error message
					continue inputLoop;
				}
				try {
					Thread.sleep(200L);
				} catch (Exception e) {
				}
			} while (nativeDevice.isConnected());
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				public void run() {
					if ((promtDlgHolder[0] != null) && (promtDlgHolder[0].isShowing())) {
						promtDlgHolder[0].cancel();
					}
				}
			});
			throw new EsException(-530567163);
		}
		
	}

	/**
	 * Shared body of both public sign methods. It reads the PIN 1 status, throws when no retries
	 * remain and handles a default PIN for message signing. It then asks for the PIN and verifies
	 * it before signing. Returns null when doVerify returns false, which happens when the typed
	 * PIN has a bad length.
	 */
	private byte[] uiSign(final Context context, boolean isHashValue, int keyIndex, int hashAlg, byte[] hashValue, String message,
			String charset, Object ext) throws EsException {
		if (nativeDevice == null) {
			throw new EsException(-530567163);
		}
		int[] retryCount = nativeDevice.getPinInfo(1);
		int remainRetryCount = retryCount[0];
		// Index 2 of the status array equal to 1 marks the PIN as still the default.
		boolean isDefaultPIN = retryCount[2] == 1;
		if (remainRetryCount <= 0) {
			throw new EsException(-530486909);
		}
		// Hash signing skips this handling. With forceModifyDefaultPIN set, the change dialog runs
		// and the flow continues to the normal PIN prompt. Otherwise, if the warning is enabled,
		// it is shown and signing aborts; with neither set, signing goes ahead.
		if ((isDefaultPIN) && (!isHashValue)) {
			if (EsUiConfig.getDefaultConfig().pin.forceModifyDefaultPIN) {
				modifyDefaultPin(context);
			} else if (EsUiConfig.getDefaultConfig().pin.isNeededWarningUserWhenSigningByDefaultPIN) {
				warningDefaultPin(context);
				throw new EsException(-530486907);
			}
		}
		byte[] retData = null;
		final String pwd = getInputPassword(context);
		// remainRetryCount lets doVerify decide whether to show the "confirm on the key" prompt.
		if (doVerify(context, pwd, remainRetryCount)) {
			if (isHashValue) {
				retData = this.nativeDevice.signHashValue(keyIndex, hashAlg, hashValue);
			} else {
				final Dialog[] promptDlgHolder = new Dialog[1];
				
				// Only message signing can show this prompt; the finally block cancels it even if
				// signMessage throws.
				if (EsUiConfig.getDefaultConfig().sign.isHintingUserOnSignMessage) {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						public void run() {
							AlertDialog.Builder builder =  new AlertDialog.Builder(context);
							builder.setTitle(LocalizedUtil.getLocalizedString("sign_title", "Signature Information"));
							builder.setMessage(LocalizedUtil.getLocalizedString("sign_warninginfo",
									"signing ongoing,please confirm the infomation on the key"));
							promptDlgHolder[0] = builder.create();
							promptDlgHolder[0].show();
						}
					});
				}
				try {
					retData = nativeDevice.signMessage(keyIndex, hashAlg, message, charset);
				} finally {
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						public void run() {
							if ((promptDlgHolder[0] != null) && (promptDlgHolder[0].isShowing())) {
								promptDlgHolder[0].cancel();
							}
						}
					});
				}
			}
		}
		return retData;
	}

	/**
	 * 通过UI对哈希值进行签名操作
	 * 调用该方法将会显示输入密码等UI
	 * @param context 进行显示UI的上下文
	 * @param keyIndex 签名用到的密钥索引
	 * @param hashAlg	哈希算法
	 * @param hashValue	 要签名的哈希值
	 * @param ext 扩展参数
	 * @throws EsException 签名失败，抛出异常
	 * @return 返回签名值
	 */
	public byte[] uiSignHashValue(Context context, int keyIndex, int hashAlg, byte[] hashValue, Object ext) throws EsException {
		// For a hash, message and charset are not used, so they are passed as null.
		return uiSign(context, true, keyIndex, hashAlg, hashValue, null, null, ext);
	}
	
	/**
	 * 通过UI对原文进行签名操作
	 * 调用该方法将会显示输入密码等UI
	 * @param context 进行显示UI的上下文
	 * @param keyIndex 签名用到的密钥索引
	 * @param encodeType 签名类型
	 * @param inData	要签名的原文
	 * @param inXMLExtInfo 要签名的额外xml数据
	 * @param ext 扩展参数
	 * @throws EsException 签名失败，抛出异常
	 * @return 返回签名值
	 */
	public byte[] uiSignMessage(Context context, int keyIndex, int encodeType, String inData, String inXMLExtInfo,Object ext)
			throws EsException {
		// encodeType is passed in the hash algorithm position and inXMLExtInfo as the charset
		// given to signMessage.
		return uiSign(context, false, keyIndex, encodeType, null, inData, inXMLExtInfo, ext);
	}
}
