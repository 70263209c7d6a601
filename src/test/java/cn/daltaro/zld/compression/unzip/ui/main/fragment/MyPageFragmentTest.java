/*
 * Exercises the "my" tab of MainActivity under Robolectric, with each test calling startApp for
 * the local AppServer and then shaping it. The tests cover a signed-in user whose VIP has ended,
 * the share and update rows, the bind-phone guide leading to an account picker and a phone-binding
 * flow, and a pull-to-refresh whose every request fails. openTheMyTabSignedInAs registers a user
 * and token, opens the main screen and switches to the tab. Clicks wait 400 ms or reset
 * DebouncedClickListener.lastClickTime because the guards count wall time.
 */
package cn.daltaro.zld.compression.unzip.ui.main.fragment;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.daltaro.zld.compression.unzip.ui.login.LoginActivityTest.toastText;
import static server.TestStart.startApp;

import android.Manifest;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;


import api.ZipApiService;
import app.api.ApiServiceWrapper;
import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivityMarketingTest;
import cn.daltaro.zld.compression.unzip.ui.my.activity.AppSetActivity;
import dialog.BindMobileDialog;
import dialog.BindPhoneFlow;
import io.reactivex.Observable;
import server.AppServer;

/**
 * The "my" tab of the main screen, signed in: the user comes from the server stand-in, with a VIP
 * that has ended, so without VIP; the settings row opens the settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

    @Test
    public void theMyTabShowsTheSignedInUserAndOpensSettings() throws Exception {
        AppServer server = startApp();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "5151");
        user.addProperty("user_id_authcode", "U5151");
        user.addProperty("nickname", "reader");
        // A VIP that ended yesterday: the app goes by the end time, not by the server's flag.
        user.addProperty("is_vip", 1);
        // Seconds since the epoch minus 86400, exactly one day before now, paired with is_vip 1.
        user.addProperty("vip_end_time", System.currentTimeMillis() / 1000 - 86400);
        MyPageFragment my = openTheMyTabSignedInAs(server, user);
        settle(() -> "reader".equals(my.tvUsername.getText().toString()));
        assertTrue(my.isVisible());
        assertEquals(View.VISIBLE, my.userinfo.getVisibility());
        assertEquals(View.GONE, my.ll_login.getVisibility());
        assertTrue(my.tvUsername.isShown());
        // The uid line shows user_id_authcode (U5151), not user_id.
        assertEquals("uid：U5151", my.tvUid.getText().toString());
        // The VIP badge is hidden and the title invites the user to join, as for any user without
        // VIP.
        assertEquals(View.GONE, my.ivVip.getVisibility());
        assertEquals("开通会员，享无限特权", my.tvViptitle.getText().toString());
        assertFalse(AppConfig.isVip());

        Thread.sleep(400);
        my.getView().findViewById(R.id.ll_item_set).performClick();
        assertEquals(AppSetActivity.class.getName(),
                shadowOf(my.requireActivity()).getNextStartedActivity().getComponent().getClassName());
        // Butterknife's click guard is re-enabled by a message on the main looper: run it, or
        // every later test in this JVM loses its clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theShareRowOffersTheShareSheetAndTheUpdateRowTheNewRelease() throws Exception {
        AppServer server = startApp();
        // Consent and storage permissions come before the activity starts; this test does not sign
        // in.
        ConfigHelper.putPref("is_agree_privacy", true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400);
        main.findViewById(R.id.ll_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyPageFragment my = main.myFragment;
        // Logged out, on first show the VIP card reads as the logged-out redraw sets it.
        assertEquals("登录可免费体验试用", my.tvVipcontent.getText().toString());

        Thread.sleep(400);
        my.getView().findViewById(R.id.ll_item_share).performClick();
        // The share popup is created when the row is clicked, so the test waits for the field
        // before pressing its WeChat button.
        settle(() -> my.sharePopup != null);
        Thread.sleep(400);
        my.sharePopup.wechatButton.performClick();
        // No WeChat is installed here: the sheet says so.
        assertEquals("你未安装微信APP，暂无法分享。", ShadowToast.getTextOfLatestToast());

        // The release is published only after the screen has started, so only the update row's
        // request sees it; finally clears it even if an assertion fails.
        server.release = new JsonObject();
        server.release.addProperty("version", "9.9.9");
        server.release.addProperty("status", 3);
        server.release.addProperty("remark", "新版本 9.9.9");
        try {
            Thread.sleep(400);
            my.getView().findViewById(R.id.ll_item_updata).performClick();
            settle(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            // The release status 3 is stored in the update_status pref.
            assertEquals(3, (int) ConfigHelper.getPref("update_status", -1));
            Thread.sleep(400);
            update.findViewById(R.id.tv_update).performClick();
            assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        } finally {
            server.release = null;
        }
    }

    @Test
    public void onAPhoneWithTheBindGuideAnAccountOfThisDeviceGetsAMobileNumber() throws Exception {
        AppServer server = startApp();
        // A phone the bind-phone guide is for, and the guide on for the "my" page (switch 2).
        ShadowBuild.setBrand("HUAWEI");
        // Build.DISPLAY is a static final field, so it is set by reflection.
        ReflectionHelpers.setStaticField(Build.class, "DISPLAY", "System 1.0");
        server.setConfig("guide_bind_phone_config", "{\"guideSwitch\":\"2\",\"myItemText\":\"绑定手机号\","
                + "\"dialogContent\":\"为账号绑定[手机号]\",\"showClose\":true,\"showNoHit\":false}");
        // An account signed in from this device earlier, with no mobile number.
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "7171");
        user.addProperty("user_id_authcode", "U7171");
        user.addProperty("nickname", "wechat user");
        server.users.put("7171", user);
        // The server lists account 7171 under this device's Android id, which is the account the
        // picker should offer.
        server.deviceUsers.put(AppConfig.getDeviceAndroidId(), new ArrayList<>(List.of("7171")));
        ConfigHelper.putPref("is_agree_privacy", true);
        try {
            // Reuses the other test class's splash start, which also skips the first-run guide;
            // that class's setUp does not run here.
            MainActivity main = MainActivityMarketingTest.startFromTheSplash().get();
            Thread.sleep(400);
            main.findViewById(R.id.ll_tab_my).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            MyPageFragment my = main.myFragment;
            settle(() -> my.ll_bind_mobile.getVisibility() == View.VISIBLE);
            Thread.sleep(400);
            my.ll_bind_mobile.performClick();
            settle(() -> my.bindMobileDialog != null && my.bindMobileDialog.isShowing());
            BindMobileDialog accounts = my.bindMobileDialog;
            assertEquals("7171", accounts.userAdapter.getData().get(0).getUser_id());

            // A RecyclerView that has never been measured and laid out creates no view holders, so
            // findViewHolderForAdapterPosition would return null. Giving it 480x800 makes the
            // first row exist.
            accounts.userList.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            accounts.userList.layout(0, 0, 480, 800);
            // Selecting the account comes before the bind button opens BindPhoneFlow for it.
            accounts.userList.findViewHolderForAdapterPosition(0).itemView.performClick();
            accounts.bindMobileButton.performClick();
            BindPhoneFlow bind = accounts.bindPhoneFlow;
            assertTrue(bind.isShowing());
            bind.etPhone.setText("13800138000");
            // Resetting the shared last-click time lets this click through without a wall-time
            // wait; it is repeated before the second click for the same reason.
            DebouncedClickListener.lastClickTime = 0;
            bind.tvGetVerifyCode.performClick();
            settle(() -> "验证码已发送".equals(toastText()));
            bind.etVerifyCode.setText("2468");
            DebouncedClickListener.lastClickTime = 0;
            bind.tvBindMobile.performClick();
            settle(() -> "绑定成功".equals(toastText()));
            // The server writes the number into the same JsonObject this test put into users, so
            // it can be read back here.
            assertEquals("13800138000", user.get("mobile").getAsString());
            assertFalse(bind.isShowing());
            assertFalse(accounts.isShowing());
        } finally {
            // The guide config is removed and the looper idled even on failure, so pending posts
            // do not reach the next test.
            server.config.remove("guide_bind_phone_config");
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aPullToRefreshWithoutNetworkStopsTheSpinner() throws Exception {
        AppServer server = startApp();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "5252");
        user.addProperty("nickname", "puller");
        MyPageFragment my = openTheMyTabSignedInAs(server, user);
        settle(() -> "puller".equals(my.tvUsername.getText().toString()));

        // The network is gone: every request fails to connect.
        my.mPresenter.dataManager = new ApiServiceWrapper((ZipApiService) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ZipApiService.class}, (proxy, method, args) -> Observable.error(new ConnectException("Failed to connect"))));
        // The listener is private, so it is read by reflection and called the way a swipe would
        // call it, with the spinner already on.
        my.swipeRefreshLayout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(my.swipeRefreshLayout, "mListener")).onRefresh();
        settle(() -> "网络请求失败，请稍后重试".equals(toastText()));
        // The failure path must both show the network toast and turn the spinner off.
        assertFalse(my.swipeRefreshLayout.isRefreshing());
    }

    /** Signs the user in through the server stand-in (token "token" + user_id) and opens the "my" tab. */
    private static MyPageFragment openTheMyTabSignedInAs(AppServer server, JsonObject user) throws Exception {
        String id = user.get("user_id").getAsString();
        server.users.put(id, user);
        server.tokens.put("token" + id, id);
        UserPrefs.putPref(UserPrefs.TOKEN, "token" + id);
        ConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // the tab bar's double-click guard counts wall time (300 ms)
        main.findViewById(R.id.ll_tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity stays alive for the caller, and the fragment is read after idling so the
        // tab switch has taken place.
        return main.myFragment;
    }
}
