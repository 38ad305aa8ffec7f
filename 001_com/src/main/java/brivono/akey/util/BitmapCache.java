/*
 * Caches decoded bitmaps by string key through soft references, so the runtime may reclaim them
 * under memory pressure and a later lookup decodes the stream again. Reclaimed entries land on the
 * shared reference queue, and expungeStale drops their keys from the table before each insert and
 * on clear.
 */
package brivono.akey.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.util.Hashtable;

public class BitmapCache {

    static BitmapCache instance;

    BitmapCache() {
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    Hashtable cache = new Hashtable();
    ReferenceQueue queue = new ReferenceQueue();

    /**
     * The stream is read only when the key is absent or its bitmap was reclaimed; otherwise it is
     * left untouched, and the caller still owns and closes it.
     */
    public Bitmap getBitmap(String key, InputStream data) {
        Bitmap result = null;
        if (cache.containsKey(key)) {
            CacheEntry s = (CacheEntry) (cache.get(key));
            result = (Bitmap) (s.get());
        }
        if (result == null) {
            result = BitmapFactory.decodeStream(data);
            put(result, key);
        }
        return result;
    }

    void put(Bitmap bitmap, String key) {
        expungeStale();
        CacheEntry entry = new CacheEntry(this, bitmap, queue, key);
        cache.put(key, entry);
    }

    void expungeStale() {
        CacheEntry oldentry;
        while ((oldentry = (CacheEntry) queue.poll()) != null) {
            cache.remove(oldentry.key);
        }
    }

    public void clear() {
        expungeStale();
        cache.clear();
        System.gc();
        System.runFinalization();
    }
}
