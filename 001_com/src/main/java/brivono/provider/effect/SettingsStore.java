/*
 * Shared store over a private preferences file named "settings" that keeps four AudioConfig
 * fields: encode flag, quality, sample rate and decode flag. getInstance must run before
 * loadConfig or saveConfig because it sets the static prefs. The context comes from the first call
 * only.
 */
package brivono.provider.effect;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class SettingsStore {
    static SettingsStore instance;
    private static Context context;
    static SharedPreferences prefs;
    private static final String PREFS_NAME = "settings";
    private static final String KEY_ENCODE_FLAG = "encodeFlag";
    private static final String KEY_QUALITY = "quality";
    private static final String KEY_SAMPLE_RATE = "samplerate";
    private static final String KEY_DECODE_FLAG = "decodeFlag";

    private SettingsStore(Context context) {
        SettingsStore.context = context;
    }

    public static synchronized SettingsStore getInstance(Context context) {

        if (instance == null) {
            instance = new SettingsStore(context);
        }
        // Fetched again on every call, but always through the context saved by the first call.
        prefs = SettingsStore.context.getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);
        return instance;
    }

    public AudioConfig loadConfig() {
        AudioConfig ret = null;
        File file;
        // Needs both the encodeFlag key and the XML file under shared_prefs; otherwise it returns
        // null and AudioConfigLoader moves on to the device. Missing keys read as quality 0,
        // sample rate 8000 and decode flag 0.
        if (prefs != null && prefs.contains(KEY_ENCODE_FLAG)) {
            file = new File(context.getFilesDir().getParent() + File.separatorChar
                    + "shared_prefs" + File.separatorChar + PREFS_NAME + ".xml");
            if (file.exists()) {
                ret = new AudioConfig();
                ret.setEncodeFlag(prefs.getInt(KEY_ENCODE_FLAG, 0));
                ret.setQuality(prefs.getInt(KEY_QUALITY, 0));
                ret.setSampleRate(prefs.getInt(KEY_SAMPLE_RATE, 8000));
                ret.setDecodeFlag(prefs.getInt(KEY_DECODE_FLAG, 0));
            }
        }
        return ret;
    }

    public void saveConfig(AudioConfig ac) {
        // Gain, channel count and buffer size are not stored, so a config read back from here has
        // their defaults: 10, 0 and 32.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_ENCODE_FLAG, ac.getEncodeFlag());
        editor.putInt(KEY_QUALITY, ac.getQuality());
        editor.putInt(KEY_SAMPLE_RATE, ac.getSampleRate());
        editor.putInt(KEY_DECODE_FLAG, ac.getDecodeFlag());
        // commit writes to disk before it returns.
        editor.commit();
    }
}
