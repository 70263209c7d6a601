package app.config;

import app.config5.AppRouter;
import app.config5.RouteNavigator;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

/**
 * Where a member-only step sends the user: the VIP page (with the reason shown there and the
 * place that asked), the login page, or back to the main screen after a function succeeded.
 */
public class MemberDialogs {

    /**
     * The VIP page showing message; clickPosition tells what led there.
     */
    public static void showVipTip(BaseActivity activity, String message, String clickPosition) {
        RouteNavigator.openVipComboWithClick(activity, message, clickPosition);
    }

    public static void showOpenVip(BaseActivity activity, String message, String clickPosition) {
        showVipTip(activity, message, clickPosition);
    }

    public static void goVip(BaseActivity activity, String message, String clickPosition) {
        showVipTip(activity, message, clickPosition);
    }

    public static void showVipDialog(BaseActivity activity, String message, String clickPosition) {
        showVipTip(activity, message, clickPosition);
    }

    public static void showMemberTip(BaseActivity activity, String message, String clickPosition) {
        showVipTip(activity, message, clickPosition);
    }

    public static void showMemberDialog(BaseActivity activity, String message, String clickPosition) {
        showVipTip(activity, message, clickPosition);
    }

    /**
     * isBack: the VIP page returns here when closed.
     */
    public static void showMemberDialog(BaseActivity activity, String message, String clickPosition, boolean isBack) {
        RouteNavigator.openVipComboWithBundle(activity, message, clickPosition, isBack);
    }

    public static void showLogin(BaseActivity activity) {
        AppRouter.openLogin(activity);
    }

    public static void goLogin(BaseActivity activity) {
        showLogin(activity);
    }

    public static void openLogin(BaseActivity activity) {
        showLogin(activity);
    }

    public static void toLogin(BaseActivity activity) {
        showLogin(activity);
    }

    public static void goMain(BaseActivity activity) {
        RouteNavigator.openMain(activity);
    }

    /**
     * The main screen on the given tab.
     */
    public static void goMainTab(BaseActivity activity, int tab) {
        RouteNavigator.openMain(activity, tab);
    }

    public static void goToMainTab(BaseActivity activity, int tab) {
        goMainTab(activity, tab);
    }

    /**
     * After a function succeeded: back to the main screen on the tab of its result.
     */
    public static void onFunctionSuccess(BaseActivity activity, int tab) {
        goMainTab(activity, tab);
    }

    public static void openPage(BaseActivity activity, int tab) {
        goMainTab(activity, tab);
    }

    public static void showAfterSuccess(BaseActivity activity) {
        goMain(activity);
    }

    public static void afterFunctionUsed(BaseActivity activity) {
        goMain(activity);
    }
}
