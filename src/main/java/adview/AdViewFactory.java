/*
 * Wraps an ad view in a FrameLayout and overlays a small half-transparent "广告" label in the
 * frame's top-right corner.
 */
package adview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 广告标识：在广告上方加一个"广告"角标。
 */
public class AdViewFactory {

    /**
     * A frame holding adView (when given) with the "广告" mark in its top-right corner.
     */
    public static View createView(Context context, View adView) {
        FrameLayout frame = new FrameLayout(context);
        if (adView != null) {
            frame.addView(adView);
        }
        // The label is added after adView, so FrameLayout draws it on top; text size is 10 sp and
        // padding is in pixels.
        TextView mark = new TextView(context);
        mark.setText("广告");
        mark.setTextSize(10);
        mark.setTextColor(Color.WHITE);
        // ARGB colour: alpha 0x80 over black gives a half-transparent background behind the white
        // text.
        mark.setBackgroundColor(0x80000000);
        mark.setPadding(8, 2, 8, 2);
        frame.addView(mark, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return frame;
    }
}
