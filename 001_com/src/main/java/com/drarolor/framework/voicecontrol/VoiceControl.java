/*
 * Offers one shared entry point that starts and stops capture, playback and text questions. It
 * turns callbacks from the record engine and the voice data handle into VoiceBundle states for a
 * single VoiceControlListener. init wires both listener objects into the components held by
 * XIAOIApplication and sets the global server config. setVoiceControlListener supplies the
 * listener and the Handler that every callback is posted to, so both must be set before capture
 * starts. A capture run goes through startVoiceControl, then a RECORD_SEND_AND_STOP event that
 * calls sendVoice, then the recognition, ask and answer callbacks, each delivered on the handler's
 * thread.
 */
package com.drarolor.framework.voicecontrol;

import android.content.Context;
import android.os.Handler;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.api.AskDataInfo;
import com.drarolor.framework.api.jsonbean.Response;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.DeviceInfoUtils;
import com.drarolor.framework.util.HttpRequestAsynTask;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.util.ThreadPoolFactory;
import com.drarolor.framework.voicecontrol.error.VoiceErrorMsg;
import com.drarolor.framework.voicecontrol.error.VoiceErrorMsgImpl;
import com.drarolor.framework.voicecontrol.player.PlayerCallBack;
import com.drarolor.framework.voicecontrol.recorder.RecordEngine;
import com.drarolor.framework.voicecontrol.recorder.RecordEngineListener;
import com.drarolor.framework.voicecontrol.recorder.RecordEvent;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandleListener;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 文件名: VoiceControl.java
 * 说明 : 语音模块控制接口
 * <p/>
 * <p/>
 * 步骤:
 * 1 录音开始
 * 2 录音结束
 * 3 等待语音识别
 * 4 等待语音问问题
 * 5 等待语音播放
 * 6 播放完成
 * <p/>
 * <p/>
 * 交互(线程):
 * 语音控制线程   交互 应用主界面线程
 */
public class VoiceControl {
	public static final String TAG = "VoiceControl";

	/**
	 * 云平台语音识别
	 */
	public static final int ASR_XIAOI = 1;
	/**
	 * 讯飞本地语音识别引擎
	 */
	public static final int ASR_LOCAL_SPEECH = 2;

	/**
	 * Created lazily by getInstance and then reused for every caller.
	 */
	private static VoiceControl voiceControl = null;

	/**
	 * Every listener callback is posted to this Handler, so it must be set through
	 * setVoiceControlListener before any record or voice data event arrives.
	 */
	Handler handler;
	VoiceControlListener voiceControlListener;

	/**
	 * Supplies the message text put into error bundles; customAssignError swaps it for the
	 * caller's implementation.
	 */
	VoiceErrorMsg errorMsg = new VoiceErrorMsgImpl();

	/**
	 * 是否需要语音识别，在配置全双工唤醒模式时使用的参数
	 */
	private boolean needAsr = true;

	private VoiceControl() {
	}

	public static VoiceControl getInstance() {
		if (voiceControl == null) {
			voiceControl = new VoiceControl();
		}
		return voiceControl;
	}

	public void askData(String word) {

		// Null or empty text is ignored; any other text goes straight to the voice data handle,
		// with no recording involved.
		if (word != null && word.length() > 0) {
			XIAOIApplication.getInstance().getVoiceDataHandle().sendWordData(word, false);
		}

	}

	public void customAssignError(VoiceErrorMsg customErrorMsg){
	    errorMsg = customErrorMsg;
    }

	public Handler getHandler() {
		return handler;
	}

	/**
	 * 初始化
	 */
	public void init(String platform, String serverAddr, int port) {
		AppConfig.CURRENT_PLATFORM = platform;
		AppConfig.HTTP_URL = "http://" + serverAddr + ":" + port;
		RecordEngine recordEngine = XIAOIApplication.getInstance().getRecordEngine();
		// Listeners are attached before initRecord so that engine and data handle events raised
		// from then on reach this class.
		recordEngine.setListener(recordEngineListener);
		XIAOIApplication.getInstance().getVoiceDataHandle().setListener(voiceDataHandleListener);
		recordEngine.setVoiceDataHandle(XIAOIApplication.getInstance().getVoiceDataHandle());
		XIAOIApplication.getInstance().getRecordEngine().initRecord();
	}

	public boolean isStartAcquisition() {
		// True only while the engine's start value equals RECORD_SEND_AND_STOP.
		return XIAOIApplication.getInstance().getRecordEngine().getRecordStart() == RecordEngine.RECORD_SEND_AND_STOP;
	}

