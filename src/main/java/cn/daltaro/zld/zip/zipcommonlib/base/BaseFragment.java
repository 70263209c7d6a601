/*
 * Fragment counterpart of the activity base. It drives the presenter, the loading and
 * wheel-progress dialogs, toasts, click throttling and the coupon float state for one page.
 * onViewCreated calls inject, attaches mPresenter and builds the two fixed loading dialogs before
 * running the superclass setup. onDestroyView detaches the presenter and onDetach drops it. Most
 * dialog and toast methods check isAdded first, so calls arriving after the fragment has left its
 * activity are ignored.
 */
package cn.daltaro.zld.zip.zipcommonlib.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import callback.Callback2;
import app.util3.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.WheelProgressDialog;
import cn.daltaro.zldkj.baselibrary.base.fragment.AbstractSimpleFragment;

import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import presenter.BasePresenter;

import view.BaseView;

public abstract class BaseFragment<T extends BasePresenter> extends AbstractSimpleFragment implements BaseView {

    private static final int MIN_DELAY_TIME = 300;
    public String TAG = "打印--BaseFragment";
    public T mPresenter;
    /**
     * Kept per fragment, separate from the host activity's lastClickTime. Both isFastRepeatClick
     * overloads share it.
     */
    private long mLastClickTime = 0;
    /**
     * Created lazily on the first showWheelProgressDialog with the hosting activity as context,
     * then reused. closeWheelProgressDialog only dismisses it.
     */
    private WheelProgressDialog wheelProgressDialog;

    /**
     * loadindDialog and loadindDialogOfNoCancelable are rebuilt on each onViewCreated. The two
     * custom-message dialogs are rebuilt on each show call.
     */
    private QMUITipDialog loadindDialog;
    private QMUITipDialog loadindCustomMsgDialog;
    private QMUITipDialog loadindDialogOfNoCancelable;
    private QMUITipDialog loadindCustomMsgDialogOfNoCancelable;

    /**
     * Where this page sits for the coupon float of the main screen (ConfigPrefs.isCouponFloatOpen),
     * and whether the float is shown on it now.
     */
    public int mLocation_coupon_xf;
    /**
     * Written only through updateCouponFloatViewShowState.
     */
    public boolean mIsShowing_coupon_xf;
    /**
     * Set when the user closed the coupon float on this page; it stays hidden here then.
     */
    public boolean mIsClosed_coupon_xf;

    /**
     * Called from onViewCreated on every view creation, before attachView. It must set mPresenter
     * if the page uses one.
     */
    public abstract void inject();

    /**
     * True until the user closes the float on this page.
     */
    public boolean isAllowShowCouponFloatView() {
        return !mIsClosed_coupon_xf;
    }

    public void updateCouponFloatViewShowState(boolean show) {
        mIsShowing_coupon_xf = show;
    }

