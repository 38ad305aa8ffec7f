/*
 * Sets the order of the effect changes for a session; AudioFocusController calls enableEffects at
 * start and disableEffects at release. Enabling unloads UI sound effects, switches off the effect
 * switch, binds the effect service and flips two parameters. Disabling unbinds, calls the state
 * setter and restores the saved parameters.
 */
package brivono.provider.effect;

import android.content.Context;
import android.media.AudioManager;

public class EffectsManager {
    public static void enableEffects(Context context, AudioManager audioManager) {
        audioManager.unloadSoundEffects();
        NoopEffect.enable(audioManager);
        DolbyEffect.disableDolby(audioManager);
        DolbyServiceBinder.bind(context);
        BeatsEffect.logBeatsMethods(audioManager);
        AudioParamRestorer.enableTreble(audioManager);
    }

    public static void disableEffects(AudioManager audioManager) {
        DolbyServiceBinder.unbind();
        DolbyEffect.enableBeats(audioManager);
        NoopEffect.disable(audioManager);
        BeatsEffect.disable(audioManager);
        AudioParamRestorer.restoreFiltering(audioManager);
    }
}
