/*
 * In-memory LRU cache of decoded bitmaps keyed by string. Its capacity, counted in KB, is the
 * given fraction of the maximum heap. The builder carries that fraction along with a context and a
 * disk path.
 */
package cn.misatix.data.recover.core.recover.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 缩略图内存缓存，大小为可用内存的 memoryRatio
 */
public class ImageCache {
    public final LruCache<String, Bitmap> memoryCache;

    public ImageCache(ImageCacheBuilder builder) {
        // maxMemory is in bytes, so dividing by 1024 gives KB. For example, a 256 MB heap is
        // 262144 KB, times 0.1 gives 26214 KB. Math.max keeps the capacity at 1024 KB or more even
        // for a tiny ratio.
        int size = (int) (Runtime.getRuntime().maxMemory() / 1024 * builder.memoryRatio);
        memoryCache = new LruCache<String, Bitmap>(Math.max(size, 1024)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Entries are weighed in KB to match the capacity unit; a bitmap under 1 KB weighs
                // 0.
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    public Bitmap get(String key) {
        return memoryCache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    public static class ImageCacheBuilder {
        public final Context context;
        public final String diskCachePath;
        /**
         * By default the cache takes a tenth of the maximum heap.
         */
        public float memoryRatio = 0.1f;
        public boolean diskCacheEnabled = true;

        public ImageCacheBuilder(Context context, String diskCachePath) {
            this.context = context;
            this.diskCachePath = diskCachePath;
        }

        public void setMemoryRatio(float memoryRatio) {
            this.memoryRatio = memoryRatio;
        }
    }
}
