package com.lanvanex.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.lanvanex.core.AlarmScheduler;
import com.lanvanex.util.DownloadCallback;
import com.lanvanex.util.FileUtils;
import com.lanvanex.util.HttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 专门处理图像加载工作的类
 * Bitmaps are kept in an LRU memory cache and in a file cache.
 * @see android.support.v4.util.LruCache
 */
public final class ImageCache {

    /**
     * Created on the first getInstance() call. reset() drops it, so the next call builds a new
     * instance with an empty memory cache.
     */
    private static ImageCache instance;
    /**
     * LRU(最近最少使用算法)
     */
    LruCache memoryCache = new LruCache(3 * 1024 * 1024 /* 3m */) {
        // Counts 4 bytes per pixel against the 3 * 1024 * 1024 = 3,145,728 budget. A 100x100
        // bitmap counts as 40,000, and least recently used entries are evicted once the total
        // exceeds the budget.
        @Override
        protected final int sizeOf(Object key, Object value) {
            Bitmap bm = (Bitmap) value;
            return bm.getWidth() * 4 * bm.getHeight();
        }
    };

    private HashMap requests = new HashMap();

    private ImageCache() {
    }

    /**
     * @return the ImageCache instance.
     */
    public static ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Loads the asset from the assets folder.
     * 
     * @param context
     *             an Interface to global information about an application environment
     * @param listener
     *             the image load listener for callback when image is loaded or error happened
     * @param imageFileName
     *             path of the image file.
     */
    public final void loadAsset(Context context, ImageLoadListener listener, String imageFileName) {
        InputStream in;
        Bitmap bmp;

        // An empty name or the literal text "null" is treated as missing. Here the listener is
        // called on the caller's thread, unlike loadAsync.
        if (imageFileName == null || imageFileName.equals("") || imageFileName.equalsIgnoreCase("null")) {
            if (listener != null)
                listener.onError("Image : <" + imageFileName + "> Not Exist");
            return;
        }

        bmp = null;
        // Keys here are asset file names. They share the cache with the cacheName keys used by
        // loadAsync.
        if (memoryCache != null)
            bmp = (Bitmap) memoryCache.get(imageFileName);

        if (bmp != null) {
            if (listener != null)
                listener.onLoaded(bmp);
        } else {
            // Bitmaps decoded from assets are never put into memoryCache, so every miss reopens
            // the asset.
            try {
                in = context.getAssets().open(imageFileName);
            } catch (IOException e) {
                if (listener != null)
                    listener.onError(e.getMessage());
                return;
            }

            // If decoding returns null, the listener gets neither onLoaded nor onError.
            bmp = BitmapFactory.decodeStream(in);
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bmp != null && listener != null)
                listener.onLoaded(bmp);
        }
    }

    /**
     * Loads an image asynchronously, from memory, the file cache or the network.
     * 
     * @param context
     *             an Interface to global information about an application environment
     * @param listener
     *             can listen the event from the image loading process in this object
     * @param url
     *             the url of the image which wants to download 
     */
    public final void loadAsync(Context context, final ImageLoadListener listener, final String url) {
        // Every listener callback is posted to the main thread, even for an immediate memory hit.
        // Callers therefore never get a callback before this method returns.
        final Handler handler = new Handler(context.getMainLooper());

        String cacheName;

        if (url == null || url.equals("") || url.equalsIgnoreCase("null")) {
            if (listener != null)
                handler.post(new Runnable() {
                    public void run() {
                        listener.onError("Url : <" + url + "> Not Valid");
                    }
                });
            return;
        }

        // toCacheName returns "null" on malformed URLs, which the check below rejects.
        cacheName = toCacheName(url);

        if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null")) {
            if (listener != null)
                handler.post(new Runnable() {
                    public void run() {
                        listener.onError("Image Name : <" + cacheName + "> Not Valid");
                    }
                });
            return;
        }

        // try finding in memory
        Bitmap bmp = null;
        if (memoryCache != null)
            bmp = (Bitmap) memoryCache.get(cacheName);

        if (bmp != null) {
            if (listener != null) {
                final Bitmap fbmp = bmp;
                handler.post(new Runnable() {
                    public void run() {
                        listener.onLoaded(fbmp);
                    }
                });
            }
            return;
        }

        // try finding in file cache
        final File file = new File(AlarmScheduler.cacheDir, cacheName);

        if (file.exists()) {
            // decodeFromFile also fills memoryCache. If the file does not decode, this falls
            // through to the network, and a successful download overwrites the file.
            final Bitmap cachedBitmap = decodeFromFile(file, cacheName);
            if (cachedBitmap != null) {
                if (listener != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onLoaded(cachedBitmap);
                        }
                    });
                }
                return;
            }
        }

        HttpClient.download(new DownloadCallback() {

            public void onFailure(final String error) {
                if (listener != null)
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onError(error);
                        }
                    });
            }

            public void onSuccess(final byte[] data) {
                // onLoaded is posted even when decoding fails, so the listener can receive a null
                // bitmap.
                final Bitmap tmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (listener != null)
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onLoaded(tmp);
                        }
                    });

                // Only data that decodes is cached, first in memory and then on disk.
                if (tmp == null)
                    return;

                if (memoryCache != null)
                    memoryCache.put(cacheName, tmp);

                FileUtils.write(file, data);
            }

        }, url);
    }

    /**
     * Preload icon when you think you need it. if already cached, do nothing.
     * 
     * @param url
     *             the url of the image
     */
    public static void preload(final String url) {
        // Only the file cache is filled here. There are no callbacks and memoryCache is not
        // touched.
        String cacheName;

        if (url == null || url.equals("") || url.equalsIgnoreCase("null"))
            return;

        cacheName = toCacheName(url);

        if (cacheName == null || cacheName.equals("") || cacheName.equalsIgnoreCase("null"))
            return;

        // try finding in file cache
        final File file = new File(AlarmScheduler.cacheDir, cacheName);

        // An existing file counts as cached even if it would not decode.
        if (file.exists())
            return;

        HttpClient.download(new DownloadCallback() {

            public void onFailure(String error) {
            }

            public void onSuccess(byte[] data) {
                // Decoding here only checks that the bytes are an image. The bitmap is then
                // discarded.
                Bitmap tmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (tmp == null)
                    return;

                FileUtils.write(file, data);
            }

        }, url);

    }

    /**
     * Returns null when the file is missing or does not decode. Only non-null results go into
     * memoryCache.
     */
    private Bitmap decodeFromFile(File file, String cacheName) {
        Bitmap tmpbmp = null;
        try {
            FileInputStream in = new FileInputStream(file);
            tmpbmp = BitmapFactory.decodeStream(in);
            in.close();
            if (memoryCache != null && tmpbmp != null)
                memoryCache.put(cacheName, tmpbmp);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return tmpbmp;
    }

    /**
     * Get the cache name
     * 
     * @param url
     *             the cache file name is based on the url
     * @return the cache name
     */
    public static String toCacheName(String url) {
        String name = "null";
        try {
            name = url.substring(url.lastIndexOf("/") + 1, url.lastIndexOf("."));
        } catch (Exception e) {
            name = "null";
        }

        return name;
    }

    public static void reset() {
        instance = null;
    }

}
