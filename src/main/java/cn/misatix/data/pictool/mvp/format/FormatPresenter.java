/*
 * Converts a chosen picture to JPEG, PNG or WEBP, and puts a storage-permission check in front of
 * the image picker. convertFormat opens the loading dialog, builds a destination path and
 * re-encodes the file inside an Observable. The Observable's one result goes to onConvertResult or
 * onConvertError, and both of them close that dialog. chooseImage opens the picker at once when
 * PermissionPresets reports access. Otherwise checkStoragePermission and requestStoragePermission
 * use the is_refuse_write_permission preference, which is set on denial and read on the next
 * check, to choose between a settings dialog and a new system request.
 */
package cn.misatix.data.pictool.mvp.format;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.permission.PermissionPresets;

import app.common.BaseErrorObserver;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.pictool.R;

import app.config4.PathConstants;
import app.config7.ConfigHelper;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import app.util3.AppHelper;
import util.FileNameUtils;
import app.util3.RxUtils;

import java.io.File;
import io.reactivex.Observable;
import com.tbruyelle.rxpermissions2.Permission;

public class FormatPresenter extends BasePresenter<FormatContract.FormatContractView>
        implements FormatContract.FormatContractPresenter {
    /**
     * Hint popup shown while the system permission dialog is up. It is created on first need,
     * reused after that, and dismissed when a permission result arrives.
     */
    public PermissionApplyHintPop hintPop;

    /**
     * Runs inside Observable.create. It emits the destination path when save succeeds, or the
     * Integer -1 when save returns false, then completes, so one item reaches the subscriber. Any
     * exception thrown here is passed by Observable.create to the error callback.
     */
    public static void compressAndSave(String srcPath,
                                       String destPath,
                                       Bitmap.CompressFormat format,
                                       ObservableEmitter emitter) throws Exception {
        Bitmap bitmap = ImageUtils.getBitmap(srcPath);
        boolean success = ImageUtils.save(bitmap, destPath, format);
        if (success) {
            emitter.onNext(destPath);
        } else {
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    public void convertFormat(Context context,
                              String srcPath,
                              String targetSuffix,
                              Bitmap.CompressFormat format) {
        view.showLoadingDialog();

        String destFolder = PathConstants.CAMERA_DIR;
        FileUtils.createOrExistsDir(destFolder);
        String originName = FileNameUtils.getFileNameNoExtension(FileNameUtils.getFileName(srcPath));
        // For an origin name of cat, suffix .webp and a clock reading of 1000, the file becomes
        // CAMERA_DIR/转格式_1000_cat.webp. The millisecond stamp keeps repeated conversions of one
        // file from sharing a name.
        String destPath = destFolder + File.separator + "转格式_" + System.currentTimeMillis() + "_" + originName + targetSuffix;

        addDisposable(Observable.create(emitter -> compressAndSave(srcPath, destPath, format, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(result -> onConvertResult(context, result), error -> onConvertError(error)));
    }

    private void onConvertResult(Context context, Object result) throws Exception {
        view.dismissLoadingDialog();
        // The emitted item's type tells the outcomes apart: a String is the saved path, and
        // anything else is the -1 failure marker.
        if (result instanceof String) {
            view.showToast("转格式成功，请前往相册查看");
            String path = (String) result;
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_STARTED", Uri.fromFile(new File(path))));
            // The scan-file broadcast asks the media scanner to index the new file, so it can
            // appear in the gallery the toast points to.
            context.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(new File(path))));
        } else {
            view.showToast("转格式失败");
        }
    }

    private void onConvertError(Throwable error) throws Exception {
        view.dismissLoadingDialog();
        view.showToast("转格式失败");
    }

    public void checkStoragePermission() {
        boolean isPermRefuse = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));

        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                &&
                isPermRefuse
        ) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (hintPop == null) {
            hintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        hintPop.showPopupWindow();
        requestStoragePermission();
    }

    public final void requestStoragePermission() {
        // requestEachCombined folds both permissions into one Permission. It is granted only if
        // both were granted, and its rationale flag is set if any denial can still be asked again.
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onNext(Permission permissionResult) {
                        if (hintPop != null) {
                            hintPop.dismiss();
                        }
                        if (permissionResult.granted) {
                            view.openImagePicker();
                        } else if (permissionResult.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        } else {
                            // A denial without rationale is treated as final, so the user is sent
                            // to app settings. Both denial branches record the refusal flag that
                            // checkStoragePermission reads next time.
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }

    @Override
    public void chooseImage() {
        if (PermissionPresets.hasStoragePermission()) {
            view.openImagePicker();
        } else {
            checkStoragePermission();
        }
    }
}