	public void refreshSession(final Context context) {

		HttpRequestAsynTask task = new HttpRequestAsynTask(context, null) {

			@Override
			protected void doPostExecute(String result) {

			}
		};
		StringBuffer paramBuffer = new StringBuffer();
		paramBuffer.append("FORM:");
		paramBuffer.append("userId=" + DeviceInfoUtils.getInstance().getDeviceId() + ";");
		paramBuffer.append("platform=" + AppConfig.CURRENT_PLATFORM + ";");
		// clientAttrs is a URL-encoded copy of everything appended so far minus its trailing ';',
		// for example "FORM:userId=D;platform=P", so the FORM: prefix is part of it.
		paramBuffer.append("clientAttrs=" + URLEncoder.encode(paramBuffer.substring(0, paramBuffer.length() - 1)) + ";");
		paramBuffer.append("ver=" + 100);
		task.setShowProgressDialog(false);
		// The empty doPostExecute ignores the response, and no progress dialog is shown.
		task.execute(AppConfig.HTTP_URL + "/initialize", paramBuffer.toString(), "UTF-8");
	}

	public void sendVoice() {
		Log.d(TAG, "2-0" + "关闭服务开始" + System.currentTimeMillis());
		ByteArrayOutputStream byteOutStream = XIAOIApplication.getInstance().getVoiceDataHandle().getByteOutStream();

		// Cloud recognition needs more than 1000 buffered bytes, while local recognition takes any
		// amount; for example, 800 bytes under ASR_XIAOI are discarded by reset and nothing is
		// sent.
		if ((AppConfig.ASR_TYPE == ASR_XIAOI && byteOutStream.size() > 1000) || AppConfig.ASR_TYPE == ASR_LOCAL_SPEECH) {
			// When needAsr is false the audio is cleared instead; when it is true, sending runs on
			// the shared pool rather than on the calling thread.
			if (needAsr) {
				// 发送语音数据
				ThreadPoolFactory.getInstance().execute(new Runnable() {

					@Override
					public void run() {
						XIAOIApplication.getInstance().getVoiceDataHandle().sendVoiceData();
					}
				});
			} else {
				byteOutStream.reset();
			}
		} else {
			byteOutStream.reset();
		}
		Log.d(TAG, "2-1" + "关闭服务开始" + System.currentTimeMillis());
	}

	public void setAsrEngineType(int type) {
		// Any value other than ASR_XIAOI or ASR_LOCAL_SPEECH makes sendVoice always clear the
		// buffer.
		AppConfig.ASR_TYPE = type;
	}

	/**
	 * 当开启全双工唤醒模式时,要注销该接口
	 */
	public void setNeedAsr(boolean need) {
		this.needAsr = need;
	}

	/**
	 * 配置消息接受监听器
	 */
	public void setVoiceControlListener(VoiceControlListener drarolorControlListener, Handler handler) {
		this.voiceControlListener = drarolorControlListener;
		this.handler = handler;

		// The same handler is also handed to the voice player.
		XIAOIApplication.getInstance().getVoicePlayer().setHandle(handler);
	}

	/**
	 * 启动语音识别,作用与startVoiceControl相同,
	 * starAcquisition 代表开始采集
	 * 
	 */
	public void startAcquisition() {
		startVoiceControl();
	}

	/**
	 * 播放文字
	 */
	public void startPlayer(String text) {
		XIAOIApplication.getInstance().getVoicePlayer().putWord(text, null);
	}

	/**
	 * 播放文字
	 */
	public void startPlayer(String text, PlayerCallBack playerCallBack) {
		XIAOIApplication.getInstance().getVoicePlayer().putWord(text, playerCallBack);
	}

	public void startVoiceControl() {
		// Replaces any earlier session with a new one, then starts the record engine.
		VcSession.getInstance().onCreateSession();
		XIAOIApplication.getInstance().getRecordEngine().startRecord();
	}


	/**
	 * 停止录音,stopAcquisition代表停止采集
	 */
	public void stopAcquisition() {
		XIAOIApplication.getInstance().getRecordEngine().stopRecordSendVoice();
	}

	/**
	 * 结束语音播放
	 */
	public void stopPlayer() {
		XIAOIApplication.getInstance().getVoicePlayer().stopPlayerVoice();
	}
	public void uninit() {
		XIAOIApplication.getInstance().getVoicePlayer().onDestroy();
		// Leaves ThreadPoolFactory running.
		XIAOIApplication.getInstance().getRecordEngine().closeThread();
	}

