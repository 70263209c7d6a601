/*
 * Drives MainActivity under Robolectric against a local AppServer whose config, popups, ad slots,
 * users and tokens each test fills in. The tests check what a signed-in user without VIP is
 * offered: the coupon float, and the retention coupon after a failed WeChat payment; the
 * once-a-day forever-VIP offer and the update dialog; and the praise dialog after an unzip. setUp
 * resets static singletons, starts the server and signs user 6161 in by token. tearDown strips
 * whatever a test added, so the next test sees the base config. Waits go through settle polling
 * and main-looper idling, and Thread.sleep(400) before clicks gets past wall-time double-click
 * guards.
 */
package cn.daltaro.zld.compression.unzip.ui.main.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.adconfig.AdTimePeriodConfigUtil;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.core.AppHolder;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.other.WelActivity;
import cn.daltaro.zld.compression.unzip.wxapi.WXPayEntryActivity;
import cn.daltaro.zld.compression.unzip.ui.my.activity.BuyComboV1Activity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ShowPraiseCloseEvent;
import bus.AppEventBus;
import coupon.CouponManager;
import server.AppServer;

/**
 * Marketing on the main screen, out of review mode (the stand-in names no check_mode channel), for
 * a signed-in user without VIP; what the server publishes is this test's own.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMarketingTest {

    /**
     * Started afresh in setUp; each test adds its own config, popups, slots and release to it.
     */
    AppServer server;
    /** The stand-in's own comment_config, put back after a test that sets another. */
    String plainCommentConfig;

    @Before
    public void setUp() throws Exception {
        // Cleared before init, as CouponManager.instance is below, so state kept in static fields
        // by an earlier test in the same JVM is not reused.
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        CouponManager.instance = null;
        server = AppServer.startLocal();
        // Captured before any setConfig call so that tearDown can put the untouched value back.
        plainCommentConfig = server.config.get("comment_config");
        // Set blank rather than removed; tearDown removes the key afterwards.
        server.setConfig("check_mode", "");
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "6161");
        user.addProperty("nickname", "shopper");
        // The app sends the token from UserPrefs, and the server maps token6161 to user 6161, so
        // the session is signed in without a login screen.
        server.users.put("6161", user);
        server.tokens.put("token6161", "6161");
        UserPrefs.putPref(UserPrefs.TOKEN, "token6161");
        // Consent is stored as given so the splash goes straight on to the main screen.
        ConfigHelper.putPref("is_agree_privacy", true);
    }

    @After
    public void tearDown() {
        // Keys tests add are removed, while comment_config is restored to its captured value. The
        // offer counter returns to 0 and release to null, so no daily offer or new version leaks
        // into the next test.
        server.config.remove("check_mode");
        server.config.remove("fn_json");
        // The popups and adSlots lists are emptied by removing index 0 until their size is 0.
        while (server.popups.size() > 0) {
            server.popups.remove(0);
        }
        while (server.adSlots.size() > 0) {
            server.adSlots.remove(0);
        }
        server.setConfig("comment_config", plainCommentConfig);
        server.offerShowsPerDay = 0;
        server.release = null;
    }

    /** The splash with the consent given, then the main screen it opens, past the first-run guide. */
    public static ActivityController<MainActivity> startFromTheSplash() {
        // With this pref false, MainActivity skips iv_guide; the first test builds the splash
        // without it and so sees the guide.
        ConfigHelper.putPref("is_show_gudie", false);
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        // Once the splash is finishing, its next started intent is the one that opens
        // MainActivity, so the main screen starts with the extras the app itself sends. The
        // controller comes back set up, and callers destroy it.
        settle(splash::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
    }

    /**
     * Builds one popup of the given popup_type holding a single coupon with show_goods_id 2,
     * click_fn 2 and a 3600 s cycle_single_expire_time. The buy intent's key_for_good_id "2" below
     * comes from show_goods_id.
     */
    static JsonObject popup(int type, int couponId, String price) {
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", couponId);
        coupon.addProperty("show_goods_id", 2);
        coupon.addProperty("coupon_name", "coupon" + type);
        coupon.addProperty("coupon_price", price);
        JsonArray coupons = new JsonArray();
        coupons.add(coupon);
        JsonObject ext = new JsonObject();
        ext.addProperty("click_fn", 2);
        JsonObject popup = new JsonObject();
        popup.addProperty("popup_type", type);
        popup.addProperty("cycle_single_expire_time", 3600);
        popup.add("ext_json", ext);
        popup.add("coupons", coupons);
        return popup;
    }

    @Test
    public void theFirstRunGuideLeadsToTheCouponAndAFailedPaymentToTheRetentionCoupon() throws Exception {
        // Type 1 (coupon 11, price 19.9) is the coupon the float and "立即领取" use; type 4 (coupon
        // 44) is the one expected after the failed payment.
        server.setConfig("fn_json", "{\"floating_config\":{\"value\":\"0\",\"p1\":\"限时优惠\"}}");
        server.popups.add(popup(1, 11, "19.9"));
        server.popups.add(popup(4, 44, "8"));
        // Ad item 1 switched on; AdTimePeriodConfigUtil.isOn(1) below confirms the app read this
        // slot.
        JsonObject splashSlot = new JsonObject();
        splashSlot.addProperty("ad_item_id", 1);
        splashSlot.addProperty("ad_item_name", "开屏");
        splashSlot.addProperty("show", "on");
        server.adSlots.add(splashSlot);

        // The splash slot is on: the ad stand-in has no ad, and the splash goes on.
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        settle(splash::isFinishing);
        assertFalse(AppConfig.isReviewMode());
        assertTrue(AdTimePeriodConfigUtil.isOn(1));
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = page.get();
        // The guide shows because this test did not set is_show_gudie to false; clicking it hides
        // it, and only then is the coupon float awaited.
        assertEquals(View.VISIBLE, main.iv_guide.getVisibility());
        main.iv_guide.performClick();
        assertEquals(View.GONE, main.iv_guide.getVisibility());

        settle(() -> main.floatingCouponPopup != null && main.floatingCouponPopup.isShowing());
        // Two seconds of looper time pass, so the test expects 19 for the price 19.9 and 59
        // minutes left of the 3600 s window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, main.fv_coupon_xf.getVisibility());
        assertEquals("19", main.tv_cx_price.getText().toString());
        assertEquals("59", main.tv_cx_minute.getText().toString());
        // The float opens the buy page on the coupon's goods.
        Thread.sleep(400);
        main.findViewById(R.id.fv_vip_xf).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The float starts a deep link whose path is /vipCombo and whose goods id is the string
        // form of show_goods_id 2.
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals("/vipCombo", buy.getData().getPath());
        assertEquals("2", buy.getStringExtra("key_for_good_id"));

        // "立即领取" orders the coupon's goods with WeChat, the first pay channel.
        View take = main.floatingCouponPopup.dialog.findViewById(android.R.id.content).getRootView();
        // The order count is taken before the click, and the loop then keeps the last order in the
        // map's iteration order whose owner is 6161.
        int before = server.orders.size();
        clickText(take, "立即领取");
        settle(() -> server.orders.size() > before);
        JsonObject order = null;
        for (JsonObject o : server.orders.values()) {
            order = "6161".equals(o.get("owner").getAsString()) ? o : order;
        }
        assertEquals("11", order.get("coupon_id").getAsString());
        assertEquals("1", order.get("pay_channel").getAsString());
        // The activity must hold the order number before the payment answer is delivered.
        settle(() -> !android.text.TextUtils.isEmpty(main.orderNo));

        // WeChat answers that the payment failed: the retention coupon (type 4) is offered.
        WXPayEntryActivity wx = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp failed = new PayResp();
        failed.errCode = BaseResp.ErrCode.ERR_COMM;
        wx.onResp(failed);
        settle(() -> main.couponPopupDialog != null && main.couponPopupDialog.isShowing());
        assertEquals(4, main.couponPopupDialog.getCurrentPopup().getPopup_type());
        // The float is closed once the retention dialog is up, and the failed payment leaves the
        // user without VIP.
        assertFalse(main.floatingCouponPopup != null && main.floatingCouponPopup.isShowing());
        assertFalse(AppConfig.isVip());
        page.pause().stop().destroy();
    }

    @Test
    public void theStartOffersForeverVipOnceADayAndTheNewRelease() throws Exception {
        // One offer show per day, plus a release 9.9.9 with status 3 that the update dialog below
        // is expected to present.
        server.offerShowsPerDay = 1;
        server.release = new JsonObject();
        server.release.addProperty("version", "9.9.9");
        server.release.addProperty("status", 3);
        server.release.addProperty("remark", "新版本 9.9.9");
        ActivityController<MainActivity> page = startFromTheSplash();
        MainActivity main = page.get();
        settle(() -> main.foreverVipDialog != null && main.foreverVipDialog.isShowing());
        Thread.sleep(400);
        main.foreverVipDialog.dialog.findViewById(R.id.tv_vip).performClick();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(BuyComboV1Activity.class.getName(), buy.getComponent().getClassName());
        assertEquals("1", buy.getStringExtra("key_for_good_id"));
        // One show a day: the next start offers nothing.
        String shown = (String) ConfigHelper.getPref("home_permanent_vip", "");
        main.foreverVipDialog = null;
        main.requestHomeData();
        settle(() -> !shown.equals(ConfigHelper.getPref("home_permanent_vip", "")));
        assertTrue(main.foreverVipDialog == null);

        // The update dialog is found among all shown dialogs by its tv_update view, and the last
        // one still showing wins.
        android.app.Dialog update = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.tv_update) != null) {
                update = d;
            }
        }
        assertEquals("新版本 9.9.9", ((android.widget.TextView) update.findViewById(R.id.tv_dialog_content)).getText().toString());
        Thread.sleep(400);
        update.findViewById(R.id.tv_update).performClick();
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        assertFalse(update.isShowing());
        page.pause().stop().destroy();
    }

    @Test
    public void afterAnUnzipThePraiseDialogSendsToTheMarketAndTheReturnReportsIt() throws Exception {
        // Praise settings with a title the dialog must show and duration 0; tearDown restores
        // plainCommentConfig.
        server.setConfig("comment_config", "{\"praise_close\":\"\",\"function_praise_close\":1,"
                + "\"induce_praise_config\":{\"title\":\"给个好评吧\",\"content\":\"c\",\"tips\":\"t\",\"duration\":0}}");
        ActivityController<MainActivity> page = startFromTheSplash();
        MainActivity main = page.get();
        // What the unzip screen posts after a successful unzip.
        AppEventBus.getInstance().post(new ShowPraiseCloseEvent(1));
        settle(() -> main.praiseDialog != null && main.praiseDialog.dialog.isShowing());
        assertEquals("给个好评吧", main.praiseDialog.titleView.getText().toString());
        Thread.sleep(400);
        main.praiseDialog.dialog.findViewById(R.id.rl_btn_go_comment).performClick();
        // The market intent may start after a posted step, so the test waits for it before taking
        // it.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());
        page.pause();
        Thread.sleep(20); // the time away counts wall time
        page.resume();
        // The server records the report as user id and 2 joined by a colon, once the app returns
        // from the market.
        settle(() -> server.praised.contains("6161:2"));
        page.pause().stop().destroy();
    }

    /**
     * Clicks the first view whose text contains the given string, matched without regard to case;
     * if none matches, get(0) throws and fails the test.
     */
    static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
