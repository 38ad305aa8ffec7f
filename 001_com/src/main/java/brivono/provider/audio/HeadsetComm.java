/*
 * Exchanges data with a device over the headset audio path, combining Android audio, Bluetooth and
 * call handling with native processing inherited from AKeyWComm. The constructor creates the
 * native state in wCommState, publishes itself to CommFacade, hooks media buttons and subscribes
 * to call changes. init or connect rejects calls and a missing headset, turns Bluetooth off and
 * sets the music volume. It then starts an AudioFocusController session whose recorded buffers
 * feed both the native layer and AudioRecorder2, initialises and configures native code, and
 * starts the worker. release undoes the session, volume and Bluetooth changes; test probes sample
 * rates and saves a passing configuration.
 */
package brivono.provider.audio;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import brivono.provider.effect.AudioConfig;
import brivono.provider.effect.AudioConfigLoader;
import brivono.provider.effect.EffectsManager;
import brivono.provider.effect.SettingsStore;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.SdkConfig;
import brivono.provider.sdk.util.ByteUtils;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.io.OnDeviceConnectionListener;
import brivono.provider.sdk.ionative.AKeyError;
import brivono.provider.sdk.ionative.AKeyWComm;

public class HeadsetComm extends AKeyWComm {
	private static final String TAG = HeadsetComm.class.getSimpleName();
	Context context;
	private Handler handler;
	private AudioManager audioManager;
	BluetoothAdapter bluetoothAdapter;
	/**
	 * Adapter state captured by disableBluetooth on the main thread; restoreBluetooth re-enables
	 * the adapter only when this was STATE_ON.
	 */
	int adapterState;
	/**
	 * Music stream volume read just before applyVolume changed it; restoreVolume writes it back.
	 */
	private int savedVolume;
	AudioFocusController session;
	/**
	 * Last level passed to applyVolume, returned by getVolume and written into both test log
	 * files.
	 */
	private int volume;
	private HeadsetPlugMonitor headsetMonitor;
	/**
	 * Set by cancel and cleared at the start of test; test checks it between steps, so a cancel
	 * from another thread ends the probe loop at its next check.
	 */
	private volatile boolean cancelled;

	public HeadsetComm(Context context) {
		try {
			// native_instance allocates the native state; on AKeyError only a trace is printed and
			// construction continues.
			wCommState = native_instance();
		} catch (AKeyError e) {
			e.printStackTrace();
		}
		// Publishes this object to CommFacade's static getters, so the most recently constructed
		// instance is the one they use.
		CommFacade.setInstance(this);
		this.context = context;
		this.handler = new Handler(this.context.getMainLooper());
		this.audioManager = ((AudioManager) this.context.getSystemService("audio"));
		// The default adapter is fetched in a task posted to the main thread, so bluetoothAdapter
		// stays null until that task runs and disableBluetooth does nothing before then.
		this.handler.post(new Runnable() {
			public void run() {
				bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			}
		});
		ComponentName receiverName = new ComponentName(this.context.getPackageName(),
				MediaButtonReceiver.class.getName());
		try {
			// getMethod is only a probe: it throws NoSuchMethodException when AudioManager lacks
			// the method, which sends control to the dynamic registration below.
			AudioManager.class.getMethod("registerMediaButtonEventReceiver", new Class[] { ComponentName.class });
			audioManager.registerMediaButtonEventReceiver(receiverName);
		} catch (NoSuchMethodException notSupported) {
			// 系统不支持该接口时，改为动态注册高优先级的媒体按键接收器
			try {
				Object receiver = new MediaButtonReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("android.intent.action.MEDIA_BUTTON");
				// A high priority makes this receiver get the ordered MEDIA_BUTTON broadcast ahead
				// of lower-priority receivers, so its abortBroadcast can stop them.
				filter.setPriority(1000);
				this.context.registerReceiver((BroadcastReceiver) receiver, filter);
			} catch (Exception e) {
			}
		}
		// In debug mode a ringing call pauses the session's player and any other state resumes it;
		// otherwise every reported state, idle included, cancels native work and releases the
		// session.
		CallStateMonitor.listen(this.context, new CallStateListener() {
			public void onStateChanged(int state) {
				if (SdkConfig.isDebugMode()) {
					if (session != null) {
						AudioPlayer configLoader = session.getConfigLoader();
						if (configLoader != null) {
							if (state == TelephonyManager.CALL_STATE_RINGING)
								configLoader.pause();
							else
								configLoader.resume();
						}
					}
				} else {
					cancel();
					release();
				}
			}
		});
	}

	protected void ensureNotConnected() throws AKeyException {
		// State 1 is what HeadsetPlugMonitor reports when no headset is plugged in, so this
		// rejects starting without a headset; getConnectState reads headsetMonitor, which
		// registOnStateChangeListener creates.
		if (getConnectState() == 1)
			throw new AKeyException(-1610612729);
	}

