/*
 * Holds the active UI strings in a static map filled from an XML file on the classpath, and
 * formats them on request. setLanguage picks the English file for LANG_EN and the Chinese file
 * otherwise. It falls back to the Chinese file when the chosen one is absent. Until a load has
 * supplied a key, getString returns that key itself.
 */
package brivono.akey.util;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * string resources access tool
 */
public final class StringRes {
    public final static int LANG_AUTO = 0;
    public final static int LANG_EN = 1;
    public final static int LANG_CN = 2;

    public static int language = LANG_AUTO;

    private final static String CN_STRINGS_PATH = "/res/values/strings_cn.xml";
    private final static String EN_STRINGS_PATH = "/res/values/strings_en.xml";

    private final static StringRes instance = new StringRes();
    private final static Map<String, String> strings = new HashMap<String, String>();

    /**
     * get string id by given context and string name
     */
    public static int getStringId(Context context, String name) {
        int id = -1;
        try {
            Class clazz = Class.forName(context.getPackageName() + ".R$string");
            id = clazz.getField(name).getInt(null);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return id;
    }

    /**
     * find string by key and apply args
     */
    public static String getString(String key, Object... args) {
        String format = strings.get(key);
        if (format != null) {
            // String.format applies the args, so a stored format whose specifiers need more args
            // than were passed throws at this call.
            return String.format(format, args);
        }
        else {
            return key;
        }
    }

    /**
     * set current language
     */
    public static void setLanguage(int lang) {
        language =  lang;

        // LANG_AUTO takes the Chinese path here, the same as LANG_CN.
        String resourcePath = language == LANG_EN ? EN_STRINGS_PATH : CN_STRINGS_PATH;

        InputStream is = ResourceUtil.instance.getClass().getResourceAsStream(resourcePath);
        if (is == null) {
            is = ResourceUtil.instance.getClass().getResourceAsStream(CN_STRINGS_PATH);
        }

        if (is != null) {
            // Parsing adds into the existing map without clearing it, so keys present only in an
            // earlier language's file remain.
            StringResourceParser.parseStrings(strings, is);
        }
    }

}
