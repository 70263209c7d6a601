/*
 * Presenter for a home screen that gates clicks behind storage permission, loads a banner ad list
 * with a local fallback, downloads banner targets and opens downloaded APKs, and refreshes the
 * view when bus events arrive. attachView must run first, since it creates the permission
 * requester and subscribes to the bus, and every subscription goes through addDisposable. The
 * preference "is_refuse_write_permission" is shared state: requestStoragePermission writes it from
 * each result, and checkStoragePermission reads it to choose between asking again and sending the
 * user to settings.
 */
package app.zip.filelist;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.core.content.FileProvider;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.event.RxBus;
import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.DeviceInfo;
import util.FileNameUtils;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.HomeFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.FileUtils;

import app.home.PermissionHost;

import downloader.DownloadManager;
import downloader.DownloadProgress;

import mvp.BasePresenter;

import permission.PermissionResult;
import rxpermissions.RxPermissionRequester;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PageNavigator extends BasePresenter<PermissionHost.PermissionCallback> implements PermissionHost.AdPresenter {
    /**
     * Created lazily in checkStoragePermission and reused after that, then dismissed in onNext
     * when a result arrives, so it stays null until the first request.
     */
    public PermissionApplyHintPop permissionHint;
    public BaseHitDialog hitDialog;

    @Override
    public List<GetAdBean> getAds() {
        // Fallback list with one entry of type 4 and an empty jump URL, used by loadHomeData when
        // the server request fails.
        List<GetAdBean> getAdBeanList = new ArrayList<>();
        GetAdBean getAdBean = new GetAdBean();
        getAdBean.setId("1");
        getAdBean.setType(4);
        getAdBean.setPic_url("http://res.example/pictext/images/banner/banner1.png");
        getAdBean.setJump_url("");
        getAdBeanList.add(getAdBean);

        return getAdBeanList;
    }

    @Override
    public void attachView(PermissionHost.PermissionCallback view) {
        super.attachView(view);
        // The requester is built from the view's context, so it must exist before any permission
        // method runs.
        contextHelper = new RxPermissionRequester(view.getViewContext());
        // Subscribing here ties the bus listeners to the attached view; calling attachView twice
        // would register each listener twice.
        registerEvents();
    }

    @Override
    public void handleClick(View clickView) {
        // From R on, access goes through the DeviceInfo check, and a failure opens the dialog
        // whose confirm calls requestAllFilesAccess instead of a runtime request; older versions
        // use the read/write runtime path.
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                showUpdateDialog();
            } else {
                view.showRegisteReadWritePermissionSucc(clickView);
            }

        } else {
            if (PermissionPresets.hasStoragePermission()) {
                view.showRegisteReadWritePermissionSucc(clickView);
            } else {
                checkStoragePermission(clickView);
            }
        }
    }

    /**
     * Unlike handleClick, this skips the version branch and uses the runtime read/write path on
     * every version.
     */
    public void handleEntryClick(View clickView) {
        if (PermissionPresets.hasStoragePermission()) {
            view.showRegisteReadWritePermissionSucc(clickView);
        } else {
            checkStoragePermission(clickView);
        }
    }


    public final void registerEvents() {
        // Each handler touches the view, so every stream hops to the main thread first.
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> {
                    onLoginEvent(loginEvent);

                }));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoEvent -> {
                    onUserInfoEvent(userInfoEvent);
                }));
        addDisposable(RxBus.getInstance().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoutEvent -> {
                    onLogoutEvent(logoutEvent);
                }));
        addDisposable(RxBus.getInstance().toObservable(HomeFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(homeFragmentAdDislikeEvent -> {
                    onAdDislikeEvent(homeFragmentAdDislikeEvent);
                }));
        addDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateServiceConfigEvent -> {
                    onServiceConfigUpdated(updateServiceConfigEvent);
                }));
    }


    public final void requestStoragePermission(View clickView) {
        // Both permissions are requested together and yield one combined result, which is granted
        // only if both are granted.
        addDisposable(contextHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        // The hint popup is dismissed on any outcome, because the system dialog
                        // has answered.
                        if (permissionHint != null) {
                            permissionHint.dismiss();
                        }
                        // Three outcomes: granted runs the click's success path and clears the
                        // refusal flag; denied with a rationale still allowed only sets the flag;
                        // denied permanently opens the settings dialog and sets the flag.
                        if (permission.granted) {
                            view.showRegisteReadWritePermissionSucc(clickView);

                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                })
        );
    }

    public final void showUpdateDialog() {
        // The dialog is built once; its listener is reassigned on every call, replacing the
        // previous one.
        if (updateDialog == null) {
            updateDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
        }
        updateDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(view.getViewContext());

            }
        });
        updateDialog.show();

    }

    public PermissionDialog updateDialog;

    public void checkStoragePermission(View clickView) {
        // The flag is true after any earlier denial, as written by requestStoragePermission.
        boolean isRefuseWritePermission = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // If the user refused before and read access is still missing, the user is sent to
        // settings instead of being asked again. For example, a first denial sets the flag, and
        // the next click shows the settings dialog with no popup and no request.
        if (!contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHint == null) {
            permissionHint = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        // The popup stays visible while the system request runs and closes when its result
        // arrives.
        permissionHint.showPopupWindow();
        requestStoragePermission(clickView);
    }

    public void showPermissionHintDialog(View clickView) {
        // A new dialog is built on every call; the right button starts the runtime request, and
        // the left one only closes the dialog.
        hitDialog = new BaseHitDialog(view.getViewContext(), view.getViewContext().getString(R.string.permission_write_and_read), "不允许", "允许");
        hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
            @Override
            public void onRightClick() {
                hitDialog.dismiss();
                requestStoragePermission(clickView);
            }

            @Override
            public void onLeftClick() {
                hitDialog.dismiss();
            }
        });
        hitDialog.show();

    }


    @Override
    public void openBannerUrl(Context context, String url) {
        // The target path is the download directory plus the name taken from the URL; an existing
        // file there is deleted so the download starts fresh.
        String fileName = FileNameUtils.getFileName(url);
        String filePath = AppConfig.DOWNLOAD_DIR + fileName;
        if (FileUtils.isFileExists(filePath)) {
            FileUtils.delete(filePath);
        }

        view.showToast(view.getViewContext().getString(R.string.downloadin));
        // The stream emits progress updates, and onDownloadSuccess runs for each one, not only at
        // the end.
        addDisposable(DownloadManager.download(url).compose(RxUtils.observableTransformer())
                .subscribe(progress -> {
                    onDownloadSuccess(fileName, context, progress);
                }, throwable -> {
                    onDownloadFailed(throwable);
                }));
    }

    private void onDownloadSuccess(String fileName, Context context, DownloadProgress progress) throws Exception {
        // Only the update where downloaded equals total counts as done. For example, 512 of 1024
        // does nothing, while 1024 of 1024 shows the toast and, for an apk extension, opens the
        // installer.
        if (progress.getDownloadedSize() == progress.getTotalSize()) {
            view.showToast(view.getViewContext().getString(R.string.download_success));
            // The comparison is case-sensitive, so a name ending in ".APK" is downloaded but not
            // opened.
            if (FileNameUtils.getFileExtension(fileName).equals("apk")) {
                openApp(context, fileName);
            }
        }
    }

    private void onDownloadFailed(Throwable throwable) throws Exception {
        view.showToast(view.getViewContext().getString(R.string.download_fail));
    }

    @Override
    public void openApp(Context context, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        String filePath = AppConfig.DOWNLOAD_DIR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //大于7.0则使用provider兼容7.0
            File file = new File(filePath + fileName);
            uri = FileProvider.getUriForFile(view.getViewContext(), context.getPackageName() + ".fileprovider", file);
            // setFlags replaces any flags before addFlags appends the grant, so the order keeps
            // both.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uri = Uri.parse("file://" + filePath + fileName);
        }
        // The APK MIME type routes the intent to the package installer.
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        view.getViewContext().startActivity(intent);
    }

    @Override
    public void loadHomeData() {
        // The observer receives a null view, and onError falls back to the local getAds list, so a
        // failed request still fills the banner.
        addDisposable(dataManager.getAd("2")
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<GetAdBean>>(null) {
                    @Override
                    public void onNext(List<GetAdBean> getAdBeanList) {
                        view.showAdList(getAdBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showAdList(getAds());
                    }
                })
        );
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        // Login, profile update and logout all lead to the same user-info refresh.
        view.updataUserInfoView();
    }

    private void onUserInfoEvent(UpdataUserInfoEvent userInfoEvent) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogoutEvent(LogoutEvent logoutEvent) throws Exception {
        view.updataUserInfoView();
    }

    private void onAdDislikeEvent(HomeFragmentAdDislikeEvent homeFragmentAdDislikeEvent) throws Exception {
        // An ad dislike refreshes the user state rather than the ad list.
        view.refreshUserState();
    }

    private void onServiceConfigUpdated(UpdateServiceConfigEvent updateServiceConfigEvent) throws Exception {
        // A service-config update redraws the UI through refreshUi.
        view.refreshUi();
    }
}
