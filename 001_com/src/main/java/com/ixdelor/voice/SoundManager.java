/*
 * Lazily created singleton around a SoundPool that allows four simultaneous streams on the music
 * stream. It keeps a map from a caller-chosen index to each loaded sound id. The constructor sets
 * up the pool and the map and calls loadSounds, which is empty, so sounds must be added with
 * addSound before playSound or stopSound use their index. All state is static and shared. cleanup
 * releases the pool and clears the singleton, so the next getInstance builds a new one.
 */
package com.ixdelor.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.zalnolia.tools.utils.Utils;

import java.util.HashMap;
import java.util.Map;

public class SoundManager { 
	private static SoundManager _instance;
	private static SoundPool mSoundPool;  
    private static AudioManager  mAudioManager;  
    private static Context mContext;

	private static final String TAG = SoundManager.class.getSimpleName();
	private static Map<Integer, Integer> mSoundPoolMap;
    
    public static synchronized SoundManager getInstance(Context ctx) {
		if (_instance == null) {
			_instance = new SoundManager(ctx);
		}
		return _instance;
	}

	private SoundManager(Context ctx) {
		initSounds(ctx);
		loadSounds();
	}
	
	
	/** 
	 * 初始化 
	 * @param ctx 上下文对象 
	 */  
public void initSounds(Context ctx){  
    mContext = ctx;  
    mSoundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,0);
    mSoundPoolMap = new HashMap<Integer, Integer>();  
    mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);  
}  
      
    /** 
     * 添加Sounds 
     * @param index  soundPool的index 
     * @param SoundID  资源音源ID 
     */  
public void addSound(int index,int SoundID){  
    // load starts loading at priority 1 and returns a sound id. Reusing an index replaces its
    // earlier mapping.
    mSoundPoolMap.put(index, mSoundPool.load(mContext, SoundID, 1));  
}  
      
public void loadSounds(){  
}  
      
    /** 
     * 播放音源 
     * @param index soundpool的index 
     * @param rate  播放速率
     */ 
public void playSound(int index,float rate){  
	Utils.LogD(TAG, "准备播放声音文件index："+index);
	long st =  System.currentTimeMillis();
    float streamVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  
    float streamMaxVolumec = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);  
    // Scales the current music volume to a 0–1 ratio; for example, 6 of 15 plays at 0.4 on both
    // channels, with priority 0 and no looping.
    streamVolume = streamVolume/streamMaxVolumec;  
    mSoundPool.play(mSoundPoolMap.get(index), streamVolume, streamVolume, 0, 0, rate);  
    // SoundPool.play returns without waiting for playback, so this time covers the call, not the
    // sound.
    long et =  System.currentTimeMillis();
    Utils.LogD(TAG, "播放完成,总共播放了"+(et-st)+"毫秒");
}  
      
/** 
 * 停止soundpool 
 * @param index soundpool的index 
 */
public static void stopSound(int index){  
    mSoundPool.stop(mSoundPoolMap.get(index));  
}  
public  boolean isPlayer(){
	return mAudioManager.isMusicActive();
}

public static void cleanup() {
	mSoundPool.release();
	mSoundPool = null;
	mSoundPoolMap.clear();
	mAudioManager.unloadSoundEffects();
	_instance = null;

}


}
