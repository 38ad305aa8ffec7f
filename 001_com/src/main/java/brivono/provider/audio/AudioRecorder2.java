/*
 * Captures raw audio to external storage for debugging, through one shared instance. When either
 * debug flag is set and the SD card is mounted, startRecording prunes old capture files in the tdr
 * directory and opens a new .pcm stream named from the device model, sample rate and time. It also
 * stores matching .txt and .cfg paths for callers. writeAudio appends bytes until stopRecording
 * closes the stream and clears this class's debug flag, so a later session needs the flag set
 * again. deleteRecordings empties the directory.
 */
package brivono.provider.audio;

import android.os.Build;
import android.os.Environment;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import brivono.provider.config.AppConfig2;
import brivono.provider.log.AKeyLogger;
import brivono.provider.sdk.util.ByteUtils;

class AudioRecorder2 {

    private static AudioRecorder2 instance;
    /**
     * Set to 12 on the first getInstance call; it is the number of capture files that triggers
     * pruning.
     */
    private static int maxFileCount;
    public static boolean debugEnabled;
    private String configFilePath;
    private DataOutputStream outputStream;
    /**
     * Holds "" until startRecording succeeds, while configFilePath stays null until then.
     */
    private String textFilePath;

    private AudioRecorder2() {
        this.textFilePath = "";
    }

    static {
        AudioRecorder2.debugEnabled = false;
    }

    public static synchronized AudioRecorder2 getInstance() {
        if (AudioRecorder2.instance == null) {
            AudioRecorder2.maxFileCount = 12;
            AudioRecorder2.instance = new AudioRecorder2();
        }
        return AudioRecorder2.instance;
    }

    public String getConfigFilePath() {
        return this.configFilePath;
    }

    public void startRecording(SampleRateHolder holder) {
        if ((AudioRecorder2.debugEnabled || AppConfig2.debugEnabled) && ByteUtils.isSdCardMounted()) {
            StringBuilder builder = new StringBuilder();
            String timeText = new SimpleDateFormat("hhmmss", Locale
                    .getDefault()).format(new Date());
            // Example: model X at 8000 Hz started at 03:04:05 gives the base name
            // "X_8000Hz_030405", shared by the .pcm, .txt and .cfg paths.
            builder.append(Build.MODEL).append("_")
                    .append(holder.getSampleRate()).append("Hz_");
            builder.append(timeText);
            File file;
            // Any exception in this block is swallowed with nothing reported, for example from
            // mkdirs, a null listing or opening the stream.
            try {
                file = new File(String.valueOf(Environment
                        .getExternalStorageDirectory().getAbsolutePath())
                        + "/tdr/");
                AKeyLogger.info(file, file.getAbsolutePath());
                if (!file.exists()) {
                    file.mkdirs();
                }
                int j;
                // Matches the extension anywhere in the name, because lastIndexOf finds it at any
                // position, so "a.pcm.bak" counts too.
                File[] files = file.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        String name = pathname.getName();
                        return name.lastIndexOf(".pcm") != -1
                                || name.lastIndexOf(".txt") != -1
                                || name.lastIndexOf(".cfg") != -1;
                    }
                });
                // With the limit of 12, pruning starts once 12 or more matching files exist.
                int overLimit = (files.length >= AudioRecorder2.maxFileCount) ? 1
                        : 0;
                if (overLimit == 1) {
                    // Sort newest first, then delete everything beyond the kept count
                    for (int i = 0; i < files.length; ++i) {
                        // After outer pass i, files[i] holds the newest of the files from index i
                        // onward.
                        for (j = i + 1; j < files.length; ++j) {
                            File deleteFile = files[i];
                            File nowFile = files[j];
                            if (deleteFile.lastModified() < nowFile
                                    .lastModified()) {
                                deleteFile = files[i];
                                files[i] = files[j];
                                files[j] = deleteFile;
                            }
                        }
                    }
                    // Keeps the maxFileCount - 3 newest files. With 12, indices 0 to 8 survive, so
                    // 14 files become 9 before the new .pcm is created.
                    j = AudioRecorder2.maxFileCount - 3;
                    if (j < 0) {
                        j = 0;
                    }
                    for (int k = j; k < files.length; ++k) {
                        files[k].delete();
                    }
                }
                // Only the .pcm stream is opened here; the .txt and .cfg names are stored as paths
                // and no file is created for them.
                if (AudioRecorder2.maxFileCount > 0) {
                    this.outputStream = new DataOutputStream(
                            new FileOutputStream(
                                    String.valueOf(file.getAbsolutePath())
                                            + "/" + builder.toString() + ".pcm"));
                    this.textFilePath = String.valueOf(file.getAbsolutePath())
                            + "/" + builder.toString() + ".txt";
                    this.configFilePath = String.valueOf(file
                            .getAbsolutePath()) + "/" + builder.toString()
                            + ".cfg";
                }
            } catch (Exception e) {

            }
        }
    }

    public void writeAudio(byte[] data, int length) {
        // Data is dropped unless a debug flag is on and a stream is open; write errors are only
        // printed.
        if ((AudioRecorder2.debugEnabled || AppConfig2.debugEnabled)
                && this.outputStream != null) {
            try {
                this.outputStream.write(data, 0, length);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public String getTextFilePath() {
        return this.textFilePath;
    }

    public void stopRecording() {
        if ((AudioRecorder2.debugEnabled || AppConfig2.debugEnabled)
                && this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally so a failed close still ends the session; after this only
                // AppConfig2.debugEnabled can enable the next startRecording.
                this.outputStream = null;
                AudioRecorder2.debugEnabled = false;
            }
        }
    }

    public void deleteRecordings() {
        // Deletes every entry in tdr whatever its extension; File.delete removes a subdirectory
        // only if it is empty.
        File temp = new File(String.valueOf(Environment
                .getExternalStorageDirectory().getAbsolutePath())
                + "/tdr/");
        if (temp.exists()) {
            try {
                File[] tempFiles = temp.listFiles();
                int j = tempFiles.length;
                for (int i = 0; i < j; i++) {
                    File f = tempFiles[i];
                    f.delete();
                }

            } catch (Exception e) {

            }
        }
        File temp2 = new File(String.valueOf(Environment
                .getExternalStorageDirectory().getAbsolutePath())
                + "/tdr/");
        if (temp2.exists()) {
            try {
                File[] tempFiles = temp2.listFiles();
                int j = tempFiles.length;
                for (int i = 0; i < j; i++) {
                    File f = tempFiles[i];
                    f.delete();
                }


            } catch (Exception e) {

            }
        }
    }
}
