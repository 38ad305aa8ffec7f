/*
 * Acts as the application object that sets up shared voice and storage services for the rest of
 * the app. onCreate reads the debuggable flag, installs the crash handler from manifest meta-data,
 * loads the Speex native library from an asset, starts contact spell indexing, and then publishes
 * itself through getInstance. The Speex codecs, record engine, voice data handle and voice player
 * are built lazily on the first getter call and reused while their field stays set. Settings are
 * split by key between the default preferences and a private preferences file.
 */
package com.drarolor.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import com.ralvidex.robotspeech.codec.speex.SpeexDecoder;
import com.ralvidex.robotspeech.codec.speex.SpeexEncoder;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearch;
import com.drarolor.framework.common.spellindex.contacts.ContactsSearchOld;
import com.drarolor.framework.common.spellindex.util.StringUtil;
import com.drarolor.framework.db.DBApplication;
import com.drarolor.framework.exception.CrashHandler;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.DeviceInfoUtils;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.voicecontrol.player.VoicePlayer;
import com.drarolor.framework.voicecontrol.recorder.RecordEngine;
import com.drarolor.framework.voicecontrol.recorder.RecordEngineImpl;
import com.drarolor.framework.voicecontrol.recorder.RecordEngineSpeechImpl;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandle;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandleImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class XIAOIApplication extends DBApplication
{

	public static final String TAG = "XIAOIApplication";

	/**
	 * 是否调试模式标识
	 */
	public static boolean isDebug = false;

	/**
	 * 崩溃日志提交URL的META-DATA KEY
	 */
	private String crash_log_url_meta_key = "CRASH_LOG_URL";
	private String spell_index_meta_key = "SPELL_INDEX_TYPES";

	private SpeexDecoder speexDecode = null;
	private SpeexEncoder speexEncode = null;
	private RecordEngine recordEngine = null;
	private VoiceDataHandle voiceDataHandle = null;

	private VoicePlayer voicePlayer = null;
	
	/**
	 * Assigned only near the end of onCreate, so getInstance returns null before that step has
	 * run.
	 */
	private static XIAOIApplication _instance;

	private SharedPreferences mSharedPreferences;
	
	/**
	 * Keys listed here are stored in the default settings preferences; any other key goes to the
	 * private file, see getSharedPreferencesByKeyData.
	 */
	private String[] keys = new String[] { "username", "usercity" };
	
	private String serverToken;
	
	public static XIAOIApplication getInstance()
	{
		return _instance;
	}

	/**
	 * 获取META-DATA配置的值
	 * 
	 * @param key
	 * @return
	 */
	private String getMetaDataString(String key) {
		// Returns null when package info can't be read, the manifest has no meta-data bundle, or
		// the key is absent; each of these failures is caught and only logged.
		PackageManager pm = getApplicationContext().getPackageManager();
		ApplicationInfo info;
		String data = null;
		try {
			info = pm.getApplicationInfo(getApplicationContext()
					.getPackageName(), PackageManager.GET_META_DATA);
			data = info.metaData.getString(key);
		} catch (Exception e) {
			Log.w(TAG, "没有找到META数据KEY: " + key);
		}

		return data;
	}

	public void createIndex() {
		String types = getMetaDataString(spell_index_meta_key);

		if (!StringUtil.isBlank(types)) {
			// The pipe is escaped because split takes a regex; for example
			// "share_contacts_index_lump|other" yields two entries, and only the first one starts
			// indexing.
			String[] typeArray = types.split("\\|");
			if (typeArray != null) {
				for (String type : typeArray) {
					if ("share_contacts_index_lump"
							.equals(type)) {
						// For example, an SDK string of "8" selects ContactsSearch, while "4" or
						// an unparsable value (kept at 4) selects ContactsSearchOld.
						int apiLevel = 4;
						try {
							apiLevel = Integer.parseInt(Build.VERSION.SDK);
						} catch (Exception e) {

						}

						// 2.0以上版本（包含2.0）
						if (apiLevel >= 6) {
							Log.d(TAG, "2.0以上版本（包含2.0）联系人信息索引启动");
							ContactsSearch.getInstance(getApplicationContext())
									.startCreateIndex();
						} else {
							Log.d(TAG, "2.0以下版本联系人信息索引启动");
							ContactsSearchOld.getInstance(
									getApplicationContext()).startCreateIndex();
						}

					}
				}

			}

		}

	}

	public RecordEngine getRecordEngine() {
		if (recordEngine == null) {

			// The engine type is fixed at the first call from AppConfig.ASR_TYPE; later changes to
			// that value don't replace the cached engine.
			switch (AppConfig.ASR_TYPE) {
			case AppConfig.ASR_LOCAL_SPEECH:
				recordEngine = new RecordEngineSpeechImpl(this);
				break;
			default:
				recordEngine = new RecordEngineImpl();
				break;
			}
		}

		return recordEngine;
	}
	
	public String getServerToken() {
		return serverToken;
	}

	public SharedPreferences getSettingSharedPreferences()
	{
		if (mSharedPreferences == null)
			mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		return mSharedPreferences;
	}
	/**
	 * 根据KEY获取对应的SharedPreferences
	 * @param key
	 * @return
	 */
	public SharedPreferences getSharedPreferencesByKeyData(String key)
	{
		// For example "username" returns the default settings preferences, while "phone" falls
		// through to the private file.
		for (String keyData : keys)
		{
			if (keyData.equals(key))
			{
				return getSettingSharedPreferences();
			}
		}
		return getSharedPreferences("share_private_info_lump", Context.MODE_PRIVATE);
	}
	/**
	 * speex解码器
	 */
	public SpeexDecoder getSpeexDecode() {
		// Configured once on creation; later calls return the same configured decoder.
		if (speexDecode == null) {
			speexDecode = new SpeexDecoder();
			speexDecode.init(0);
			speexDecode.setEnhancement(true);
		}

		return speexDecode;
	}

	public SpeexEncoder getSpeexEncoder() {
		if (speexEncode == null) {
			speexEncode = new SpeexEncoder();
			speexEncode.init(1);
			speexEncode.setQuality(10);
		}

		return speexEncode;
	}


	public VoiceDataHandle getVoiceDataHandle() {
		if (voiceDataHandle == null) {
			voiceDataHandle = new VoiceDataHandleImpl();
		}

		return voiceDataHandle;
	}

	public VoicePlayer getVoicePlayer() {
		if (voicePlayer == null) {
			voicePlayer = new VoicePlayer(this);

			// The track is started on creation and restarted on later calls whenever isInitialize
			// reports false, so callers always receive a started player.
			voicePlayer.startAudioTrack();
		} else {
			if (!voicePlayer.isInitialize()) {
				voicePlayer.startAudioTrack();
			}
		}

		return voicePlayer;
	}
	
	/**
	 * 开启CrashHandler日志
	 */
	public void loadCrashHandler() {
		CrashHandler crashHandler = CrashHandler.getInstance();
		try {
			// Crash reporting is set up only when the CRASH_LOG_URL meta-data is present and
			// non-empty; a malformed URL is logged and setup is skipped.
			String crashLogUrl = getMetaDataString(crash_log_url_meta_key);
			if (crashLogUrl != null
					&& crashLogUrl.length() > 0) {
				crashHandler.init(getApplicationContext(), new URL(
						getMetaDataString(crash_log_url_meta_key)));

				Log.i(TAG, "崩溃日志初始化成功");

			}

		} catch (MalformedURLException e) {
			Log.e(TAG, "崩溃日志提交URL不正确", e);
		}
	}
	
	public void loadSpeexJNI() {
		InputStream in = null;
		OutputStream out = null;
		try {
			File jniLib = new File(getFilesDir().getPath()
					+ "/xiaoi/libs", "libspeex.so");
			File folder = jniLib.getParentFile();
			if (!folder.exists()) {
				folder.mkdirs();
			}
			// The asset is copied only when libspeex.so is missing; an existing file is loaded as
			// it is.
			if (!jniLib.exists()) {
				// Copying to a .tmp file and renaming keeps a partial copy from ever sitting under
				// the final name; a failed rename deletes the temp file and throws.
				File tmpLib = new File(folder, "libspeex.so.tmp");
				in = getAssets().open("xi_mlib.jt");
				out = new FileOutputStream(tmpLib);
				IOUtils.copy(in, out);
				out.close();
				// Nulled so the finally block does not close the stream a second time.
				out = null;
				if (!tmpLib.renameTo(jniLib)) {
					tmpLib.delete();
					throw new IOException("rename failed: " + tmpLib);
				}
			}
			System.load(jniLib.getAbsolutePath());
			Log.d(TAG, "加载SpeexSO文件成功:" + jniLib);
		} catch (Throwable e) {
			Log.e(TAG, "加载SpeexSO文件失败,ERROR:" + e.getMessage(), e);
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.w(TAG, "关闭加载JNI的文件流异常");
			}
		}
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		// The debug flag is set before any other step so that their logging follows it.
		isDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		Log.setDebug(isDebug);
		android.util.Log.d("XIAOI-FRAMEWORK", "ISDEBUG=" + Log.ENABLE_LOG);


		loadCrashHandler();
		
		//加载SpeexJNI
		loadSpeexJNI();
		//创建索引
		createIndex();
		// Published only after crash handling, native loading and indexing have started, so code
		// run inside those steps sees getInstance return null.
		_instance = this;
		DeviceInfoUtils.getInstance(this);
	}	
	
	public void setServerToken(String token) {
		this.serverToken = token;
	}
	
}
