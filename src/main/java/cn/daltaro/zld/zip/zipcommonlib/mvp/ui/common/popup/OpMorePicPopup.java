/*
 * Builds a slide-up action menu for a picture item on BasePopupWindow. The constructor inflates
 * popup_pic_op_more, looks up eight action rows plus the export label and VIP badge, and attaches
 * one click handler per row that forwards to a MoreListener method. After construction the owner
 * shapes the menu: setMode hides or shows the copy, move and export rows, setRenameEnabled or
 * updateRenameState sets the rename, suffix and detail rows' alpha and the save-to-gallery row,
 * and setSaveGalleryVisible can override that last row. These setters only change view state, so
 * their effects stack in the order they are called.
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
 * Bottom action menu for picture items. Every row does three things in a fixed order: it logs an
 * edit-button analytics event with its own label, calls the listener if one is set, and then runs
 * dismiss().
 */
public class OpMorePicPopup extends BasePopupWindow {
    /**
     * Read at each click; when it is null the row still logs its event and dismisses.
     */
    private MoreListener listener;

    private final LinearLayout copyButton;
    private LinearLayout moveButton;
    private LinearLayout renameButton,suffixButton;

    private View contentView;

    /**
     * Last value given to setMode, kept public so callers can read it back; the switch there, not
     * this field, changes the views.
     */
    public int mode;
    private LinearLayout detailButton;
    private LinearLayout exportButton;
    private LinearLayout saveGalleryButton;
    private LinearLayout deleteButton;
    /**
     * Label inside the export row; setMode cases 6 and 7 set its text.
     */
    private TextView exportText;
    /**
     * Badge that the constructor shows or hides once from AppConfig; it is null-checked, so a
     * layout without iv_vip1 still constructs.
     */
    private ImageView vipIcon;

    public OpMorePicPopup(Context context) {
        super(context);
        // Content must be set first, because the findViewById calls below search it.
        setContentView(onCreateContentView());
        copyButton = findViewById(R.id.ll_menu_copy);
        moveButton = findViewById(R.id.ll_menu_move);
        renameButton = findViewById(R.id.ll_menu_rename);
        suffixButton = findViewById(R.id.ll_menu_rename1);
        detailButton = findViewById(R.id.ll_menu_detail);
        exportButton = findViewById(R.id.ll_menu_export);
        saveGalleryButton = findViewById(R.id.ll_menu_save_gallery);
        deleteButton = findViewById(R.id.ll_menu_del);
        exportText = findViewById(R.id.tv_export);
        vipIcon = findViewById(R.id.iv_vip1);

        copyButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Logged before the listener call, so the event is recorded even when no listener
                // is set; the other rows pass their own label under the same event name and key.
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "复制");
                if (listener != null)
                    listener.onCopy();
                // Runs after the listener returns, so if a callback throws, the popup stays open.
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
        detailButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "详情");
                if (listener != null)
                    listener.onViewDetail();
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
        deleteButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AnalyticsHelper.trackEventWithParam(context, "Um_Event_EditButton_Click", "Um_Key_type", "删除");
                if (listener != null)
                    listener.onDelete();
                dismiss();
            }
        });

        if (vipIcon != null) {
            // Hidden when the user is VIP or the VIP entry is off; shown only when neither holds.
            // The check runs once here, so later changes in AppConfig apply only to a newly built
            // popup.
            vipIcon.setVisibility((AppConfig.isVip() || !AppConfig.isVipEntryEnabled()) ? View.GONE :View.VISIBLE);
        }
    }

    public void setListener(MoreListener listener) {
        this.listener = listener;
    }

    @Override
    public Animation onCreateShowAnimation() {
        // Show animates Y from 1f to 0 and dismiss goes back from 0 to 1f, the opposite direction
        // of the sort menu's -1f.
        return SlideAnimations.createTranslateYAnimation(1f, 0);
    }

    @Override
    public Animation onCreateDismissAnimation() {
        return SlideAnimations.createTranslateYAnimation(0, 1f);
    }

    public View onCreateContentView() {
        contentView = createPopupById(R.layout.popup_pic_op_more);
        return contentView;
    }

    public void setMode(int mode) {
        // Stored before the switch, so an unhandled value such as 1 or 8 is still kept while no
        // view changes.
        this.mode = mode;
        // No case restores visibility except 7, so effects carry over: setMode(4) then setMode(2)
        // leaves move hidden. Cases 2 and 3 act the same; 5 and 6 make export visible, and 6 and 7
        // also set its label.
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
     * Both branches keep rename, suffix and detail visible and differ only in alpha, 1 against
     * 0.6. Alpha does not block clicks, so dimmed rows still reach their listener methods. Both
     * branches also hide save-to-gallery, unlike updateRenameState.
     */
    public void setRenameEnabled(boolean enabled) {
        if (enabled) {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(1f);
            suffixButton.setAlpha(1f);
            detailButton.setAlpha(1f);
            saveGalleryButton.setVisibility(View.GONE);
        } else {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(0.6f);
            suffixButton.setAlpha(0.6f);
            detailButton.setAlpha(0.6f);
            saveGalleryButton.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces whatever setRenameEnabled or updateRenameState chose for this row, so call it after
     * them for the result to stick.
     */
    public void setSaveGalleryVisible(boolean visible) {
        saveGalleryButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Same alpha rule as setRenameEnabled, but when enabled the save-to-gallery row shows if
     * FileUtils2 reports name as an image or a video file. When disabled the row is always hidden
     * and name is not read.
     */
    public void updateRenameState(boolean enabled,String name) {
        if (enabled) {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(1f);
            suffixButton.setAlpha(1f);
            detailButton.setAlpha(1f);
            if (FileUtils2.isImageFile(name) || FileUtils2.isVideoFile(name)) {
                saveGalleryButton.setVisibility(View.VISIBLE);
            } else {
                saveGalleryButton.setVisibility(View.GONE);
            }
        } else {
            renameButton.setVisibility(View.VISIBLE);
            suffixButton.setVisibility(View.VISIBLE);
            detailButton.setVisibility(View.VISIBLE);
            renameButton.setAlpha(0.6f);
            suffixButton.setAlpha(0.6f);
            detailButton.setAlpha(0.6f);
            saveGalleryButton.setVisibility(View.GONE);
        }
    }

    /**
     * super.showPopupWindow() runs before onShowHook().
     */
    @Override
    public void showPopupWindow() {
        super.showPopupWindow();
        onShowHook();
    }

    public final void onShowHook() {
    }

    /**
     * One method per row, called on the main thread from that row's click handler, after the
     * analytics event and before dismiss().
     */
    public interface MoreListener {
        void onCopy();

        void onMove();

        void onRename();

        void onRenameSuffix();
        void onViewDetail();

        void onExport();

        void onSaveGallery();
        void onDelete();
    }
}
