/*
 * Switches a device audio effect through methods looked up by name on the AudioManager's runtime
 * class, so each call does nothing on builds that lack them. Exceptions are printed and swallowed.
 * disableDolby records whether the effect was on before turning it off, and enableBeats calls a
 * state setter during teardown.
 */
package brivono.provider.effect;

import android.media.AudioManager;

import java.lang.reflect.Method;

/**
 * Dolby Audio effect controller. Handles Dolby Audio disablement and Beats
 * audio enhancement control.
 */
class DolbyEffect {
    /**
     * 1 when the reflected getter last reported the effect on, else 0. It starts at 0 and keeps
     * its last value when the getter is missing.
     */
    private static int dolbySwitchState;

    static void disableDolby(final AudioManager audioManager) {
        try {
            Method setDolbyEnableMethod = null;
            Method getDolbySwitchStateMethod = null;
            for (Method method : audioManager.getClass().getMethods()) {
                if (method.getName().equals("Dolby_SetEnable")) {
                    setDolbyEnableMethod = method;
                } else if (method.getName().equals("getDolbySwitchState")) {
                    getDolbySwitchStateMethod = method;
                }
            }
            if (getDolbySwitchStateMethod != null) {
                dolbySwitchState = ((Boolean) getDolbySwitchStateMethod.invoke(audioManager))
                        .booleanValue()
                        ? 1
                        : 0;
            }
            // The effect is switched off only when it was reported on, so a device with it already
            // off is not touched.
            if (dolbySwitchState == 1 && setDolbyEnableMethod != null) {
                setDolbyEnableMethod.invoke(audioManager, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static void enableBeats(final AudioManager audioManager) {
        try {
            Method m = null;
            for (Method method : audioManager.getClass().getMethods()) {
                if (method.getName().equals("setBeatsState")) {
                    m = method;
                    break;
                }
            }
            if (m != null) {
                // Called with true and the fixed string shown; a signature mismatch throws, which
                // is printed.
                m.invoke(audioManager, true, "aa");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
