package cn.daltaro.zld.compression.unzip.ui.my.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.config7.UserPrefs;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.login.LoginActivityTest;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import server.AppServer;

/**
 * The buy page as the program opens it (the /vipCombo deep link): the goods come from the server
 * stand-in, the order is made there, and it stays unpaid, so the user stays non-VIP. A login
 * from the page reloads it once and goes on to one purchase.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyComboV1ActivityTest {

    @Test
    public void anH5OrderIsMadeOnTheServerAndStaysUnpaid() throws Exception {
        AppServer server = AppServer.startLocal();
        server.orders.clear(); // orders of earlier tests in this JVM
        logIn(server, "4242");

        ActivityController<BuyComboV1Activity> page = openBuyPage();
        BuyComboV1Activity activity = page.get();
        settle(() -> activity.selectedGoods != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ll_ali_h5).performClick();
        assertEquals("7", activity.payChannel);
        activity.checkXy.setChecked(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(400); // the page's double-click guard counts wall time (300 ms)
        activity.findViewById(R.id.rl_play).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent payIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(H5PayConfirmActivity.class.getName(), payIntent.getComponent().getClassName());
        JsonObject order = server.orders.values().iterator().next();
        assertEquals(activity.selectedGoods.getGoods_id(), order.get("goods_id").getAsString());
        // Closing the page ends its event-bus subscriptions, which outlive this test otherwise.
        page.pause().stop().destroy();

        // The Alipay H5 page loads the server's form, which posts this order to the server's pay
        // page, then asks whether the payment was made; the order is checked and stays unpaid.
        H5PayConfirmActivity pay = Robolectric.buildActivity(H5PayConfirmActivity.class, payIntent).setup().get();
        String form = shadowOf(pay.webView).getLastLoadData().data;
        assertTrue(form.contains("<form"));
        assertTrue(form.contains("action=\"" + server.url() + "pay/" + order.get("order_sn").getAsString() + "\""));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(pay.payDialog.dialog.isShowing());
        DebouncedClickListener.lastClickTime = 0;
        pay.payDialog.rightButton.performClick();
        settle(pay::isFinishing);
        assertEquals("支付失败", LoginActivityTest.toastText());
        assertEquals(1, order.get("pay_status").getAsInt());
        assertFalse(AppConfig.isVip());
    }

    @Test
    public void aLoginOnThePageReloadsItOnceAndPaysOnce() throws Exception {
        AppServer server = AppServer.startLocal();
        server.orders.clear(); // orders of earlier tests in this JVM
        UserPrefs.clearUserInfo(); // and their login
        ActivityController<BuyComboV1Activity> page = openBuyPage();
        BuyComboV1Activity activity = page.get();
        settle(() -> activity.selectedGoods != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ll_ali_h5).performClick();
        activity.checkXy.setChecked(true);
        Thread.sleep(400); // the page's double-click guard counts wall time (300 ms)
        activity.findViewById(R.id.rl_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // not logged in: the tap opens the login dialog; an account login there
        Dialog login = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.tv_login) != null) {
                login = dialog;
            }
        }
        login.findViewById(R.id.ll_login_zh).performClick();
        ((EditText) login.findViewById(R.id.et_username)).setText("buyer");
        ((EditText) login.findViewById(R.id.et_psd)).setText("secret");
        ((CheckBox) login.findViewById(R.id.cb_agrreement)).setChecked(true);
        synchronized (server) {
            server.requests.clear();
        }
        Thread.sleep(400); // a user's login outlasts the page's 300 ms guard after the tap
        login.findViewById(R.id.tv_login).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // time for more rounds, were there any
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }

        synchronized (server) {
            // the login's own user detail, and the page's one reload
            assertTrue(server.requests.toString(), Collections.frequency(server.requests, "user/userDetail") <= 2);
            assertEquals(1, Collections.frequency(server.requests, "goods/goodsList"));
            assertEquals(1, server.orders.size());
        }
        page.pause().stop().destroy();
    }

    /** Paying from the coupon popup with the agreement ticked makes one order, not two. */
    @Test
    public void aCouponPopupPaymentMakesOneOrder() throws Exception {
        AppServer server = AppServer.startLocal();
        server.orders.clear(); // orders of earlier tests in this JVM
        logIn(server, "4343");
        ActivityController<BuyComboV1Activity> page = openBuyPage();
        BuyComboV1Activity activity = page.get();
        settle(() -> activity.selectedGoods != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(R.id.ll_ali_h5).performClick();
        activity.checkXy.setChecked(true);

        CouponPopupBean popup = new CouponPopupBean();
        CouponPopupBean.CouponsBean coupon = new CouponPopupBean.CouponsBean();
        coupon.id = 1;
        coupon.show_goods_id = Integer.parseInt(activity.selectedGoods.getGoods_id());
        popup.coupons = Collections.singletonList(coupon);
        activity.showCouponDialog(popup);
        activity.couponPopupDialog.content.getChildAt(3).performClick(); // 立即领取
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Thread.sleep(500); // time for a second order, were there one
        assertEquals(1, server.orders.size());
        page.pause().stop().destroy();
    }

    /** A two-digit first pay channel, 10 (Alipay scan), is the page's channel and puts Alipay first. */
    @Test
    public void aTwoDigitFirstPayChannelIsTheOneSelected() throws Exception {
        AppServer.startLocal();
        ConfigPrefs.putPref("show_pay_channel", "10,2");
        ActivityController<BuyComboV1Activity> page = openBuyPage();
        BuyComboV1Activity activity = page.get();
        settle(() -> activity.selectedGoods != null);
        assertEquals("10", activity.payChannel);
        assertEquals(activity.llContainerAli, activity.rlPay.getChildAt(0));
        page.pause().stop().destroy();
    }

    /** A user without VIP, logged in on the stand-in server. */
    private static void logIn(AppServer server, String userId) {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", userId);
        user.addProperty("nickname", "buyer");
        user.addProperty("is_vip", 0);
        server.users.put(userId, user);
        server.tokens.put("token" + userId, userId);
        UserPrefs.putPref(UserPrefs.TOKEN, "token" + userId);
    }

    /** The buy page as the /vipCombo deep link opens it. */
    private static ActivityController<BuyComboV1Activity> openBuyPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("scheme://" + RuntimeEnvironment.getApplication().getPackageName() + "/vipCombo"));
        intent.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(BuyComboV1Activity.class, intent).setup();
    }
}
