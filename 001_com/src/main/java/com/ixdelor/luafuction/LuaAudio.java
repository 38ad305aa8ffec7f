/*
 * Exposes SoundPool playback and music-stream volume to Lua through the global luaaudio and a Lua
 * table audio. load creates a pool and loads one sound into it, recording its id in soundID. play,
 * pause, resume and stop then act on that id and on the last stream id, which are held by this
 * object rather than by the pool. The volume methods work on a 0 to 100 scale mapped onto the
 * device's music stream range.
 */
package com.ixdelor.luafuction;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.text.TextUtils;

import com.ixdelor.common.AppConfig2;
import com.zalnolia.tools.ui.Component;
import com.zalnolia.tools.utils.Utils;

import org.keplerproject.luajava.LuaException;
import org.keplerproject.luajava.LuaState;

/**
 * 音频播放
 *
 */
public class LuaAudio
{
	// 当前播放的id
	int soundID;

	// 当前播放的流id
	int streamID;

	public LuaAudio()
	{
		try
		{
			Component.LUASTATE.pushObjectValue(this);
			Component.LUASTATE.setGlobal("luaaudio");
			Component.LUASTATE.gc(LuaState.LUA_GCCOLLECT, 0);

			String str = "audio = {}; ";

			str += "function audio:load(soundname) "
					+ "local a1 = luaaudio:load(soundname); return a1; end;";
			str += "function audio:dispose(soundPool) "
					+ "luaaudio:dispose(soundPool); end;";
			str += "function audio:play(soundPool, numberOfLoops) "
					+ "luaaudio:play(soundPool, numberOfLoops); end;";
			str += "function audio:stop(soundPool) local a1 = luaaudio:stop(soundPool); "
					+ " return a1; end;";
			str += "function audio:pause(soundPool) local a1 = luaaudio:pause(soundPool); "
					+ " return a1; end;";
			str += "function audio:resume(soundPool) local a1 = luaaudio:resume(soundPool); "
					+ " return a1; end;";
			str += "function audio:getMaxVolume(soundPool) local a1 = luaaudio:getMaxVolume(soundPool); "
					+ " return a1; end;";
			str += "function audio:getMinVolume(soundPool) local a1 = luaaudio:getMinVolume(soundPool); "
					+ " return a1; end;";
			str += "function audio:getVolume(soundPool) local a1 = luaaudio:getVolume(soundPool); "
					+ " return a1; end;";
			str += "function audio:setVolume(soundPool, volume) local a1 = luaaudio:setVolume(soundPool, volume);"
					+ " return a1; end;";

			
			Component.LUASTATE.LdoString(str);
		}
		catch (LuaException e)
		{
			Utils.printException(e);
		}
	}

	/**
	 * 释放声音池中所有音频
	 * 
	 * @param soundPool
	 */
	public void dispose(Object soundPool)
	{
		if (soundPool instanceof SoundPool)
		{
			SoundPool pool = (SoundPool) soundPool;

			pool.release();
		}
	}

	/**
	 * 获取系统音量的最大值
	 * 
	 * @param object
	 * @return 转换成从0-100范围
	 */
	public int getMaxVolume(Object object)
	{
		// Reports only whether the music stream has any range: 100 when its maximum is positive,
		// otherwise 0.
		AudioManager am = (AudioManager) AppConfig2.currentActivity
				.getSystemService(Activity.AUDIO_SERVICE);
		int i = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// 大于零 则返回100 否则返回零
		return (0 < i) ? 100 : 0;
	}

	/**
	 * 获取系统音量的最小值
	 * 
	 * @param object
	 * @return 转换成从0-100范围
	 */
	public int getMinVolume(Object object)
	{
		return 0;
	}

	/**
	 * 获取系统当前音量
	 * 
	 * @param object
	 * @return 转换成从0-100范围
	 */
	public int getVolume(Object object)
	{
		AudioManager am = (AudioManager) AppConfig2.currentActivity
				.getSystemService(Activity.AUDIO_SERVICE);
		// 实时音量
		int current = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// 最大音量
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Scales the stream level to 0 to 100 with truncation: level 7 of 15 gives 7 / 15 * 100 =
		// 46.67, returned as 46.
		return (int) (1.0f * current / max * 100);
	}

