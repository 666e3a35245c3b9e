/*
 * Downloads a bitmap from a URL on a pool of three threads, stores it in an LruCache and sets it
 * on an ImageView on the main thread. load first tags the view with its URL. The posted result is
 * applied only while the tag still equals that URL, so a view reused for another URL keeps its
 * newer picture. A cached bitmap is set at once, with no download.
 */
package com.qualevel.gamesdk.crop.facebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads avatars from their URL in the background into an ImageView, with a memory cache. A view
 * reused for another URL meanwhile keeps the newer picture.
 */
public class ImageLoader {

    private static final String TAG = "ImageLoader";
    private static ImageLoader instance;

    /**
     * LruCache's default sizeOf counts entries, so the limit is 32 bitmaps, whatever their byte
     * size.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(32);
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Lazily creates one loader under the class lock, so every caller shares the same cache and
     * thread pool.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void load(final String url, final ImageView imageView) {
        // The tag is set before the empty check, so even an empty URL makes a download still
        // running for this view's earlier URL discard its result.
        imageView.setTag(url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        executor.execute(new Runnable() {

            @Override
            public void run() {
                try {
                    InputStream in = new URL(url).openStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    // decodeStream returns null for data it cannot decode; in that case nothing is
                    // cached and the view keeps its current picture.
                    if (bitmap == null) {
                        return;
                    }
                    cache.put(url, bitmap);
                    handler.post(new Runnable() {
                        public void run() {
                            if (url.equals(imageView.getTag())) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.i(TAG, "load failed " + url + ": " + e.getMessage());
                }
            }
        });
    }
}
