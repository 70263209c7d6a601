package com.liji.imagezoom.widget;

import android.widget.ImageView;

/**
 * Stand-in for imagezoom's attacher (liji.library.dev:imagezoom is not served here): it would add
 * pinch-zoom to an ImageView; zooming is not rebuilt, so the image stays as its view shows it.
 */
public class PhotoViewAttacher {
    public PhotoViewAttacher(ImageView imageView) {
    }
}
