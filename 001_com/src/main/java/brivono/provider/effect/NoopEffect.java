/*
 * Two empty hooks called by EffectsManager; neither changes any audio state.
 */
package brivono.provider.effect;

import android.media.AudioManager;

class NoopEffect {

    static void enable(AudioManager audioManager) {
    }

    static void disable(AudioManager audioManager) {
    }
}
