/*
 * Keeps two process-wide bitmap caches keyed by integer, each built on its first request by a
 * shared factory and bounded by bitmap bytes rather than by entry count.
 */
package com.ixmelix.GreenSmart.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class LruCacheUtil {

    private static LruCache<Integer, Bitmap> roomCache;
    private static LruCache<Integer, Bitmap> senceCache;

    private static LruCache<Integer, Bitmap> newBitmapCache(int maxSize) {
        return new LruCache<Integer, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(Integer key, Bitmap value) {
                // Counting bytes turns the limit into a memory budget: 1024*1024*20 is 20,971,520
                // bytes, and a 100x100 ARGB_8888 bitmap counts as 40,000 of them.
                return value.getByteCount();
            }
        };
    }

    public static LruCache<Integer, Bitmap> getRoomCache() {
        if(roomCache==null){
            roomCache = newBitmapCache(1024*1024*20);
        }
        return roomCache;
    }

    public static LruCache getSenceCache() {
        if(senceCache==null){
            senceCache = newBitmapCache(1024*1024*20);
        }
        return senceCache;
    }
}
