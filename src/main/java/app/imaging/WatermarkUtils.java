package app.imaging;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 防盗水印: the text is written across the whole picture, tilted and half transparent, in rows.
 */
public class WatermarkUtils {

    /**
     * A new bitmap: the picture with the text tiled over it. Null when there is no picture.
     */
    public static Bitmap addWatermark(Context context, Bitmap bitmap, String text) {
        if (bitmap == null) {
            return null;
        }
        Bitmap out = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(110, 128, 128, 128));
        paint.setTextSize(Math.max(12, Math.min(out.getWidth(), out.getHeight()) / 12f));
        float step = paint.getTextSize() * 4;
        float textWidth = paint.measureText(text) + paint.getTextSize() * 2;
        int diagonal = (int) Math.hypot(out.getWidth(), out.getHeight());
        canvas.save();
        canvas.rotate(-30, out.getWidth() / 2f, out.getHeight() / 2f);
        for (float y = -diagonal / 2f; y < out.getHeight() + diagonal / 2f; y += step) {
            for (float x = -diagonal / 2f; x < out.getWidth() + diagonal / 2f; x += textWidth) {
                canvas.drawText(text, x, y, paint);
            }
        }
        canvas.restore();
        return out;
    }
}