	/**
	 * Each call overwrites savedVolume, so a second call before restoreVolume loses the original
	 * level.
	 */
	protected void applyVolume(int level) {
		this.volume = level;
		this.savedVolume = this.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		try {
			// The 80 ms pause follows every volume change; an interrupt only prints a trace and
			// the method returns normally.
			Thread.sleep(80L);
			return;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * keyType and volumeLevel are not read. sampleRate replaces the config's sample rate, and
	 * native_init gets fixed encode 32768 and decode 0, unlike init().
	 */
	public void connect(int keyType, int sampleRate, int volumeLevel) throws AKeyException {
		CallStateMonitor.ensureNoCall();
		ensureNotConnected();
		disableBluetooth();
		// Unlike init, connect turns on the effects through EffectsManager before loading the
		// config.
		EffectsManager.enableEffects(context, audioManager);
		AudioConfig config = AudioConfigLoader.getConfig(context, this);
		config.setSampleRate(sampleRate);
		applyVolume(config.getGain());
		session = AudioFocusController.getInstance(context);
		// Each recorded buffer goes first to the native record buffer and then to AudioRecorder2;
		// if appendRecord throws, the file write for that buffer is skipped.
		session.start3(config, new Listener() {
			public void onData(byte[] buffer, int size) throws AKeyException {
				HeadsetComm.this.appendRecord(buffer, size);
				AudioRecorder2.getInstance().writeAudio(buffer, size);
			}

			@Override
			public void onStart() {
				AudioRecorder2.getInstance().stopRecording();
			}
		});
		AudioRecorder2.getInstance().startRecording(new SampleRateHolder(session.getEffectController().getSessionId()));
		try {
			// native_init receives the sample rate the session's config loader reports, the effect
			// session id and the recorder's config file path; the fixed 32768 and 0 equal the
			// values init uses when the config has no flags.
			native_init(wCommState, session.getConfigLoader().getSampleRate(), 32768,
					session.getEffectController().getSessionId(), 0, AudioRecorder2.getInstance().getConfigFilePath());
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
		// applyConfig runs after native_init and before startWorker, so the worker starts with the
		// configuration already pushed to native code.
		applyConfig(config);
		session.startWorker();
	}

	void applyConfig(AudioConfig config) throws AKeyException {
		try {
			// Pushes buffer size, echo, AGC, noise, gain mode, balance, pan and mute to the handle
			// from getReaderInterface, a call that also overwrites wCommState.
			HeadsetComm.this.native_config(getReaderInterface(), config.getBufferSize(), config.getEchoLevel(),
					config.getAgcLevel(), config.getNoiseLevel(), config.getGainMode(), config.getBalance(),
					config.getPan(), config.getMute());
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
	}

	public void appendRecord(byte[] data, int size) throws AKeyException {
		// A zero handle makes this a no-op, so recorded buffers are dropped instead of reaching
		// native code.
		if (wCommState == 0)
			return;
		try {
			HeadsetComm.this.native_appendRecordRaw(wCommState, data, size);
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
	}

	public int getConfig(int type) throws AKeyException {
		try {
			return native_getConfig(wCommState, type);
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
	}

	protected void restoreBluetooth() {
		// Re-enables the adapter only when disableBluetooth found it on; an adapter that was
		// already off stays off.
		if ((this.bluetoothAdapter != null) && (this.adapterState == BluetoothAdapter.STATE_ON))
			this.bluetoothAdapter.enable();
	}

	protected void disableBluetooth() {
		if (bluetoothAdapter != null) {
			// The state is read and the adapter disabled later, on the main thread, so
			// adapterState may not be updated yet when this method returns.
			handler.post(new Runnable() {
				public void run() {
					adapterState = bluetoothAdapter.getState();
					if (adapterState == BluetoothAdapter.STATE_ON)
						bluetoothAdapter.disable();
				}
			});
		}
	}

	@Override
	public void cancel() {
		cancelled = true;
		AKeyLogger.info(TAG, "cancel begin");
		stopNative();
		AKeyLogger.info(TAG, "cancel end");
	}

	@Override
	public byte[] checkDevice() throws AKeyException {
		// Only the last byte carries the result: 2 when native_checkDevice returns true, 1
		// otherwise; bytes 0 to 2 stay 0.
		byte[] bs = new byte[4];
		try {
			if (native_checkDevice(this.wCommState))
				bs[3] = 2;
			else
				bs[3] = 1;
			return bs;
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
	}

	protected void restoreVolume() {
		this.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, this.savedVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
	}

	public void pauseSession() {
		session.getEffectController().pause();
	}

	public void resumeSession() {
		session.getEffectController().resume();
	}

	@Override
	protected void finalize() throws Throwable {
		wCommState = 0;
		super.finalize();
	}

	byte[] readPlayData() throws AKeyException {
		byte[] result = null;
		// A zero reader interface yields null without any native call.
		if (getReaderInterface() != 0) {
			try {
				result = HeadsetComm.this.native_getPlayData(getReaderInterface());
			} catch (AKeyError err) {
				throw new AKeyException(err.getErrorCode());
			}
		}
		return result;
	}

	@Override
	public int getConnectState() {
		return headsetMonitor.getHeadsetState();
	}

	@Override
	public int getCurrCommType() {
		// 2 matches the type that HeadsetPlugMonitor passes with each connection change.
		return 2;
	}

	@Override
	public byte[] getParams(int type) throws AKeyException {
		try {
			return native_getParams(wCommState, type);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	@Override
	public int getReaderInterface() {
		try {
			// The native call's result replaces wCommState; on AKeyError the previous value is
			// kept and returned.
			wCommState = native_getReaderInterface(wCommState);
		} catch (AKeyError e) {
		}
		return wCommState;
	}

	public int getVolume() {
		return volume;
	}

	public void stopNative() {
		try {
			native_cancel(wCommState);
		} catch (AKeyError e) {
			e.printStackTrace();
		}
	}

	@Override
	public void init() throws AKeyException {
		// Runs the same sequence as connect, but keeps the loaded config's sample rate, skips
		// enableEffects and derives the native encode and decode flags from the config.
		CallStateMonitor.ensureNoCall();
		ensureNotConnected();
		disableBluetooth();
		AudioConfig config = AudioConfigLoader.getConfig(context, this);
		applyVolume(config.getGain());
		session = AudioFocusController.getInstance(context);
		session.start3(config, new Listener() {
			public void onData(byte[] buffer, int size) throws AKeyException {
				appendRecord(buffer, size);
				AudioRecorder2.getInstance().writeAudio(buffer, size);
			}

			@Override
			public void onStart() {
				AudioRecorder2.getInstance().stopRecording();
			}
		});
		// A non-zero encode flag is ORed with 0x1000000 and 0x8000, and a non-zero decode flag
		// with 0x1000000; for example, encode 16 gives 0x1008010 and decode 4 gives 0x1000004,
		// while zero flags leave 32768 and 0.
		int encodeType = 32768, decodeType = 0;
		if (config != null) {
			if (config.getEncodeFlag() != 0) {
				encodeType = config.getEncodeFlag();
				encodeType |= 0x1000000;
				encodeType |= 0x8000;
			}
			if (config.getDecodeFlag() != 0) {
				decodeType = config.getDecodeFlag();
				decodeType |= 0x1000000;
			}
		}
		AudioRecorder2.getInstance().startRecording(new SampleRateHolder(session.getEffectController().getSessionId()));
		try {
			native_init(wCommState, session.getConfigLoader().getSampleRate(), encodeType,
					session.getEffectController().getSessionId(), decodeType,
					AudioRecorder2.getInstance().getConfigFilePath());
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
		applyConfig(config);
		session.startWorker();
		AKeyLogger.info(TAG, "init end");
	}

	public byte[] getWConfig() throws AKeyException {
		try {
			return native_getWConfig(wCommState);
		} catch (AKeyError e) {
			throw new AKeyException(e.getErrorCode());
		}
	}

	public int getReaderId() {
		// Reports the sample rate of the session's config loader, or -1 before init or connect has
		// created a session.
		if ((session != null) && (session.getConfigLoader() != null)) {
			return session.getConfigLoader().getSampleRate();
		}
		return -1;
	}

	public int getSessionId() {
		if ((session != null) && (session.getEffectController() != null)) {
			return session.getEffectController().getSessionId();
		}
		return -1;
	}

	@Override
	public void pauseComm() {
		session.getEffectController().pause();
	}

	@Override
	public void registOnStateChangeListener(OnDeviceConnectionListener cb) {
		// Each instance creates its monitor at its first registration. Later callbacks on the
		// same instance are ignored.
		if (headsetMonitor == null) {
			headsetMonitor = new HeadsetPlugMonitor(cb);
			headsetMonitor.start(context);
		}
	}

	@Override
	public void release() {
		// Volume is restored only when a session exists, but Bluetooth is restored in every case.
		if (this.session != null) {
			this.session.release();
			restoreVolume();
		}
		restoreBluetooth();
	}

	@Override
	public void resumeComm() {
		session.getEffectController().resume();
	}

	@Override
	public byte[] test() throws AKeyException {
		// Rates are tried in this order, one connect per rate, with a 2 s pause before each
		// attempt.
		int[] rateArr = new int[] { 48000, 44100, 8000, 16000 };
		cancelled = false;
		// m is the offset subtracted from the bit indexes in native_test's result.
		int m = 1;
		AudioRecorder2.getInstance().deleteRecordings();
		for (int i = 0; i < rateArr.length && !cancelled; i++) {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			try {
				AudioRecorder2.debugEnabled = true;
				connect(44100, rateArr[i], 2);
				if (cancelled)
					break;
				checkDevice();
				if (cancelled)
					break;
				byte[] buf = new byte[] {};
				try {
					buf = native_test(wCommState);
				} catch (AKeyError err) {
					throw new AKeyException(err.getErrorCode());
				}
				// 每4字节一组：编码标志位序号、解码标志位序号、16位小端评分
				for (int j = 0; j < buf.length / 4; j++) {
					// For a group 5, 3, 10, 39: encodeFlag is 1 << 4 = 16, decodeFlag is 1 << 2 =
					// 4 and score is 10 + 39 * 256 = 9994, which passes the 9990 threshold.
					int encodeFlag = 1 << (buf[j * 4] - m);
					int decodeFlag = 1 << (buf[j * 4 + 1] - m);
					int score = buf[j * 4 + 2] + (buf[j * 4 + 3] << 8);
					// Groups scoring below 9990 are skipped; the first passing group is saved and
					// ends test.
					if (score < 9990)
						continue;
					AKeyLogger.info(this, "encodeFlag = " + Integer.toHexString(encodeFlag));
					AKeyLogger.info(this, "score = " + score);
					AudioConfig conf = new AudioConfig();
					conf.setQuality(score);
					conf.setSampleRate(rateArr[i]);
					conf.setEncodeFlag(encodeFlag);
					conf.setDecodeFlag(decodeFlag);
					SettingsStore.getInstance(context).saveConfig(conf);
					{
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/tdr/log.txt");
						try {
							file.getParentFile().mkdirs();
							// log.txt gets space-separated decimal fields: volume, session sample
							// rate, tested rate, encode flag, decode flag and a trailing 0.
							BufferedWriter writer = new BufferedWriter(new FileWriter(file));
							try {
								writer.write("" + volume + " ");
								writer.write("" + session.getConfigLoader().getSampleRate() + " ");
								writer.write("" + conf.getSampleRate() + " ");
								writer.write("" + conf.getEncodeFlag() + " ");
								writer.write("" + conf.getDecodeFlag() + " ");
								writer.write("" + 0 + " ");
								writer.flush();
							} finally {
								writer.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					{
						File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
								+ "/tdr/log2.txt");
						try {
							file.getParentFile().mkdirs();
							FileOutputStream fos = new FileOutputStream(file);
							try {
								// log2.txt is binary: the MD5 of Build.MODEL, one volume byte, the
								// ByteUtils.intToBytes output for both sample rates, then the low
								// byte of each flag.
								MessageDigest md = MessageDigest.getInstance("MD5");
								md.update(Build.MODEL.getBytes());
								fos.write(md.digest());
								fos.write(volume);
								fos.write(ByteUtils.intToBytes(session.getConfigLoader().getSampleRate(),
										2));
								fos.write(ByteUtils.intToBytes(conf.getSampleRate(), 2));
								fos.write(conf.getEncodeFlag());
								fos.write(conf.getDecodeFlag());
								fos.flush();
							} finally {
								fos.close();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (NoSuchAlgorithmException e) {
							e.printStackTrace();
						}
					}
					// Returning null still runs the finally block, so native work is stopped and
					// the session released before test returns.
					return null;
				}
				if (cancelled)
					break;
				continue;
			} catch (AKeyException e) {
				Log.i("test", e.getMessage());
				// These two error codes abort the whole test; any other AKeyException is logged
				// and the next rate is tried.
				if ((e.getErrorCode() == -535822334) || (e.getErrorCode() == -522153972)) {
					throw e;
				}
			} finally {
				// Runs after every attempt, whether it returned, broke, failed or continued, so
				// each rate starts from a released session.
				stopNative();
				release();
			}
		}
		// Reached after every rate fails or cancel stops the loop. The code differs depending on
		// whether a call is ringing or in progress.
		if (CallStateMonitor.isInCall())
			throw new AKeyException(-1610612728);
		else
			throw new AKeyException(-1610612733);
	}

	@Override
	public byte[] transmit(byte[] pdu) throws AKeyException {
		byte[] result = null;
		try {
			result = native_transmit(wCommState, pdu);
		} catch (AKeyError err) {
			throw new AKeyException(err.getErrorCode());
		}
		AKeyLogger.info(TAG, "transmit = " + ByteUtils.toHexString(result));
		return result;
	}

	@Override
	public void unregistOnStateChangeListener(OnDeviceConnectionListener cb) {
	}

	@Override
	public DataSink wout() {
		// The session serves as the DataSink, so callers write to the current
		// AudioFocusController; this is null before init or connect.
		return session;
	}
}
