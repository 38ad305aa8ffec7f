/*
 * Loads the native library once per process, starts the token manager, and hands out one shared
 * token object. getInstance creates the singleton on its first call. The constructor either tries
 * a system library load in debug builds or copies a bundled resource into the app's files
 * directory and loads that file. Each getInstance call replaces the stored context, which getToken
 * later uses.
 */
package brivono.provider.control;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import brivono.provider.config.AppConfig2;
import brivono.provider.api.TokenManager;
import brivono.provider.tcomm.TCommToken;
import brivono.provider.sdk.io.IToken;

class NativeLoader {
    private static NativeLoader instance;

    private static Context appContext;

    private NativeLoader(Context context) {
        appContext = context;
        if (AppConfig2.debugEnabled) {
            try {
                // In debug builds a failed system load falls back to the bundled copy.
                System.loadLibrary(new String(new byte[]{}));
            } catch (java.lang.UnsatisfiedLinkError ule) {
                loadNativeLibrary();
            }
        } else {
            loadNativeLibrary();
        }
    }

    public static NativeLoader getInstance(Context context) {
        appContext = context;
        if (instance == null) {
            instance = new NativeLoader(context);
            // If the constructor throws, instance stays null, the token manager is not
            // initialised, and the next call tries again.
            TokenManager.getInstance(appContext).init();
        }
        return instance;
    }

    /**
     * Runs chmod with the given mode on one file and waits for it to finish; failures are only
     * logged.
     */
    public static void runChmod(String mod, String fileName) {
        Process process;
        try {
            String[] cmd = {"chmod", mod, fileName};
            process = Runtime.getRuntime().exec(cmd);
            process.waitFor();
        } catch (IOException e) {
            e.printStackTrace();

        } catch (InterruptedException e) {
            e.printStackTrace();

        }
    }

    // copies the bundled library resource into the files directory and loads it from there
    private void loadNativeLibrary() {
        String resourceName = new String(new byte[]{});
        File libraryFile = new File(appContext.getFilesDir() + File.separator + new String(new byte[]{}));

        InputStream in = this.getClass().getResourceAsStream(new String(new byte[]{}) + resourceName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(libraryFile);
            byte[] b = new byte[1024];
            int length;
            // Copies in 1024-byte chunks and stops when read returns no bytes.
            while ((length = in.read(b)) > 0) {
                fos.write(b, 0, length);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
            }

            try {
                if (in != null)
                    in.close();
            } catch (IOException e) {
            }
        }
        // Runs whether or not the copy succeeded, loading from the absolute path of the written
        // file.
        System.load(libraryFile.getAbsolutePath());
    }

    private static TCommToken tokenImpl;
    /**
     * Creates one token on the first call and keeps it in a static field, so every caller shares
     * it.
     */
    public IToken getToken() {
        if(tokenImpl == null){
            tokenImpl = new TCommToken(appContext);
        }
        return tokenImpl;
    }
}
