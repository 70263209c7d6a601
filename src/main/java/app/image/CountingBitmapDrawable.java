/*
 * Wraps a bitmap in a drawable that counts cache and display references and recycles the bitmap
 * once neither holds it. setCached and setDisplayed adjust their counter under the object's lock,
 * then call recycleIfUnused, which checks both counts and whether the bitmap is still valid.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * 描述：自定义跟踪当前Cache/Display所用的支持bitmap同步引用的BitmapDrawable
 *
 *
 */
public class CountingBitmapDrawable extends BitmapDrawable {
    //Cache 次数 计数器
    public int cacheCount = 0;
    //Display 次数 计数器
    public int displayCount = 0;

    //是否被显示
    public boolean displayed;

    /**
     * 描述：构造函数
     *
     * @param res
     * @param bitmap
     */
    public CountingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * 描述：在当前不被使用的情况下执行回收功能（recycle）
     */
    public final synchronized void recycleIfUnused() {
        // Recycling needs both counters at or below zero and at least one past display; e.g.
        // setDisplayed(true) then setDisplayed(false) with no cache reference leaves displayCount
        // 0 and recycles, while a drawable that was only ever cached is kept.
        if (cacheCount <= 0 && displayCount <= 0 && displayed
                && hasValidBitmap()) {
            getBitmap().recycle();
        }
    }

    /**
     * 描述：bitmap是否可用
     *
     * @return true, if successful
     */
    public final synchronized boolean hasValidBitmap() {
        Bitmap bitmap = getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }

    /**
     * 描述：设置缓存
     *
     * @param isCached
     */
    public void setCached(boolean isCached) {
        synchronized (this) {
            if (isCached) {
                cacheCount++;
            } else {
                cacheCount--;
            }
        }
        recycleIfUnused();
    }


    /**
     * 描述：控制当前展示次数
     *
     * @param isDisplayed
     */
    public void setDisplayed(boolean isDisplayed) {
        synchronized (this) {
            if (isDisplayed) {
                displayCount++;
                // displayed is never reset, so after the first display only the counters gate
                // recycling.
                displayed = true;
            } else {
                displayCount--;
            }
        }
        // Check to see if recycle() can be called
        recycleIfUnused();
    }

    public static final String TAG = "CountingBitmapDrawable";
}
