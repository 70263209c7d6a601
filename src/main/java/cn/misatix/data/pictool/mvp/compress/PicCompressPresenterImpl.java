/*
 * Runs the image compression and the storage-permission flow for the compress screen. pickImage
 * opens the album directly when storage access is held. Otherwise it checks a stored refusal flag
 * and either sends the user to settings or shows a hint popup and asks for both storage
 * permissions. compressPicture builds a compressed copy in an Rx pipeline, reports the outcome as
 * a toast and sends media-scanner broadcasts on success.
 */
package cn.misatix.data.pictool.mvp.compress;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import app.common.BaseErrorObserver;
import app.config4.PathConstants;
import app.config7.ConfigHelper;
import app.permission.PermissionPresets;
import app.util3.AppHelper;
import util.FileNameUtils;
import app.util3.RxUtils;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;
import cn.misatix.data.pictool.R;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;

import io.reactivex.ObservableEmitter;

import mvp.BasePresenter;

import java.io.File;
import io.reactivex.Observable;

public class PicCompressPresenterImpl extends BasePresenter<PicCompressContract.PicCompressView> implements PicCompressContract.PicCompressPresenter {
    /**
     * The hint popup is made once, shown while permissions are being requested, and dismissed when
     * the answer arrives.
     */
    public PermissionApplyHintPop permissionHintPop;

    public void compressPicture(Context context, File imageFile, float ratio) {
        view.showLoadingDialog();
        // compressImage emits either the output path or -1, onCompressResult tells the two apart
        // by type, and any thrown exception goes to onCompressError.
        addDisposable(Observable.create((ObservableEmitter<Object> emitter) -> compressImage(imageFile, ratio, emitter))
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(result -> onCompressResult(context, result),
                        throwable -> onCompressError(throwable)));
    }

    /**
     * 压缩图片
     */
    private void compressImage(File imageFile, float ratio, ObservableEmitter emitter) throws Exception {
        String outPath = PathConstants.CAMERA_DIR;
        FileUtils.createOrExistsDir(outPath);
        // The output goes into CAMERA_DIR, named with the prefix, the current millis and the
        // source file's name from FileNameUtils.
        outPath += File.separator + "压缩_" + System.currentTimeMillis() + "_" + FileNameUtils.getFileName(imageFile.getPath());
        // Sets the target byte size: a 2,000,000-byte file at ratio 0.8 gives a limit of 1,600,000
        // for compressByQuality.
        long size = (long) (imageFile.length() * ratio);
        Bitmap bitmap = ImageUtils.getBitmap(imageFile);
        byte[] newBitmap = ImageUtils.compressByQuality(bitmap, size);

        // The compressed bytes are decoded back into a bitmap and re-encoded as JPEG by save, so
        // the written file is a new encoding whose size need not match the target; passing true
        // lets save recycle the bitmap.
        Bitmap newBitmap2 = ImageUtils.getBitmap(newBitmap, 0);
        //JPEG是一种有损格式，压缩比越大，图片品质越差，PNG无损压缩
        if (ImageUtils.save(newBitmap2, new File(outPath), Bitmap.CompressFormat.JPEG, true)) {
            emitter.onNext(outPath);
        } else {
            // -1 marks a failed save, and onCompressResult treats any result that is not a String
            // as a failure.
            emitter.onNext(-1);
        }
        emitter.onComplete();
    }

    private void onCompressResult(Context context, Object result) throws Exception {
        // The loading dialog is closed on both outcomes.
        view.dismissLoadingDialog();
        if (result instanceof String) {
            view.showToast("压缩成功，请前往相册查看");
            String outPath = (String) result;
            //使相册立刻刷新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_STARTED,
                    Uri.fromFile(new File(outPath))));
            // The SCAN_FILE broadcast with the file URI asks the media scanner to index this one
            // file so it shows up in the gallery.
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(outPath))));
        } else {
            view.showToast("压缩失败");
        }
    }

    private void onCompressError(Throwable throwable) throws Exception {
        // An error prints the stack trace, closes the loading dialog and shows the same failure
        // toast.
        throwable.printStackTrace();
        view.dismissLoadingDialog();
        view.showToast("压缩失败");
    }

    /**
     * 申请存储权限
     */
    public final void requestStoragePermission() {
        // requestEachCombined folds both storage permissions into one Permission result, so onNext
        // sees a single grant or refusal.
        addDisposable(rxPermissions.requestEachCombined(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)

                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {

                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // When granted is set, the album opens. When only shouldShowRequestPermissionRationale is set, the refusal is only
                        // recorded. Otherwise the settings dialog is shown as well.
                        if (permission.granted) {
                            view.openAlbum();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            //拒绝授权了
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            // The flag written here makes checkAndRequestPermission show the
                            // settings dialog next time instead of asking again.
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {

                    }
                }));
    }

    public void checkAndRequestPermission() {
        // The refusal flag reads false until requestStoragePermission records a refusal.
        boolean status = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // After an earlier refusal, this shows the settings dialog instead of asking again, as
        // long as isGranted reports false for read storage.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && status) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        // The popup is built once and shown before the system prompt, and onNext dismisses it.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }

    @Override
    public void pickImage() {
        // With storage access already held, no prompt or popup appears.
        if (PermissionPresets.hasStoragePermission()) {
            view.openAlbum();
        } else {
            checkAndRequestPermission();
        }
    }
}
