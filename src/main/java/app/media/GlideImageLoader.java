/*
 * Implements PictureSelector's ImageEngine by loading paths and URIs into ImageViews with Glide.
 * Every request turns off both Glide's disk cache and memory cache, so each load reads the source
 * again. One shared instance is created lazily under a class lock and passed to the picker setup
 * in PictureSelectorHelper. Grid thumbnails add center cropping and a placeholder, and pause and
 * resume do nothing.
 */
package app.media;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util3.FileExistenceUtils;

import cn.misatix.imagetotext.module_pic_compress.R;

import com.blankj.utilcode.util.UriUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.File;

import com.luck.picture.lib.engine.ImageEngine;

public class GlideImageLoader implements ImageEngine {

    public static GlideImageLoader instance;

    // 单例模式获取单例实例
    public static GlideImageLoader getInstance() {
        // Double-checked creation: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both passed the outer test from creating two
        // instances.
        if (instance == null) {
            synchronized (GlideImageLoader.class) {
                if (instance == null) {
                    instance = new GlideImageLoader();
                }
            }
        }
        return instance;
    }


    @Override
    public void loadImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView) {
        new StringBuilder().append(path).append(FileExistenceUtils.isFileExists(path));
        File file = UriUtils.uri2File(Uri.parse(path));
        if (file != null && file.exists()) {
            file.getPath();
        }

        // Glide.with(context) ties the request to that context's lifecycle; the path string is
        // handed to Glide unchanged.
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    /**
     * Same request as loadImage, used for album covers, with no crop and no placeholder.
     */
    @Override
    public void loadAlbumCover(Context context, String uri, ImageView imageView) {
        Glide.with(context)
                .load(uri)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }

    @Override
    public void loadGridImage(@NonNull Context context, @NonNull String path, @NonNull ImageView imageView) {
        new StringBuilder().append(path).append(FileExistenceUtils.isFileExists(path));
        File file = UriUtils.uri2File(Uri.parse(path));
        if (file != null && file.exists()) {
            file.getPath();
        }

        // Differs from loadImage only in the extra centerCrop() call and in placeholder() with the placeholder drawable.
        Glide.with(context)
                .load(path).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.drawable.ps_image_placeholder)
                .into(imageView);
    }

    /**
     * Empty, so requests already running are not paused when the picker calls this; resumeRequests
     * is empty as well.
     */
    @Override
    public void pauseRequests(Context context) {

    }

    @Override
    public void resumeRequests(Context context) {

    }

    /**
     * width and height are not used. The request is the same as in the other loadImage.
     */
    @Override
    public void loadImage(Context context, ImageView imageView, String path, int width, int height) {
        Glide.with(context)
                .load(path)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .into(imageView);
    }


}
