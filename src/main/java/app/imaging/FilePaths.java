package app.imaging;

import java.io.File;

import app.core.AppHolder;

/**
 * 图片转PDF、拼长图的文件路径: PDFs live in the app's "Pdf" folder, working copies of pictures in
 * its "Temp" folder, stitched pictures in its "Image" folder; names come from the current time.
 */
public class FilePaths {

    /**
     * The folder of the generated PDFs, ending with a separator.
     */
    public static String getPdfDir() {
        File dir = AppHolder.getApplication().getExternalFilesDir("Pdf");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static String createPdfPath() {
        return getPdfDir() + System.currentTimeMillis() + ".pdf";
    }

    public static String newFilePath() {
        return getPdfDir() + "pdf_" + System.currentTimeMillis() + ".pdf";
    }

    /**
     * A new JPEG path in the working folder (picked pictures are copied there, watermarked ones
     * written there).
     */
    public static String createImagePath() {
        File dir = AppHolder.getApplication().getExternalFilesDir("Temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator + System.nanoTime() + ".jpg";
    }

    public static String newTempImagePath() {
        return createImagePath();
    }

    /**
     * The folder of the stitched pictures, without a trailing separator.
     */
    public static String getImageSaveDir() {
        File dir = AppHolder.getApplication().getExternalFilesDir("Image");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String newFileName() {
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }
}
