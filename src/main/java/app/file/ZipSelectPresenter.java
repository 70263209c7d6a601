/*
 * Presenter for a zip-selection screen that passes file-selection events from the bus to the view
 * and handles the storage-permission flow before the screen shows its content.
 * checkPermissionThenShow either reports success at once or goes to showPermissionApplyHint. That
 * method opens the settings dialog when read permission is missing after an earlier refusal.
 * Otherwise it starts the permission request and shows a hint popup. The request's result then
 * dismisses that popup and records in the is_refuse_write_permission preference whether permission
 * was refused.
 */
package app.file;

import android.Manifest;
import android.view.View;

import app.permission.PermissionPresets;
import app.config7.ConfigHelper;
import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.util3.AppHelper;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ZipFileSelectEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import fileops.contract.PermissionContract;

import mvp.BasePresenter;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ZipSelectPresenter extends BasePresenter<PermissionContract.PermissionView> implements PermissionContract.PermissionPresenter {

    /**
     * Null until showPermissionApplyHint first reaches its creation step, which is why the result
     * callback checks it before dismissing.
     */
    public PermissionApplyHintPop permissionHintPop;

    @Override
    public void attachView(PermissionContract.PermissionView view) {
        super.attachView(view);
        subscribeFileSelectEvents();
    }

    public final void subscribeFileSelectEvents() {
        // Observed on the main thread because onZipFileSelected updates the view with the event's
        // path and selection flag.
        addDisposable(RxBus.getInstance().toObservable(ZipFileSelectEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe((ZipFileSelectEvent t) -> {
            onZipFileSelected(t);
        }));
    }

    private void onZipFileSelected(ZipFileSelectEvent t) throws Exception {
        view.onFileSelectChanged(t.getPath(), t.isSelect());
    }

    public void checkPermissionThenShow(View cityView) {
        if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(cityView);
        } else {
            showPermissionApplyHint(cityView);
        }
    }

    public final void requestReadWritePermission(View cityView) {
        addDisposable(RxPermissionHelper.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {

                    @Override
                    public void onNext(Permission aBoolean) {
                        // The hint popup is dismissed on any emitted result, before the result is
                        // checked.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (aBoolean.granted) {
                            view.showRegisteReadWritePermissionSucc(cityView);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (aBoolean.shouldShowRequestPermissionRationale) {

                            // Unlike FileManagePresenter, a denial with a rationale only records
                            // the refusal and tells the view nothing.
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showRegisteReadWritePermissionErro(cityView);
                    }
                }));

    }

    /***
     * 申请存储权限
     */
    public void showPermissionApplyHint(View cityView) {
        // Defaults to false when the key has never been stored, so the first attempt always goes
        // through the request and popup path; the cast expects a Boolean value under this key.
        boolean is_refuse_write_permission = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        StringBuilder sb = new StringBuilder();
        sb.append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):");
        sb.append(RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // When read permission is missing and an earlier request was refused, no request is made
        // and only the settings dialog is shown.
        if (!RxPermissionHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && is_refuse_write_permission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        // The request starts before the popup is shown, so the popup appears while the request is
        // pending, and a result reaching onNext dismisses it.
        requestReadWritePermission(cityView);
        permissionHintPop.showPopupWindow();
    }
}
