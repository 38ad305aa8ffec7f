/*
 * Plays raw PCM byte buffers through one shared streaming AudioTrack, acting as a DataSink.
 * configure stores the volume source and calls initTrack. initTrack builds the track and fetches
 * the AudioManager from the Context given to getInstance, so getInstance and configure must come
 * before write. Each write waits on lock while paused, raises the music stream volume to the
 * configured gain, then streams the bytes in bufferSize chunks between play and stop. pause and
 * resume flip the shared paused flag under the same lock, and resume wakes one blocked writer.
 */
package brivono.provider.audio;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.ByteArrayInputStream;

import brivono.provider.effect.AudioConfig;
import brivono.provider.sdk.io.AKeyException;

public class AudioPlayer implements DataSink {
    /**
     * Created once when the class loads; getInstance only replaces the static Context and returns
     * this object.
     */
    private static AudioPlayer instance = new AudioPlayer();
    private static Context context;
    private boolean paused;
    /**
     * Monitor guarding paused: write waits on it and resume notifies it.
     */
    Object lock = new Object();
    private AudioManager audioManager;
    private int sampleRate = 44100;
    private int bufferSize;
    private AudioTrack track;
    private AudioConfig volumeSource;

    private int pickSampleRate(int channelConfig, int audioFormat) {
        // Only 44100 Hz is tried. If the minimum buffer size is not positive, the method returns 0
        // and bufferSize keeps that non-positive value.
        int[] sampleRates = {44100};

        for (int rate : sampleRates) {
            bufferSize = AudioTrack.getMinBufferSize(rate, channelConfig, audioFormat);
            if (bufferSize > 0) {
                return rate;
            }
        }
        return 0;
    }

    protected synchronized static AudioPlayer getInstance(Context context) {
        AudioPlayer.context = context;
        return instance;
    }

    private void raiseVolume(int level) {
        // The volume is only ever raised to the gain, never lowered.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < level)
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    public int getSampleRate() {
        return sampleRate;
    }

    @Override
    public int write(byte[] data, int len) {
        synchronized (lock) {
            // The while loop re-checks paused after each wakeup, so a spurious wakeup leaves the
            // writer blocked; an interrupt is printed and the wait resumes.
            while (paused) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        raiseVolume(volumeSource.getGain());

        if (data == null || track == null)
            return 0;

        try {
            // Example: with bufferSize 4000 and len 10000, the loop writes 4000, 4000 and 2000
            // bytes, then read returns -1 and the loop ends.
            byte[] buffer = new byte[bufferSize];
            track.play();
            ByteArrayInputStream s = new ByteArrayInputStream(data, 0, len);
            while (true) {
                int l = s.read(buffer);
                if (l <= 0) break;
                track.write(buffer, 0, l);
            }
            track.stop();
            return 0;
        } catch (Exception e) {
            // Any exception from play, write or stop gives -1, while success and null data or
            // track both give 0.
            return -1;
        }
    }

    public void initTrack(int sampleRate, int channelConfig, int audioFormat) throws AKeyException {
        if (sampleRate == 0)
            sampleRate = pickSampleRate(channelConfig, audioFormat);

        this.sampleRate = sampleRate;
        // The previous track is released before it is replaced, and a failure during release is
        // ignored.
        if (track != null) {
            try {
                track.release();
            } catch (Exception e) {
            }
        }

        // A zero channel config or format falls back to mono 16-bit PCM.
        channelConfig = channelConfig == 0 ? AudioFormat.CHANNEL_OUT_MONO : channelConfig;
        audioFormat = audioFormat == 0 ? AudioFormat.ENCODING_PCM_16BIT : audioFormat;
        try {
            bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, audioFormat);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
                    audioFormat, bufferSize,
                    AudioTrack.MODE_STREAM);

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        } catch (Exception e) {
            throw new AKeyException(-1610612735);
        }
    }

    public void configure(int sampleRate, AudioConfig volumeSource) throws AKeyException {
        this.volumeSource = volumeSource;
        initTrack(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
    }

    public void pause() {
        synchronized (lock) {
            paused = true;
        }
    }

    public void resume() {
        synchronized (lock) {
            paused = false;
            lock.notify();
        }
    }

    public void releaseTrack() {
        if (track != null) {
            track.release();
        }
    }

}
