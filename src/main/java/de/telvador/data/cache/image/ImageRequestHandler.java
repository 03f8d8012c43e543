/*
 * Serves Picasso requests for the app's image URLs by checking the ImageCache's memory cache, then
 * its disk cache, and only then downloading the image. A downloaded image is decoded and added to
 * the cache before it is returned. The cache key is just the id taken from the URL, so every
 * requested size of one id shares a single cache entry.
 */
package de.telvador.data.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import de.telvador.data.net.sdk.util.YMServerUrl;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Custom Picasso RequestHandler to work with the app's image caching
 */
public class ImageRequestHandler extends RequestHandler {

    public static final String BASE_IMAGE_URL = YMServerUrl.map("https://api.photoserver.example/image?id=");
    private final ImageCache cache;
    private Context context;

    public ImageRequestHandler(Context context, ImageCache imageCache) {
        this.cache = imageCache;
        this.context = context;
    }

    @Override
    public boolean canHandleRequest(Request data) {
        // Only URLs built on BASE_IMAGE_URL come here; any other URI is left to Picasso's other
        // request handlers.
        return data.uri.toString().startsWith(BASE_IMAGE_URL);
    }

    @Override
    public Result load(Request data, int networkPolicy) throws IOException {
        final String url = data.uri.toString();
        final String key;

        // Example: "...id=42&size=80x80" and "...id=42" both give the key "42", so a bitmap cached
        // at one size is returned for any size.
        if (url.contains("&size=")) {
            key = url.substring(url.indexOf("id=") + 3, url.indexOf("&size="));
        } else {
            key = url.substring(url.indexOf("id=") + 3);
        }

        final BitmapDrawable bmD = cache.getBitmapFromMemCache(key);

        // A recycled bitmap cannot be drawn, so it is treated as a miss and the lookup falls
        // through to the disk cache.
        if (bmD != null && !bmD.getBitmap().isRecycled()) {
            return new Result(bmD.getBitmap(), Picasso.LoadedFrom.MEMORY);
        }

        final Bitmap b = cache.getBitmapFromDiskCache(key);

        if (b == null) {
            final byte[] bytes = loadImageFromNetwork(url);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            cache.addBitmapToCache(key, new BitmapDrawable(context.getResources(), bitmap));
            return new Result(bitmap, Picasso.LoadedFrom.NETWORK);
        } else {
            return new Result(b, Picasso.LoadedFrom.DISK);
        }
    }

    /**
     * Reads the whole response into memory in 1024-byte chunks; the input stream is closed in the
     * finally block even if a read throws.
     */
    private byte[] loadImageFromNetwork(String url) throws IOException {
        // Get the image data from the network in a byte array.
        URL u = new URL(url);
        InputStream is = new BufferedInputStream(u.openStream());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        try {
            while (-1 != (n = is.read(buf))) {
                baos.write(buf, 0, n);
            }
        } finally {
            is.close();
        }
        baos.close();

        return baos.toByteArray();
    }
}
