/*
 * Picks the audio settings in a fixed order. It tries a 48-byte binary file tagged with the MD5 of
 * the device model, then the first line of a text file (which is also saved to SettingsStore),
 * then SettingsStore preferences, then bytes read from the headset, and finally a default
 * AudioConfig. The chosen config gets buffer size 80 on models whose name contains a fixed
 * keyword, and quality 10000 in every case. A config passed to setCachedConfig skips all of this.
 */
package brivono.provider.effect;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Arrays;

import brivono.provider.audio.HeadsetComm;
import brivono.provider.sdk.io.AKeyException;
import brivono.provider.sdk.util.ByteUtils;

public class AudioConfigLoader {
    /**
     * When non-null it is returned as is, skipping every source and both overrides in getConfig.
     */
    private static AudioConfig cachedConfig = null;

    private static AudioConfig loadFromStorage(Context context) {
        File file = new File(
                Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/tdr/log2.txt");
        if (file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                // Layout of the 48 bytes: 0-15 MD5, 16 gain, 17-18 channel count, 19-20 sample
                // rate, 21 encode flag, 22 decode flag, 23 buffer size. Single bytes are signed in
                // Java, so values of 128 and above become negative.
                byte[] buffer = new byte[48];
                fis.read(buffer);
                fis.close();
                // The file is only valid for the device model whose MD5 it starts with
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                md5.update(Build.MODEL.getBytes());
                byte[] digest = md5.digest();
                byte[] fileDigest = new byte[16];
                System.arraycopy(buffer, 0, fileDigest, 0, 16);
                // If the digest does not match, or any step throws, the text file is tried next.
                if (Arrays.equals(fileDigest, digest)) {
                    AudioConfig config = new AudioConfig();
                    config.setGain(buffer[16]);
                    // Two-byte fields are decoded by ByteUtils.bytesToIntRange from the given
                    // offset and length.
                    config.setChannelCount(ByteUtils.bytesToIntRange(buffer, 17, 2));
                    config.setSampleRate(ByteUtils.bytesToIntRange(buffer, 19, 2));
                    config.setEncodeFlag(buffer[21]);
                    config.setDecodeFlag(buffer[22]);
                    config.setBufferSize(buffer[23]);
                    return config;
                }
            } catch (Exception ignore) {
            }
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(
                    Environment.getExternalStorageDirectory().getAbsolutePath()
                            + "/tdr/log.txt"));
            String line = reader.readLine();
            if (line != null) {
                // Needs at least six integers separated by spaces, in the order gain, channels,
                // sample rate, encode flag, decode flag, buffer size, for example "10 2 16000 1 1
                // 32". Fewer parts or text that isn't a number throws, and that is swallowed so
                // the method returns null.
                String[] parts = line.split(" ");
                AudioConfig config = new AudioConfig();
                config.setGain(Integer.parseInt(parts[0]));
                config.setChannelCount(Integer.parseInt(parts[1]));
                config.setSampleRate(Integer.parseInt(parts[2]));
                config.setEncodeFlag(Integer.parseInt(parts[3]));
                config.setDecodeFlag(Integer.parseInt(parts[4]));
                config.setBufferSize(Integer.parseInt(parts[5]));
                // Saves only encode flag, quality (still 0 here), sample rate and decode flag, so
                // the preferences fallback later holds just those.
                SettingsStore.getInstance(context).saveConfig(config);
                return config;
            }
        } catch (Exception ignore) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // null tells getConfig to try the next source.
        return null;
    }

    public static AudioConfig getConfig(Context context, HeadsetComm headsetComm) {
        if (cachedConfig != null) {
            return cachedConfig;
        }

        AudioConfig config = loadFromStorage(context);
        if (config == null) {
            config = SettingsStore.getInstance(context).loadConfig();
        }

        if (config == null) {
            config = loadFromDevice(headsetComm);
        }

        if (config == null) {
            config = new AudioConfig();
        }

        // The keyword is built from a byte array and matched case-insensitively against
        // Build.MODEL.
        String modelKeyword = new String(new byte[]{72, 85, 65, 87, 69, 73}).toUpperCase();
        if (Build.MODEL.toUpperCase().contains(modelKeyword)) {
            config.setBufferSize(80);
        }
        // Overrides quality from any source, including the value decoded from the device.
        config.setQuality(10000);

        return config;
    }

    private static AudioConfig loadFromDevice(HeadsetComm headsetComm) {
        // An AKeyException is printed and handled like having no device data.
        byte[] wConfig = null;
        try {
            wConfig = headsetComm.getWConfig();
        } catch (AKeyException e) {
            e.printStackTrace();
        }

        if (wConfig != null) {
            // Device layout: 16 encode, 17 decode, 18-19 channels, 20-21 sample rate, 22-23
            // quality, 24 gain, 25 buffer size, 26-27 mute, 28-29 pan, 30 echo, 31 AGC, 32 noise.
            // An array shorter than 33 bytes throws out of getConfig.
            AudioConfig config = new AudioConfig();
            config.setEncodeFlag(wConfig[16]);
            config.setDecodeFlag(wConfig[17]);
            config.setChannelCount(ByteUtils.bytesToIntRange(wConfig, 18, 2));
            config.setSampleRate(ByteUtils.bytesToIntRange(wConfig, 20, 2));
            config.setQuality(ByteUtils.bytesToIntRange(wConfig, 22, 2));
            config.setGain(wConfig[24]);
            config.setBufferSize(wConfig[25]);
            config.setMute(ByteUtils.bytesToIntRange(wConfig, 26, 2));
            config.setPan(ByteUtils.bytesToIntRange(wConfig, 28, 2));
            config.setEchoLevel(wConfig[30]);
            config.setAgcLevel(wConfig[31]);
            config.setNoiseLevel(wConfig[32]);
            return config;
        }
        return null;
    }

    /**
     * Passing null turns the source lookup back on for the next getConfig call.
     */
    public static void setCachedConfig(AudioConfig config) {
        cachedConfig = config;
    }
}
