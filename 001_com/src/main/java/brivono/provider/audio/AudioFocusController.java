/*
 * Keeps one shared controller that connects an AudioRecorder and an AudioPlayer to the system
 * audio service. start3 pauses other players, requests music-stream focus and runs
 * EffectsManager.enableEffects, then starts the recorder with the config's sample rate and 16, and
 * configures the player with the channel count. Bytes passed to write or feed go straight to the
 * player. release stops the recorder, undoes the effect changes and abandons focus, so it is the
 * counterpart of start3.
 */
package brivono.provider.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;

import brivono.provider.effect.AudioConfig;
import brivono.provider.effect.EffectsManager;
import brivono.provider.sdk.io.AKeyException;

public class AudioFocusController implements DataSink {

    static AudioFocusController instance;
    /**
     * Replaced on every getInstance call, so broadcasts and effect calls use the latest context,
     * while the recorder was built from the first one.
     */
    private static Context appContext;
    /**
     * Kept so abandonFocus passes the same listener object that requestAudioFocus registered.
     */
    Object focusListener;
    private AudioManager audioManager;
    private AudioPlayer configLoader;
    private AudioRecorder effectController;

    private AudioFocusController(Context context) throws AKeyException {
        this.audioManager = (AudioManager) appContext.getSystemService( 
                Context.AUDIO_SERVICE);
        this.effectController = AudioRecorder.getInstance(appContext);
        this.configLoader = AudioPlayer.getInstance(context);
    }

    public static AudioFocusController getInstance(Context context) throws AKeyException {
        // Assigned before construction because the constructor reads appContext, not its
        // parameter, to get the audio service and the recorder.
        appContext = context;
        if (instance == null) {
            instance = new AudioFocusController(context);
        }
        return instance;
    }

    @Override
    public int write(byte[] data, int length) {
        // The offset is always 0, and the result is 0 whatever the player accepted.
        feed(data, 0, length);
        return 0;
    }

    public AudioRecorder getEffectController() {
        return this.effectController;
    }

    public void start3(AudioConfig audioConfig, Listener commListener)
            throws AKeyException {
        // Focus and effect changes are made before the recorder starts.
        applyEffects();
        this.effectController.start(audioConfig.getSampleRate(), 16,
                commListener);
        this.configLoader.configure(audioConfig.getChannelCount(),
                audioConfig);
    }

    public void feed(byte[] data, int offset, int length) {
        this.configLoader.write(data, length);
    }

    public AudioPlayer getConfigLoader() {
        return this.configLoader;
    }

    public void applyEffects() {
        pauseOtherPlayers();
        EffectsManager.enableEffects(appContext, this.audioManager);
    }

    public void startWorker() {
        new Thread(this.effectController).start();
    }

    public void release() {
        if (this.effectController != null) {
            this.effectController.stop();
        }
        if (this.audioManager != null) {
            EffectsManager.disableEffects(this.audioManager);
        }
        // Focus is abandoned last, after the recorder is stopped and the effects are restored.
        abandonFocus();
    }

    protected void pauseOtherPlayers() {
        Intent intent = new Intent();
        // Sends a pause command to players that listen for either action; the second broadcast
        // reuses the intent with only the action changed.
        intent.setAction("com.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        appContext.sendBroadcast(intent);
        intent.setAction("com.kugou.android.music.musicservicecommand");
        intent.putExtra("command", "pause");
        appContext.sendBroadcast(intent); 
        // Audio focus calls exist from API 8, so older devices only get the broadcasts.
        if (Build.VERSION.SDK_INT >= 8) {
            focusListener = new AudioManager.OnAudioFocusChangeListener() {
                @Override
                public void onAudioFocusChange(int focusChange) {
                }
            };
            // Requests indefinite focus on STREAM_MUSIC with a listener that ignores every focus
            // change.
            audioManager.requestAudioFocus((AudioManager.OnAudioFocusChangeListener) focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    protected void abandonFocus() {
        if (Build.VERSION.SDK_INT >= 8) {
            audioManager.abandonAudioFocus((AudioManager.OnAudioFocusChangeListener) focusListener);
        }
    }
}
