/*
 * Holds an empty disable hook and a diagnostic that loads a settings class by name through
 * reflection and logs each of its public method names. A missing class or any other exception is
 * swallowed, so on most builds the diagnostic logs nothing.
 */
package brivono.provider.effect;

import android.media.AudioManager;

import java.lang.reflect.Method;

import brivono.provider.log.AKeyLogger;

class BeatsEffect {
    private static boolean beatsEnabled;

    /**
     * Empty: EffectsManager.disableEffects calls it with no result.
     */
    static void disable(final AudioManager audioManager) {
    }

    /**
     * Logs the public methods of the PiscesDiracUtils class.
     */
    static void logBeatsMethods(final AudioManager audioManager) {
        try {
            Method[] methods = Class
                    .forName("com.android.settings.dirac.PiscesDiracUtils")
                    .getMethods();
            final int methodCount = methods.length;
            for (int i = 0; i < methodCount; ++i) {
                final Method method = methods[i];
                AKeyLogger.info(BeatsEffect.class, "method "
                        + method.getName());
                if (!method.getName().equals("getBeatsState")) {
                    method.getName().equals("setBeatsState");
                }
            }
        } catch (Exception ignore) {
        }
    }
}
