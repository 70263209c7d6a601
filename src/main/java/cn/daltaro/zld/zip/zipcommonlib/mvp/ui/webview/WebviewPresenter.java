/*
 * Gates a file picker behind storage permission, and hands web downloads and app sharing to other
 * apps through intents. requestFilePicker opens the picker at once when storage access is already
 * held. Otherwise checkStoragePermission either sends the user to settings, or shows a hint popup
 * and requests both storage permissions. The result dismisses the popup, then either opens the
 * picker or records the refusal in the "is_refuse_write_permission" preference and clears the
 * view's file callbacks. That preference carries the refusal over to later checks.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.permission.PermissionPresets;
import permission.PermissionResult;
import app.util3.AppHelper;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import mvp.BasePresenter;

public class WebviewPresenter extends BasePresenter<WebviewContract.WebviewViewContract> implements WebviewContract.WebviewPresenterContract {

    /**
     * Created lazily on the first permission request and reused afterwards; it stays on screen
     * until a permission result arrives.
     */
    public PermissionApplyHintPop permissionHintPop;


    @Override
    public void loadUrl(String url) {

    }

    public final void requestStoragePermission() {
        // Read and write are requested together and answered with a single result, so the picker
        // opens only on that combined result.
        addDisposable(rxPermissions.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult result) {
                        if (permissionHintPop != null)
                            permissionHintPop.dismiss();
                        // The popup is dismissed before branching so it never outlives the system
                        // dialog's answer.
                        if (result.granted) {
                            // 同意
                            view.openFilePicker();

                        } else if (result.shouldShowRequestPermissionRationale) {
                            // A plain denial only records the refusal, so the next check goes to
                            // the settings dialog instead of asking again.
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                            view.clearFileCallbacks();
                        } else {
                            //拒绝
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext()
                                    .getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.TRUE);
                            view.clearFileCallbacks();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                }));
    }

    public void checkStoragePermission() {
        // Defaults to false, so the first check always goes through the request path.
        boolean aBoolean = (Boolean) ConfigHelper.getPref("is_refuse_write_permission", Boolean.FALSE);

        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));

        // For example, after one denial the flag is true and read access is still missing, so
        // tapping again shows the settings dialog instead of requesting.
        if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
                && aBoolean) {
            AppHelper.showGoSettingsDialog(view.getViewContext(),
                    view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            view.clearFileCallbacks();
            return;
        }
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        // The hint is shown while the system request is pending.
        permissionHintPop.showPopupWindow();
        requestStoragePermission();
    }

    public void requestFilePicker() {
        if (PermissionPresets.hasStoragePermission()) {
            view.openFilePicker();
        } else {
            checkStoragePermission();
        }
    }

    // 网页里的下载交给系统（浏览器）处理
    public void download(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Lets startActivity work even when the view's context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getViewContext().startActivity(intent);
    }

    // 分享App：分享标题和分享链接
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the share title and the share URL joined by a single space.
        intent.putExtra(Intent.EXTRA_TEXT, AppConfig.getShareTitle() + " " + AppConfig.getShareUrl());
        view.getViewContext().startActivity(Intent.createChooser(intent, AppConfig.getShareTitle()));
    }
}
