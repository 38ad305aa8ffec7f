/*
 * Two empty static hooks; calling either has no effect.
 */
package brivono.provider.effect;

import android.media.AudioManager;

class StubEffect {

    static void enable(AudioManager audioManager) {
    }

    static void disable(AudioManager audioManager) {
    }
}
