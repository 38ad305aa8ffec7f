/*
 * Captures microphone PCM into one shared AudioRecord and pushes each filled buffer to a Listener,
 * on whichever thread runs it. getInstance creates the singleton once and fails if RECORD_AUDIO is
 * denied. start then builds the recorder at the requested rate, or for rate 0 at the first of
 * 48000, 44100, 16000 and 8000 Hz that works, and checks it with one priming read. run reads in a
 * loop while the volatile recording flag is set, and stop clears that flag. On exit the recorder
 * is stopped and released and the listener's onStart is called, so start must be called again
 * before another run.
 */
package brivono.provider.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Process;

import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.io.AKeyException;

public class AudioRecorder implements Runnable {
    public static final String[] requiredPermissions = {Manifest.permission.RECORD_AUDIO};
    private static final String logTag = AudioRecorder.class.getSimpleName();
    private static final int[] sampleRates = {
            8000, 16000,
            44100,
            48000};
    private static AudioRecorder instance;
    private static Context context;
    /**
     * These static fields are overwritten by each setupRecord and reset to mono 16-bit by
     * fallbackSampleRate.
     */
    static int channelConfig = AudioFormat.CHANNEL_IN_MONO;
    static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
    int bufferSize;
    private AudioRecord audioRecord;
    private volatile boolean recording;
    private byte[] buffer;
    private Listener callback;
    /**
     * This default stays in place until a setup records the rate actually used.
     */
    private int sampleRate = 48000;
    private boolean paused = false;

    private AudioRecorder(Context context) throws AKeyException {
        AudioRecorder.context = context;
        for (String permission : requiredPermissions) {
            // A denial throws before any instance is stored, so a later getInstance checks the
            // permission again.
            if (AudioRecorder.context.checkPermission(permission, android.os.Process.myPid(),
                    android.os.Process.myUid()) == PackageManager.PERMISSION_DENIED) {
                throw new AKeyException(-1342177279);
            }
        }
    }

    protected synchronized static AudioRecorder getInstance(Context context) throws AKeyException {
        AudioRecorder.context = context;
        if (instance == null) {
            instance = new AudioRecorder(context);
        }
        return instance;
    }

    /**
     * Returns null until getInstance has succeeded once.
     */
    public static AudioRecorder existingInstance() {
        return instance;
    }

    public int getBufferSize() {
        return bufferSize;
    }

    protected final void setupRecord(int sampleRate, int channelConfig, int audioFormat) throws AKeyException {
        try {
            this.channelConfig = channelConfig;

            bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            // A negative minimum means the platform rejects this combination of rate, channel and
            // format. The exception thrown here is caught below and rethrown with the same code.
            if (bufferSize < 0) {
                throw new AKeyException(-1610612735);
            }
            // Grow the buffer until it holds at least 50 ms of 16-bit samples
            while (bufferSize < 2 * sampleRate * 0.05) {
                // Example: at 48000 Hz the target is 4800 bytes, so a minimum of 3840 doubles once
                // to 7680. At 8000 Hz the target is only 800 bytes.
                bufferSize += bufferSize;
            }

            this.sampleRate = sampleRate;
            AudioRecorder.channelConfig = channelConfig;
            AudioRecorder.audioFormat = audioFormat;
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, channelConfig,
                    audioFormat, bufferSize);
            // run passes bufferSize as the read length, so the buffer must be exactly that size.
            buffer = new byte[bufferSize];
        } catch (Exception e) {
            throw new AKeyException(-1610612735);
        }
    }

    public void start(int sampleRate, int channelConfig, Listener callback) throws AKeyException {
        this.callback = callback;
        if (sampleRate == 0) {
            // Rate 0 ignores the channelConfig argument and forces mono.
            fallbackSampleRate();
        } else {
            this.channelConfig = channelConfig;
            // The old recorder is released before a new one is built.
            if (audioRecord != null) {
                audioRecord.release();
            }
            setupRecord(sampleRate, channelConfig, AudioFormat.ENCODING_PCM_16BIT);
        }
        try {
            audioRecord.startRecording();
            // The priming read confirms the microphone delivers data; a result of zero or a
            // negative error code becomes an AKeyException.
            if (audioRecord.read(buffer, 0, buffer.length) <= 0) {
                throw new AKeyException(-1610612726);
            }
        } catch (Exception e) {
            throw new AKeyException(-1610612726);
        }
    }

    protected final void fallbackSampleRate() throws AKeyException {
        // The table is walked from its end, so higher rates are tried first. Each failed setup is
        // swallowed and the next lower rate is tried.
        for (int i = sampleRates.length - 1; i >= 0; i--) {
            sampleRate = sampleRates[i];
            try {
                setupRecord(sampleRate, channelConfig = AudioFormat.CHANNEL_IN_MONO,
                        audioFormat = AudioFormat.ENCODING_PCM_16BIT);
                return;
            } catch (Exception e) {
            }
        }
        throw new AKeyException(-1610612735);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public void stop() {
        recording = false;
    }

    public int getSessionId() {
        // Requires a recorder already built by start.
        return audioRecord.getAudioSessionId();
    }

    public boolean isRecording() {
        return recording;
    }

    protected void pause() {
        paused = true;
    }

    protected void resume() {
        paused = false;
    }

    @Override
    public void run() {
        int len = 0;
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
        AKeyLogger.error(logTag, "AKeyRecord Start ");

        recording = true;
        paused = false;
        try {
            while (recording) {
                // len is passed on exactly as read returns it, so the listener may receive fewer
                // bytes than bufferSize or a negative error code.
                len = audioRecord.read(buffer, 0, bufferSize);
                // Reads continue while paused, so audio captured during a pause is dropped rather
                // than queued.
                if (!paused) {
                    try {
                        callback.onData(buffer, len);
                    } catch (AKeyException e) {
                        // A listener failure is printed and capture carries on.
                        e.printStackTrace();
                    }
                }
            }
        } finally {
            // Errors from stop and release are ignored, so the listener is still notified
            // afterwards.
            try {
                audioRecord.stop();
                audioRecord.release();
            } catch (Exception e) {
            }
            if (callback != null) {
                callback.onStart();
            }
        }
        AKeyLogger.error(logTag, "AKeyRecord Stop ");
    }
}
