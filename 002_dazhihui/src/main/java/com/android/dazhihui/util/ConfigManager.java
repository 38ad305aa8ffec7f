package com.android.dazhihui.util;

import android.content.Context;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * Keeps the page cache (the keys of news pages already read) across runs, in the app's private
 * file "pagecache".
 */
public class ConfigManager {
    private static ConfigManager instance;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public void save(Map pageCache, Context context) {
        Properties properties = new Properties();
        for (Iterator it = pageCache.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            properties.setProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        try {
            OutputStream out = context.openFileOutput("pagecache", Context.MODE_PRIVATE);
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Null when nothing was saved yet or the file cannot be read.
     */
    public Map loadPageCache(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.openFileInput("pagecache");
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
        return new HashMap(properties);
    }
}
