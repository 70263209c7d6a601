/*
 * Strips EXIF metadata from copies of images and summarizes one image's EXIF data for display.
 * removeExif runs the static stripExif inside an Observable. stripExif copies each file, nulls a
 * fixed set of tags on the copy, and emits an Integer after each saved copy, then one List of
 * output paths. onRemoveUpdate sends the Integers to the progress dialog and the List to the
 * success callback, and onRemoveError handles a failed stream. readExifInfo runs apart from that
 * stream and synchronously: it reads the first path into label-to-text entries and uses
 * rationalToText for GPS values.
 */
package app.compress;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import app.config4.PathConstants;
import app.core.AppHolder;
import app.util3.RxUtils;

import com.blankj.utilcode.util.FileUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Presenter for ExifRemoveContract; every UI call goes through the view field inherited from
 * BasePresenter.
 */
public class ExifPresenter extends BasePresenter<ExifRemoveContract.ExifRemoveView>
        implements ExifRemoveContract.ExifRemovePresenter {

    /**
     * Handles every item from the strip stream. An Integer is the count of files done so far,
     * scaled against the size of the input list, so 3 of 4 gives (3/4)*100 = 75. A List is the
     * final path list, so the dialog is closed before success is reported.
     */
    private void onRemoveUpdate(List<String> strings, Object item) throws Exception {
        if (item instanceof List) {
            view.closeWheelProgressDialog();
            // The cast holds because stripExif emits its paths as an ArrayList copy.
            List<String> list = (ArrayList<String>) item;
            view.onRemoveSuccess(list);
        } else if (item instanceof Integer) {
            int num = (Integer) item;
            // Both operands are cast to float so the fraction survives; integer division would
            // give 0 until the last file.
            int progress = (int) ((((float) num / (float) strings.size()) * 100));
            view.showWheelProgressDialog(progress, "正在抹除敏感信息...");
        }
    }

    /**
     * Error path for the stream: the dialog opened by progress updates is closed before the toast
     * and the failure callback.
     */
    private void onRemoveError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        view.closeWheelProgressDialog();
        view.showToast("抹除失败");
        view.onRemoveFailed();
    }

    // Copies each image, clears its EXIF tags on the copy and emits the progress count and the list of cleaned files.
    public static void stripExif(List<String> list, ObservableEmitter emitter) throws Exception {
        // Collects the absolute paths of copies only; a file that fails to copy adds nothing.
        List<String> resultUris = new ArrayList();

        // With an empty list only an empty path list is emitted, with no progress.
        for(int i = 0; i < list.size(); ++i) {
            File fileSrc = new File(list.get(i));
            // The copy goes into PathConstants.CAMERA_DIR, named from the current time in
            // milliseconds, then "no_exif." and the source extension, so photo.jpg becomes
            // <millis>no_exif.jpg.
            File fileOut = new File(PathConstants.CAMERA_DIR, System.currentTimeMillis() + "no_exif." + FileUtils.getFileExtension(fileSrc));
            boolean result = FileUtils.copy(fileSrc, fileOut);
            if (result) {
                // Every edit is made to the copy; the source file is only read, by the copy step.
                ExifInterface exif = new ExifInterface(fileOut.getPath());
                // Setting a tag to null removes it from the copy's metadata.
                exif.setAttribute("ApertureValue", null);
                exif.setAttribute("Artist", null);
                exif.setAttribute("BodySerialNumber", null);
                exif.setAttribute("BrightnessValue", null);
                exif.setAttribute("CameraOwnerName", null);
                exif.setAttribute("CFAPattern", null);
                exif.setAttribute("Contrast", null);
                exif.setAttribute("Copyright", null);
                exif.setAttribute("CustomRendered", null);
                exif.setAttribute("DateTime", null);
                exif.setAttribute("DateTimeDigitized", null);
                exif.setAttribute("DateTimeOriginal", null);
                exif.setAttribute("DeviceSettingDescription", null);
                exif.setAttribute("DigitalZoomRatio", null);
                exif.setAttribute("ExposureBiasValue", null);
                exif.setAttribute("ExposureIndex", null);
                exif.setAttribute("ExposureMode", null);
                exif.setAttribute("ExposureProgram", null);
                exif.setAttribute("ExposureTime", null);
                exif.setAttribute("FileSource", null);
                exif.setAttribute("Flash", null);
                exif.setAttribute("FlashpixVersion", null);
                exif.setAttribute("FlashEnergy", null);
                exif.setAttribute("FocalLength", null);
                exif.setAttribute("FocalLengthIn35mmFilm", null);
                exif.setAttribute("FocalPlaneXResolution", null);
                exif.setAttribute("FocalPlaneYResolution", null);
                exif.setAttribute("FNumber", null);
                exif.setAttribute("GainControl", null);
                exif.setAttribute("GPSAltitude", null);
                exif.setAttribute("GPSAltitudeRef", null);
                exif.setAttribute("GPSAreaInformation", null);
                exif.setAttribute("GPSDateStamp", null);
                exif.setAttribute("GPSDestBearing", null);
                exif.setAttribute("GPSDestBearingRef", null);
                exif.setAttribute("GPSDestDistance", null);
                exif.setAttribute("GPSDestDistanceRef", null);
                exif.setAttribute("GPSDestLatitude", null);
                exif.setAttribute("GPSDestLatitudeRef", null);
                exif.setAttribute("GPSDestLongitude", null);
                exif.setAttribute("GPSDestLongitudeRef", null);
                exif.setAttribute("GPSDifferential", null);
                exif.setAttribute("GPSDOP", null);
                exif.setAttribute("GPSHPositioningError", null);
                exif.setAttribute("GPSImgDirection", null);
                exif.setAttribute("GPSImgDirectionRef", null);
                exif.setAttribute("GPSLatitude", null);
                exif.setAttribute("GPSLatitudeRef", null);
                exif.setAttribute("GPSLongitude", null);
                exif.setAttribute("GPSLongitudeRef", null);
                exif.setAttribute("GPSMapDatum", null);
                exif.setAttribute("GPSMeasureMode", null);
                exif.setAttribute("GPSProcessingMethod", null);
                exif.setAttribute("GPSSatellites", null);
                exif.setAttribute("GPSSpeed", null);
                exif.setAttribute("GPSSpeedRef", null);
                exif.setAttribute("GPSStatus", null);
                exif.setAttribute("GPSTimeStamp", null);
                exif.setAttribute("GPSTrack", null);
                exif.setAttribute("GPSTrackRef", null);
                exif.setAttribute("GPSVersionID", null);
                exif.setAttribute("ImageDescription", null);
                exif.setAttribute("ImageUniqueID", null);
                exif.setAttribute("ISOSpeedLatitudeyyy", null);
                exif.setAttribute("ISOSpeedLatitudezzz", null);
                exif.setAttribute("ISOSpeed", null);
                exif.setAttribute("LightSource", null);
                exif.setAttribute("LensMake", null);
                exif.setAttribute("LensModel", null);
                exif.setAttribute("LensSerialNumber", null);
                exif.setAttribute("LensSpecification", null);
                exif.setAttribute("Make", null);
                exif.setAttribute("MakerNote", null);
                exif.setAttribute("MaxApertureValue", null);
                exif.setAttribute("MeteringMode", null);
                exif.setAttribute("Model", null);
                exif.setAttribute("OECF", null);
                exif.setAttribute("AspectFrame", null);
                exif.setAttribute("PhotographicSensitivity", null);
                exif.setAttribute("PhotometricInterpretation", null);
                exif.setAttribute("RecommendedExposureIndex", null);
                exif.setAttribute("RelatedSoundFile", null);
                exif.setAttribute("ISO", null);
                exif.setAttribute("JpgFromRaw", null);
                exif.setAttribute("SensorBottomBorder", null);
                exif.setAttribute("SensorLeftBorder", null);
                exif.setAttribute("SensorRightBorder", null);
                exif.setAttribute("SensorTopBorder", null);
                exif.setAttribute("Saturation", null);
                exif.setAttribute("SceneCaptureType", null);
                exif.setAttribute("SceneType", null);
                exif.setAttribute("SensingMethod", null);
                exif.setAttribute("Sharpness", null);
                exif.setAttribute("ShutterSpeedValue", null);
                exif.setAttribute("Software", null);
                exif.setAttribute("SpatialFrequencyResponse", null);
                exif.setAttribute("SpectralSensitivity", null);
                exif.setAttribute("StandardOutputSensitivity", null);
                exif.setAttribute("SubjectArea", null);
                exif.setAttribute("SubjectDistance", null);
                exif.setAttribute("SubjectDistanceRange", null);
                exif.setAttribute("SubjectLocation", null);
                exif.setAttribute("SubSecTime", null);
                exif.setAttribute("SubSecTimeDigitized", null);
                exif.setAttribute("SubSecTimeOriginal", null);
                exif.setAttribute("TransferFunction", null);
                exif.setAttribute("UserComment", null);
                exif.setAttribute("WhiteBalance", null);
                exif.setAttribute("WhitePoint", null);
                // Nothing reaches the file until saveAttributes rewrites it, so this call must
                // follow every setAttribute above.
                exif.saveAttributes();
                // The broadcast carries the file URI of the new copy so the media scanner indexes
                // it.
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(fileOut));
                AppHolder.getApplication().sendBroadcast(scanIntent);
                // Emits the one-based count of handled files, which onRemoveUpdate turns into a
                // percentage.
                emitter.onNext(i + 1);
                resultUris.add(fileOut.getAbsolutePath());
            } else {
                // When the copy fails, an error is signalled through tryOnError and this index
                // emits no count.
                emitter.tryOnError(new Throwable("抹除敏感信息失败"));
            }
        }
        // The path list is emitted once, after every file has been handled, so the view's
        // success callback runs once with the whole list.
        emitter.onNext(new ArrayList<>(resultUris));

    }

    /**
     * Runs stripExif inside Observable.create, applies RxUtils.singleIoMainTransformer and hands
     * the subscription to addDisposable. The same input list goes to onRemoveUpdate, where its
     * size is the denominator for progress.
     */
    public void removeExif(List<String> list) {
        addDisposable(
                Observable.create(emitter -> stripExif(list, emitter))
                        .compose(RxUtils.singleIoMainTransformer())
                        .subscribe(
                                item -> onRemoveUpdate(list, item),
                                throwable -> onRemoveError(throwable)
                        )
        );
    }

    // Builds a readable summary of the first image's EXIF data; null if the file cannot be read.
    @Nullable
    public Map<String, String> readExifInfo(List<String> list) {
        // Shared holder, used first for focal-length parsing and then for the GPS text. The
        // longitude step always reassigns it, so the focal value never reaches the GPS entry.
        String newTemp;
        try {
            Map<String, String> map = new HashMap<>();
            // Only the first path is read. An empty list throws IndexOutOfBoundsException, which
            // the IOException handler does not catch.
            ExifInterface exif = new ExifInterface(list.get(0));
            // Text tags are added only when present, each keyed by its display label.
            String temp = exif.getAttribute(ExifInterface.TAG_MAKE);
            if (temp != null) {
                map.put("相机制造商：", temp);
            }

            temp = exif.getAttribute(ExifInterface.TAG_MODEL);
            if (temp != null) {
                map.put("相机型号：", temp);
            }

            temp = exif.getAttribute(ExifInterface.TAG_SOFTWARE);
            if (temp != null) {
                map.put("软件：", temp);
            }

            temp = exif.getAttribute(ExifInterface.TAG_DATETIME);
            if (temp != null) {
                map.put("拍摄日期：", temp);
            }

            // A missing flash tag reads as -1. Only the values 25 and 9 give YES; every other
            // value, missing included, gives No.
            int tempInt = exif.getAttributeInt(ExifInterface.TAG_FLASH, -1);
            if (tempInt != 25 && tempInt != 9) {
                map.put("闪光灯：", "No");
            } else {
                map.put("闪光灯：", "YES");
            }

            temp = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (temp != null) {
                // Focal length is a rational: "4200/1000" gives 4200 / 1000.0 = 4.2, which is
                // shown with one decimal as 4.2mm.
                newTemp = temp.substring(0, temp.indexOf("/"));
                float a = (float) Integer.parseInt(newTemp) / Float.parseFloat(temp.substring(temp.indexOf("/") + 1));
                map.put("焦距：", new Formatter().format("%.1f", a) + "mm");
            }

            // -1.0 marks a missing exposure time; other values are shown with two decimals and a
            // seconds suffix, so 0.008 becomes 0.01.
            double tempDouble = exif.getAttributeDouble(ExifInterface.TAG_EXPOSURE_TIME, -1.0d);
            if (tempDouble != -1.0) {
                map.put("曝光时间：", new Formatter().format("%.2f", tempDouble) + "秒");
            }

            tempInt = exif.getAttributeInt(ExifInterface.TAG_ISO_SPEED_RATINGS, -1);
            if (tempInt != -1) {
                map.put("ISO感光度：", "" + tempInt);
            }

            tempInt = exif.getAttributeInt(ExifInterface.TAG_EXPOSURE_PROGRAM, -1);
            // A value of 0 gets the undefined label. A missing tag reads as -1 and reaches the
            // switch, where it adds no entry, like 5, 6 and any unlisted value.
            if (tempInt != 0) {
                switch (tempInt) {
                    case 1:
                        map.put("曝光程序：", "手动曝光");
                        break;
                    case 2:
                        map.put("曝光程序：", "自动曝光");
                        break;
                    case 3:
                        map.put("曝光程序：", "光圈优先");
                        break;
                    case 4:
                        map.put("曝光程序：", "快门优先");
                        break;
                    case 5:
                    case 6:
                    default:
                        break;
                    case 7:
                        map.put("曝光程序：", "人像模式");
                        break;
                    case 8:
                        map.put("曝光程序：", "风景模式");
                        break;
                }
            } else {
                map.put("曝光程序：", "未定义");
            }

            tempInt = exif.getAttributeInt(ExifInterface.TAG_METERING_MODE, -1);
            // 255 gets the other label and 0 to 6 get their own labels; a missing tag (-1) or any
            // other value adds no entry.
            if (tempInt != 255) {
                switch (tempInt) {
                    case 0:
                        map.put("测光模式：", "未知");
                        break;
                    case 1:
                        map.put("测光模式：", "平均");
                        break;
                    case 2:
                        map.put("测光模式：", "平均（中心加权）");
                        break;
                    case 3:
                        map.put("测光模式：", "单点");
                        break;
                    case 4:
                        map.put("测光模式：", "多点");
                        break;
                    case 5:
                        map.put("测光模式：", "自动");
                        break;
                    case 6:
                        map.put("测光模式：", "部分");
                        break;
                }
            } else {
                map.put("测光模式：", "其他");
            }

            // Longitude is built first, with a hemisphere label and its rationals; latitude
            // follows in the same way.
            String Longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            String LongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
            if (Longitude != null && LongitudeRef != null) {
                // Only "W", in any letter case, gives the west label; any other ref gives east.
                if (LongitudeRef.equalsIgnoreCase("W")) {
                    LongitudeRef = "西经：";
                } else {
                    LongitudeRef = "东经：";
                }

                // The tag holds comma-separated rationals, and each is shown as its value.
                // "30/1,15/1,20/1" gives 30°15'20".
                String[] temp2 = Longitude.split(",");
                StringBuilder builder = new StringBuilder(LongitudeRef);

                // Only the first three components get degree, minute and second marks; any further
                // component is converted but dropped.
                for (int i = 0; i < temp2.length; i++) {
                    String strTemp = rationalToText(temp2[i]);
                    if (i == 0) {
                        builder.append(strTemp);
                        builder.append("°");
                    } else if (i == 1) {
                        builder.append(strTemp);
                        builder.append("'");
                    } else if (i == 2) {
                        builder.append(strTemp);
                        builder.append("\"");
                    }
                }

                // A trailing comma separates longitude from the latitude that follows; when
                // longitude is missing, the text starts empty instead.
                newTemp = builder.toString() + "，";
            } else {
                newTemp = "";
            }

            Longitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            LongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            if (Longitude != null && LongitudeRef != null) {
                // Only "N", in any letter case, gives north and any other ref gives south; the
                // result is appended after the longitude text.
                if (LongitudeRef.equalsIgnoreCase("N")) {
                    LongitudeRef = "北纬：";
                } else {
                    LongitudeRef = "南纬：";
                }

                String[] temp2 = Longitude.split(",");
                StringBuilder builder = new StringBuilder(LongitudeRef);

                for (int i = 0; i < temp2.length; i++) {
                    String strTemp = rationalToText(temp2[i]);
                    if (i == 0) {
                        builder.append(strTemp);
                        builder.append("°");
                    } else if (i == 1) {
                        builder.append(strTemp);
                        builder.append("'");
                    } else if (i == 2) {
                        builder.append(strTemp);
                        builder.append("\"");
                    }
                }

                newTemp = newTemp + builder.toString();
            }

            temp = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
            if (temp != null) {
                // Altitude "1234/10" gives 1234 / 10.0 = 123.4. It is appended after a separator
                // even when no coordinates came before.
                String[] temp2 = temp.split("/");
                newTemp = newTemp + "，海拔：" + (Integer.parseInt(temp2[0]) / Float.parseFloat(temp2[1])) + "m";
            }

            // The GPS entry is added only when longitude, latitude or altitude produced some text.
            if (!newTemp.isEmpty()) {
                map.put("GPS信息：", newTemp);
            }

            // Drops entries whose value is an empty string, such as a Make tag stored empty;
            // removal goes through the iterator to avoid ConcurrentModificationException.
            for (Iterator<Map.Entry<String, String>> it = map.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, String> temp2 = it.next();
                if (temp2.getValue().isEmpty()) {
                    it.remove();
                }
            }

            // The result is a HashMap, so the label order is not kept.
            return map;
        } catch (IOException e) {
            // An unreadable file ends in null, which matches the @Nullable return.
            e.printStackTrace();
            return null;
        }
    }

    // Turns "numerator/denominator" into text; a denominator of 1 keeps the numerator as is.
    private static String rationalToText(String rational) {
        // Splits at the first slash; a component without a slash makes indexOf return -1 and
        // substring throw.
        String numerator = rational.substring(0, rational.indexOf("/"));
        String denominator = rational.substring(rational.indexOf("/") + 1);
        if (Long.parseLong(denominator) == 1) {
            return numerator;
        }
        // "1523/100" gives 15.23 and "1/3" gives 0.33.
        return new Formatter().format("%.2f", Long.parseLong(numerator) / (double) Long.parseLong(denominator)).toString();
    }

}
