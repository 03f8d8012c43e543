package de.telvador.data.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;

import androidx.collection.LruCache;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * Memory and disk cache of downloaded images, one per cache directory: getInstance returns the
 * same cache for the same directory. The memory part keeps the most recently used images up to
 * an eighth of the heap; the disk part keeps compressed copies up to 10 MB in the app's cache
 * directory and survives restarts.
 */
public class ImageCache {

    private static final String TAG = ImageCache.class.getName();
    private static final int APP_VERSION = 1;
    private static final long DISK_CACHE_SIZE = 10 * 1024 * 1024;

    private static final Map<String, ImageCache> instances = new HashMap<>();

    private final LruCache<String, BitmapDrawable> memoryCache;
    private final File diskCacheDir;
    private final Object diskCacheLock = new Object();
    private DiskLruCache diskCache;

    public static synchronized ImageCache getInstance(ImageCacheParams params) {
        String path = params.diskCacheDir.getAbsolutePath();
        ImageCache cache = instances.get(path);
        if (cache == null) {
            cache = new ImageCache(params);
            instances.put(path, cache);
        }
        return cache;
    }

    private ImageCache(ImageCacheParams params) {
        diskCacheDir = params.diskCacheDir;
        memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // In kilobytes, as the cache's size.
                return Math.max(1, value.getBitmap().getByteCount() / 1024);
            }
        };
    }

    /**
     * Keeps the image in memory and writes it to disk unless the disk already has it. An empty
     * drawable (an image that could not be decoded) is not kept.
     */
    public void addBitmapToCache(String key, BitmapDrawable value) {
        if (value == null || value.getBitmap() == null) {
            return;
        }
        memoryCache.put(key, value);

        synchronized (diskCacheLock) {
            DiskLruCache cache = openDiskCache();
            if (cache == null) {
                return;
            }
            String name = hashKey(key);
            try {
                if (cache.get(name) == null) {
                    DiskLruCache.Editor editor = cache.edit(name);
                    if (editor != null) {
                        Bitmap bitmap = value.getBitmap();
                        try {
                            try (OutputStream out = new FileOutputStream(editor.getFile(0))) {
                                bitmap.compress(bitmap.hasAlpha() ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
                            }
                            editor.commit();
                        } finally {
                            editor.abortUnlessCommitted();
                        }
                    }
                }
            } catch (IOException e) {
                Log.e(TAG, "addBitmapToCache", e);
            }
        }
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /**
     * Reads and decodes the disk copy; null when there is none. Reads the disk, so it belongs off
     * the main thread.
     */
    public Bitmap getBitmapFromDiskCache(String key) {
        synchronized (diskCacheLock) {
            DiskLruCache cache = openDiskCache();
            if (cache == null) {
                return null;
            }
            try {
                DiskLruCache.Value value = cache.get(hashKey(key));
                if (value == null) {
                    return null;
                }
                try (InputStream in = new FileInputStream(value.getFile(0))) {
                    return BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {
                Log.e(TAG, "getBitmapFromDiskCache", e);
                return null;
            }
        }
    }

    /**
     * Opened on first use, from the loading thread. Null when the directory cannot be used; the
     * memory part still works then.
     */
    private DiskLruCache openDiskCache() {
        if (diskCache == null || diskCache.isClosed()) {
            try {
                diskCache = DiskLruCache.open(diskCacheDir, APP_VERSION, 1, DISK_CACHE_SIZE);
            } catch (IOException e) {
                Log.e(TAG, "openDiskCache", e);
                diskCache = null;
            }
        }
        return diskCache;
    }

    /**
     * The disk cache takes only [a-z0-9_-] names, so a key is stored under its MD5 in hex.
     */
    private static String hashKey(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(key.hashCode()).replace('-', '_');
        }
    }

    /**
     * Where and how large a cache is.
     */
    public static class ImageCacheParams {
        final File diskCacheDir;
        final int memCacheSizeKb;

        /**
         * @param diskCacheDirName a directory under the app's cache directory
         */
        public ImageCacheParams(Context context, String diskCacheDirName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirName);
            memCacheSizeKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        }
    }
}
