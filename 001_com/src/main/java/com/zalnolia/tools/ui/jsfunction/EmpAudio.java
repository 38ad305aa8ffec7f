/*
 * Gives a web page control of one sound clip and of the music stream volume. load releases any
 * previous SoundPool, builds a single-stream pool and loads either a downloaded file or a local
 * path or asset into it. play, pause, resume and stop all act on the shared soundID and streamID
 * fields, so load must come before play. The volume getters and setters go through AudioManager
 * and report back by evaluating JavaScript that calls the page's callback with status 0 and a
 * value.
 */
package com.zalnolia.tools.ui.jsfunction;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.zalnolia.tools.ui.LPWebView;
import com.zalnolia.tools.utils.Utils;

public class EmpAudio {
	final String UNKNOWN_ERROR = "1";
	final String NO_FILE_ERROR = "2";
	final String PLAY_FAIL_ERROR = "3";
	final String PAUSE_FAIL_ERROR = "4";
	final String RESUME_FAIL_ERROR = "5";
	final String STOP_FAIL_ERROR = "6";
	final String GET_VOLUME_FAIL_ERROR = "7";
	final String SET_VOLUME_FAIL_ERROR = "8";

	/**
	 * Rebuilt by each load and released by dispose. While it is null, pause, play, resume and stop
	 * do nothing.
	 */
	SoundPool mSoundPool_;
	String pathString;

	/**
	 * soundID comes from the last load that succeeded. streamID comes from the last play call and
	 * is the target of pause, resume and stop.
	 */
	int soundID;
	int streamID;

	public EmpAudio() {
	}

	public void dispose() {
		if (mSoundPool_ != null) {
			mSoundPool_.release();
		}
		mSoundPool_ = null;
	}

	/**
	 * 得到声音的最大音量.
	 * 
	 * @param webView
	 *            WebView对象.
	 * @param callback
	 *            回调函数.
	 */
	public void getMaxVolume(LPWebView.MyLPWebView webView, String callback) {
		AudioManager audioManager = (AudioManager) Utils.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// The callback text is inserted as JavaScript source, assigned to a variable and called
		// with (0, max).
		String strJS = "var maxcallback = ".concat(callback).concat(";  maxcallback(0,")
				.concat(String.valueOf(maxVolume)).concat(");");

		webView.loadUrl("javascript:" + strJS);

	}

	/**
	 * 得到声音的最小音量.
	 * 
	 * @param webView
	 *            WebView对象.
	 * @param callback
	 *            回调函数.
	 */
	public void getMinVolume(LPWebView.MyLPWebView webView, String callback) {
		// Always reports 0 as the minimum.
		int minVolume = 0;
		String strJS = "var mincallback = ".concat(callback).concat(";  mincallback(0,")
				.concat(String.valueOf(minVolume)).concat(");");

		webView.loadUrl("javascript:" + strJS);

	}

	/**
	 * 得到当前声音的音量.
	 * 
	 * @param webView
	 *            WebView对象.
	 * @param callback
	 *            回调函数.
	 */
	public void getVolume(LPWebView.MyLPWebView webView, String callback) {
		AudioManager audioManager = (AudioManager) Utils.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		String strJS = "var volumecallback = ".concat(callback).concat(";  volumecallback(0,")
				.concat(String.valueOf(volume)).concat(");");

		webView.loadUrl("javascript:" + strJS);

	}

