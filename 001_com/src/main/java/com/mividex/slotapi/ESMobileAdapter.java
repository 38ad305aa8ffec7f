/*
 * Drives a single key device through a process-wide singleton: it opens and closes the device,
 * lists its signing certificates, signs data with a chosen certificate after PIN entry, and
 * forwards card script calls. init must run first, because it stores the application context,
 * builds the main-thread Handler, creates the device, copies PIN length limits into the UI config,
 * registers the headset receiver and wires a card operator whose APDUs go through the same device.
 * The calling thread blocks and polls every 200 ms while dialogs posted to the main thread collect
 * input. getCertList fills a per-device map from normalized subject DN to key id, and certSign
 * reads it; every disconnect path clears the map.
 */
package com.mividex.slotapi;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.widget.Toast;

import prirarix.mobile.usbkey.IMobile;

import com.mividex.bank.key.KeyConfig;
import com.mividex.bank.util.PasswordUtil;
import com.mividex.driver.VersionInfo;
import com.mividex.driver.audio.AudioComm;
import com.mividex.driver.audio.HeadsetPlug;
import com.mividex.pboc.PbocCard;
import com.mividex.pboc.PbocCardOperator;
import com.mividex.ui.EsUiConfig;
import com.mividex.ui.core.CacheableDialog;
import com.mividex.ui.core.DialogListener;
import com.mividex.ui.core.InputDialog;
import com.mividex.ui.core.LocalizedUtil;
import com.mividex.ui.util.DialogUtil;
import com.mividex.ui.util.Resource;
import com.mividex.ui.util.ThreadUtil;

