/*
 * Shows a popup that slides in from the bottom with a file's icon, name, display path and
 * last-modified time. The constructor inflates the layout, keeps references to the four views and
 * wires the cancel button to dismiss. bindFile then fills those views from a path and may be
 * called again to rebind.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import java.io.File;

import razerdp.basepopup.BasePopupWindow;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;
import app.util3.DateUtils;

public class FileDetailPopup extends BasePopupWindow {

    public ImageView iconView;
    public TextView nameView;
    public TextView pathView;
    public TextView timeView;

    public FileDetailPopup(Context context) {
        super(context);
        setContentView(onCreateContentView());

        setAdjustInputMethod(false);

        iconView = findViewById(R.id.iv_icon);
        nameView = findViewById(R.id.tv_name);
        pathView = findViewById(R.id.tv_path);
        timeView = findViewById(R.id.tv_time);
        TextView cancelView = findViewById(R.id.tv_cansel);

        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                FileDetailPopup.this.dismiss();
            }
        });
    }
    public View contentView;

    /**
     * Expects the views bound by the constructor. Every occurrence of the external storage root is
     * replaced by a label, so "/storage/emulated/0/Download/a.zip" shows as "手机存储/Download/a.zip".
     * Directories get the first icon and everything else, including a path that does not exist,
     * gets the second.
     */
    public void bindFile(String path, int iconResId,int iconFileResId) {
        String displayName = path.replace(Environment.getExternalStorageDirectory().getAbsolutePath(), "手机存储");
        pathView.setText(displayName);
        File file = new File(path);
        nameView.setText(file.getName());
        if (file.isDirectory())
            iconView.setImageResource(iconResId);
        else
            iconView.setImageResource(iconFileResId);
        // File.lastModified returns 0 for a missing file, and that 0 is formatted as is.
        timeView.setText(DateUtils.formatDateTime(file.lastModified()));
    }
    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_file_detail);
        return contentView;
    }

    /**
     * The show and dismiss animations swap their start and end values, so dismiss retraces the
     * show slide in reverse.
     */
    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0.0F, 1.0F);
    }

    @Override
    public Animation onCreateShowAnimation() {
        return SlideAnimations.createTranslateYAnimation(1.0F, 0.0F);
    }
}
