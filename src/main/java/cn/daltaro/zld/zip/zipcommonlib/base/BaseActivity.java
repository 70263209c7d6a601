/*
 * Shared base for MVP screens. It owns the presenter, the loading and wheel-progress dialogs,
 * click throttling, soft-keyboard helpers and a praise-reward flow. attachPresenter calls inject,
 * makes presenter, mPresenter and dataPresenter one object, attaches the view and builds the two
 * fixed loading dialogs. onDestroy detaches that presenter, disposes the pending reward request
 * and dismisses any dialog still showing. In the praise flow, goToAppStore(true) sets the flag and
 * a pause time is stored; onResume then compares the time away with praiseDelaySeconds and may
 * call requestAddUserAppNum. The dismiss methods, the fixed-dialog show methods and both
 * wheel-progress methods return early once the activity is finishing.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;

import callback.Callback2;
import app.common.BaseErrorObserver;
import app.core.AppHolder;
import app.event.RxBus;
import app.network.NetworkClient;
import app.network.RequestParams;
import app.util3.AppLogger;
import app.util3.RxUtils;
import app.util3.ToastUtils;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.activity.AbstractSimpleActivity;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.umeng.socialize.UMShareAPI;

import presenter.BasePresenter;

import view.BaseView;

import io.reactivex.disposables.Disposable;

import java.util.Map;

public abstract class BaseActivity<T extends BasePresenter> extends AbstractSimpleActivity implements BaseView {

    /**
     * Window in milliseconds used by the no-argument isFastRepeatClick and its aliases.
     */
    public static final int MIN_DELAY_TIME = 300;
    public static final String LOG_TAG = "打印--Activity";

    public InputMethodManager inputMethodManager;
    /**
     * Written by recordPauseTime or setLastPauseTime and read only by onResume. If it is left at
     * 0, the gap equals the current epoch time, which exceeds any praise delay.
     */
    public long lastPauseTime = 0;

    /**
     * loadingDialog and loadingDialogOfNoCancelable are built once in attachPresenter and reused.
     * The two custom-message dialogs are rebuilt on every show call.
     */
    public QMUITipDialog loadingDialog;
    public QMUITipDialog loadingCustomMsgDialog;
    public QMUITipDialog loadingDialogOfNoCancelable;
    public QMUITipDialog loadingCustomMsgDialogOfNoCancelable;

    /**
     * Primary presenter field. onDestroy detaches it and then nulls all three presenter fields
     * together.
     */
    public T presenter;
    /**
     * The same presenter under the names some subclasses' inject() assign and read.
     */
    public T mPresenter;
    public T dataPresenter;
    /**
     * Armed by goToAppStore or setNeedShowPraise. The first onResume afterwards consumes it and
     * clears it.
     */
    public boolean needShowPraise = false;
    /**
     * Seconds, not milliseconds. onResume multiplies this by 1000, so the default 12 means 12000
     * ms away.
     */
    public int praiseDelaySeconds = 12;
    /**
     * Time of the last accepted click. Both isFastRepeatClick overloads share it, so a short
     * window and a long window interfere with each other.
     */
    public long lastClickTime = 0;
    /**
     * Holds the latest requestAddUserAppNum subscription. A second request overwrites it, and only
     * the newest subscription is disposed in onDestroy.
     */
    public Disposable addAppNumDisposable;
    /**
     * Created lazily by the first showWheelProgressDialog call, then reused.
     * closeWheelProgressDialog dismisses it but keeps the instance.
     */
    public WheelProgressDialog wheelProgressDialog;

    public long getLastPauseTime() {
        return lastPauseTime;
    }

    public boolean isNeedShowPraise() {
        return needShowPraise;
    }

    /**
     * Reports the same flag as isNeedShowPraise.
     */
    public boolean isTrackable() {
        return needShowPraise;
    }

    public void recordPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    /**
     * Only an accepted click moves lastClickTime, so a burst is measured from its first click.
     * Example: accepted at t=1000, a call at 1200 returns true, and a call at 1350 returns false
     * and stores 1350. Because the field starts at 0, the first call is always accepted.
     */
    public boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        long timeD = System.currentTimeMillis() - lastClickTime;
        if (timeD < MIN_DELAY_TIME) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Alias of isFastRepeatClick() with the 300 ms window.
     */
    public boolean isFastClick() {
        return isFastRepeatClick();
    }

    /**
     * Another alias of the 300 ms check.
     */
    public boolean isClickTooFast() {
        return isFastRepeatClick();
    }

    /**
     * Same rule as the 300 ms check, with a caller-chosen window. A minDelayTime of 0 or less
     * never reports a fast click.
     */
    public boolean isFastRepeatClick(int minDelayTime) {
        long currentTime = System.currentTimeMillis();
        long timeD = System.currentTimeMillis() - lastClickTime;
        if (timeD < minDelayTime) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    /**
     * Must assign presenter (or mPresenter) if one is wanted. attachPresenter calls this before
     * attachView.
     */
    public abstract void inject();

    @Override
    public void closeWheelProgressDialog() {
        // Once finish() has begun these calls are skipped. onDestroy then dismisses any dialog
        // that is still showing.
        if (!isFinishing()) {
            if (wheelProgressDialog != null) {
                wheelProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (!isFinishing()) {
            if (loadingCustomMsgDialog != null) {
                loadingCustomMsgDialog.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadingCustomMsgDialogOfNoCancelable != null) {
                loadingCustomMsgDialogOfNoCancelable.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadingDialogOfNoCancelable != null) {
                loadingDialogOfNoCancelable.dismiss();
            }
        }
    }

    /**
     * Dismisses the previous dialog and builds a new one on every call. create(false) makes it
     * non-cancelable.
     */
    public final void initCustomMsgDialogOfNoCancelable(String msg) {
        if (loadingCustomMsgDialogOfNoCancelable != null) {
            loadingCustomMsgDialogOfNoCancelable.dismiss();
        }
        loadingCustomMsgDialogOfNoCancelable = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
    }

    /**
     * Built once per attachPresenter with the default create(). showLoadingDialog and
     * dismissLoadingDialog act on this same instance.
     */
    public final void initLoadingDialog() {
        loadingDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    /**
     * Same as initLoadingDialog, but create(false) makes the dialog non-cancelable.
     */
    public final void initLoadingDialogOfNoCancelable() {
        loadingDialogOfNoCancelable = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }

    /**
     * Runs right after setContentView, before the subclass hooks and initData (which some
     * subclasses override without calling super). inject must come first so the presenter exists
     * when attachView runs. Until this method runs, the show methods find null dialogs and do
     * nothing.
     */
    @Override
    public void attachPresenter() {
        inject();
        // If inject filled only mPresenter or dataPresenter, that value is adopted, with
        // mPresenter preferred. Example: inject sets only dataPresenter = p, so presenter,
        // mPresenter and dataPresenter all become p.
        if (presenter == null) {
            presenter = mPresenter != null ? mPresenter : dataPresenter;
        }
        mPresenter = presenter;
        dataPresenter = presenter;
        if (presenter != null) {
            // Screens whose inject sets no presenter skip attachView entirely.
            presenter.attachView(this);
        }
        initLoadingDialog();
        initLoadingDialogOfNoCancelable();
        // inputMethodManager stays null until this line, so hideSoftInput and showSoftInput do
        // nothing when called earlier.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * Does nothing when no request was made or the request has already been disposed.
     */
    public final void disposeAddAppNumRequest() {
        if (addAppNumDisposable != null && !addAppNumDisposable.isDisposed()) {
            addAppNumDisposable.dispose();
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        // Returns the inherited mActivity field rather than this.
        return mActivity;
    }

    /**
     * view must be non-null, because its window token is read to hide the keyboard.
     */
    public void hideSoftInput(View view) {
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Screens with a coupon float (the main screen) recheck it here; refreshSource tells who asked.
     */
    public void refreshCouponFloatView(int refreshSource) {
    }

    /**
     * Same effect as recordPauseTime.
     */
    public void setLastPauseTime(long lastPauseTime) {
        this.lastPauseTime = lastPauseTime;
    }

    public void setNeedShowPraise(boolean needShowPraise) {
        this.needShowPraise = needShowPraise;
    }

    public void setPraiseDelaySeconds(int praiseDelaySeconds) {
        this.praiseDelaySeconds = praiseDelaySeconds;
    }

    /**
     * Alias that stores the delay through setPraiseDelaySeconds.
     */
    public void setInducePraiseDuration(int praiseDelaySeconds) {
        setPraiseDelaySeconds(praiseDelaySeconds);
    }

    /**
     * The praise dialog has sent the user to the app market: true has onResume check the time
     * away and report the praise.
     */
    public void goToAppStore(boolean needShowPraise) {
        setNeedShowPraise(needShowPraise);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the framework's own handling, every result is also passed to UMShareAPI for this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // attachPresenter made the three fields one object, so this single check covers all of
        // them. The view is detached before the references are dropped.
        if (presenter != null) {
            presenter.detachView();
            presenter = null;
            mPresenter = null;
            dataPresenter = null;
        }
        // Disposing stops the pending reward request from calling onNext, so no toast, preference
        // write or RxBus post happens after the screen is gone.
        disposeAddAppNumRequest();
        // Showing dialogs are dismissed before super.onDestroy so that none stays attached to the
        // destroyed window.
        if (wheelProgressDialog != null && wheelProgressDialog.isShowing()) {
            wheelProgressDialog.dismiss();
        }
        dismissIfShowing(loadingDialog);
        dismissIfShowing(loadingCustomMsgDialog);
        dismissIfShowing(loadingDialogOfNoCancelable);
        dismissIfShowing(loadingCustomMsgDialogOfNoCancelable);
        super.onDestroy();
    }

    private static void dismissIfShowing(QMUITipDialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the praise prompt: report it if the user stayed away long enough
        if (needShowPraise) {
            long currentTime = System.currentTimeMillis();
            long timeGap = currentTime - lastPauseTime;
            // The comparison is strict, and the flag below is cleared either way, so each armed
            // flag gets one check. Example: paused at 100000 with a delay of 12, resuming at
            // 115000 gives a gap of 15000 > 12000 and reports. Resuming at 110000 gives 10000 and
            // does not.
            if (timeGap > praiseDelaySeconds * 1000) {
                requestAddUserAppNum();
                // Stores 0 under is_popup_hit_praise when the reward request is sent.
                ConfigHelper.put("is_popup_hit_praise", 0);
            }
            needShowPraise = false;
        }
    }

    @Override
    public void reload() {

    }

    @Override
    public void showCancelCollectSuccess() {

    }

    @Override
    public void showCloseProgressClick() {

    }

    @Override
    public void showCollectSuccess() {

    }

    @Override
    public void showError() {

    }

    @Override
    public void showErrorMsg(final String msg) {
        // Posted to the UI thread so presenters can report errors from background threads.
        runOnUiThread(() -> showMessageToast(msg));
    }

    /**
     * Static wrapper around ToastUtils. showMessageToastStatic below does the same.
     */
    public static void showMessageToast(String toast) {
        ToastUtils.showToast(toast);
    }

    public static void showMessageToastStatic(String toast) {
        ToastUtils.showToast(toast);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        // Each call dismisses the previous dialog, then builds a new one and replaces the field.
        if (loadingCustomMsgDialog != null) {
            loadingCustomMsgDialog.dismiss();
        }
        loadingCustomMsgDialog = new QMUITipDialog.Builder(this)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create();
        loadingCustomMsgDialog.show();
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // The dialog is rebuilt with the new message on each call; the previous one is dismissed.
        initCustomMsgDialogOfNoCancelable(msg);
        // The dialog was just rebuilt by initCustomMsgDialogOfNoCancelable, so it is non-null
        // here.
        loadingCustomMsgDialogOfNoCancelable.show();
    }

    @Override
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
        }
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (!isFinishing()) {
            if (loadingDialogOfNoCancelable != null) {
                loadingDialogOfNoCancelable.show();
            }
        }
    }

    @Override
    public void showLoginView() {

    }

    @Override
    public void showLogoutView() {

    }

    @Override
    public void showNormal() {

    }

    public void showSoftInput(View view) {

        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(view, 0);
        }
    }

    @Override
    public void showToast(String msg) {
        runOnUiThread(() -> BaseActivity.showMessageToastStatic(msg));
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        // A finishing activity gets no wheel dialog at all.
        if (isFinishing()) {
            return;
        }
        try {
            // The first call creates a non-cancelable dialog. Later calls reuse it: they show it
            // again with the new message if it was dismissed, or only update the message if it is
            // open, and then set the progress.
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
            } else {
                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {
                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
    }

    public void startActivity(Class<?> targetActivityClass) {
        startActivity(new Intent(this, targetActivityClass));
    }

    /**
     * Builds the common request parameters, adds type "2", signs them and sends addUserAppNum on
     * the schedulers from RxUtils.applySchedulers. The subscription is kept for disposal.
     */
    public final void requestAddUserAppNum() {
        Apis apis = NetworkClient.getInstance().createApis();
        Map commonParams = RequestParams.buildCommonParams();
        commonParams.put("type", "2");
        String signParams = RequestParams.signParams(commonParams);
        addAppNumDisposable = apis.addUserAppNum(signParams).compose(RxUtils.applySchedulers()).subscribeWith(new BaseErrorObserver<BaseResponse<AddUserAppNumBean>>(null) {
            @Override
            public void onNext(BaseResponse<AddUserAppNumBean> data) {
                // Status 1 with data stores the VIP info from the response, toasts the server
                // message, asks listeners to refresh user info and stores IS_FIVE_STAR = 1. Status
                // 1 with null data does nothing.
                if (data.getStatus() == 1 && data.getData() != null) {
                    UserPrefs.saveVipInfo(data.getData());
                    ToastUtils.showToastWithDuration(data.getMsg(), 1);
                    RxBus.getInstance().post(new UpdataUserInfoEvent());
                    ConfigHelper.put("IS_FIVE_STAR", 1);
                } else if (data.getStatus() != 1) {
                    ToastUtils.showToast(data.getMsg());
                    if (data.getStatus() == -3) {
                        ConfigHelper.put("IS_FIVE_STAR", 1);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                String message = e.getMessage();
            }
        });
    }

    /**
     * Below API 23 nothing changes. From API 23 both branches keep LAYOUT_FULLSCREEN, and true
     * adds LIGHT_STATUS_BAR. setSystemUiVisibility replaces the whole flag set, so any other
     * system UI flags are cleared.
     */
    public void setLightStatusBar(boolean darkStatusBar) {
        if (!darkStatusBar) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    @Override
    public void useNightMode(boolean isNight) {
        // setDefaultNightMode is process-wide, and recreate rebuilds this screen so the new mode
        // applies immediately.
        if (isNight) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        recreate();

    }

    /**
     * A null bundle starts the target without extras.
     */
    public void startActivity(Class<?> targetActivityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, targetActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Same lifecycle as the two-argument version. Close-button visibility and the cancel listener
     * are reapplied on every call, even while the dialog is already showing.
     */
    @Override
    public void showWheelProgressDialog(int progress, String msg, boolean isShowClose, Callback2 cannelCallback) {
        if (isFinishing()) {
            return;
        }
        try {
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(this);
                wheelProgressDialog.setCancelable(false);
                wheelProgressDialog.setMessage(msg).show();
                wheelProgressDialog.setProgress(progress);
                wheelProgressDialog.setCloseVisible(isShowClose);
                wheelProgressDialog.setListener(cannelCallback);
            } else {
                wheelProgressDialog.setCloseVisible(isShowClose);
                wheelProgressDialog.setListener(cannelCallback);

                if (!wheelProgressDialog.isShowing()) {
                    wheelProgressDialog.setMessage(msg).show();
                } else {
                    wheelProgressDialog.setMessage(msg);
                }
                wheelProgressDialog.setProgress(progress);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
        }
    }
}