import mividex.mobile.usbkey.ui.VerifyPinDialog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ESMobileAdapter {
	/**
	 * Read without the lock on the outer check; volatile makes the fully built instance visible to
	 * other threads.
	 */
	private static volatile ESMobileAdapter sInstance;
	/**
	 * Keyed by the hashCode of the device media id; each value maps a DNWraper-normalized subject
	 * DN string to the key pair id that holds that certificate.
	 */
	SparseArray<Map<String, Integer>> mKeysCertList = new SparseArray<>();
	private HeadsetPlug mHeadsetPlug = null;
	private Context mAppContext = null;
	EsDevice mDevice = null;
	private Handler mUIHander = null;
	private PbocCardOperator mPbocCardOperator = null;

	/**
	 * Creates the instance on the first call, and every later call returns the same object; it
	 * does not call init, so mDevice stays null until init runs.
	 */
	public static synchronized ESMobileAdapter getInstance(){
		if(sInstance == null){
			synchronized(ESMobileAdapter.class){
				if(sInstance == null){
					sInstance = new ESMobileAdapter();
				}
			}
		}
		
		return sInstance;
	}

	/**
	 * The headset receiver is registered only on the first call, since mHeadsetPlug is checked for
	 * null, while the device, UI limits and card operator are rebuilt on every call.
	 */
	public synchronized void init(Context context) throws EsException {
	    mAppContext = context.getApplicationContext();
	    Resource.init(mAppContext);
        // Dialogs and toasts are posted through this handler so they run on the main thread while
        // device calls block the caller's thread.
        mUIHander = new Handler(context.getMainLooper());
        mDevice = EsDeviceManager.getInstance(mAppContext).createDevice(1);
        EsUiConfig.getDefaultConfig().pin.maxPINLength = KeyConfig.PIN_MAX_LEN;
        EsUiConfig.getDefaultConfig().pin.minPINLength = KeyConfig.PIN_MIN_LEN;

        AudioComm.getInstance().setTargetClientId(KeyConfig.AUDIO_CLIENT_ID);
        if(mHeadsetPlug == null){
            mHeadsetPlug = new HeadsetPlug();
            mHeadsetPlug.setOnHeadsetChangeListener(new HeadsetPlug.OnHeadsetChangeListener() {
                @Override
                public void onHeadsetChange(String clientId, boolean connect, boolean headsetWithMic) {
                    // On unplug the cached certificate maps are dropped, so the next certSign
                    // rebuilds them through getCertList.
                    if (!connect) {
                        // 释放耳机资源
                        mKeysCertList.clear();
                        mDevice.disconnect();
                    }
                }
            });

            mHeadsetPlug.registerReceiver(mAppContext);
        }
         
        PbocCard card = new PbocCard(mAppContext);
        card.setKeyApduSender(new PbocCard.KeyApduSender() {
            
            @Override
            public int sendApdu(byte[] capdu, int capduLen, byte[] rapdu, int[] rapduLen) {
                
                // Card APDUs are sent through the same device as signing, and the device's int
                // status is returned unchanged.
                return mDevice.sendApdu(capdu, capduLen, rapdu, rapduLen);
            }
        });
        
        mPbocCardOperator = new PbocCardOperator(card);
	}

	/**
	 * The serial number stays empty unless connect succeeds; on failure the device is disconnected
	 * and the certificate cache is cleared before the exception is thrown.
	 */
	public synchronized IMobile.DeviceInfo openDevice() throws EsException {
		IMobile.DeviceInfo deviceInfo = new IMobile.DeviceInfo();
		deviceInfo.setVersionName(VersionInfo.getVersionName());
		deviceInfo.setSerialNumber("");

		if (!mDevice.connect()) {
		    //断开设备重置相关全局变量
		    mDevice.disconnect();
		    mKeysCertList.clear();
            throw new EsException(-530574079);
        } else {
        	deviceInfo.setSerialNumber(mDevice.getMediaId());
        	return deviceInfo;
        }
	}

	
	public synchronized void closeDevice() throws EsException {
		mDevice.disconnect();
		mKeysCertList.clear();
	}

	/**
	 * Not synchronized, so it reads connection state even while another thread holds the lock in a
	 * long call.
	 */
	public boolean isConnect() {
		return mDevice.isConnected();
	}
	
	/**
	 * 0 maps to UTF-8; 1 and every other value map to GBK.
	 */
	private String getCharset(int charset) {
		String charstr = "GBK";

		switch (charset) {
		case 0:
			charstr = "UTF-8";
			break;
		case 1:
			charstr = "GBK";
			break;
		default:
			charstr = "GBK";
			break;
		}

		return charstr;
	}

	/**
	 * Values 1 to 5 map to device hash ids; any other input, 0 included, keeps the default
	 * assigned before the switch. For example, 4 returns -2147483647.
	 */
	private int getHashTypeId(int hashTypeOrigin) {
		int hashType = -2147483646;

		switch(hashTypeOrigin){
			case 1: hashType = -2147483645; break;
			case 2: hashType = -2147483644; break;
			case 3: hashType = -2147483643; break;
			case 4: hashType = -2147483647; break;
			case 5: hashType = -2147483642; break;
		}

		return hashType;
	}

	/**
	 * Posted because a Toast must be created on a looper thread, and callers run on a worker
	 * thread.
	 */
	private void showTips(final Context context, final String tips){
		mUIHander.post(new Runnable(){
			public void run() {
				Toast.makeText(context, tips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void showDialog(final Dialog dialog){
		mUIHander.post(new Runnable(){
			public void run() {
				if(dialog != null)
					dialog.show();
			}
		});
	}

	private void dismissDialog(Dialog dlg){
		if(dlg != null)
			dlg.dismiss();
	}

	/**
	 * Returns false rather than throwing on any EsException, including a cancelled PIN dialog, and
	 * certSign turns false into its own error. When the PIN is entered on the key, no dialog is
	 * shown and an empty password is passed to the device.
	 */
	private synchronized boolean verifyPin(final Context appContext) {
		boolean success = false;
		final Dialog [] dlg = new Dialog[1];

		try {
			int[] pinMode = mDevice.getPinMode();

			String password = "";
			if (pinMode[1] != EsDevice.PIN_MODE_ON_KEY) {
				final int[] pinInfo = mDevice.getPinInfo(1);

				// A set third element of the PIN info forces the default-PIN change before
				// verification.
				if (pinInfo[2] == 1) {
					modifyDefaultPin(appContext);
				}

				// Copied into the same array because pinInfo is final and captured by the posted
				// Runnable; the PIN change may have altered the counters.
				System.arraycopy(mDevice.getPinInfo(1), 0, pinInfo, 0, pinInfo.length);

				password = getPasswordByUi(appContext);

				// With 0 tries left only a lock tip is shown. With 1 or 2 a waiting dialog is
				// shown, formatted with pinInfo[1] - pinInfo[0] and pinInfo[0]; for pinInfo {2, 6}
				// the values are 4 and 2.
				if (pinInfo[0] == 0) {
					showTips(appContext, Resource.Strings.getString("pin_lock"));
				}else if (pinInfo[0] <= 2) {
					mUIHander.post(new Runnable() {
						@Override
						public void run() {
							dlg[0] = DialogUtil.createNoButtonDialog(appContext, Resource.Strings.getString("user_tips"),
									String.format(Resource.Strings.getString("please_presskey"), pinInfo[1] - pinInfo[0], pinInfo[0]));
							dlg[0].show();
						}
					});
				}
			}

			//如果密码不为空需要检查密码的长度是否符合要求
			if (!TextUtils.isEmpty(password)
			&& (password.length() < KeyConfig.PIN_MIN_LEN
			|| password.length() > KeyConfig.PIN_MAX_LEN)) {
				// An empty password, as in on-key mode, skips this length check and goes straight
				// to the device.
				throw new EsException(-530567164);
			}
			success = mDevice.verifyPin(1, password);
			if(!success)
				showTips(appContext, Resource.Strings.getString("pin_error"));
		} catch (EsException ex) {
			ex.printStackTrace();
		} finally {
			// Handler tasks run in posting order, so this cancel runs after the task that created
			// dlg[0].
			mUIHander.post(new Runnable() {
				@Override
				public void run() {
					if (dlg[0] != null) {
						dlg[0].cancel();
					}
				}
			});
		}

		return success;
	}

	/**
	 * A cache miss triggers one call to getCertList; if the device still has no entry, or an empty
	 * one, signing fails. The DN is normalized through DNWraper exactly as getCertList stores it,
	 * so both sides match. PIN verification comes before the notice dialog and the signing call.
	 */
	public synchronized String certSign(final Context context, int hashType, String certDN, final int charset, String inData) throws EsException {
		// Every failure is rethrown as it is
		try {
			if (!isConnect()) {
				throw new EsException(-530574075);
			}
			String sn = mDevice.getMediaId();
			Map<String, Integer> idmap = mKeysCertList.get(sn.hashCode());
			if(idmap == null) {
				//可能没有获取证书列表或者在上次获取证书列表之后发生过热插拨
				getCertList();
				idmap = mKeysCertList.get(sn.hashCode());
				if(idmap == null || idmap.isEmpty())
					throw new EsException(-530567135);
			}

			DNWraper certDNWraper = new DNWraper(certDN);
			Integer certId = idmap.get(certDNWraper.toString());
			if(certId == null) {
				//可能没有获取证书列表或者在上次获取证书列表之后发生过热插拨
				throw new EsException(-530567135);
			}
			
			// The charset is set on the device and also passed to signMessage.
			mDevice.setCharset(getCharset(charset));
			
			boolean success = verifyPin(context);

			if(!success){
				throw new EsException(-530486910);
			}
			final AlertDialog [] dlg = new AlertDialog[1];
			final boolean result[] = new boolean[1];
			mUIHander.post(new Runnable(){
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(context);

					builder.setTitle("提示");
					builder.setMessage(
							"请确认二代USBkey上的交易详情，若确认无误，请点击＂确认＂完成交易；若存在问题，请点击＂取消＂终止交易");
					builder.setPositiveButton("我已知道", new AlertDialog.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							dialogInterface.cancel();
						}
					});

					AlertDialog alertDlg = builder.create();
					alertDlg.show();
					dlg[0] = alertDlg;
					result[0] = true;
				}
			});

			String sign = "";
			try {
				byte[] signature = mDevice.signMessage(certId, getHashTypeId(hashType), inData, getCharset(charset));
				// Android's Base64.DEFAULT wraps lines and ends with a newline, so callers get
				// multi-line text for long signatures.
				sign = Base64.encodeToString(signature, Base64.DEFAULT);
			}catch(EsException ex){
				throw ex;
			} finally{
				// Queued after the show task, so the notice dialog closes whether signMessage
				// returns or throws.
				mUIHander.post(new Runnable(){
					public void run() {
						if (dlg[0] != null) {
							dlg[0].cancel();
							dlg[0] = null;
						}
					}
				});
			}
			return sign;
		} catch (Throwable t) {
			throw ESMobileAdapter.<RuntimeException>sneakyThrow(t);
		}
	}

	/**
	 * Reads every signing key pair (type 2), parses its certificate as X.509, and both returns the
	 * subject DNs and replaces the cache entry for this device. A key failing with -530567135 is
	 * skipped, any other EsException aborts without updating the cache, and unparsable
	 * certificates are skipped. For example, with keys [1, 3] where key 3 fails with that code,
	 * one DN is returned and the map holds {dn1 -> 1}. When two keys share a DN, both appear in
	 * the array but the map keeps the later key id.
	 */
	public synchronized String[] getCertList() throws EsException {
		List<String> certList = new ArrayList<String>();
		if (!isConnect()) {
			throw new EsException(-530574075);
		}
		
		String ulkId = mDevice.getMediaId();
		int[] signKeyIds = mDevice.getKeyPairList(2);
		Map<String, Integer> idmap = new HashMap<String, Integer>();
		for (int keyid : signKeyIds) {
			try {
				byte[] byCert = mDevice.readCert(keyid);
				CertificateFactory cf = CertificateFactory
						.getInstance("X.509");
				InputStream in = new ByteArrayInputStream(byCert);
				X509Certificate cert = (X509Certificate) cf
						.generateCertificate(in);
				String sCertSubject = cert.getSubjectDN().toString();
				certList.add(sCertSubject);

				DNWraper certDNWraper = new DNWraper(sCertSubject);
				idmap.put(certDNWraper.toString(), keyid);
			} catch (EsException ex) {
				if(ex.getErrorCode() != -530567135) {
					throw ex;
				}
			} catch (CertificateException e) {
				e.printStackTrace();
			}
		} 
		
		// The whole map for this device is replaced, so keys removed since the last call disappear
		// from the cache.
		mKeysCertList.put(ulkId.hashCode(), idmap);
		String[] certs = new String[certList.size()];
		certList.toArray(certs);
		return certs;
	}

	/**
	 * Must be called off the main thread: the loop blocks its caller, and the dialog is only
	 * created when the main looper runs the posted task. The result and the finished flag are
	 * shared across threads under the monitor of finished. The loop ends when the dialog reports a
	 * result or the device is unplugged.
	 */
	private String getPasswordByUi(final Context context) throws EsException {
		final String[] result = new String[1];
		final boolean[] finished = new boolean[1];
		final VerifyPinDialog[] dialog = new VerifyPinDialog[1];

		mUIHander.post(new Runnable() {
			@Override
			public void run() {
				dialog[0] = new VerifyPinDialog(context, new VerifyPinDialog.OnResultListener() {
					@Override
					public void onResult(String password) {
						synchronized (finished) {
							result[0] = password;
							finished[0] = true;
						}
					}
				});
				dialog[0].show();
			}
		});

		boolean connected = true;
		while (!isFinished(finished)) {
			try {
				// An interrupt is swallowed and polling simply continues.
				Thread.sleep(200);
			} catch (InterruptedException ex) {
				//ignored
			}
			//检测设备拔出则退出该输入密码页面
			connected = mDevice.isConnected();
			if (!connected) {
				// Posted after the show, so dialog[0] is set when this runs on the UI thread.
				mUIHander.post(new Runnable() {
					@Override
					public void run() {
						try {
							dialog[0].getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
						} catch (Exception ex) {
							//ignored
						}
					}
				});
				break;
			}
		}

		// A null or empty result, whether from a cancel or an unplug, becomes an error; after that
		// the length must lie within the UI config limits set in init.
		synchronized (finished) {
			if (TextUtils.isEmpty(result[0])) {
				throw new EsException(-530485256);
			}
		}

		//如果密码不为空需要检查密码的长度是否符合要求
		final int minPinLen = EsUiConfig.getDefaultConfig().pin.minPINLength;
		final int maxPinLen = EsUiConfig.getDefaultConfig().pin.maxPINLength;
		if (result[0].length() >= minPinLen && result[0].length() <= maxPinLen) {
		} else {
			throw new EsException(-530574077);
		}
		return result[0];
	}

	/**
	 * Reading under the same monitor the listener writes under makes the main thread's update
	 * visible to the polling thread.
	 */
	private static boolean isFinished(boolean[] finished) {
		synchronized (finished) {
			return finished[0];
		}
	}

	//当Ukey首次登录时，如果Ukey的密码为出厂默认密码，则强制首次登录修改密码
	protected boolean modifyDefaultPin(final Context context) throws EsException {
		final String[] tip = new String[1];
		tip[0] = LocalizedUtil.getLocalizedString("chang_default_pin_msg", "please input your new password below");

		String newPin = "";
		String oldPin = "";
		String newPin1 = "";

		while (true) {
			String format;
			// 用来标识用户是否单击"取消"按钮
			final boolean[] finished = new boolean[2];
			final String[] newPins = new String[2];
			final String[] oldPins = new String[1];
			/**
			 * 创建输入框是修改密码
			 */
			final CacheableDialog[] inputDialog = new CacheableDialog[1];
			final DialogListener listener = new DialogListener() {

				@Override
				public void onDialogClose(int nActionId, CacheableDialog dialog, int nActionResult, Object tag) {
					synchronized (finished) {
						oldPins[0] = ((InputDialog)dialog).getTextAtIndex(0);
						newPins[0] = ((InputDialog)dialog).getTextAtIndex(1);
						newPins[1] = ((InputDialog)dialog).getTextAtIndex(2);

						finished[0] = true;
						finished[1] = (nActionResult != DialogListener.BTN_OK);
					}
				}
			};

			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					String title = LocalizedUtil.getLocalizedString("chang_default_pin_title", "change default password");
					String oldPwdLabel = LocalizedUtil.getLocalizedString("lable_old_pwd", "old password");
					String newPwdLabel = LocalizedUtil.getLocalizedString("lable_new_pwd", "new password");
					String comfirmPwdLabel = LocalizedUtil.getLocalizedString("lable_confirm_pwd", "confirm password");
					String okButtonName = LocalizedUtil.getLocalizedString("alert_ok", "OK");
					String cancelButtonName = LocalizedUtil.getLocalizedString("alert_cancel", "Cancel");
					// Three input fields are created; the call labels field 1 with the
					// new-password text, and the next lines set hints on fields 0 and 2.
					inputDialog[0] = DialogUtil.showInputDialog(context, title, tip[0], okButtonName, cancelButtonName, newPwdLabel, listener, 3);
					((InputDialog)inputDialog[0]).getEditTextAtIndex(0).setHint(oldPwdLabel);
					((InputDialog)inputDialog[0]).getEditTextAtIndex(2).setHint(comfirmPwdLabel);
				}
			});
			while (true) {
				if (isFinished(finished)) {
					// 用户单击了"取消"按钮
					if (finished[1]) {
						throw new EsException(-530567161);
					}
					break;
				}
				try {
					Thread.sleep(200);
				} catch (Exception e) {
				}
				if (!mDevice.isConnected()) {
					// 拔key了:关闭修改密码窗口
					ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
						@Override
						public void run() {
							if (inputDialog[0] != null && inputDialog[0].isShowing()) {
								inputDialog[0].cancel();
							}
						}
					});

					throw new EsException(-530567163);
				}
			}
			oldPin = oldPins[0];
			newPin = newPins[0];
			newPin1 = newPins[1];

			final int minPinLen = EsUiConfig.getDefaultConfig().pin.minPINLength;
			final int maxPinLen = EsUiConfig.getDefaultConfig().pin.maxPINLength;
			// Builds the length text for tips: limits of 6 and 6 give "6", while 6 and 12 give
			// "6-12".
			if (minPinLen == maxPinLen) {
				format = String.valueOf(EsUiConfig.getDefaultConfig().pin.minPINLength);
			} else {
				format = String.format("%d-%d", EsUiConfig.getDefaultConfig().pin.minPINLength,
						EsUiConfig.getDefaultConfig().pin.maxPINLength);
			}
			if (oldPin.length() >= minPinLen && oldPin.length() <= maxPinLen) {
			} else {
				tip[0] = "初始密码长度不正确，长度应该为%s位";
				tip[0] = String.format(tip[0], format);
				continue;
			}
			if (newPin.length() >= minPinLen && newPin.length() <= maxPinLen) {
			} else {
				tip[0] = LocalizedUtil.getLocalizedString("changepin_error_newpwd",
						"invalid new password length,it's length should be %s");
				tip[0] = String.format(tip[0], format);
				continue;
			}
			if (newPin1.length() >= minPinLen && newPin1.length() <= maxPinLen) {
			} else {
				tip[0] = LocalizedUtil.getLocalizedString("changepin_error_confirmpwd",
						"invalid confirm password length,it's length should be %s");
				tip[0] = String.format(tip[0], format);
				continue;
			}
			if (!newPin.equals(newPin1)) {
				tip[0] = LocalizedUtil.getLocalizedString("changepin_error_pwddiff",
						"this two password is not the same,please input again");
				continue;
			}

			// Rejects a new PIN made only of digits, only of letters or only of special
			// characters.
			if(PasswordUtil.isAllDigits(newPins[0]) || PasswordUtil.isAllLetters(newPins[0])|| PasswordUtil.isAllSpecialCharacters(newPins[0])){
				tip[0] = "密码由数字、字母和特殊字符(至少两种)组成";
				continue;
			}

			break;
		}

		final Dialog[] waitDialog = new Dialog[1];
		try {
			// Shows a dialog asking the user to confirm on the key only when the config asks for
			// it; the finally block posts its close after changePin returns or throws.
			if (EsUiConfig.getDefaultConfig().pin.isNeededConfirmWhenChangingPIN != false) {
				ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(context);

						builder.setTitle(LocalizedUtil.getLocalizedString("alert_title", "Information"));
						builder.setMessage(LocalizedUtil.getLocalizedString("changepin_confirm_on_key", "changing password,please confirm on the key"));
						waitDialog[0] = builder.create();
						waitDialog[0].show();
					}
				});
			}
			boolean success = mDevice.changePin(1, oldPin, newPin);
			if (!success) {
				throw new EsException(-530567144);
			}
		} finally {
			ThreadUtil.UI_THREAD_HANDLER.post(new Runnable() {
				@Override
				public void run() {
					if (waitDialog[0] != null && waitDialog[0].isShowing()) {
						waitDialog[0].cancel();
					}
				}
			});
		}
		return true;
	}
	
	
	/**
	 * Forwards to the card operator built in init, without taking the instance lock; before init
	 * the operator is null and the call throws NullPointerException.
	 */
	public int execScript(String tlvScript){
	    
	   return mPbocCardOperator.execScript(tlvScript); 
	}
	
	public String getCardInfo(){
	    
	    return mPbocCardOperator.getCardInfo();
	}
	
	public String build55Field(String tlvScript){
        
       return mPbocCardOperator.build55Field(tlvScript);
    }
	
	/**
	 * 析构函数，在垃圾收集的时候释放资源
	 */
    @Override
	protected void finalize() throws Throwable {
		if(mHeadsetPlug != null){
			mHeadsetPlug.unregisterReceiver();
			mHeadsetPlug = null;
		}

		super.finalize();
	}

	/**
	 * The unchecked cast to T is erased at runtime, so the original Throwable leaves unchanged and
	 * unwrapped. The caller sees T as RuntimeException, so no throws clause is needed, and the
	 * RuntimeException return type only lets the caller write throw; the method never returns.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
