/*
 * Keeps one PicToolHandle from PicToolFactory and passes it, with the caller's filter code, to
 * ImageFilterUtils for bitmaps and image files. Bitmap filtering works on a mutable copy, so the
 * caller's bitmap is never handed to the filter, while file filtering rewrites the image at the
 * given path.
 */
package app.imagefilter;

import android.graphics.Bitmap;

import app.pictool.PicToolFactory;
import app.pictool.PicToolHandle;

public class ImageFilterManager {
    public PicToolHandle engine;
    public static volatile ImageFilterManager instance;

    /**
     * Returns the shared manager, creating it on the first call, which also obtains the engine
     * handle.
     */
    public static ImageFilterManager getInstance() {
        if (instance == null) {
            instance = new ImageFilterManager();
        }
        return instance;
    }

    public ImageFilterManager() {
        engine = PicToolFactory.getInstance().getPicToolHandle();
    }


    public Bitmap applyFilter(Bitmap bitmap, int filterCode) {
        // copy with isMutable true gives a writable bitmap in the same config; the filter changes
        // that copy in place, and the copy is what gets returned.
        Bitmap bitmapNew = bitmap.copy(bitmap.getConfig(), true);
        // 应用滤镜
        ImageFilterUtils.applyFilterToBitmap(engine, bitmapNew, filterCode);
        return bitmapNew;
    }

    public void filterFile(String imagepath, int filterCode){
        ImageFilterUtils.applyFilterToFile(engine, imagepath, filterCode);
    }

    /**
     * Same as filterFile, except the save quality comes from the caller instead of the fixed 90.
     */
    public void filterFileWithQuality(String imagepath, int filterCode,int quality){
        ImageFilterUtils.applyFilterToFileWithQuality(engine, imagepath, filterCode,quality);
    }
}
