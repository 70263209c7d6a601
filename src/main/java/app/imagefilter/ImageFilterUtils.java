/*
 * Static helpers that run a numeric filter code either over a Bitmap in place or over an image
 * file that is loaded, filtered and written back to the same path. Each helper returns early,
 * doing nothing, when the engine is null. Otherwise it brackets its work between creating and
 * destroying a worker thread id. File helpers release the loaded image before destroying the
 * thread.
 */
package app.imagefilter;

import android.graphics.Bitmap;

import cn.misatix.data.pictool.PicToolGscannerHelp;

import app.pictool.PicToolHandle;

public class ImageFilterUtils {

    // ===================== 滤镜效果常量 =====================
    public static final int FILTER_CODE_16 = 16;
    /**
     * Named filter codes; the helpers pass filterCode through unchanged, so any other int reaches
     * the engine as is.
     */
    public static final int FILTER_CODE_17 = 17;
    public static final int FILTER_CODE_10 = 10;
    public static final int FILTER_CODE_15 = 15;
    public static final int FILTER_CODE_1 = 1;


    /**
     * The bitmap is changed in place, so it must be mutable. The engine is only checked for null;
     * the work itself goes through PicToolGscannerHelp, using a thread id that this method creates
     * and destroys.
     */
    public static void applyFilterToBitmap(PicToolHandle engine,Bitmap bitmap,int filterCode) {

        if (engine == null) {
            return;
        }
        // 应用滤镜
        int threadId = PicToolGscannerHelp.createGKImgThread();
        PicToolGscannerHelp.fliter2Bitmap(threadId, bitmap, filterCode);
        PicToolGscannerHelp.destroyGKImageThread(threadId);
    }

    public static void applyFilterToFile(PicToolHandle engine,String imagepath,int filterCode) {

        if (engine == null){
            return;
        }
        // The steps run as: create thread, load, filter, save over imagepath at quality 90,
        // release the image, destroy the thread. The source file is overwritten.
        int threadId = engine.createThread();
        // 读取文件中的图片
        int imageId = engine.loadImage(imagepath);
        engine.applyFilter(threadId, imageId, filterCode);
        //保存到文件中
        engine.saveImage(imageId, imagepath, 90);
        //释放资源
        engine.releaseImage(imageId);
        engine.destroyThread(threadId);
    }

    /**
     * Same steps as applyFilterToFile, with quality passed straight to saveImage.
     */
    public static void applyFilterToFileWithQuality(PicToolHandle engine, String imagepath, int filterCode, int quality) {
        if (engine == null){
            return;
        }
        int threadId = engine.createThread();
        // 读取文件中的图片
        int imageId = engine.loadImage(imagepath);
        engine.applyFilter(threadId, imageId, filterCode);
        //保存到文件中
        engine.saveImage(imageId, imagepath, quality);
        //释放资源
        engine.releaseImage(imageId);
        engine.destroyThread(threadId);
    }

}
