package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cn.misatix.data.pictool.core.FileBean;

/**
 * 图片工具: decode, EXIF rotation, rotate, save as JPEG, recycle, and the long picture of the
 * splicing screen (pictures one under another, or side by side, with the app's logo text and QR).
 */
public class BitmapUtils {

    public static Bitmap decodeFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * The clockwise rotation the EXIF orientation asks for: 0, 90, 180 or 270.
     */
    public static int readPictureDegree(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException e) {
            return 0;
        }
    }


    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (degree == 0 || bitmap == null) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Writes the bitmap as JPEG at the given quality; false when it can't be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, int quality) {
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            return false;
        }
    }


    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 竖向拼图: the pictures one under another at the narrowest picture's width, then a white strip
     * with the text on the left and the QR picture (when it can be read) on the right.
     */
    public static Bitmap createPrimaryBitmap(Context context, List<FileBean> list, String text, String qrcodePath) {
        List<Bitmap> pictures = decodePictures(list);
        int width = Integer.MAX_VALUE;
        for (Bitmap picture : pictures) {
            width = Math.min(width, picture.getWidth());
        }
        int footer = Math.max(40, width / 5);
        int height = footer;
        for (Bitmap picture : pictures) {
            height += width * picture.getHeight() / picture.getWidth();
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int top = 0;
        for (Bitmap picture : pictures) {
            int h = width * picture.getHeight() / picture.getWidth();
            canvas.drawBitmap(picture, null, new Rect(0, top, width, top + h), null);
            top += h;
            recycleBitmap(picture);
        }
        Paint paint = textPaint(footer / 4f);
        canvas.drawText(text, footer / 5f, top + footer / 2f + paint.getTextSize() / 3, paint);
        drawQrcode(canvas, qrcodePath, width - footer + footer / 10, top + footer / 10, footer * 4 / 5);
        return out;
    }

    /**
     * 横向拼图: the pictures side by side at the lowest picture's height, then a white strip on the
     * right with the text's lines from the top and the QR picture at the bottom.
     */
    public static Bitmap createAlternateBitmap(Context context, List<FileBean> list, String text, String qrcodePath) {
        List<Bitmap> pictures = decodePictures(list);
        int height = Integer.MAX_VALUE;
        for (Bitmap picture : pictures) {
            height = Math.min(height, picture.getHeight());
        }
        int strip = Math.max(40, height / 5);
        int width = strip;
        for (Bitmap picture : pictures) {
            width += height * picture.getWidth() / picture.getHeight();
        }
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int left = 0;
        for (Bitmap picture : pictures) {
            int w = height * picture.getWidth() / picture.getHeight();
            canvas.drawBitmap(picture, null, new Rect(left, 0, left + w, height), null);
            left += w;
            recycleBitmap(picture);
        }
        Paint paint = textPaint(strip / 3f);
        paint.setTextAlign(Paint.Align.CENTER);
        float y = strip / 5f;
        for (String line : text.split("\n")) {
            y += paint.getTextSize() * 1.2f;
            canvas.drawText(line, left + strip / 2f, y, paint);
        }
        drawQrcode(canvas, qrcodePath, left + strip / 10, height - strip * 9 / 10, strip * 4 / 5);
        return out;
    }

    /**
     * The pictures of the list, upright: each bean's processed picture when it has one, else its
     * source. A picture that can't be read stops the whole job.
     */
    private static List<Bitmap> decodePictures(List<FileBean> list) {
        List<Bitmap> pictures = new ArrayList<>();
        for (FileBean bean : list) {
            String path = TextUtils.isEmpty(bean.getOpImgPath()) ? bean.getSrcImgPath() : bean.getOpImgPath();
            Bitmap picture = decodeFile(path);
            if (picture == null) {
                throw new IllegalArgumentException("图片异常: " + path);
            }
            Bitmap upright = rotateBitmap(readPictureDegree(path), picture);
            if (upright != picture) {
                recycleBitmap(picture);
            }
            pictures.add(upright);
        }
        if (pictures.isEmpty()) {
            throw new IllegalArgumentException("请选择图片");
        }
        return pictures;
    }

    private static Paint textPaint(float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(size);
        return paint;
    }

    private static void drawQrcode(Canvas canvas, String qrcodePath, int left, int top, int size) {
        Bitmap qrcode = decodeFile(qrcodePath);
        if (qrcode != null) {
            canvas.drawBitmap(qrcode, null, new Rect(left, top, left + size, top + size), null);
            recycleBitmap(qrcode);
        }
    }
}
