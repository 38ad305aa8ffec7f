/*
 * Turns a server Response into local actions. It can store a key-value preference, send text back
 * to voice control, open the dialer or place a call, open the SMS composer, or build a robot URL
 * and post it. pushServerData is the entry point and saves the Activity that the other methods use
 * to start intents. The static sms array is shared across instances: an "sms" plugin fills it, and
 * a later "sms" call reads it. The robot request saves its decrypted reply in a field that the UI
 * thread reads to open the detail screen.
 */
package com.ixdelor.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.ixdelor.common.AppConfig2;
import com.ixdelor.common.AppContext;
import com.zalnolia.tools.crypto.AESCipher;
import com.zalnolia.tools.httpconnect.HttpManager;
import com.zalnolia.tools.httpconnect.WaitDialog;
import com.zalnolia.tools.utils.Utils;
import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.JsonUtils;
import com.drarolor.framework.api.jsonbean.Call;
import com.drarolor.framework.api.jsonbean.Plugin;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.voicecontrol.VcSession;
import com.drarolor.framework.voicecontrol.VoiceControl;

import java.util.List;

/**
 * 
 * @function 总线参数，数据，网络数据转发机制
 * */
public class CallForward {

	public static final String TAG = CallForward.class.getSimpleName();
	Activity activity = null;
	/**
	 * Slot 0 holds the id of the last "sms" plugin and slot 1 its second argument, or empty. Being
	 * static, it stays across responses and instances until it is overwritten.
	 */
	public static String[] sms = new String[2];
	/**
	 * Written inside the WaitDialog task after decryption, and read later in onSuccess on the UI
	 * thread.
	 */
	String ROBOT_reply;
	
	HttpManager hmg_;
	/**
	 * Full request URL built by the "ixdelor" branch of pushServerData and posted by xiaoIgotoEMP.
	 */
	String robotUrl_;


