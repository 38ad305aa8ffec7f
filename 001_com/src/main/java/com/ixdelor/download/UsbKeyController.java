/*
 * Drives a key device attached through the audio jack on behalf of an EMPView screen. openDevice
 * records the device name and builds the AudioController. startCheck and runFirstTask each start a
 * background thread that is given this controller, and closeDevice releases the device. Results
 * come back through the HostHandler created in the constructor, and showDialog shows messages to
 * the user.
 */
package com.ixdelor.download;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import prirarix.mobile.usbkey.IMobile;

import com.ixdelor.audio.AudioController;
import com.ixdelor.audio.HandlerHolder;
import com.ixdelor.ui.EMPView;
import com.zalnolia.tools.ui.Component;

public final class UsbKeyController {

	/** UI对象 **/
	EMPView view;
	/** 关联的控件 **/
	Component component;
	/** 处理消息队列 **/
	Handler handler;

	AlertDialog dialog;

	/** 音频设备控制 **/
	AudioController audioDevice;

	/** Key设备 **/
	IMobile keyDevice = null;

	/** key设备的名称 **/
	public String deviceName = null;

	/** 待签名的报文 **/
	String[] urls;

	private final int statusIdle = 0;
	private final int statusPlaying = 1;
	private final int statusRecording = 2;
	private final int statusPaused = 3;
	private final int statusDone = 5;
	private final int statusFailed = 6;
	private final int statusTimeout = 7;

	String lastMessage;

	private final String notConnectedText = "当前未连接,请将Key插入音频口之后再试！";
	private final String passwordTipText = "注意，请在您插入的key上面输入key的密码，交易中请勿断开";

	public UsbKeyController(Context context) {
		// The context must be an EMPView, otherwise this cast throws ClassCastException.
		view = (EMPView) context;
		handler = new HostHandler(this);
	}

	public void setComponent(Component component) {
		this.component = component;
	}

	/** 创建音频设备控制 **/
	public void openDevice(String deviceType) {
		deviceName = deviceType;
		audioDevice = new AudioController(view, this);
	}

	/** 启动设备连接线程 **/
	public void startCheck(String deviceType) {
		new OpenDeviceTask(this, deviceType).start();
	}

	/** 启动签名线程处理第一条报文 **/
	public void runFirstTask() {
		// urls must be set and non-empty first; otherwise this line throws before any thread
		// starts.
		String url = urls[0];
		new SignTask(this, url).start();
	}

	/**
	 * 关闭音频设备
	 */
	public void closeDevice() {
		// Nothing is released unless keyDevice is set. In that case a plugged headset state is
		// reported to the shared handler and cleared before the device closes.
		if (keyDevice != null) {
			if (AudioController.headsetPlugged) {
				Message msg = new Message();
				msg.what = 1006;
				HandlerHolder.instance.handler.sendMessage(msg);
				AudioController.headsetPlugged = false;
			}
			keyDevice.CloseDevice();
			if (audioDevice != null) {
				audioDevice = null;
			}
		}
	}

	/** 显示消息信息对话框 **/
	public void showDialog(String message) {
		dialog = new AlertDialog.Builder(view).setTitle("提示").setMessage(message).setPositiveButton("确定", new NoOpClickListener(this)).show();
		Window window = dialog.getWindow();
		// While the dialog shows, the volume keys adjust the music stream.
		window.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

}
