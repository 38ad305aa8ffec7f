/*
 * Soft reference to a cached bitmap that carries its key, so BitmapCache can remove the table
 * entry once the queue reports it cleared.
 */
package brivono.akey.util;

import android.graphics.Bitmap;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;

class CacheEntry extends SoftReference {
    final BitmapCache owner;
    String key;

    public CacheEntry(BitmapCache owner, Bitmap bitmap, ReferenceQueue queue,
                      String key) {
        super(bitmap, queue);
        this.key = null;
        this.owner = owner;
        this.key = key;
    }
}
