/*
 * Builds all of its content in code: a white vertical list of three grey text lines. The popup
 * wraps to its text and closes when the user touches outside it.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The preview's info drop-down: the image's path, creation time and size, one line each.
 */
public class ImageInfoPopup extends PopupWindow {

    public ImageInfoPopup(Context context, String path, String createTime, String size) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 12 dp to pixels, for example 36 px at a density of 3.0.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.WHITE);
        // Only the path gets a label; createTime and size are shown exactly as passed, so callers
        // must format them first.
        for (String line : new String[]{"路径：" + path, createTime, size}) {
            TextView text = new TextView(context);
            text.setText(line);
            text.setTextColor(Color.DKGRAY);
            content.addView(text);
        }
        setContentView(content);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets outside touches close the popup on older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
