package com.drarolor.framework.voicecontrol.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.drarolor.framework.XIAOIApplication;
import com.drarolor.framework.util.AppConfig;
import com.drarolor.framework.util.Log;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandle;
import com.drarolor.framework.voicecontrol.vhandle.VoiceDataHandleImpl;

/**
 * 麦克风语音采集类 (AudioRecord, 16kHz, 单声道, 16位)
 */
public class RecordEngineImpl implements RecordEngine {

    /**
     * The Constant TAG.
     */
    public static final String TAG = "RecordEngineImpl";
    /**
     * The voice data handle.
     */
    VoiceDataHandle voiceDataHandle;
    /**
     * The record engine listener.
     */
    RecordEngineListener recordEngineListener;
    /**
     * 系统录音对象.
     */
    private AudioRecord audioRecord;
    /**
     * 采集线程.
     */
    private Thread recordThread;
    /**
     * 当前状态.
     */
    private int recordState = RECORD_STATE_INIT;
    /**
     * 正在采集.
     */
    private volatile boolean capturing = false;
    /**
     * 已发起停止命令.
     */
    private volatile boolean stopRequested = false;
    /**
     * 停止后是否通知发送语音.
     */
    private volatile boolean sendOnStop = false;
    /**
     * The mutex.
     */
    private final Object mutex = new Object();

