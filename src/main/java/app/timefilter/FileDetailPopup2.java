/*
 * Shows a full-width, content-high popup with a file's path, time and size in three text views
 * that are filled once at construction. Callers pass ready-formatted strings, and the popup does
 * no formatting of its own.
 */
package app.timefilter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.misatix.data.recover.core.R;

public class FileDetailPopup2 extends PopupWindow {
    public Context context;

    public FileDetailPopup2(Context context, String path, String time, String size) {
        this.context = context;
        View popupView = LayoutInflater.from(context).inflate(R.layout.layout_preview_detail_popupwindow, null);
        setContentView(popupView);

        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.WRAP_CONTENT);
        TextView tvPath = popupView.findViewById(R.id.tv_path);
        TextView tvTime = popupView.findViewById(R.id.imgChicunTextView);
        TextView tvSize = popupView.findViewById(R.id.imgDaxiaoTextView);
        tvPath.setText(path);
        tvTime.setText(time);
        tvSize.setText(size);

    }

    public interface ItemActionListener {
        void onItemAction(FilterItem item, int position);

        void dismiss();
    }

    /**
     * Reports the content view's measured width rather than the configured MATCH_PARENT value, so
     * it is 0 until the content has been measured.
     */
    @Override
    public int getWidth() {
        return getContentView().getMeasuredWidth();
    }
}
