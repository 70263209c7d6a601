/*
 * Starts the main, login and VIP screens by turning AppRouter's deep-link URLs into ACTION_VIEW
 * intents on the given activity, adding a tab index, type or back flag as Intent extras where
 * needed. Login goes through AppRouter.openLogin, so the package-based branching stays in one
 * place. The click-position VIP jumps also log an analytics event after starting the screen. The
 * methods at the end forward to these.
 */
package app.config5;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import app.util3.AnalyticsHelper;

/**
 * 应用内部的页面跳转逻辑。
 */
public class RouteNavigator {
    /**
     * 启动首页。
     * */
    public static void openMain(BaseActivity activity) {
        String mainUrl = AppRouter.buildMainUrl();
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)));
    }

    /**
     * 启动首页并定位到指定 Tab。
     * */
    public static void openMain(BaseActivity activity, int forTab) {
        String mainUrl = AppRouter.buildMainUrl();
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl));
        // The main screen is expected to read the tab index under key_for_tab. openMainTab and
        // toMain both arrive here.
        intent.putExtra("key_for_tab", forTab);
        activity.startActivity(intent);
    }

    /**
     * 跳转登录页面。
     * */
    public static void openLoginPage(BaseActivity activity) {
        AppRouter.openLogin(activity);
    }

    /**
     * 启动 VIP 套餐页。
     * */
    public static void openVipCombo(BaseActivity activity) {
        String mainUrl = AppRouter.buildVipComboUrl();
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)));
    }

    /**
     * 启动 VIP 页并携带点击位置参数。
     * */
    public static void openVipComboWithClick(BaseActivity activity, String type, String clickPosition) {
        String mainUrl = AppRouter.buildVipComboUrlWithMessage(type, clickPosition);
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)));
        // Logged only after startActivity returns, so if no activity matches the URL,
        // startActivity throws and no event is recorded. Only clickPosition is logged; type goes
        // only into the URL.
        AnalyticsHelper.trackEventWithParam(activity, "Um_Event_VipGuide", "Um_Key_ClickPosition", clickPosition);
    }

    /**
     * 启动 VIP 页并携带打开方式。
     * */
    public static void openVipComboWithBundle(BaseActivity activity, String type, String clickPosition, boolean contains) {
        String mainUrl = AppRouter.buildVipComboUrlWithMessage(type, clickPosition);
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        Bundle bundle = new Bundle();
        // Sent as an Intent extra besides the is_back=true already in the URL query. The receiver
        // can therefore see two separate is_back values, one via getData() and one via
        // getExtras().
        bundle.putBoolean("is_back", contains);

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)).putExtras(bundle));
        AnalyticsHelper.trackEventWithParam(activity, "Um_Event_VipGuide", "Um_Key_ClickPosition", clickPosition);
    }
    /**
     * VIP 页面 固定类型跳转
     */
    public static void openVipComboWithType(BaseActivity activity,String type,boolean contains){
        // The bundle is built before the URL check. type goes as a String under key_type, whereas
        // the scan routes in AppRouter put an int under that key.
        Bundle bundle = new Bundle();
        bundle.putString("key_type",type);
        bundle.putBoolean("is_back",contains);
        String mainUrl = AppRouter.buildVipComboUrl();
        if (TextUtils.isEmpty(mainUrl)) {
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mainUrl)).putExtras(bundle));
    }

    /**
     * The same jumps under the names other screens call.
     */
    public static void openMainTab(BaseActivity activity, int forTab) {
        openMain(activity, forTab);
    }

    public static void toMain(BaseActivity activity, int forTab) {
        openMain(activity, forTab);
    }

    public static void toLogin(BaseActivity activity) {
        openLoginPage(activity);
    }

    /**
     * toVipPage and toBuyVip are identical, so both also log the Um_Event_VipGuide event.
     */
    public static void toVipPage(BaseActivity activity, String type, String clickPosition) {
        openVipComboWithClick(activity, type, clickPosition);
    }

    public static void toBuyVip(BaseActivity activity, String type, String clickPosition) {
        openVipComboWithClick(activity, type, clickPosition);
    }
}