	/**
	 * 初始化类的音频设备
	 * 
	 * @param soundname
	 * @return
	 */
	public Object load(String soundname)
	{
		Object soundpool = null;
		// A null or empty name returns null without creating a pool.
		if (!TextUtils.isEmpty(soundname))
		{
			// SoundPool对象 数量 类型 质量优先级
			soundpool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);

			try
			{
				// 以/开头时从服务器下载
				if (soundname.startsWith("/"))
				{
					// 去地址
					String finalName = soundname.substring(
							soundname.lastIndexOf("/") + 1, soundname.length());
					// Names starting with / are fetched from Utils.SERVER_URI plus the name and
					// saved under the last path segment, so /a/b.mp3 is saved as b.mp3.
					String fileName = Utils
							.downloadAndSaveFile(Utils.SERVER_URI.concat(soundname),
									finalName);

					if (!TextUtils.isEmpty(fileName))
					{
						soundID = ((SoundPool) soundpool).load(fileName, 1);
					}
					else
					{
						((SoundPool) soundpool).release();
						soundpool = null;
					}
				}
				else
				{
					// Other names are looked up locally; the result may be a file path or an asset
					// descriptor, and each uses the matching SoundPool.load overload.
					Object checkfile = Utils.getLocalFilePath(soundname);

					if (null != checkfile)
					{
						if (checkfile instanceof String)
						{
							soundID = ((SoundPool) soundpool).load(
									(String) checkfile, 1);
						}
						else if (checkfile instanceof AssetFileDescriptor)
						{
							soundID = ((SoundPool) soundpool)
									.load((AssetFileDescriptor) checkfile, 1);
						}
					}
					else
					{
						((SoundPool) soundpool).release();
						soundpool = null;
					}
				}
			}
			catch (Exception e)
			{
				// Each failure path releases the pool and returns null, so Lua receives nil
				// instead of the pool.
				Utils.printException(e);
				((SoundPool) soundpool).release();
				soundpool = null;
			}
		}
		return soundpool;
	}

	/**
	 * 暂停播放,并能从之前播放的点继续播放
	 * 
	 * @param soundPool
	 */
	public Object pause(Object soundPool)
	{
		if (soundPool instanceof SoundPool)
		{
			SoundPool pool = (SoundPool) soundPool;
			// pause, resume and stop all use the streamID from the last play on this object,
			// whichever pool is passed in.
			pool.pause(streamID);
		}
		return null;
	}

	/**
	 * 开始播放，循环次数大于0时减一后作为循环参数；尚未加载完成时在加载完成后播放
	 * 
	 * @param soundPool
	 * @param numberOfLoops
	 */
	public void play(Object soundPool, Object numberOfLoops)
	{
		if (soundPool instanceof SoundPool)
		{
			SoundPool pool = (SoundPool) soundPool;

			// Lua passes the count as a number, and SoundPool's loop argument counts extra
			// repeats. So 3 becomes 2 for three plays in total, 0 plays once, and -1 is passed
			// through to loop until stopped.
			int loop = ((Number) numberOfLoops).intValue();
			if (loop > 0)
			{
				loop--;
			}

			int i = pool.play(soundID, 1, 1, 1, loop, 1);
			streamID = i;

			// SoundPool.play returns 0 while the sound is still loading; the listener then starts
			// it when loading finishes and replaces streamID.
			if (i == 0)
			{
				// 尚未加载完成，加载完成后再播放
				pool.setOnLoadCompleteListener(new PlayOnLoadListener(this, pool,
						loop));
			}

		}
	}

	/**
	 * 继续播放,并能从之前播放的点继续播放
	 * 
	 * @param soundPool
	 */
	public Object resume(Object soundPool)
	{
		if (soundPool instanceof SoundPool)
		{
			SoundPool pool = (SoundPool) soundPool;
			pool.resume(streamID);
		}
		return null;
	}

	/**
	 * 设置系统音量大小
	 * 
	 * @param soundPool
	 * @param volume
	 *            传入范围0-100 的值
	 */
	public Object setVolume(Object soundPool, float volume)
	{
		AudioManager am = (AudioManager) AppConfig2.currentActivity
				.getSystemService(Activity.AUDIO_SERVICE);
		// 最大音量
		int max = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		// Each stream step covers 100 / max percent: with max 15, volume 50 gives 50 / 6.67 = 7.5,
		// truncated to 7.
		int setVolume = (int) (volume / ((float) 100 / max));
		// Values above the range are capped at max. The adjustment that follows lifts a nonzero
		// input that truncated to 0, such as 1 giving 0.15, up to step 1. It also lowers a capped
		// input other than 100, such as 150, to max - 1.
		if (setVolume > max)
		{
			setVolume = max;
		}
		// 传入音量不为零但转换后为零则加1，传入音量不为100但转换后为最大值则减1
		if (setVolume == 0 && volume != 0)
		{
			setVolume += 1;
		}
		else if (setVolume == max && volume != 100)
		{
			setVolume -= 1;
		}

		// Flags 0 set the level without showing any volume UI or playing feedback.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, setVolume, 0);

		return null;
	}

	/**
	 * 停止播放
	 * 
	 * @param soundPool
	 */
	public Object stop(Object soundPool)
	{
		if (soundPool instanceof SoundPool)
		{
			SoundPool pool = (SoundPool) soundPool;
			pool.stop(streamID);
		}
		return null;
	}
}
