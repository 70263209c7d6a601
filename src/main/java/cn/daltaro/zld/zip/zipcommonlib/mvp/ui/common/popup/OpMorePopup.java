/*
 * Builds the general-item action menu on BasePopupWindow. The constructor inflates popup_op_more,
 * finds seven action rows, the export label and the VIP badge, and gives each row a handler that
 * logs the click and forwards to MoreListener. Its setters mirror those of OpMorePicPopup view for
 * view, with viewPathButton in place of the detail row. The owner calls setMode and one of the
 * rename setters after construction; each only edits visibility, alpha or text, so later calls
 * override or add to earlier ones.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;

import razerdp.basepopup.BasePopupWindow;

import app.util3.FileUtils2;
import app.util3.AnalyticsHelper;

import app.config.AppConfig;

import app.common.DebouncedClickListener;
import app.common.SlideAnimations;

/**
 * Bottom action menu for general items. It has the same row order as OpMorePicPopup: track, notify
 * the listener if one is set, then dismiss(). It has no delete row.
 */
public class OpMorePopup extends BasePopupWindow {
    /**
     * Checked on each click; with no listener a row still logs and dismisses.
     */
    private MoreListener listener;

    private final LinearLayout copyButton;
    private LinearLayout moveButton;
    private LinearLayout renameButton,suffixButton;

    private View contentView;

    /**
     * Holds the last setMode argument; the views are changed by the switch there, not by reading
     * this field.
     */
    public int mode;
    /**
     * Found under R.id.ll_menu_detail, the id the picture menu uses for its detail row, but here a
     * tap calls onViewPath.
     */
    private LinearLayout viewPathButton;
    private LinearLayout exportButton;
    private LinearLayout saveGalleryButton;
    private ImageView vipIcon;
    /**
     * Text of the export row, set only in setMode cases 6 and 7.
     */
    private TextView exportText;

    public OpMorePopup(Context context) {
        super(context);
        // Must come before the lookups below, which search this content.
        setContentView(onCreateContentView());
        copyButton = findViewById(R.id.ll_menu_copy);
        moveButton = findViewById(R.id.ll_menu_move);
        renameButton = findViewById(R.id.ll_menu_rename);
        suffixButton = findViewById(R.id.ll_menu_rename1);
        viewPathButton = findViewById(R.id.ll_menu_detail);
        exportButton = findViewById(R.id.ll_menu_export);
        saveGalleryButton = findViewById(R.id.ll_menu_save_gallery);
        vipIcon = findViewById(R.id.iv_vip1);
        exportText = findViewById(R.id.tv_export);

        copyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The order is tracking first, then the listener, then dismiss(); the label
                // differs per row while the event name and key stay the same.
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");
                if (listener != null)
                    listener.onCopy();
                dismiss();
            }
        });

        moveButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "移动");
                if (listener != null)
                    listener.onMove();
                dismiss();
            }
        });
        renameButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "重命名");
                if (listener != null)
                    listener.onRename();
                dismiss();
            }
        });
        suffixButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "修改后缀");
                if (listener != null)
                    listener.onRenameSuffix();
                dismiss();
            }
        });
        viewPathButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "查看路径");
                if (listener != null)
                    listener.onViewPath();
                // A throw from onViewPath skips this dismiss() and leaves the menu showing.
                dismiss();
            }
        });

        exportButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "导出");
                if (listener != null)
                    listener.onExport();
                dismiss();
            }
        });
        saveGalleryButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "保存相册");
                if (listener != null)
                    listener.onSaveGallery();
                dismiss();
            }
        });
        if (vipIcon != null) {
            // Same rule as the picture menu: visible only for a non-VIP user with the VIP entry
            // enabled, and evaluated once at construction.
            vipIcon.setVisibility((AppConfig.isVip() || !AppConfig.isVipEntryEnabled()) ? View.GONE :View.VISIBLE);
        }

    }

    public void setListener(MoreListener listener) {
        this.listener = listener;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Slides in along Y from 1f to 0 and out from 0 to 1f.
        return SlideAnimations.createTranslateYAnimation(1f, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0, 1f);
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_op_more);
        return contentView;
    }

    public void setMode(int mode) {
        // Kept even for values the switch ignores.
        this.mode = mode;
        // Only case 7 makes copy and move visible again. For example, setMode(6) hides both and
        // shows export, and a later setMode(5) still leaves move hidden. Cases 2 and 3 are
        // identical.
        switch (mode) {
            case 2:
                copyButton.setVisibility(View.GONE);
                break;
            case 3:
                copyButton.setVisibility(View.GONE);
                break;
            case 4:
                copyButton.setVisibility(View.GONE);
                moveButton.setVisibility(View.GONE);
                break;
            case 5:
                copyButton.setVisibility(View.GONE);
                exportButton.setVisibility(View.VISIBLE);
                break;
            case 6:
                copyButton.setVisibility(View.GONE);
                moveButton.setVisibility(View.GONE);
                exportButton.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            case 7:
                copyButton.setVisibility(View.VISIBLE);
                moveButton.setVisibility(View.VISIBLE);
                exportButton.setVisibility(View.VISIBLE);
                exportText.setText("导出");
                break;
            default:
                break;
        }
    }

    /**
     * The flag only sets alpha, 1 or 0.6, on rename, suffix and view-path; all three stay visible
     * and clickable either way. Save-to-gallery is hidden in both branches.
     */
    public void setRenameEnabled(boolean enabled) {
        if (enabled) {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            viewPathButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(1f);
            suffixButton.setAlpha(1f);
            viewPathButton.setAlpha(1f);
            saveGalleryButton.setVisibility(View.GONE);
        } else {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            viewPathButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(0.6f);
            suffixButton.setAlpha(0.6f);
            viewPathButton.setAlpha(0.6f);
            saveGalleryButton.setVisibility(View.GONE);
        }
    }

    /**
     * The last caller wins: this replaces the visibility the rename setters gave this row.
     */
    public void setSaveGalleryVisible(boolean visible) {
        saveGalleryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * When enabled, save-to-gallery appears only if FileUtils2 classes name as an image or a
     * video, so a name failing both checks hides it. When disabled the row is hidden without
     * reading name.
     */
    public void updateRenameState(boolean enabled,String name) {
        if (enabled) {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            viewPathButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(1f);
            suffixButton.setAlpha(1f);
            viewPathButton.setAlpha(1f);
            if (FileUtils2.isImageFile(name)|| FileUtils2.isVideoFile(name)) {
                saveGalleryButton.setVisibility(View.VISIBLE);
            } else {
                saveGalleryButton.setVisibility(View.GONE);
            }
        } else {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            viewPathButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(0.6f);
            suffixButton.setAlpha(0.6f);
            viewPathButton.setAlpha(0.6f);
            saveGalleryButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showPopupWindow() {
        // The hook runs only after the base class has shown the popup.
        super.showPopupWindow();
        onShowHook();
    }

    public final void onShowHook() {
    }

    /**
     * The same callbacks as the picture menu except onDelete, with onViewPath instead of
     * onViewDetail.
     */
    public interface MoreListener {
        void onCopy();

        void onMove();

        void onRename();

        void onRenameSuffix();
        void onViewPath();

        void onExport();

        void onSaveGallery();
    }
}
