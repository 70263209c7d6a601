package app.imaging;

import java.io.File;

import app.core.AppHolder;

/**
 * 图片转PDF的文件路径: PDFs live in the app's "Pdf" folder, named by the current time.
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
}
