/*
 * Obtains storage access for the file picking screens. Where all-files access is needed, it
 * reports success if access is held; otherwise it shows a PermissionDialog whose confirm button
 * opens the system setting, and no result is reported here. On older versions it reports success
 * if the permissions are granted. If an earlier request was refused, as stored in prefs, it offers
 * the settings dialog. Otherwise it shows a hint popup and asks for read and write together,
 * storing the answer as the refusal flag.
 */
package app.filepicker;

import android.Manifest;
import android.view.View;

import app.callback.PermissionRequestContract;
import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.DeviceInfo;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.tbruyelle.rxpermissions2.Permission;

import mvp.BasePresenter;

/**
 * Storage permission for the file picking screens. The view hears showRegisteReadWritePermissionSucc
 * once access is held, or showRegisteReadWritePermissionErro when the request fails.
 */
public class UnzipPresenter extends BasePresenter<PermissionRequestContract.PermissionRequestView> implements PermissionRequestContract.PermissionRequestPresenter {
    /**
     * Both are created on first use and reused on later requests.
     */
    public PermissionDialog permissionDialog;
    public PermissionApplyHintPop permissionHintPop;

    public void requestReadWritePermission(View v) {
        // Android 11+ needs all-files access, granted in the system settings; older versions ask
        // for the runtime storage permissions.
        if (AndroidVersion.requiresAllFilesAccess()) {
            if (DeviceInfo.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(v);
                return;
            }
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
            }
            // The listener is replaced on each call. Cancel does nothing, so the view hears
            // neither callback.
            permissionDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    DeviceInfo.requestAllFilesAccess(view.getViewContext());
                }

                @Override
                public void onCancel() {
                }
            });
            permissionDialog.show();
        } else if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(v);
        } else if ((Boolean) ConfigHelper.getPref("is_refuse_write_permission", false)) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getString(R.string.permission_refuse_write_and_read));
        } else {
            if (permissionHintPop == null) {
                permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
            }
            permissionHintPop.showPopupWindow();
            // requestEachCombined emits one Permission for both storage permissions, and it is
            // granted only when both are.
            addDisposable(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .compose(RxUtils.singleIoMainTransformer())
                    .subscribeWith(new BaseErrorObserver<Permission>(view) {
                        @Override
                        public void onNext(Permission permission) {
                            // The hint popup stays up only until the system answers.
                            permissionHintPop.dismiss();
                            // A grant stores false, so a later refusal sets the flag again and a
                            // later grant clears it.
                            ConfigHelper.putPref("is_refuse_write_permission", !permission.granted);
                            if (permission.granted) {
                                view.showRegisteReadWritePermissionSucc(v);
                            } else {
                                view.showRegisteReadWritePermissionErro(v);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            // A failed request is reported to the view as a refusal, but the
                            // stored flag is left as it was.
                            view.showRegisteReadWritePermissionErro(v);
                        }
                    }));
        }
    }
}