    /**
     * Asks the hosting screen to recheck its coupon float.
     */
    public void refreshCouponFloatView() {
        // A detached fragment has a null activity, which fails instanceof, so no refresh is
        // requested.
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).refreshCouponFloatView(mLocation_coupon_xf);
        }
    }

    /**
     * Called by the hosting screen when the user's login or VIP state changed.
     */
    public void baseRefreshUserAboutView() {
    }


    @Override
    public void reload() {

    }

    @Override
    public void showWheelProgressDialog(int progress, String msg) {
        // Same reuse rules as the activity version, guarded by isAdded instead of isFinishing.
        if (isAdded()) {
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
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
        }
    }

    /**
     * false means the key is left unhandled. Subclasses override this to consume a key.
     */
    public boolean onKeyDown(KeyEvent event) {
        return false;
    }

    @Override
    public void useNightMode(boolean isNight) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showNormal() {

    }

    @Override
    public void showErrorMsg(final String msg) {
        if (isAdded()) {
            // The isAdded check keeps getActivity non-null when runOnUiThread is called.
            getActivity().runOnUiThread(() -> ToastUtils.showToast(msg));
        }
    }

    @Override
    public void showToast(String msg) {
        if (isAdded()) {
            getActivity().runOnUiThread(() -> ToastUtils.showToast(msg));
        }
    }

    @Override
    public FragmentActivity getViewContext() {
        return getActivity();
    }

    @Override
    public void showError() {

    }

    @Override
    public void showLogoutView() {
    }

    @Override
    public void showLoginView() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Only detaches. mPresenter stays set until onDetach, and the next onViewCreated runs
        // inject and attaches again.
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the presenter reference once the fragment leaves its activity.
        if (mPresenter != null) {
            mPresenter = null;
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // inject must set mPresenter before attachView. This runs on every view creation, so the
        // tip dialogs are rebuilt each time. super.onViewCreated comes last: it runs initView and
        // initEventAndData, which use the presenter and the dialogs.
        inject();
        if (mPresenter != null) {
            mPresenter.attachView(this);
        }
        initQMUITipDialog();
        initQMUITipDialogOfNoCancelable();
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Uses the hosting activity as context, so it must run while the fragment is attached, as it
     * is in onViewCreated.
     */
    private void initQMUITipDialog(){
        loadindDialog = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
    }

    /**
     * create(false) makes the dialog non-cancelable.
     */
    private void initQMUITipCustomMsgDialogOfNoCancelable(String msg){
        loadindCustomMsgDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(msg)
                .create(false);
    }

    private void initQMUITipDialogOfNoCancelable(){
        loadindDialogOfNoCancelable = new QMUITipDialog.Builder(getActivity())
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create(false);
    }

    @Override
    public void showLoadingDialog() {
        if (isAdded()) {
            if (loadindDialog != null) {
                loadindDialog.show();
            }
        }
    }

    @Override
    public void showLoadingCustomMsgDialog(String msg) {
        if (isAdded()) {
            // Each call dismisses the previous dialog, then builds a new one and replaces the
            // field.
            if (loadindCustomMsgDialog != null) {
                loadindCustomMsgDialog.dismiss();
            }
            loadindCustomMsgDialog = new QMUITipDialog.Builder(getActivity())
                    .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                    .setTipWord(msg)
                    .create();
            loadindCustomMsgDialog.show();
        }
    }

    @Override
    public void dismissLoadingCustomDialog() {
        if (isAdded()) {
            if (loadindCustomMsgDialog != null) {
                loadindCustomMsgDialog.dismiss();
            }
        }
    }

    @Override
    public void showLoadingDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.show();
            }
        }
    }

    @Override
    public void showLoadingCustomMsgDialogOfNoCancelable(String msg) {
        // The previous dialog is dismissed, then replaced with one carrying the new message.
        // Unlike the other show methods here, this one has no isAdded check.
        if (loadindCustomMsgDialogOfNoCancelable != null) {
            loadindCustomMsgDialogOfNoCancelable.dismiss();
        }
        initQMUITipCustomMsgDialogOfNoCancelable(msg);
        loadindCustomMsgDialogOfNoCancelable.show();
    }

    @Override
    public void dismissLoadingCustomMsgDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindCustomMsgDialogOfNoCancelable != null) {
                loadindCustomMsgDialogOfNoCancelable.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        if (isAdded()) {
            if (loadindDialog != null) {
                loadindDialog.dismiss();
            }
        }
    }

    @Override
    public void dismissLoadingDialogOfNoCancelable() {
        if (isAdded()) {
            if (loadindDialogOfNoCancelable != null) {
                loadindDialogOfNoCancelable.dismiss();
            }
        }
    }



    @Override
    public void closeWheelProgressDialog() {
        if (isAdded()) {
            if (wheelProgressDialog != null) {
                wheelProgressDialog.dismiss();
            }
        }
    }


    /**
     * Uses the hosting activity as the Intent's context.
     */
    public void startActivity(Class<?> targetActivityClass) {
        startActivity(new Intent(getActivity(), targetActivityClass));
    }

    /**
     * A null bundle starts the target without extras.
     */
    public void startActivity(Class<?> targetActivityClass, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(getActivity(), targetActivityClass);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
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

    /**
     * 防止快速重复点击：距上次点击不足 MIN_DELAY_TIME 毫秒时返回 true
     */
    public boolean isFastRepeatClick() {
        long currentTime = System.currentTimeMillis();
        // Example: a click accepted at 5000, then a call at 5200 returns true and leaves
        // mLastClickTime unchanged. A call at 5310 returns false and stores 5310.
        long timeD = System.currentTimeMillis() - mLastClickTime;
        if (timeD < MIN_DELAY_TIME) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    /**
     * Same rule with a caller-chosen window. A minDelayTime of 0 or less never reports a fast
     * click.
     */
    public boolean isFastRepeatClick(int minDelayTime) {
        long currentTime = System.currentTimeMillis();
        long timeD = System.currentTimeMillis() - mLastClickTime;
        if (timeD < minDelayTime) {
            return true;
        }
        mLastClickTime = currentTime;
        return false;
    }

    @Override
    public void showWheelProgressDialog(int progress, String msg, boolean isShowClose, Callback2 cannelCallback) {
        // Close-button visibility and the cancel listener are reapplied on every call, even while
        // the dialog is showing.
        if (isAdded()) {
            if (wheelProgressDialog == null) {
                wheelProgressDialog = new WheelProgressDialog(getActivity());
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
        }
    }
}
