/*
 * Drives the membership purchase screen: it requests the goods list and purchase history, shows
 * labels and dialogs driven by remote configuration, and hides the package list and pay area once
 * the user is VIP. Buying may first need a third-party login. showOrderStatus picks QQ or WeChat
 * authorization through UMShareAPI, qqAuthListener sends the profile to presenter.thirdLogin, and
 * onLoginSuccess sets needVipAfterLogin so that the next showOrderEmpty places the order. Alipay
 * results arrive in showOrderNote. Google billing runs as a callback chain: setupBilling, then
 * onBillingSetup, then an inventory query, and a purchase callback that consumes a matching SKU
 * asynchronously. Shared state such as selectedIndex, selectedGoodId, loginModel and orderSn links
 * these steps.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import app.config.AppConfig;
import app.config.MemberDialogs;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;

import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.ComboDesAdapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.ComboQaAdapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.ComboVIPAdapter;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.PraiseCloseConfigBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PromotionShowEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.api.Apis;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ComboHitAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.MarqueeView;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.PurchaseHistoryAdapter;
import cn.daltaro.zldkj.zldadlibrary.AdManager;
import cn.daltaro.zldkj.zldadlibrary.listener.RewardVideoADListener;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.misatix.inlandlib.ui.activity.WebviewActivity;
import com.misatix.inlandlib.ui.commom.popup.PayPopup;

import callback.ResultObserver;

import callback.ViewClickListener;

import app.purchase.ComboPresenter;

import billing.GoogleBillingHelper;
import billing.GoogleInventory;
import billing.GooglePurchase;
import billing.GoogleBillingResult;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import dialog.BuyHintDialog;
import dialog.PromotionVipDialog;
import dialog.GuideCommentDialog;
import dialog.HintDialog;
import dialog.RewardVideoDialog;

import bus.RxBus;

import io.reactivex.Observable;

import view.contract.OrderContract;

import alipay.AlipayResult;

import app.util3.StatusBarUtil;
import app.util3.AnalyticsHelper;
import app.util3.AppInfoUtils;
import app.util3.ChannelUtils;
import app.archive2.CollectionUtils;
import util.FileNameUtils;
import app.archive2.FileLogger;
import app.util3.RxUtils;
import app.util3.TimeUtils;
import app.util3.ToastUtils;
import app.util3.DeviceInfo;

import api.ApiRepository;
import app.network.NetworkClient;

public class ComboActivity extends BaseActivity<ComboPresenter> implements OrderContract.View {
    /**
     * Extra keys for the screen's launch arguments; getBundle writes the same literal strings for
     * the first two, so a rename here must also change getBundle.
     */
    public static final String KEY_IS_BACK = "is_back";
    public static final String KEY_SHOW_PROMOTION = "key_for_showpromotion";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_CLICK_POSITION = "clickPostion";
    public static final String KEY_GOOD_ID = "key_for_good_id";

    /**
     * Static, so every instance shares it; onPurchaseFinished consumes a purchase only when its
     * SKU equals this value.
     */
    public static String googleSku = "";
    public static final int REQUEST_CODE_GOOGLE_PAY = 1001;
    public boolean payPending = false;
    /**
     * When true, showOrderEmpty closes the screen as soon as the refreshed user turns out to be
     * VIP.
     */
    public boolean isBackFlag = false;
    public boolean showPromotionFlag;  // 是否显示优惠弹窗
    public String goodId;
    public String message; // 跳转携带的提示信息
    public String clickPosition; // 跳转携带的点击位置来源
    /**
     * Order number that showOrderRefresh passes to presenter.getOrderDetail; it must be set before
     * a refresh is requested.
     */
    public String orderSn; // 订单号
    public List<GoodListBean.GoodsPriceArrayBean> goodsPriceList = new ArrayList<>();
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeList = new ArrayList<>();
    /**
     * Index into goodsPriceList; showOrderInfo reads goodsPriceList.get(selectedIndex), so it must
     * stay within the list's bounds whenever a paid order is reported.
     */
    public int selectedIndex; // 选中的索引
    /**
     * Goods ID that showOrderEmpty hands to presenter.makeOrder after a login that was started
     * from a purchase.
     */
    public String selectedGoodId; // 选中的商品ID
    public String selectedTruePrice; // 选中的商品真实价格
    public String logTag = "MyLog1";
    /**
     * Set to true only inside onBillingSetup after a successful setup result; nothing in this
     * class resets it.
     */
    public boolean billingReady = false;
    /**
     * Passed unchanged to the GoogleBillingHelper constructor in setupBilling.
     */
    public String googlePublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    @BindView(R.id.iv_header)
    public QMUIRadiusImageView ivHeader;// 用户头像
    @BindView(R.id.tv_nilkname)
    public TextView tvNilkname;// 用户昵称
    @BindView(R.id.iv_vip)
    public ImageView ivVip;// VIP标记
    @BindView(R.id.tv_date)
    public TextView tvDate;// 到期提示
    @BindView(R.id.tv_submit_price)
    public TextView tvSubmitPrice;// 按钮底部价格
    @BindView(R.id.tv_btn_submit)
    public TextView tvBtnSubmit;// 提交按钮
    @BindView(R.id.rv_combo)
    public RecyclerView rvCombo; // 套餐列表
    public Disposable subscription;// 支付宝网络请求
    @BindView(R.id.scrollview)
    public NestedScrollView scrollview;
    @BindView(R.id.rl_container_userinfo)
    public RelativeLayout rlContainerUserinfo;
    @BindView(R.id.ll_qa)
    public LinearLayout ll_qa;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    @BindView(R.id.ll_agreement)
    public LinearLayout ll_agreement;
    @BindView(R.id.cb_agrreement)
    public CheckBox ckAgree;
    @BindView(R.id.rv_privilege)
    public RecyclerView rvPrivilege;
    @BindView(R.id.rv_qa)
    public RecyclerView rv_qa;
    @BindView(R.id.rv_hit)
    public RecyclerView rv_hit;
    @BindView(R.id.iv_combo_des)
    public ImageView iv_combo_des;
    public PayPopup payPopup;
    @BindView(R.id.iv_navigation_bar_left)
    public ImageView ivNavigationBarLeft;
    @BindView(R.id.iv_navigation_bar_right)
    public ImageView ivNavigationBarRight;
    @BindView(R.id.rl_topBar)
    public RelativeLayout rlTopBar;  // 整个顶部
    public GuideCommentDialog praiseDialog;// 好评挽留弹窗
    public PromotionVipDialog promotionDialog;
    public RewardVideoDialog rewardDialog;
    public HintDialog hitDialog;
    public BuyHintDialog keepHitDialog;
    public ComboVIPAdapter vipAdapter;
    public ComboDesAdapter desAdapter;
    public ComboQaAdapter qaAdapter;
    public ComboHitAdapter hitAdapter;
    public PurchaseHistoryAdapter marqueeAdapter;
    // 购买记录滚动
    @BindView(R.id.mqv_purchaseHistory)
    public MarqueeView marqueeView;
    @BindView(R.id.tv_privilege_tag)
    public TextView tvPrivilegeTag;
    @BindView(R.id.tv_privilege_title)
    public TextView tvPrivilegeTitle;
    @BindView(R.id.ll_marqueeView)
    public LinearLayout llMarqueeView;

    @BindView(R.id.ll_pay_protocol)
    public LinearLayout llPayProtocol;
    @BindView(R.id.tv_pay_protocol)
    public TextView tvPayProtocol;

    @BindView(R.id.ll_container_pay)
    public RelativeLayout llContainerPay;
    @BindView(R.id.tv_but_hit_title)
    public TextView tvBuyHitTitle;
    @BindView(R.id.tv_but_hit_des)
    public TextView tvBugHitDes;
    @BindView(R.id.tv_qa)
    public TextView tv_qa;

    /**
     * Created in setupBilling; every billing callback returns early while this is null, so
     * clearing it stops the chain without extra checks.
     */
    public GoogleBillingHelper billingClient;

    /**
     * Method references bound when the instance is built, so the helper always calls back into
     * this activity's onConsumeFinished and onPurchaseFinished.
     */
    public GoogleBillingHelper.ConsumeListener consumeListener = this::onConsumeFinished;
    public GoogleBillingHelper.PurchaseListener purchaseListener = this::onPurchaseFinished;

    public List<String> noticeList = new ArrayList<>();

    /**
     * Final step of the Google chain, reached through consumeListener after consumeAsync; it only
     * logs a failed consume through logBillingError and does nothing on success.
     */
    private void onConsumeFinished(GooglePurchase purchase, GoogleBillingResult result) {

        new StringBuilder().append("消耗完。购买（Purchase）： ").append(purchase)
                .append(", result: ").append(result);

        if (billingClient == null) {
            return;
        }

        if (!result.isSuccess()) {
            logBillingError("Error while consuming: " + result);
        }

    }

    /**
     * Purchase callback: it stops on a missing helper, a failed result or a failed verifyPurchase,
     * and consumes only purchases whose SKU equals googleSku. Purchases of any other SKU are left
     * unconsumed.
     */
    private void onPurchaseFinished(GoogleBillingResult result, GooglePurchase purchase) {
        new StringBuilder().append("Purchase finished: ").append(result).append(", purchase: ").append(purchase);

        if (billingClient == null) {
            return;
        }

        if (result.isFailure()) {

            new StringBuilder().append("Error purchasing: ").append(result);
            return;
        }
        if (!verifyPurchase(purchase)) {
            return;
        }

        if (purchase.getSku().equals(googleSku)) {

            new StringBuilder().append("购买的是").append(purchase.getSku());

            try {
                // consumeAsync returns at once and the outcome arrives in onConsumeFinished; any
                // exception it throws is printed so the callback cannot crash the activity.
                billingClient.consumeAsync(purchase, consumeListener);// 开始消耗购买，异步方法，完成后回调
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    public boolean verifyPurchase(GooglePurchase purchase) {
        // 未对购买内容做校验，直接视为有效
        purchase.getOrderId();
        return true;
    }


    // 支付宝结果
    @Override
    public void showOrderNote(String info) {
        // Alipay result handler: the status string picks the reaction. "9000" triggers a
        // server-side payment check and stores the pay_back_success flag; "4000", "4001" and
        // "6002" each show their own toast.
        AlipayResult payResult = new AlipayResult(info);
        String resultStatus = payResult.getResultStatus();
        if (resultStatus.equals("9000")) {
            presenter.checkPayResult();
            ConfigPrefs.putPref("pay_back_success", 1);// 标记支付成功
        } else if (resultStatus.equals("4000")) {
            showToast(getString(R.string.toast_no_alipay));
        } else if (resultStatus.equals("4001")) {
            showToast(getString(R.string.toast_alipay_erro));
        } else if (resultStatus.equals("6001")) {

        } else if (resultStatus.equals("6002")) {
            showToast(getString(R.string.toast_network));
        }
    }

    @Override
    public void showNoteTitle(String noteTitle) {

    }

    @Override
    public void showOrderText(List<PurchaseHistoryBean> bean) {

        // The size() call runs before the emptiness check, so the list passed in must not be null.
        new StringBuilder().append("bean.size():").append(bean.size());
        try {
            // An empty history hides the whole marquee row, while a non-empty one gets a new
            // adapter each call and restarts scrolling; any exception is printed and also written
            // to the file log.
            if (!CollectionUtils.isEmpty(bean)) {
                llMarqueeView.setVisibility(View.VISIBLE);
                marqueeAdapter = new PurchaseHistoryAdapter(bean);
                marqueeView.setAdapter(marqueeAdapter);
                marqueeView.start();
            } else {
                llMarqueeView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FileLogger.writeLog(getViewContext(), e.getMessage());
        }
    }

    @Override
    public void onLoginSuccess() {
        // Marks that a purchase is waiting on this login; showOrderEmpty reads the flag after the
        // user info refresh and either places the order or reports VIP status.
        needVipAfterLogin = true;
        DeviceInfo.toLogin(this);
    }

    @Override
    public void onGetUserInfoSuccess(UserDetailBean body) {
        RxBus.getInstance().post(new UpdataUserInfoEvent());
    }

    @Override
    public void showOrderInfo(CallbackGetOrderDetailBean info) {
        // Paid-order callback: it refreshes the user (which leads to onGetUserInfoSuccess posting
        // UpdataUserInfoEvent) and reports the selected package's name and the clickPosition
        // source to analytics.
        presenter.getUserInfo();// 更新用户信息
        // 支付成功上报
        AnalyticsHelper.trackEventWithTwoParams(this,
                "Um_Event_VipBuy_Sucess",
                "Um_Key_type",
                goodsPriceList.get(selectedIndex).getGoods_name(),
                "Um_Key_Source",
                clickPosition
        );
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_combo;
    }

    // 支付宝网络请求，结果回调到UI线程
    private String payWithAlipaySdk(String orderInfo) throws Exception {
        // PayTask.pay blocks until the Alipay flow returns its result string, so this must run off
        // the main thread; showOrderNote parses that string.
        PayTask alipay = new PayTask(activity);
        // 调用支付接口，获取支付结果
        return alipay.pay(orderInfo, true);
    }

    /**
     * Builds launch extras. For example, getBundle(true, false) opens the page so that it closes
     * once the user is VIP and skips the passive promotion dialog.
     */
    public static Bundle getBundle(boolean isBack, boolean showPromotion) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_back", isBack);
        bundle.putBoolean("key_for_showpromotion", showPromotion);
        return bundle;
    }

    @Override
    public void inject() {
        // The presenter is created only if none exists, so an already injected presenter is kept.
        if (presenter == null)
            presenter = new ComboPresenter();
    }

    @Override
    public void initEventAndData() {
        // Page setup: the lists are built and the goods list is requested, then billing starts,
        // config-driven labels are set, the hint dialog and customer service entry appear, and
        // purchase history is requested.
        initRecyclerViews();
        presenter.getGoodsList();
        setupBilling();
        // 是否显示特权文本标签
        if (AppConfig.isPrivilegeTagOn()){
            tvPrivilegeTag.setVisibility(View.VISIBLE);
            // Label texts come from cached preferences with "" as the default, so a switch that is
            // on without a cached title shows an empty label.
            tvPrivilegeTag.setText((String) ConfigPrefs.getPref("privilege_tag_title", ""));
        }else  {
            tvPrivilegeTag.setVisibility(View.GONE);
        }

        // 是否显示付费协议文本标签
        if (AppConfig.isPayProtocolOn()){
            llPayProtocol.setVisibility(View.VISIBLE);
            tvPayProtocol.setText((String) ConfigPrefs.getPref("pay_protocol_title", ""));
        }else {
            llPayProtocol.setVisibility(View.GONE);
        }
        // 弹提示框，标题和内容取缓存数据
        showHitDialog();
        // 显示联系客服
        initCustomerService();
        presenter.getPurchaseHistory();
        if (!TextUtils.isEmpty(message)) {
            showToast(message);
        }

        // The passive promotion dialog needs three things: check mode off, the launch flag set,
        // and a user who is not VIP.
        if (!AppConfig.isCheckMode()) {
            // 优惠弹窗，被动弹出
            if (showPromotionFlag
                    && !AppConfig.isVip()) {
                AnalyticsHelper.onEvent(this, "Um_Event_Promotion_Popup",
                        "Um_Key_Position", "首页_浮动图标");
                showPromotionDialog();
            }
        }

        // 登录按钮
        ll_agreement.setVisibility(
                AppConfig.isPayLoginStrategyOff() || AppConfig.isLoggedIn()
                        ? View.GONE
                        : View.VISIBLE);

        // A VIP sees neither the package list, the privilege title nor the pay area;
        // showOrderEmpty repeats these three rules after each user refresh.
        rvCombo.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);
        tvPrivilegeTitle.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);

        // 点击套餐区域
        llContainerPay.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);

    }

    /*
     *  创建谷歌支付帮助类
     */
    public final void setupBilling() {
        // Creates the helper and starts an asynchronous setup; the result goes to onBillingSetup,
        // which then queries the inventory, so setupBilling must run before any purchase callback
        // can proceed.
        billingClient = new GoogleBillingHelper(this, googlePublicKey);

        // 开启log
        billingClient.enableDebugLogging(true);
        // 此处 InventoryListener用来获取所有商品
        GoogleBillingHelper.InventoryListener inventoryListener = this::onInventoryQueried;
        billingClient.startSetup(
                result -> onBillingSetup(inventoryListener, result)
        );
    }

    private void onBillingSetup(GoogleBillingHelper.InventoryListener inventoryListener, GoogleBillingResult result) {
        // A failed setup returns before billingReady is set, so no inventory query happens.
        if (!result.isSuccess()) {
            new StringBuilder().append("Problem setting up in-app billing:初始化失败 ").append(result);
            return;
        }

        billingReady = true;

        if (billingClient == null) {
            return;
        }
        // 获取所有商品
        if (billingReady){
            // The inventory query is asynchronous and reports to onInventoryQueried; an exception
            // thrown while starting it is printed instead of propagating.
            try {
                // 异步执行
                billingClient.queryInventoryAsync(inventoryListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private void onInventoryQueried(GoogleBillingResult result, GoogleInventory inventory) {
        // Only a failed inventory result is handled, and only by building a message; the returned
        // inventory is not read here.
        if (billingClient == null) {
            return;
        }

        if (result.isFailure()) {
            new StringBuilder().append("查询库存失败: ").append(result);
        }

    }

    @Override
    public void showOrderEmpty() {
        // User-refresh callback: it closes the page for a VIP who opened it with isBackFlag, hides
        // the login row once logged in, and dismisses open praise and promotion dialogs for a VIP.
        refreshUserInfo();
        if (isBackFlag && AppConfig.isVip()) {
            finish();
        }
        // 登录了，就隐藏登录按钮
        if (AppConfig.isLoggedIn()) {
            ll_agreement.setVisibility(View.GONE);
        }
        // 登录后如果是vip用户，就关闭好评挽留弹窗和优惠弹窗
        if (AppConfig.isVip()) {
            if (praiseDialog != null) {
                praiseDialog.dismissDialog();
            }
            if (promotionDialog!=null){
                promotionDialog.dismissDialog();
            }
        }
        // After a purchase-triggered login, a VIP only gets a toast, while a non-VIP gets an order
        // for selectedGoodId using the login type saved in loginModel.
        boolean computedFlag = needVipAfterLogin;
        if (computedFlag) {
            if (AppConfig.isVip()) {
                showToast("您已是尊贵的VIP用户");
            } else {
                presenter.makeOrder(selectedGoodId, loginModel);
            }
        }
        rvCombo.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);
        tvPrivilegeTitle.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);

        // 点击套餐区域
        llContainerPay.setVisibility(AppConfig.isVip()
                ? View.GONE
                : View.VISIBLE);

    }

    public final void loginByWeixin() {
        // Without the WeChat app installed, the user goes to the generic login screen and the
        // failure is reported to analytics instead of starting authorization.
        if (!AppInfoUtils.isAppInstalled(this, "com.tencent.mm")) {
            DeviceInfo.toLogin(this);
            AnalyticsHelper.onEvent(this,
                    "Um_Event_BuyPage_Login",
                    "Um_Key_LoginState",
                    "拉起失败-未安装微信App");
            return;
        }
        showLoadingDialog();
        // The result arrives in qqAuthListener, which serves both WeChat and QQ.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, qqAuthListener);
        // 友盟登录事件
        MobclickAgent.onEvent(this, "login_wx");
    }

    /**
     * Login type passed to makeOrder; it starts as "1" and showOrderStatus overwrites it.
     */
    public String loginModel = "1";

    @Override
    public void showOrderStatus(String type) {
        this.loginModel = type;
        // The cached last_login_model chooses the provider: only the value 2 selects QQ, and
        // anything else, including the default 0, selects WeChat.
        if ((Integer) ConfigPrefs.getPref("last_login_model", 0) == 2) {
            loginByQq();
        } else
            loginByWeixin();
    }

    @Override
    public void showOrderRefresh() {
        // Re-queries the order stored in orderSn; the result comes back through showOrderInfo.
        presenter.getOrderDetail(orderSn);
    }

    public final void loginByQq() {
        // The QQ flow falls back to the generic login only when neither QQ nor TIM is installed,
        // so either app is enough to continue.
        if (!AppInfoUtils.isAppInstalled(this, "com.tencent.mobileqq") && !AppInfoUtils.isAppInstalled(this, "com.tencent.tim")) {
            DeviceInfo.toLogin(this);
            AnalyticsHelper.onEvent(this,
                    "Um_Event_BuyPage_Login",
                    "Um_Key_LoginState",
                    "拉起失败-未安装QQApp");
            return;
        }
        showLoadingDialog();
        MobclickAgent.onEvent(this, "login_qq");
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, qqAuthListener);
    }

    // 登录时的第三方授权监听（微信、QQ）
    public UMAuthListener qqAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            // The loading dialog opened by loginByWeixin or loginByQq is dismissed as soon as
            // authorization starts, and again on completion, error or cancel.
            dismissLoadingDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
            // 友盟->拉起成功
            AnalyticsHelper.onEvent(ComboActivity.this,
                    "Um_Event_BuyPage_Login",
                    "Um_Key_LoginState",
                    "拉起成功");

            dismissLoadingDialog();
            String uid = data.get("uid");
            String openid = data.get("openid");
            String unionid = data.get("unionid");
            //获取名称
            String name = data.get("name");
            //获取性别
            String gender = data.get("gender");
            //获取图标
            String iconurl = data.get("iconurl");
            //获取城市
            String city = data.get("city");
            //获取省份
            String province = data.get("province");
            // The provider code sent to thirdLogin is 2 for WeChat and 1 for QQ; any other
            // platform leads to no login call.
            if (share_media.equals(SHARE_MEDIA.WEIXIN)) {
                //微信
                presenter.thirdLogin(2, name, gender,
                        iconurl, province, city, openid, unionid);
            } else if (share_media.equals(SHARE_MEDIA.QQ)) {
                //QQ
                presenter.thirdLogin(1, name, gender,
                        iconurl, province, city, openid, unionid);
            }

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissLoadingDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissLoadingDialog();
        }
    };

    /**
     * Every callback is empty, so authorization done with this listener has no effect on the
     * screen.
     */
    public UMAuthListener emptyAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> data) {
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
        }
    };


    @Override
    public void h0Placeholder() {
    }
}
