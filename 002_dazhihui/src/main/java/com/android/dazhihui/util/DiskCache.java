/*
 * Caches downloaded JSON and image bytes as files under a .dzh_cache folder. The folder sits on
 * external storage when it is mounted and under the app's data directory otherwise. Callers pass a
 * column index from 0 to 6, and cacheDirName turns it into a relative name. The save methods write
 * through getCacheFilePath, which creates the file if needed, while the load and has methods look
 * up through getExistingCachePath, which never creates. openUrl sends a link string either to the
 * system viewer or to BrowserScreen.
 */
package com.android.dazhihui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.android.dazhihui.model.AdData;
import com.android.dazhihui.view.BrowserScreen;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiskCache {
    /**
     * Builds a relative cache name. colum 122 selects DATA_JSON and any other value selects
     * DATA_BMP, and id picks a folder from the text after the last underscore of its BMP_ name, so
     * colum 122 with id 1 gives JRTT/DATA_JSON. The id must be 0 to 6: any other id leaves end
     * null, and the substring call then throws NullPointerException.
     */
    public static String cacheDirName(int colum, int id) {
        String head = null;
        if (colum == 122) {
            head = "DATA_JSON";
        } else {
            head = "DATA_BMP";
        }
        String end = null;
        switch (id) {
            case 0:
                end = "BMP_MAIN";
                break;
            case 1:
                end = "BMP_JRTT";
                break;
            case 2:
                end = "BMP_GDXW";
                break;
            case 3:
                end = "BMP_ZWB";
                break;
            case 4:
                end = "BMP_YJBG";
                break;
            case 5:
                end = "BMP_JPZX";
                break;
            case 6:
                end = "BMP_DETAIL";
                break;
        }
        String cash = head;
        if (cash != null) {
            return String.valueOf(end.substring(end.lastIndexOf("_") + 1)) + File.separator
                    + cash;
        }
        return cash;
    }


    /**
     * 缓存文件路径
     *
     * @param filename 缓存文件名
     * @param context  上下文
     * @return 缓存文件路径，文件不存在时先创建
     */
    public static String getCacheFilePath(String filename, Context context) {
        // The same root choice is repeated in getExistingCachePath, so both must change together
        // or saved files can no longer be found.
        String path = null;
        boolean isExists = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (isExists) {
            path = android.os.Environment.getExternalStorageDirectory().getPath() + File.separator + ".dzh_cache" + File.separator + filename;
        } else {
            path = "/data/data/" + context.getPackageName() + File.separator + ".dzh_cache" + File.separator + filename;
        }
        File file = new File(path);
        // Creating an empty file here hands every caller an existing path. Failures are only
        // printed and the path is still returned, so a later write fails and is caught by its
        // caller.
        if (!file.exists()) {// if file not exist, create it....
            try {
                ensureDir(file.getParentFile());
                file.createNewFile();
            } catch (Exception  e) {
                e.printStackTrace();
            }
        }
        return path;
    }

    /**
     * Creates each missing ancestor first by recursing up from the parent, then this directory;
     * mkdir results are not checked.
     */
    private static void ensureDir(File file) {
        if (!file.getParentFile().exists())
            ensureDir(file.getParentFile());
        file.mkdir();
    }

    public static void saveJson(String jsonStr, int colum, Context context) {
        // Passing 122 forces the DATA_JSON name, so colum serves as the folder id: colum 1 writes
        // JRTT/DATA_JSON.json and replaces any earlier contents. Write errors are printed and
        // dropped.
        String filename = cacheDirName(122, colum) + ".json";
        String path = getCacheFilePath(filename, context);
        try {
            FileWriter fw = new FileWriter(new File(path));
            try {
                fw.write(jsonStr);
            } finally {
                fw.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void savePic(byte[] data, int colum, int num, Context context) {
        // Any value other than 122 gives DATA_BMP, so colum 6 with num 3 gives
        // DETAIL/DATA_BMP_3.PIC, the same name loadPic builds.
        String filename = cacheDirName(211, colum) + "_" + num + ".PIC";
        String path = getCacheFilePath(filename, context);
        try {
            FileOutputStream fs = new FileOutputStream(new File(path));
            try {
                fs.write(data);
                fs.flush();
            } finally {
                fs.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only checks that the file exists, so an empty or unparsable file still counts as cached.
     */
    public static boolean hasJson(int colum, Context context) {
        String filename = cacheDirName(122, colum) + ".json";
        String path = getExistingCachePath(filename, context);
        return path != null;
    }

    public static byte[] loadPic(int colum, int num, Context context) {
        byte[] bytes = null;
        String filename = cacheDirName(211, colum) + "_" + num + ".PIC";
        String path = getExistingCachePath(filename, context);

        // Returns null only when the file is missing. An empty file yields a zero-length array,
        // and a read failure yields whatever bytes were copied before it.
        if (path != null) {
            ByteArrayOutputStream byt = new ByteArrayOutputStream();
            InputStream is = null;
            try {
                is = new FileInputStream(path);
                byte[] block = new byte[1024];
                int blen = 0;
                while ((blen = is.read(block)) != -1) {
                    byt.write(block, 0, blen);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                    }
                }
            }
            bytes = byt.toByteArray();
        }
        return bytes;
    }


    /**
     * The cached picture decoded, or null when there is none.
     */
    public static Bitmap loadImage(int colum, int num, Context context) {
        byte[] bytes = loadPic(colum, num, context);
        // The zero-length check covers an empty file left by getCacheFilePath when a save wrote
        // nothing.
        return bytes == null || bytes.length == 0 ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static AdData loadJson(int colum, Context context) {
        AdData result = new AdData();
        String filename = cacheDirName(122, colum) + ".json";
        String path = getExistingCachePath(filename, context);

        // A missing file gives null, but a file that fails to parse still returns the AdData
        // object, filled up to the failing step.
        if (path == null) {
            result = null;
        } else {
            try {
                File file = new File(path);
                BufferedReader br = new BufferedReader(new FileReader(file));
                StringBuffer sb = new StringBuffer("");
                String tmp = null;
                try {
                    while ((tmp = br.readLine()) != null) {
                        sb.append(tmp);
                    }
                } finally {
                    br.close();
                }
                // Lines are joined with no separator. The text must be a JSON array whose first
                // object holds an int version and a data array; each entry's int index and string
                // href go to addLink in order.
                JSONArray ja = new JSONArray(sb.toString().trim());
                JSONObject jo = ja.getJSONObject(0);
                result.setVersion(jo.getInt("version"));
                JSONArray links = jo.getJSONArray("data");
                for (int i = 0; i < links.length(); i++) {
                    JSONObject link = links.getJSONObject(i);
                    result.addLink(link.getInt("index"), link.getString("href"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 返回缓存文件路径
     *
     * @param filename 缓存文件名
     * @param context  上下文
     * @return 当文件存在时返回路径，文件不存在时返回null
     */
    public static String getExistingCachePath(String filename, Context context) {
        String path = null;
        boolean isExists = android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (isExists) {
            path = android.os.Environment.getExternalStorageDirectory().getPath() + File.separator + ".dzh_cache" + File.separator + filename;
        } else {
            path = "/data/data/" + context.getPackageName() + File.separator + ".dzh_cache" + File.separator + filename;
        }
        File file = new File(path);
        if (!file.exists()) {
            path = null;
        }
        return path;
    }

    public static void openUrl(String nexturl, Context context) {
        if (nexturl == null || nexturl.length() < 3) {//无法打开
            return;
        }
        // Strings under three characters were already ignored. A leading 33? is stripped and the
        // rest goes to ACTION_VIEW, so the system picks the handler and 33?abc views abc. Any
        // other string is handed whole to BrowserScreen under the nexturl extra.
        if (nexturl.substring(0, 3).equals("33?")) {
            String href = nexturl.substring(3);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(href);
            i.setData(uri);
            context.startActivity(i);
        } else {
            Intent i = new Intent(context, BrowserScreen.class);
            Bundle b = new Bundle();
            b.putString("nexturl", nexturl);
            i.putExtras(b);
            context.startActivity(i);
        }
    }

}
