/*
 * Builds paths under the app's external files directory for each kind of stored file, plus names
 * for captured images. Most getters end with a separator so callers can append a file name
 * directly, as getImageOutputPath and DocumentFileUtils.copyUrisToLocal do; getFileDir and
 * getImportDir return the folder without one.
 */
package app.util3;

import java.io.File;

import app.config.AppConfig;
import app.core.AppHolder;

public class FilePathHelper {

    public static String generateImageName() {
        // The name joins img_, the value of FloatMath.randomCode(), the current time in
        // milliseconds, a second such value and .jpg, giving img_<code><millis><code>.jpg.
        StringBuilder sb = new StringBuilder();
        sb.append("img_")
                .append(String.valueOf(FloatMath.randomCode()))
                .append(String.valueOf(System.currentTimeMillis()))
                .append(String.valueOf(FloatMath.randomCode()))
                .append(".jpg");
        return sb.toString();
    }

    public static String getImageOutputPath() {
        return getImage2TextCameraDir()
                + generateImageName();
    }

    public static String getPrimaryDir() {
        return AppHolder.getApplication().getExternalFilesDir(AppConfig.ALBUM_THUMB_DIR).getAbsolutePath()+ File.separator;
    }
    public static String getImage2TextCameraDir() {
        return AppHolder.getApplication().getExternalFilesDir("Image2TextCamera").getAbsolutePath()+ File.separator;
    }
    public static String getFileDir() {
        return AppHolder.getApplication().getExternalFilesDir("File").getAbsolutePath();
    }
    public static String getImportDir() {
        return AppHolder.getApplication().getExternalFilesDir("Import").getAbsolutePath();
    }

    /**
     * 相册-图片缓存
     * @return
     */
    public static String getDocumentDir() {
        return AppHolder.getApplication().getExternalFilesDir(AppConfig.IMG_TMP_DIR).getAbsolutePath()+ File.separator;
    }

    public static String getThumbDir() {
        return AppHolder.getApplication().getExternalFilesDir(AppConfig.UNZIP_TMP_DIR).getAbsolutePath()+ File.separator;
    }

    public static String getCacheDir() {
        return AppHolder.getApplication().getExternalFilesDir(AppConfig.ZIP_TMP_DIR).getAbsolutePath()+ File.separator;
    }


}
