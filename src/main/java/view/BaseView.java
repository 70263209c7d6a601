package view;

import androidx.fragment.app.FragmentActivity;

import callback.Callback2;

/**
 * What every presenter may call on its screen. BaseActivity and BaseFragment implement all of it;
 * the BaseView names in other packages extend this one.
 */
public interface BaseView {

    FragmentActivity getViewContext();

    void showToast(String msg);

    void showErrorMsg(String msg);

    void showError();

    void showLoading();

    void showNormal();

    void reload();

    void showLoadingDialog();

    void dismissLoadingDialog();

    void showLoadingDialogOfNoCancelable();

    void dismissLoadingDialogOfNoCancelable();

    void showLoadingCustomMsgDialog(String msg);

    void dismissLoadingCustomDialog();

    void showLoadingCustomMsgDialogOfNoCancelable(String msg);

    void dismissLoadingCustomMsgDialogOfNoCancelable();

    void showWheelProgressDialog(int progress, String msg);

    void showWheelProgressDialog(int progress, String msg, boolean isShowClose, Callback2 cannelCallback);

    void closeWheelProgressDialog();

    void showLoginView();

    void showLogoutView();

    void showCollectSuccess();

    void showCancelCollectSuccess();

    void showCloseProgressClick();

    void useNightMode(boolean isNight);
}