	/**
	 * 
	 * @methodName:callStoreKeyValue
	 * @description 存储KEY VALUE
	 * @param:@param 标签
	 * @param:@param 数据
	 * @return void
	 */
	private void callStoreKeyValue(String key, String value) {
		// The application picks the preferences file by key. When it returns null, the value is
		// dropped silently.
		SharedPreferences sp = XIAOIApplication.getInstance()
				.getSharedPreferencesByKeyData(key);
		if (sp != null) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putString(key, value);
			ed.commit();
		}
	}

	/**
	 * 
	 * @methodName:callSMS
	 * @description 启动短信程序
	 * @param:@param number 发送号码
	 * @param:@param content 发送内容
	 * @return void
	 */
	public void callSMS(String number, String content) {
		try {
			// An "smsto:" URI opens the composer addressed to the number. An empty number opens it
			// with no recipient.
			Uri uri = Uri.parse("smsto:" + number);
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			intent.putExtra("sms_body", content);
			// activity stays null until pushServerData sets it, so nothing is launched before
			// that.
			if (activity != null)
				activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @methodName:callTel
	 * @description 启动拨打电话程序
	 * @param:@param number 拨打电话
	 * @return void
	 */
	public void callTel(String number) {
		try {
			// A three-digit number opens the dialer instead of calling; for example "123" goes to
			// callTelDial.
			if (number.length() == 3) {
				callTelDial(number);
				return;
			}
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission. A
			// SecurityException lands in the catch below and is printed.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ number));
			if (activity != null)
				activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @methodName:callTelDial
	 * @description 调用系统拨号程序
	 * @param:@param number 拨号号码
	 * @return void
	 */

	public void callTelDial(String number) {
		try {
			Intent intent = null;
			// A null or empty number opens a blank dialer.
			if (number == null || number.length() == 0) {
				intent = new Intent(Intent.ACTION_DIAL);
			} else {
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ number));
			}
			if (activity != null)
				activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * msg is not used. A non-empty id goes to callTel, which still sends three-digit numbers to
	 * the dialer; anything else opens the empty dialer.
	 */
	public void hintAndDelayedDirectTel(String msg, String id) {
		try {
			if (id != null && id.length() != 0){
				callTel(id);
			}else{
				callTelDial(id);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 
	 * @methodName:pushServerData
	 * @description 总线数据，参数转发处理
	 * @param:@param response 服务器返回的数据
	 * @return void
	 */
	public void pushServerData(Activity activity, Response response) {
		// Saved so that the intent-launching methods and the robot task have a host Activity.
		this.activity = activity;
		Call call = response.getCall();
		if (call != null) {
			List<String> as = response.getCall().getArgs();
			// Needs at least two args; any extra args are ignored.
			if ("setprop".equals(call.getName())) {// 存储KEY-VALUE
				if (as != null && as.size() >= 2) {
					String key = as.get(0);
					String value = as.get(1);
					callStoreKeyValue(key, value);
				}
			} else if ("sendback".equals(call.getName())) {
				// The first arg, passed through JsonUtils.replaceContent, becomes a new query to
				// voice control.
				VoiceControl.getInstance().askData(
						JsonUtils.replaceContent(as.get(0)));
			} else if ("phone".equals(call.getName())) {// 调用拨打电话
				// A missing or blank first arg falls through to the empty dialer.
				if (as != null && as.size() > 0 && !"".equals(as.get(0).trim())) {
					hintAndDelayedDirectTel("", as.get(0));
				} else {
					// 没有号码时打开拨号程序
					hintAndDelayedDirectTel("", "");
				}
			} else if ("sms".equals(call.getName())) {// 调用发送短信

				// The stored body is used only when a second arg exists and equals sms[0]. For
				// example, sms = {"7","hi"} and args ["5550100","7"] open the composer to 5550100
				// with "hi". Any mismatch gives an empty body.
				if (as != null && as.size() > 0
						&& !"".equals(as.get(0).trim())) {
					if (as.size() > 1) {
						if (sms[0] != null && sms[0].equals(as.get(1))) // 是否与Id匹配
							callSMS(as.get(0), sms[1]);
						else
							callSMS(as.get(0), "");
					} else
						callSMS(as.get(0), "");
				} else {
					callSMS("", "");
				}
			} else if ("ixdelor".equals(call.getName())) {
					
				// Appends each key=value pair of the first arg to AppConfig2.robotUrl, with the
				// value escaped. For example, "q=hi&bad&k=v" gives base + "q=" + escaped "hi" +
				// "&k=" + escaped "v": "bad" is skipped and the trailing & is removed.
				if (as != null && as.size() > 0){
					String dataParams = as.get(0);
					if (dataParams != null) {
						StringBuilder params = new StringBuilder();
						params.append(AppConfig2.robotUrl);
						String[] paramArray = dataParams.split("&");
						for (String param : paramArray) {
							// split drops trailing empty strings, so "k=" yields one part and is
							// skipped. "a=b=c" yields three parts and is skipped too.
							String[] entry = param.split("=");
							if (entry.length == 2) {
								params.append(entry[0]);
								params.append("=");
								params.append(Utils.escapeURIComponent(entry[1]));
								params.append("&");
							}
						}
						// 如果字符串末尾有一个多余的&，则清除
						if (params.length() > 0
								&& params.charAt(params.length() - 1) == '&')
							params.deleteCharAt(params.length() - 1);
						robotUrl_ = params.toString();
						params.delete(0, params.length());
						Utils.printOutToConsole("ROBOT_I_URL---------------------->"
								+ robotUrl_);
					}
					// Runs even when the first arg is null, in which case robotUrl_ keeps its
					// earlier value.
					this.xiaoIgotoEMP();
				}
			}

		}
		// The plugin is read after the call. So an "sms" call in the same response matches against
		// sms values saved by an earlier response, and those values are replaced only afterwards.
		Plugin plugin = response.getPlugin();
		if (plugin != null && plugin.getName() != null
				&& "sms".equals(plugin.getName())) {
			sms[0] = plugin.getId();
			// The second plugin arg is the message body; without one the body is empty.
			if (plugin.getArgs().size() > 1) {
				sms[1] = plugin.getArgs().get(1);
			} else {
				sms[1] = "";
			}
		}

	}

	/**
	 * 
	 * @methodName:startActivity
	 * @description 启动外部action
	 * @param:@param action 要启动的Action
	 * @return void
	 */
	public void startActivity(Activity activity, String action, Bundle params,
			boolean isfinish) {

		try {
			// Starts a new voice session before launching the action.
			VcSession.getInstance().onCreateSession();

			Intent i = new Intent();
			i.setAction(action);
			i.putExtras(params);
			activity.startActivity(i);
			// When isfinish is true, the caller is closed after the launch so Back does not return
			// to it.
			if (isfinish) {
				activity.finish();
			}

		} catch (Exception e) {
			// Any failure, such as no activity handling the action, is logged rather than thrown.
			Utils.LogD(TAG + "启动Action[" + action + "]发生异常", e.toString());
		}
	}

	/**
	 * 
	 * @methodName:toastActivityInfo
	 * @description 对外部activity进行测试,并以Toast形式输出
	 * @param:@param cxt
	 * @param:@param action
	 * @param:@param params
	 * @param:@param isfinish
	 * @return void
	 */
	public void toastActivityInfo(Context cxt, String action, Bundle params,
			boolean isfinish) {

		String strAction = "ACTION:" + action + "\n";
		// Counts only the top-level keys of the Bundle.
		String strTitle = "==总共" + params.keySet().size() + "个参数==\n";
		String strParams = params + "\n";
		String strContent = strAction + "请求参数:\n" + strTitle + strParams
				+ "===============\n";

		Toast.makeText(cxt, strContent, Toast.LENGTH_LONG).show();

	}

	public void xiaoIgotoEMP(){
	    // 发送给机器人并请求数据
	    WaitDialog waitDialog = new WaitDialog();
	    // run performs the POST and the decryption. onSuccess switches to the UI thread with
	    // runOnUiThread before starting the next screen.
	    waitDialog.addFgTask(activity, null, 0, 0, 0, new WaitDialog.Task(0) {
	        @Override
	        public void run(WaitDialog dialog) throws Exception {
	            hmg_ = AppContext.getInstance().httpManager;
	            // Only the URL is sent; the reply is cast to String and then AES-decrypted with
	            // the server key and IV.
	            ROBOT_reply = (String) hmg_.sendPostRequest(robotUrl_,
	                    null, null, null, null);
	    
	            ROBOT_reply = AESCipher.decrypt(ROBOT_reply,
	                    AESCipher.serverKey_, AESCipher.serverIv_);
	            Utils.printOutToConsole("+++++ ROBOT_reply:\n"
	                    + ROBOT_reply);
	        }
	
	        @Override
	        public void onSuccess(WaitDialog dialog) {
	            super.onSuccess(dialog);
	            activity.runOnUiThread(new Runnable() {
	                @Override
	                public void run() {
	                    
	                    // Implicit intent with action com.ixdelor.SpeakerToDetail that carries the
	                    // decrypted reply under "reply". The current Activity is then finished.
	                    Intent	intent = new Intent();
				        intent.putExtra("reply", ROBOT_reply);
				        intent.setAction("com.ixdelor.SpeakerToDetail");
	                    activity.startActivity(intent);
				        activity.finish();
				        
	                }
	            });
	        }
	
	        @Override
	        public void onFailure(WaitDialog dialog) {
	            // The host is cast to VoiceFrameActivity, so this path requires pushServerData to
	            // have received one.
	            super.onFailure(dialog);
	            ((VoiceFrameActivity) activity).handleException(getErrMsg());
	        }
	
	    });
		
	}

}