	/**
	 * 语音采样引擎监听器
	 */
	public RecordEngineListener recordEngineListener = new RecordEngineListener() {
		@Override
		public void onRecordEngineState(final RecordEvent event) {
			// Events are dropped while no listener is set; otherwise each one is handled on the
			// handler's thread.
			if (voiceControlListener != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						// This ERROR bundle is filled only by the two error branches; the other
						// states send fresh bundles, and an unlisted state sends nothing.
						VoiceBundle bundle = new VoiceBundle(EnumControlState.ERROR);
						Map<String, Object> map = bundle.getData();
						switch (event.recordState) {
						case RecordEngine.RECORD_STATE_INIT: // 等待录音
							voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.WAIT_ACQUISITION));
							break;
						case RecordEngine.RECORD_STATE_START: // 开始录音
							voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.START_ACQUISITION));
							break;
						case RecordEngine.RECORD_STATE_STOP: // 结束录音
							voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.STOP_ACQUISITION));
							break;
						case RecordEngine.RECORD_SEND_AND_STOP: // 录音停止，检查是否录到语音
							// spoken_state says whether speech was captured; when it is true,
							// sendVoice runs and the return skips the blank-result error.
							boolean isSentence = event.getEventParam("spoken_state", Boolean.class);
							if (isSentence) {
								sendVoice();// 发送语音数据

								return;
							}
							map.put(VoiceBundle.F_ERROR_CODE, VoiceErrorMsg.ACQUISITION_RESULT_ISBLANK);
							map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAsrResultIsBlank());
							voiceControlListener.onVoiceControlState(bundle);

							break;
						// Engine failure is reported as ACQUISITION_HARDWARE_FAIL with its
						// message.
						case RecordEngine.RECORD_STARE_FAIL: // 录音引擎异常
							map.put(VoiceBundle.F_ERROR_CODE, VoiceErrorMsg.ACQUISITION_HARDWARE_FAIL);
							map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAcquisitionHardwareMsg());
							voiceControlListener.onVoiceControlState(bundle);

							break;
						}
					}
				});
			}
		}
	};
	/**
	 * 语音录音数据处理监听器
	 */
	public VoiceDataHandleListener voiceDataHandleListener = new VoiceDataHandleListener() {

		@Override
		public void onActivate(final int volume, final byte[] voiceDatas) {

			// Sends a RUN_ASR bundle that holds the volume as an Integer and the same byte array
			// that was passed in.
			handler.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put(VoiceBundle.F_ASR_VOLUME, volume);
					map.put(VoiceBundle.F_ASR_VOICE_DATA, voiceDatas);
					voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.RUN_ASR, map));
				}
			});
		}



		@Override
		public void onBeginAsk() {
			// Asking has begun, so the listener gets BEGIN_ASK.
			handler.post(new Runnable() {
				@Override
				public void run() {
					voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.BEGIN_ASK));

				}
			});
		}

		@Override
		public void onNotRecognition(final int errorCode, final String data) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					VoiceBundle voiceBundle = new VoiceBundle(EnumControlState.ERROR);
					// The code key is set first, but the listener gets a bundle only for the six
					// listed codes, and any other code sends nothing. Each branch wraps this same
					// map in a new ERROR bundle.
					Map<String, Object> map = voiceBundle.getData();
					map.put(VoiceBundle.F_ERROR_CODE, errorCode);
					switch (errorCode) {

					case VoiceErrorMsg.ACQUISITION_RESULT_ISBLANK: // 本地声音数据一开始就为空
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAsrResultIsBlank());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));
						break;
					case VoiceErrorMsg.ASR_VOICE_FAIL: // 声音数据识别出现故障
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAsrVoiceFailMsg());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));

						break;
					case VoiceErrorMsg.ASK_ANSWER_FAIL: // 云平台问问题无数据
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAskAnswerFailMsg());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));

						break;
					case VoiceErrorMsg.TTS_FAIL: // 语音合成失败
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getTtsFailMsg());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));

						break;
					case VoiceErrorMsg.ACQUISITION_HARDWARE_FAIL:// 录音硬件出现故障
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getAcquisitionHardwareMsg());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));

						break;
					case VoiceErrorMsg.NETWORK_TIMEOUT:// 网络超时
						map.put(VoiceBundle.F_ERROR_MSG, errorMsg.getNetWorkTimeoutMsg());
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.ERROR, map));
						break;
					}
				}
			});
		}

		// The start of recognition is reported as BEGIN_ASR.
		@Override
		public void onRecognitionStart() {
			handler.post(new Runnable() {
				@Override
				public void run() {
					voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.BEGIN_ASR));
				}
			});
		}

		@Override
		public void onVoiceRecognitionSucceed(final String voiceToWord) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					// A null or empty recognition result sends no END_ASR bundle.
					if (voiceToWord != null && voiceToWord.length() > 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put(VoiceBundle.F_ASR_WORD, voiceToWord);
						voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.END_ASR, map));
					}
					
				}
			});

		}

		@Override
		public void onWordAnswerSucceedJson(final Response json) {

			handler.post(new Runnable() {
				@Override
				public void run() {
					AskDataInfo askDataInfo = new AskDataInfo();
					// A null response becomes a failed AskDataInfo with error code 1; in both
					// cases the listener gets END_ASK.
					if (json != null) {
						askDataInfo.setAnswer(json);
						askDataInfo.setSuccess(true);
					} else {
						askDataInfo.setSuccess(false);
						askDataInfo.setErrorCode(1);
					}
					voiceControlListener.onVoiceControlState(new VoiceBundle(EnumControlState.END_ASK, askDataInfo));
				}
			});

		}
	};
}
