/*
 * Plays synthesized speech through one streaming AudioTrack at 8000 Hz mono 16-bit PCM. putWord
 * runs on a pool thread: it fetches decoded audio, stops current playback and plays only if the
 * voice-control session has not changed meanwhile. It then posts the finish callback to the
 * handler given to setHandle. startAudioTrack must run before any sound plays, and onDestroy
 * releases the track. Playback and release both lock on the shared object field.
 */
package com.drarolor.framework.voicecontrol.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.common.spellindex.util.StringUtil;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.util.ThreadPoolFactory;
import com.drarolor.framework.voicecontrol.VcSession;
import com.drarolor.framework.voicecontrol.VcSession.SessionPart;
import com.drarolor.framework.voicecontrol.VoiceControl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 语音播放
 */
public class VoicePlayer {
    private static final String TAG = "VoicePlayer";

    /**流，语音播放*/
    private AudioTrack audioTrack;
    /**文本转语音编码转换处理*/
    VoiceDataAcceptHandle cdaHandle = null;
    /** 发送结果到UI线程 */
    Handler mainHandler = null;

    public VoicePlayer(Context context) {
        this.cdaHandle = new VoiceDataAcceptHandle();
        mAudioManager = (AudioManager) context
                .getSystemService(Context.AUDIO_SERVICE);
    }

    public void setHandle(Handler mainHandler) {
        this.mainHandler = mainHandler;
    }

    /**
     * 播放处理线程
     */
    public void putWord(final String text, final PlayerCallBack playerCallBack) {
        if (cdaHandle != null) {
            //播放采用线程池方式
            ThreadPoolFactory.getInstance().execute(new Runnable() {

                public void run() {
                    // The session is captured before the network fetch, so a session switch during
                    // the fetch cancels this playback.
                    SessionPart session = VcSession.getInstance().getCurrSession();
                    long start = System.currentTimeMillis();
                    if (!StringUtil.isBlank(text)) {
                        byte[] voice = cdaHandle.putWordData(text);
                        if (voice != null) {
                            // Earlier playback is stopped before the new clip, even when the
                            // session check then skips it.
                            stopPlayerVoice();
                            if (VcSession.getInstance().checkCurrSession(session)) {
                                playerPcmDate(voice);
                            } else {
                                Log.d(TAG, "语音播放会话发生改变，停止本次语音播放");
                            }
                        }
                    }
                    //播放结束回调方法
                    if (playerCallBack != null) {
                        // The callback fires on the handler's thread even when the text is blank,
                        // the fetch failed or playback was skipped, and its time covers fetch plus
                        // playback. Without a handler it is never called, only logged.
                        if (mainHandler != null) {
                            mainHandler.post(new Runnable() {
                                public void run() {
                                    playerCallBack.playerFinish(System.currentTimeMillis() - start);
                                }
                            });
                        } else {
                            Log.e(TAG, "VOICE_CONTROL Not Initialize Listener");
                        }
                    }
                }
            });
        }
    }

    public void addVolume() {
        // Steps the music stream up one notch and shows the system volume UI; cutVolume does the
        // same downward.
        mAudioManager.adjustStreamVolume(mAudioManager.STREAM_MUSIC, mAudioManager.ADJUST_RAISE, mAudioManager.FLAG_SHOW_UI);
    }

    public void cutVolume() {
        mAudioManager.adjustStreamVolume(mAudioManager.STREAM_MUSIC, mAudioManager.ADJUST_LOWER, mAudioManager.FLAG_SHOW_UI);
    }

    /**
     * 将speex格式的语音数据解码为pcm
     */
    public byte[] decodeForSpeexPcm(byte[] data) {
        // Uses the same one-length-byte-per-frame layout as VoiceDataAcceptHandle, but an
        // IOException returns whatever was decoded so far rather than null, and null data throws
        // NullPointerException out of the method.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            int frameSize;
            for (int i = 0; i < data.length; i = i + frameSize + 1) {
                frameSize = data[i];
                out.write(XIAOIApplication.getInstance().getSpeexDecode().decode(data, i + 1, frameSize));
            }
            out.flush();
        } catch (IOException e) {
        }
        return out.toByteArray();
    }

    /**
     * 播放Pcm语音数据
     *
     * @param pcmData pcm语音数据
     */
    public void playerPcmDate(byte[] pcmData) {
        // Does nothing unless startAudioTrack created a usable track.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            SessionPart session = VcSession.getInstance().getCurrSession();
            synchronized (object) {
                // Rechecked under the lock because onDestroy may release and null the track
                // between the outer check and here.
                if (audioTrack == null) {
                    return;
                }
                audioTrack.play();
                long start = System.currentTimeMillis();
                // In streaming mode write blocks until the data is queued, so the measured span is
                // how long the write call took.
                int size = audioTrack.write(pcmData, 0, pcmData.length);
                Log.d(TAG, "准备播放" + pcmData.length + "字节的语音数据,播放后返回:" + size);
                Log.d(TAG, "总共播放了+" + (System.currentTimeMillis() - start) + "秒得语音");
                audioTrack.stop();
            }
            // Acquisition restarts only if the session captured before playback is still current
            // and recording is enabled.
            if (VcSession.getInstance().checkCurrSession(session) && VcSession.getInstance().isRecord()) {
                VoiceControl.getInstance().startAcquisition();
            }
        }
    }

    /**
     * 存入音频数据
     */
    public void putByteVoice(byte[] data) {
        // Unlike playerPcmDate, this neither locks nor stops the track: it writes first, calls
        // play after, and only logs failures.
        if (audioTrack != null) {
            try {
                audioTrack.write(data, 0, data.length);
                audioTrack.play();
            } catch (Exception e) {
                Log.w(TAG, "播放语音失败");
            }
        }
    }

    /**
     * 启动播放器
     */
    public void startAudioTrack() {
        // The buffer is twice the platform minimum for this format. If the minimum query returns
        // an error code, no track is created and the field keeps its old value.
        int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize == AudioTrack.ERROR_BAD_VALUE || minBufferSize == AudioTrack.ERROR) {
            //AudioTrack 错误指示参数无效
            Log.e(TAG, "AudioTrack initialize fail ,errorCode = " + minBufferSize);
        } else {
            //创建 AudioTrack
            audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2, AudioTrack.MODE_STREAM);
        }
    }

    /**
     * 关闭播放器
     */
    public void onDestroy() {
        String message = "停止语音播放Destroy前";
        message += " state=" + (audioTrack != null ? audioTrack.getPlayState() : null);
        Log.d(TAG, message);
        // Stopping first and then releasing under the lock means a playerPcmDate already inside
        // the lock finishes its write before release, and a later one sees null and returns.
        if (audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
            try {
                stopPlayerVoice();
                synchronized (object) {
                    audioTrack.release();
                    audioTrack = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 语音停止播放
     */
    public void stopPlayerVoice() {
        // Stops only a track that is currently playing; a paused or stopped track is left as is.
        if (audioTrack != null && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            Log.d(TAG, "停止语音播放");
            audioTrack.stop();
            String message = "停止语音播放后";
            message += " state=" + audioTrack.getPlayState();
            Log.d(TAG, message);
        }
    }

    private AudioManager mAudioManager = null;

    /**
     * Lock shared by playerPcmDate and onDestroy that keeps release away from an active write.
     */
    public Object object = new Object();

    public boolean isInitialize() {
        return audioTrack != null && audioTrack.getState() != AudioTrack.STATE_UNINITIALIZED;
    }

}
