/*
 * Connects a FileManagerPicOpView to the actions inherited from FileActionController. init stores
 * the activity, selection and callback, registers events, and then wraps the controller's own
 * click listener in a PicOpClickListener. That wrapper forwards each shared button to the
 * controller and handles the extra save button itself. getOpScheme and getOpAnchor give the base
 * class the bar's scheme and view. init must run before any button is tapped, because the fields
 * and the listener are set there.
 */
package app.filemanager2;

import android.view.View;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.widget.FileManagerOpView;
import cn.misatix.file.manager.widget.FileManagerPicOpView;

import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.List;

import app.config.AppConfig;
import app.config5.RouteNavigator;
import app.util3.ListUtils;

/**
 * FileActionController for the picture and video compress tabs, whose bar is a
 * FileManagerPicOpView: the same copy, move, delete, share, zip, unzip and more actions, plus the
 * bar's own "save to gallery" button.
 */
public class FileOperationHelper extends FileActionController {

    public FileManagerPicOpView picOpView;

    public interface FileOpCallback extends FileActionController.FileOpCallback {
    }

    public static FileOperationHelper create() {
        return new FileOperationHelper();
    }

    /**
     * @param showSave whether the bar offers "save to gallery" (the picture tab does)
     */
    public void init(BaseActivity activity, FileManagerPicOpView opView, List<String> selectedPaths,
                     FileOpCallback callback, boolean showSave) {
        // The list is kept by reference, so the caller's later changes to the selection are what
        // the actions and onSave see.
        this.selectedPaths = selectedPaths;
        this.activity = activity;
        this.picOpView = opView;
        this.callback = callback;
        this.rxPermissions = new RxPermissions(activity);
        registerEvents();
        opView.saveContainer.setVisibility(showSave ? View.VISIBLE : View.GONE);
        // The base listener is built once, and every shared button below delegates to it, so the
        // behaviour matches the plain file bar.
        FileManagerOpView.OpViewClickListener actions = createOpViewClickListener("压缩列表");
        opView.setFileManagerBottomOpViewClickListener(new FileManagerPicOpView.PicOpClickListener() {
            @Override
            public void onUnzip() {
                actions.onUnzip();
            }

            @Override
            public void onZip() {
                actions.onZip();
            }

            @Override
            public void onShare() {
                actions.onShare();
            }

            @Override
            public void onCopy() {
                actions.onCopy();
            }

            @Override
            public void onMove() {
                actions.onMove();
            }

            @Override
            public void onDelete() {
                actions.onDelete();
            }

            @Override
            public void onMore() {
                actions.onMore();
            }

            @Override
            public void onSave() {
                // An empty selection only shows a toast; this check runs before the VIP gate.
                if (ListUtils.isListEmpty(FileOperationHelper.this.selectedPaths)) {
                    activity.showToast(activity.getString(R.string.toast_select_file_share));
                    return;
                }
                // The same gate as the more menu's save entry.
                if (!AppConfig.isVip() && AppConfig.isSaveGalleryLimited()) {
                    // A non-VIP user who has reached the gallery-save limit is sent to the VIP
                    // screen instead of saving.
                    RouteNavigator.openVipComboWithClick(activity, "该操作属于会员权限", "分享_免费个数不足");
                    return;
                }
                saveImages();
            }
        });
    }

    @Override
    public int getOpScheme() {
        // The base class reads the scheme from the picture bar because that bar replaces the plain
        // one on these tabs.
        return picOpView.getScheme();
    }

    @Override
    public View getOpAnchor() {
        return picOpView;
    }
}
