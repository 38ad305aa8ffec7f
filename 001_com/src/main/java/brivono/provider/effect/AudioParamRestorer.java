/*
 * Changes two AudioManager parameters for a session and sets them back afterwards. enableTreble
 * saves only the values it actually changed, so restoreFiltering rewrites just those. Calls must
 * pair, because a second enableTreble replaces the saved strings.
 */
package brivono.provider.effect;

import android.media.AudioManager;

class AudioParamRestorer {
    private static String caPlusState;
    private static String dnState;

    /**
     * Restores the audio parameters changed by enableTreble.
     */
    static void restoreFiltering(final AudioManager audioManager) {
        try {
            // The saved replies are already in key=value form, so they go back to setParameters
            // unchanged.
            if (caPlusState != null)
                audioManager.setParameters(caPlusState);
            if (dnState != null)
                audioManager.setParameters(dnState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets ca_plus_state to 1 and dn_state to 0, remembering the previous values.
     */
    static void enableTreble(final AudioManager audioManager) {
        try {
            // Only the exact reply "ca_plus_state=0" is changed and saved; any other reply clears
            // the saved value, so restore leaves that parameter alone.
            if ((AudioParamRestorer.caPlusState = audioManager.getParameters("ca_plus_state")) != null
                    && AudioParamRestorer.caPlusState.equals("ca_plus_state=0")) {
                audioManager.setParameters("ca_plus_state=1");
            } else {
                AudioParamRestorer.caPlusState = null;
            }
            // Same rule for dn_state: only "dn_state=1" is changed to 0 and saved.
            if ((AudioParamRestorer.dnState = audioManager.getParameters("dn_state")) != null
                    && AudioParamRestorer.dnState.equals("dn_state=1")) {
                audioManager.setParameters("dn_state=0");
            } else {
                AudioParamRestorer.dnState = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
