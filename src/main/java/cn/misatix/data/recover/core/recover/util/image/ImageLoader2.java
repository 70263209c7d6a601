/*
 * Thumbnail loader. loadImage chooses the byte range, whole file or cache slice, and calls load.
 * load tags the view with a path#offset key and serves a memory-cache hit at once. Otherwise it
 * shows the placeholder, decodes on a pool of three threads, caches the result and posts back to
 * the main thread. There the tag check drops results for a view that has since been rebound.
 * Caching is off until setCache is called.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

/**
 * 缩略图加载：在后台线程按 reqWidth x reqHeight 采样解码文件或缓存文件中的一段，回到主线程显示
 */
public class ImageLoader2 {
    public final Context context;
    public final int reqWidth;
    public final int reqHeight;
    public int placeholder;
    public ImageCache cache;
    /**
     * At most three decodes run at once; further requests wait in the pool's queue.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(3);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public ImageLoader2(Context context, int reqWidth, int reqHeight) {
        this.context = context;
        // Clamped to at least 1 so the sampling loop in decode ends; with 0 its comparison would
        // always hold.
        this.reqWidth = Math.max(reqWidth, 1);
        this.reqHeight = Math.max(reqHeight, 1);
    }

    public void setPlaceholder(int placeholder) {
        this.placeholder = placeholder;
    }

    /**
     * Each call builds a new cache from the builder and drops the earlier one; loads before the
     * first call run uncached.
     */
    public void setCache(FragmentManager fragmentManager, ImageCache.ImageCacheBuilder builder) {
        cache = new ImageCache(builder);
    }

    public void loadImage(File file, ImageView imageView, ImageLoadCallbacks callbacks) {
        load(file.getAbsolutePath(), 0, file.length(), imageView, callbacks);
    }

    public void loadImage(ImageInfo imageInfo, ImageView imageView, ImageLoadCallbacks callbacks) {
        if (imageInfo.isCache()) {
            // A slice covers headIndex to tailIndex + 1. For example, head 1000 and tail 1999 read
            // 1001 bytes starting at offset 1000.
            load(imageInfo.getImgPath(), imageInfo.getHeadIndex(), imageInfo.getTailIndex() + 2 - imageInfo.getHeadIndex(), imageView, callbacks);
        } else {
            load(imageInfo.getImgPath(), 0, imageInfo.getImgSize(), imageView, callbacks);
        }
    }

    public void load(String path, long offset, long length, ImageView imageView, ImageLoadCallbacks callbacks) {
        // The offset is part of the key, so different slices of one cache file get separate cache
        // entries and view tags.
        String key = path + "#" + offset;
        // The tag is set before any return so that the newest request owns the view.
        imageView.setTag(key);
        Bitmap cached = cache != null ? cache.get(key) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            // On a cache hit the callback runs at once on the calling thread.
            callbacks.onLoaded(true);
            return;
        }
        // A placeholder of 0 means none, so the view keeps whatever it showed before.
        if (placeholder != 0) imageView.setImageResource(placeholder);
        executor.execute(() -> {
            Bitmap bitmap = decode(path, offset, length);
            // Failed decodes are not cached, so a later load of the same key tries again.
            if (bitmap != null && cache != null) cache.put(key, bitmap);
            mainHandler.post(() -> {
                // 视图已被复用给别的图片时不再设置
                if (!key.equals(imageView.getTag())) return;
                if (bitmap != null) imageView.setImageBitmap(bitmap);
                // Only the request that still owns the view reports; a superseded request never
                // calls its callback.
                callbacks.onLoaded(bitmap != null);
            });
        });
    }

    public Bitmap decode(String path, long offset, long length) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            // The length is capped at the bytes left after offset; an offset at or past the end,
            // or a length of 0 or less, returns null.
            int size = (int) Math.min(length, file.length() - offset);
            if (size <= 0) return null;
            byte[] data = new byte[size];
            file.seek(offset);
            file.readFully(data);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the image's dimensions.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, size, options);
            int sample = 1;
            // The sample doubles while the halved size still meets both requested sides. For
            // example, a 4000x3000 image with a 200x200 request goes 1, 2, 4, 8 and stops at 8
            // because 3000/16 < 200, giving 500x375.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            // Fresh options clear inJustDecodeBounds so this pass returns real pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(data, 0, size, options);
        } catch (Exception | OutOfMemoryError e) {
            // IO errors and out-of-memory both end as null, which load reports as a failure.
            return null;
        }
    }

    public interface ImageLoadCallbacks {
        void onLoaded(boolean isSuccess);
    }
}
