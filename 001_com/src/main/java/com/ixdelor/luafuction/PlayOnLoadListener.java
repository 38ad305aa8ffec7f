/*
 * Starts a sound that SoundPool.play could not start because it was still loading, once the pool
 * reports the load as complete.
 */
package com.ixdelor.luafuction;

import android.media.SoundPool;

/**
 * 音频加载完成后开始播放
 */
class PlayOnLoadListener implements SoundPool.OnLoadCompleteListener
{

	private final LuaAudio audio;

	private final int loop;

	private final SoundPool pool;

	PlayOnLoadListener(LuaAudio audio, SoundPool pool, int loop)
	{
		this.audio = audio;
		this.pool = pool;
		this.loop = loop;
	}

	@Override
	public void onLoadComplete(SoundPool soundPool, int sampleId, int status)
	{
		// 加载成功后播放
		if (status == 0)
		{
			// Status 0 means success. It plays the LuaAudio's current soundID with play's loop
			// count and stores the new stream id for pause, resume and stop.
			audio.streamID = pool.play(audio.soundID, 1, 1, 1, loop, 1);
		}
	}
}
