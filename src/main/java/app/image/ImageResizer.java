package app.image;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.misatix.data.recover.core.recover.util.image.ImageCache;
import cn.misatix.data.recover.core.recover.util.image.ImageLoadCallbacks;

import java.io.FileDescriptor;

/**
 * 图片压缩类
 *
 */
public class ImageResizer extends ImageLoadCallbacks {

    public int imageHeight;
    public int imageWidth;

    /**
     * Width and height may differ; the other constructor uses one size for both.
     */
    public ImageResizer(Context context, int imageWidth, int imageHeight) {
        super(context);
        setImageDimensions(imageWidth, imageHeight);
    }

    public ImageResizer(Context context, int imageSize) {
        super(context);
        setImageSize(imageSize);
    }

    /**
     * 设置图片大小
     *
     * @param imageSize
     */
    public void setImageSize(int imageSize) {
        setImageDimensions(imageSize, imageSize);
    }

    /**
     * 宽度、高度 压缩
     *
     * @param imageWidth
     * @param imageHeight
     */
    public void setImageDimensions(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    /**
     * 重写
     */
    @Override
    public Bitmap processBitmap(Object resId) {
        // Accepts anything whose string form is an integer; a null or non-numeric value throws
        // NumberFormatException.
        return processResourceBitmap(Integer.parseInt(String.valueOf(resId)));
    }

    /**
     * 根据大小进行压缩
     *
     * @param resource
     * @return
     */
    public final Bitmap processResourceBitmap(int resource) {
        //第一步 获取图片的宽高  然后进行压缩
        return decodeSampledResource(resources, resource, imageWidth,
                imageHeight, getImageCache());
    }

    /**
     * 第二步 计算压缩比
     *
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return
     */
    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth, int reqHeight) {
        // Raw height and width of image  原始宽 高
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Always a power of two, at least 1. If the bounds decode failed, both sizes are -1 and 1
        // is returned.
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {//宽高比 需要压缩

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            //    Calculate the largest inSampleSize value that is a power of 2 and keeps both  height and width larger than the requested height and width.
            //计算1个2的幂次的inSampleSize大小  且保持两种高度和宽度都比这个要大

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

            //This offers some additional logic in case the image has a strange aspect ratio. For example, a panorama may have a much larger width than height.
            //这比例提供可以一些额外的逻辑 然后图片有个奇怪的宽高比  例如 它有一个大宽度和长度
            //In these cases the total pixels might still end up being too large to fit into memory.
            //在这些情况下，整个像素可能仍结束内存太大
            // So we can keep doubling the returned inSampleSize until the image fits.
            long totalPixels = width * height / inSampleSize;

            final long totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Anything more than 2 times the requested pixels  we don't want to use.
            while (totalPixels > totalReqPixelsCap) {
                // Doubles to 8, 16, then 32 (375,000 pixels), so 32 is returned.
                inSampleSize *= 2;
                totalPixels /= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 根据资源id 获取值
     *
     * @param res
     * @param resId
     * @param reqWidth
     * @param reqHeight
     * @param cache
     * @return
     */
    public static Bitmap decodeSampledResource(Resources res, int resId,
                                               int reqWidth, int reqHeight, ImageCache cache) {//获取压缩的图片（处理）

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel and drops alpha.
        options.inPreferredConfig = Bitmap.Config.RGB_565;

        // Overwritten below before the real decode; during the bounds pass only outWidth and
        // outHeight are filled.
        options.inSampleSize = 2;
        // No pixels are allocated in this pass; it only reads dimensions.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);//获取宽度

        // Calculate inSampleSize  设置图片大小
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        // Try to reuse a bitmap through inBitmap where supported
        if (ApiUtils.supportsInBitmap()) {//处理inbitmap 达到复用的方式
            // Called after inSampleSize is final, so the cache sees the same options the real
            // decode will use.
            setInBitmap(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * 根据路径选择合适的bitmap
     *
     * @param filename
     * @param reqWidth
     * @param reqHeight
     * @param cache
     * @return
     */
    public static Bitmap decodeSampledFile(String filename, int reqWidth,
                                           int reqHeight, ImageCache cache) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        // The same two-pass pattern as decodeSampledResource, here reading from a file path.
        options.inSampleSize = 2;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filename, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        //处理复用的代码
        if (ApiUtils.supportsInBitmap()) {
            setInBitmap(options, cache);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filename, options);
    }

    /**
     * 描述：处理inbitmap 复用的方法.
     *
     * @param options The options.
     * @param cache   The cache.
     */
    public static void setInBitmap(BitmapFactory.Options options,
                                   ImageCache cache) {
        // inBitmap only works with mutable bitmaps so force the
        // decoder to
        // return mutable bitmaps.
        options.inMutable = true;

        if (cache != null) {
            // Try and find a bitmap to use for inBitmap
            Bitmap inBitmap = cache.getReusableBitmap(options);

            if (inBitmap != null) {
                options.inBitmap = inBitmap;
            }
        }
    }

    /**
     * 描述：压缩文件描述.
     *
     * @param fileDescriptor The file descriptor.
     * @param reqWidth       The req width.
     * @param reqHeight      The req height.
     * @param cache          The cache.
     * @return Bitmap.
     */
    public static Bitmap decodeSampledDescriptor(
            FileDescriptor fileDescriptor, int reqWidth, int reqHeight,
            ImageCache cache) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inSampleSize = 2;
        options.inJustDecodeBounds = true;
        // Two passes over the same descriptor; the first only reads dimensions.
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

        // 设置压缩比
        options.inSampleSize = calculateInSampleSize(options, reqWidth,
                reqHeight);

        if (ApiUtils.supportsInBitmap()) {
            setInBitmap(options, cache);
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFileDescriptor(fileDescriptor, null,
                options);
    }

    public static final String TAG = "ImageResizer";
}