	/**
	 * 加载音源,然后回调.
	 * 
	 * @param webView
	 *            WebView对象.
	 * @param uri
	 *            资源地址.
	 * @param callback
	 *            回调函数.
	 */
	public void load(LPWebView.MyLPWebView webView, String uri, String callback) {
		dispose();
		// Limits the pool to one simultaneous stream on the music stream.
		mSoundPool_ = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		try {
			if (!TextUtils.isEmpty(uri)) {
				// A leading slash means a server resource: the part after the last slash is
				// appended to the SERVER_URI config value, downloaded, then loaded. For example,
				// "/snd/a.mp3" fetches SERVER_URI + "a.mp3".
				if (uri.startsWith("/")) {
					String fileName = uri.substring(uri.lastIndexOf("/") + 1, uri.length());
					String url = Utils.getConfigStringFormAsset((Activity) webView.getContext(), "SERVER_URI")
							.concat(fileName);
					String path = Utils.downloadAndSaveFile(url, fileName);
					if (!TextUtils.isEmpty(path)) {
						soundID = mSoundPool_.load(path, 1);
					}
				} else {
					// Any other uri is resolved locally to either a String path or an
					// AssetFileDescriptor. Any other result leaves soundID as it was.
					Object obj = Utils.getLocalFilePath(uri);
					if (obj != null) {
						if (obj instanceof String) {
							String path = (String) obj;
							soundID = mSoundPool_.load(path, 1);
						} else if (obj instanceof AssetFileDescriptor) {
							soundID = mSoundPool_.load((AssetFileDescriptor) obj, 1);
						}
					}

				}

			}
			// Fires with no arguments once loading has been requested, whether or not a sound was
			// found. An exception earlier in the block skips it.
			if (!TextUtils.isEmpty(callback)) {
				StringBuilder sb = new StringBuilder();
				sb.append("var");
				sb.append(" ");
				sb.append("loadcallback");
				sb.append(" = ");
				sb.append(callback);
				sb.append(";");
				sb.append(" ");
				sb.append("loadcallback()");
				sb.append(";");
				webView.loadUrl("javascript:" + sb.toString());
			}

		} catch (Exception e) {
			Utils.printException(e);
		}

	}

	/**
	 * 暂停音源.
	 */
	public void pause() {
		if (mSoundPool_ != null) {
			mSoundPool_.pause(streamID);
		}
	}

	/**
	 * 播放音源.
	 * 
	 * @param times
	 *            次数.
	 */
	public void play(Object times) {
		if (mSoundPool_ != null) {
			final int num = (Integer) times;
			// SoundPool's loop argument counts extra repeats, with -1 meaning forever. So times 3
			// gives loop 2 (three plays), 1 and 0 give a single play, and -1 loops forever.
			final int n = num > 0 ? num - 1 : num;
			// play returns 0 when it cannot start, for example while the sample is still decoding.
			// In that case play is retried with the original count once loading completes.
			if ((streamID = mSoundPool_.play(soundID, 1, 1, 1, n, 1)) == 0) {
				// 音源尚未加载完成时, 等加载完成后再播放
				mSoundPool_.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {

					@Override
					public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
						play(num);
					}
				});
			}
		}
	}

	/**
	 * 恢复音源.
	 */
	public void resume() {
		if (mSoundPool_ != null) {
			mSoundPool_.resume(streamID);
		}
	}

	public void setVolume(LPWebView.MyLPWebView webView, float volume, String callback) {

		AudioManager audioManager = (AudioManager) Utils.getActivity().getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Maps a 0-100 percentage onto volume steps. With a maximum of 15, 50 becomes 50 / 6.67 =
		// 7.5, truncated to 7.
		int streamVolume = (int) (volume / (100.0F / maxVolume));
		if (streamVolume > maxVolume) {
			streamVolume = maxVolume;
		}
		// Keeps any nonzero percentage audible and anything other than exactly 100 below full.
		// With a maximum of 15, 3 maps to 0 and is raised to 1, while 120 clamps to 15 and then
		// drops to 14.
		if (streamVolume == 0 && volume != 0) {
			streamVolume++;
		} else if (streamVolume == maxVolume && volume != 100) {
			streamVolume--;
		}

		// Flag 0 changes the volume without showing system volume UI.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);

		String strJS = "var setcallback = ".concat(callback).concat(";  setcallback(0);");

		webView.loadUrl("javascript:" + strJS);

	}

	/**
	 * 结束音源.
	 */
	public void stop() {
		if (mSoundPool_ != null) {
			mSoundPool_.stop(streamID);
		}
	}
}
