/*
 * Home screen presenter that gates storage and camera actions behind Android permission checks,
 * loads ads, and relays app-wide bus events to the view. A storage or camera click either calls
 * the matching view callback at once or goes through checkPermission. That method may show a
 * go-to-settings dialog, or start an RxPermissions request while a hint popup is displayed.
 * Denials are remembered in preferences under is_refuse_write_permission and
 * is_refuse_camera_permission, and a later check reads these flags. Bus subscriptions are
 * registered in attachView, so the view is set before any handler runs.
 */
package app.home;

import android.Manifest;
import android.view.View;

import com.tbruyelle.rxpermissions2.Permission;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.HomeFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.ToolFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import app.config.AppConfig;
import app.event.RxBus;
import mvp.RxPresenter;
import app.common.BaseErrorObserver;
import app.permission.PermissionDialog;
import app.permission.PermissionPresets;
import app.config7.ConfigHelper;
import app.util3.AndroidVersion;
import app.util3.AppHelper;
import app.util3.DeviceInfo;
import app.util3.RxUtils;

import java.util.ArrayList;
import java.util.List;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class HomePresenter extends RxPresenter<HomeContract.View2> implements HomeContract.Presenter {

    /**
     * Created on first use by showPermissionDialog and reused afterwards.
     */
    public PermissionDialog storageDialog;
    /**
     * Created on first use by checkPermission. Its permission items are replaced on every call, so
     * one popup serves both storage and camera.
     */
    public PermissionApplyHintPop permissionHintPop;

    public void onPause() {
    }

    @Override
    public void attachView(HomeContract.View2 view) {
        // The base class sets the view first, because every bus handler below dereferences it.
        super.attachView(view);
        subscribeEvents();
    }

    public final void subscribeEvents() {
        // Each subscription is delivered on the main thread and added to the presenter's
        // disposables. Login, logout and user-info events refresh the user view, and either
        // ad-dislike event refreshes the ad view.
        addDisposable(RxBus.getInstance().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLogoutEvent));
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));
        addDisposable(RxBus.getInstance().toObservable(ToolFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onToolAdDislike));
        addDisposable(RxBus.getInstance().toObservable(HomeFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onHomeAdDislike));
    }

    private void onLogoutEvent(LogoutEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onLoginEvent(LoginEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent event) throws Exception {
        view.updataUserInfoView();
    }

    private void onToolAdDislike(ToolFragmentAdDislikeEvent event) throws Exception {
        view.refreshAdView();
    }

    private void onHomeAdDislike(HomeFragmentAdDislikeEvent event) throws Exception {
        view.refreshAdView();
    }

    @Override
    public void onStorageClick(View view) {
        // On Android R and above, a DeviceInfo check comes first. If it fails, normal mode shows
        // the manage-storage dialog, while check mode falls back to the runtime read/write
        // request. Below R, only the runtime permission is consulted.
        if (AndroidVersion.isAtLeastR()) {
            if (!DeviceInfo.hasStoragePermission()) {
                if (!AppConfig.isCheckMode()) {
                    showPermissionDialog();
                } else {
                    if (PermissionPresets.hasStoragePermission()) {
                        // The field view is the screen; the parameter view is the clicked widget
                        // handed back to it.
                        this.view.onStoragePermissionGranted(view);
                    } else {
                        checkPermission(view, 1);
                    }
                }
            } else {
                this.view.onStoragePermissionGranted(view);
            }
        } else {
            if (PermissionPresets.hasStoragePermission()) {
                this.view.onStoragePermissionGranted(view);
            } else {
                checkPermission(view, 1);
            }
        }
    }

    @Override
    public void onCameraClick(View view) {
        if (PermissionPresets.hasCameraPermission()) {
            this.view.onCameraPermissionGranted(view);
        } else {
            checkPermission(view, 2);
        }
    }

    /**
     * The listener is set again on each call, so confirming always opens the all-files access
     * request with the current view context. Cancelling only closes the dialog.
     */
    public final void showPermissionDialog() {
        if (storageDialog == null) {
            storageDialog = new PermissionDialog(view.getViewContext(), PermissionPresets.createManageStorageItems());
        }
        storageDialog.setOnDialogClickListener(new PermissionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                DeviceInfo.requestAllFilesAccess(view.getViewContext());
            }

            @Override
            public void onCancel() {
            }
        });
        storageDialog.show();
    }

    // status 1 requests storage permissions, status 2 the camera permission
    public void checkPermission(final View view, int status) {
        // If the user refused before and the permission is still not granted, only the settings
        // dialog is shown and no request is made. For example, a first denial with the rationale
        // flag set stores true, so the next tap takes this branch.
        if (status == 1) {
            boolean isRefuse = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
            // Debug message that is built but never output
            new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                    .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
            if (!rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuse) {
                AppHelper.showGoSettingsDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                return;
            }
        } else if (status == 2) {
            boolean isRefuse = (boolean) ConfigHelper.getPref("is_refuse_camera_permission", false);
            // Debug message that is built but never output
            new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                    .append(rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
            if (!rxPermissions.isGranted(Manifest.permission.CAMERA) && isRefuse) {
                AppHelper.showGoSettingsDialog(this.view.getViewContext(), this.view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
                return;
            }
        }

        // The request is started before showPop. The result handlers dismiss the popup when a
        // Permission arrives.
        if (permissionHintPop == null) {
            permissionHintPop = new PermissionApplyHintPop(this.view.getViewContext(), PermissionPresets.createStorageItems());
        }
        if (status == 1) {
            permissionHintPop.setPermissionItems(PermissionPresets.createStorageItems());
        } else if (status == 2) {
            permissionHintPop.setPermissionItems(PermissionPresets.createCameraItems());
        }

        if (status == 1) {
            requestStoragePermission(view);
        } else if (status == 2) {
            requestCameraPermission(view);
        }
        permissionHintPop.showPop();
    }

    @Override
    public void onAdClicked(String url) {
    }

    @Override
    public void onAdError(String errMsg) {
    }

    @Override
    public void loadAds() {
        // Data is fetched through the IO-to-main transformer and unwrapped by extractData before
        // reaching onNext.
        addDisposable(dataManager.getAd("2")
                .compose(RxUtils.ioMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<GetAdBean>>(null) {
                    @Override
                    public void onNext(List<GetAdBean> ads) {
                        view.showAds(ads);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base error handling runs first. The view then gets the single
                        // default ad, so the ad area is never left without a list after a failure.
                        super.onError(e);
                        view.showAds(createDefaultAds());
                    }
                }));
    }

    /**
     * Returns a new one-element list each call: id "1", type 4, a fixed picture URL and an empty
     * jump URL.
     */
    public final List<GetAdBean> createDefaultAds() {
        List<GetAdBean> ads = new ArrayList<>();
        GetAdBean defaultAd = new GetAdBean();
        defaultAd.setId("1");
        defaultAd.setType(4);
        defaultAd.setPic_url("http://res.example/company/demo/pictext/images/banner/banner1.png");
        defaultAd.setJump_url("");
        ads.add(defaultAd);
        return ads;
    }

    public final void requestStoragePermission(final View targetView) {
        // requestEachCombined emits one Permission for both storage permissions. It counts as
        // granted only when both are granted.
        addDisposable(rxPermissions.requestEachCombined(
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.ioMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        // The hint popup is dismissed for every outcome, not just for a grant.
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        // A grant clears the refusal flag so later checks request normally again.
                        // A denial that can still show a rationale only sets the flag. A denial
                        // without rationale, meaning the user chose not to be asked again, also
                        // opens the settings dialog.
                        if (permission.granted) {
                            view.onStoragePermissionGranted(targetView);
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.valueOf(false));
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.valueOf(true));
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", Boolean.valueOf(true));
                        }
                    }
                }));
    }

    public final void requestCameraPermission(final View targetView) {
        // Single-permission request, which otherwise mirrors the storage flow.
        addDisposable(rxPermissions.requestEach(Manifest.permission.CAMERA)
                .compose(RxUtils.ioMainTransformer())
                .subscribeWith(new BaseErrorObserver<Permission>(view) {
                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Permission permission) {
                        if (permissionHintPop != null) {
                            permissionHintPop.dismiss();
                        }
                        if (permission.granted) {
                            view.onCameraPermissionGranted(targetView);
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            ConfigHelper.putPref("is_refuse_camera_permission", Boolean.valueOf(true));
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_camera));
                            ConfigHelper.putPref("is_refuse_camera_permission", Boolean.valueOf(true));
                        }
                    }
                }));
    }
}