    /**
     * 创建录音对象
     */
    private boolean createAudioRecord() {
        int minSize = AudioRecord.getMinBufferSize(AppConfig.VOICE_SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, AppConfig.VOICE_SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, AppConfig.VOICE_SAMPLE_RATE * AppConfig.VOICE_SAMPLE_BITS_PER));
        } catch (Exception e) {
            Log.e(TAG, "创建AudioRecord发生异常:" + e.getMessage(), e);
            audioRecord = null;
        }
        if (audioRecord == null || audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            releaseAudioRecord();
            return false;
        }
        return true;
    }

    private void releaseAudioRecord() {
        if (audioRecord != null) {
            audioRecord.release();
            audioRecord = null;
        }
    }

    private void sendState(int state) {
        sendState(state, null);
    }

    private void sendState(int state, String errMsg) {
        recordState = state;
        RecordEvent recordEvent = new RecordEvent(state);
        if (errMsg != null) {
            recordEvent.addEventParam(RecordEvent.ERROR_MSG, errMsg);
        }
        recordEngineListener.onRecordEngineState(recordEvent);
    }

    @Override
    public void initRecord() {
        Log.d(TAG, "采集引擎--init");
        closeThread();
        boolean created;
        synchronized (mutex) {
            created = createAudioRecord();
        }
        if (created) {
            sendState(RECORD_STATE_INIT);
        } else {
            sendState(RECORD_STARE_FAIL, "录音设备初始化失败");
        }
    }

    @Override
    public void startRecord() {
        Log.d(TAG, "采集引擎--start");
        synchronized (mutex) {
            // A capture still running (or still finishing after a stop) is left alone.
            if (capturing || (recordThread != null && recordThread.isAlive())) {
                return;
            }
            if (audioRecord == null && !createAudioRecord()) {
                sendState(RECORD_STARE_FAIL, "录音设备初始化失败");
                return;
            }
            // Each capture starts from an empty buffer with fresh speech/noise counters, so the
            // end-of-speech check below only sees this capture's frames.
            voiceDataHandle.init();
            voiceDataHandle.uninit();
            voiceDataHandle.getByteOutStream().reset();
            try {
                audioRecord.startRecording();
            } catch (IllegalStateException e) {
                Log.e(TAG, "启动AudioRecord发生异常:" + e.getMessage(), e);
            }
            if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
                releaseAudioRecord();
                sendState(RECORD_STARE_FAIL, "录音设备启动失败");
                return;
            }
            stopRequested = false;
            sendOnStop = false;
            capturing = true;
            sendState(RECORD_STATE_START);
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    capture();
                }
            }, TAG);
            recordThread.start();
        }
    }

    /**
     * 采集线程：读取麦克风数据交给语音数据处理接口，说话结束后（静音超过
     * VoiceDataHandleImpl.FAIL_TIME_MILLIS_FRAME 毫秒）自动停止并发送
     */
    private void capture() {
        AudioRecord record = audioRecord;
        // One speex frame is getFrameSize() samples, so a noise frame lasts that many samples.
        int frameMillis = XIAOIApplication.getInstance().getSpeexEncoder().getFrameSize() * 1000 / AppConfig.VOICE_SAMPLE_RATE;
        byte[] buffer = new byte[AppConfig.VOICE_SAMPLE_RATE * AppConfig.VOICE_SAMPLE_BITS_PER / 25];
        String errMsg = null;
        while (!stopRequested) {
            int n = record.read(buffer, 0, buffer.length);
            if (n < 0) {
                errMsg = "录音数据读取失败:" + n;
                break;
            }
            if (n > 0) {
                voiceDataHandle.putData(buffer, n);
            }
            if (voiceDataHandle.isSpoken() && voiceDataHandle.getNoiseCount() * frameMillis >= VoiceDataHandleImpl.FAIL_TIME_MILLIS_FRAME) {
                Log.d(TAG, "采集引擎--说话结束");
                synchronized (mutex) {
                    if (!stopRequested) {
                        stopRequested = true;
                        sendOnStop = true;
                        sendState(RECORD_STATE_STOP);
                    }
                }
            }
        }
        try {
            record.stop();
        } catch (IllegalStateException e) {
            Log.e(TAG, "停止AudioRecord发生异常:" + e.getMessage(), e);
        }
        capturing = false;
        if (errMsg != null) {
            Log.e(TAG, errMsg);
            sendState(RECORD_STARE_FAIL, errMsg);
        } else if (sendOnStop) {
            // Sent only after the last block went to the data handle, so the whole capture is in
            // its buffer when VoiceControl sends it.
            RecordEvent recordEvent = new RecordEvent(RECORD_SEND_AND_STOP);
            recordEvent.addEventParam(RecordEvent.SPOKEN_STATE, voiceDataHandle.isSpoken());
            recordState = RECORD_SEND_AND_STOP;
            recordEngineListener.onRecordEngineState(recordEvent);
        }
    }

    @Override
    public void stopRecord() {
        Log.d(TAG, "采集引擎--stop");
        synchronized (mutex) {
            if (capturing && !stopRequested) {
                sendOnStop = false;
                stopRequested = true;
                sendState(RECORD_STATE_STOP);
            }
        }
    }

    @Override
    public void stopRecordSendVoice() {
        Log.d(TAG, "采集引擎--stopAndSend");
        synchronized (mutex) {
            if (capturing && !stopRequested) {
                sendOnStop = true;
                stopRequested = true;
                sendState(RECORD_STATE_STOP);
            }
        }
    }

    @Override
    public void closeThread() {
        Log.d(TAG, "采集引擎--close");
        Thread thread;
        synchronized (mutex) {
            sendOnStop = false;
            stopRequested = true;
            thread = recordThread;
            recordThread = null;
        }
        if (thread != null) {
            try {
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (mutex) {
            releaseAudioRecord();
        }
    }

    @Override
    public int getRecordStart() {
        // Same reading as RecordEngineSpeechImpl: 3 while the engine is capturing, which is what
        // VoiceControl.isStartAcquisition tests to choose between start and stop.
        if (isStart()) {
            return RECORD_SEND_AND_STOP;
        }
        return recordState == RECORD_SEND_AND_STOP ? RECORD_STATE_INIT : recordState;
    }

    @Override
    public boolean isStart() {
        return capturing && !stopRequested;
    }

    @Override
    public void setListener(RecordEngineListener listener) {
        this.recordEngineListener = listener;
    }

    @Override
    public void setVoiceDataHandle(VoiceDataHandle voiceDataHandle) {
        this.voiceDataHandle = voiceDataHandle;
    }
}
