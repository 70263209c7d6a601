/*
 * Runs the VIP package purchase page: it loads goods, purchase history, user detail and ads
 * through BuyComboPresenter, fills the adapters, and lets the user pick a goods entry, a pay
 * channel and an optional popup coupon. Placing an order goes through presenter.makeOrderOfVip.
 * showMakeOrder then hands the result to the WeChat app, the Alipay SDK on a background thread, or
 * an H5 confirm page, and paid orders are confirmed by polling showOrderDetail every 5 s. Coupon
 * popups held in CouponManager and in ConfigPrefs JSON drive the coupon strip, its countdown and
 * the button text, and also feed the exit chain in onBackAction (praise prompt, retention popup,
 * exit coupon dialog). The fields selectedGoods, selectedGoodsIndex, selectedCoupon, payChannel,
 * orderSn and retryCount are shared across these flows. Anonymous listeners reach them through the
 * static accessors at the end of the class.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import android.content.ClipData;
import app.util3.AppHelper;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.ComboQaAdapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.ComboVIPV1Adapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.CommentContentAdapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.GoodsDescribeAdapter;
import cn.daltaro.zld.compression.unzip.ui.my.adapter.VipBannerAdapter;
import cn.daltaro.zld.compression.unzip.widget.GallerySnapHelper;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodsCouponBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PayPtotocolChannelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.RecordRouteBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetSignDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.UserConfBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PayFailEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComboHitAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other.FloatingGuideView;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.MarqueeView;
import cn.daltaro.zld.zip.zipcommonlib.widget.marqueeview.PurchaseHistoryVipAdapter;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import app.purchase.BuyComboPresenter;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import dialog.VipRetentionDialog;
import dialog.VipGuideDialog;
import dialog.UserAgreementDialog;

import coupon.CouponManager;

import app.bankcoupon.CouponPopupDialog;
import app.bankcoupon.BankCouponPopupDialog;
import app.bankcoupon.FloatCouponPopup;
import app.bankcoupon.CouponPayDialog;

import io.reactivex.Observable;

import view.contract.MyCenterContract;

import app.util3.RxUtils;
import app.util3.StatusBarUtil;
import app.archive2.CollectionUtils;
import app.archive2.ViewAnimUtils;
import app.util3.AnalyticsHelper;
import app.util3.DeviceInfo;
import app.util3.ChannelUtils;

import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;

import app.context.AppContextHolder;

import app.event.AppEventBus;

import statistics.MobclickHelper;

import alipay.AlipayResult;

import app.common.ResultObserver;
import app.common.ViewClickListener;

import presenter.BasePresenter;

/**
 * 购买套餐页面
 */
public class BuyComboV1Activity extends BaseActivity<BuyComboPresenter> implements MyCenterContract.MyCenterView, View.OnClickListener {
    public static final String IS_BACK = "is_back";
    /**
     * Intent extra read by readIntentExtras. Its value becomes marketingGoodsId, which makes the
     * first showGoodList preselect the goods with that id.
     */
    public static final String KEY_FOR_GOOD_ID = "key_for_good_id";
    /**
     * ConfigPrefs key for the JSON of the last popup list saved by showCouponPopups.
     * initEventAndData checks it: if it is present, popups are restored locally; if not, the list
     * is requested from the presenter.
     */
    private static final String KEY_COUPON_POPUP_DATA = "coupon_popup_data";
    public LinearLayout llBase;
    //商品列表
    public RecyclerView rvGoods;
    /**
     * Horizontal goods adapter created over goodsList. Selection changes are written into the
     * beans of goodsList and then pushed to the adapter with replaceData or notify calls.
     */
    public ComboVIPV1Adapter comboVipAdapter;

    //支付渠道的展示开关
    public boolean showWechat = false;
    /**
     * The six flags (showWechat above through showAliScan) are filled in initEventAndData from
     * AppConfig.getShowPayChannels in this order: WeChat app, WeChat H5, Alipay app, Alipay H5,
     * WeChat mini program, Alipay scan. refreshPayChannelView shows one row per true flag, and
     * showCouponPayDialog passes the same six values to the coupon pay dialog.
     */
    public boolean showWechatH5 = false;
    public boolean showAli = false;
    public boolean showAliH5 = false;
    public boolean showWechatMini = false;
    public boolean showAliScan = false;

    public ImageView ivCheckWechat;
    public LinearLayout llWechat;
    public ImageView ivCheckWechatH5;
    public LinearLayout llWechatH5;
    public ImageView ivCheckWechatMini;
    public LinearLayout llWechatMini;
    public ImageView ivCheckAlipay;
    public LinearLayout llAli;
    public ImageView ivCheckAlipayH5;
    public LinearLayout llAliH5;
    public ImageView ivCheckAlipayScan;
    public LinearLayout llAliScan;
    /**
     * Holds the WeChat and Alipay group containers. refreshPayChannelView removes and re-adds them
     * so that the group of the first configured channel is listed first.
     */
    public LinearLayout rlPay;
    //支付请求
    public Disposable disposable;
    public TextView tvTitle;
    //按钮
    public CardView cardView;
    public RelativeLayout rlPlay;
    /**
     * First entry of the show_pay_channel preference, stored by refreshPayChannelView. It decides
     * which pay group is placed on top.
     */
    public String showPayChannel;

    /**
     * Set by payWithWechatParams just before the WeChat request is sent. showError reads errorCode
     * 0 as success only while this is true, and clears it afterwards in either case.
     */
    public boolean wxPayPending = false;
    /**
     * Channel code sent with each order. selectPayChannelView maps the page rows to 2, 7, 10
     * (Alipay) and 1, 6, 9 (WeChat). The coupon dialogs may overwrite it through setPayChannel
     * when the user switches channel inside them.
     */
    public String payChannel;
    public TextView tvPlay;
    //数据
    public List<GoodListBean.GoodsPriceArrayBean> goodsList = new ArrayList<>();
    /**
     * Coupons matched against a goods entry's coupon_types by getCouponPrice,
     * updateCouponSelection and tryShowCoupon. showGoodList clears it on every load.
     */
    public List<CouponListBean> couponList = new ArrayList<>();
    /**
     * Replaced only by showCouponList, and only with a non-empty result. tryShowCoupon takes its
     * type 4 and type 5 entries, and the coupon pay dialog's onPay stores them into preferences.
     */
    public List<CouponListBean> availableCoupons = new ArrayList<>();
    public List<GetAdBean> adList = new ArrayList<>();
    /**
     * Current goods choice. Price, coupon and button-text code dereferences it, so showGoodList or
     * selectGoods must have set it before those paths run.
     */
    public GoodListBean.GoodsPriceArrayBean selectedGoods;
    //商品描述
    public RecyclerView rvTq;
    public GoodsDescribeAdapter describeAdapter;
    public List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeList = new ArrayList<>();
    //点评
    public RecyclerView rvPj;
    public TextView tvPjTitle;
    public CommentContentAdapter commentAdapter;
    public List<GoodListBean.CommentBean.CommentContentBean> commentList = new ArrayList<>();
    public String goodsId;
    public String couponId;
    /**
     * Order number from the latest showMakeOrder. It is the key for order-detail polling and is
     * stamped onto uploaded routes in reportRecordRoute.
     */
    public String orderSn;
    /**
     * Goods or coupon name attached to success and failure analytics events. startPayment and the
     * popup order methods set it.
     */
    public String vipTypeName;
    public LinearLayout llVipService;
    /**
     * Show state for the pay agreement: preference pay_ptotocol_show_state, defaulting to 2,
     * possibly overridden per channel. updateProtocolState applies the same checkbox mapping for
     * every value.
     */
    public int payProtocolShowState;
    public int payProtocolHint;//1.代表弹窗提示同意支付协议后才可以点击支付 2.代表非弹窗内点击；
    public int payProtocolSelectState;//1.代表checkBox默认勾选 2.代表checkBox默认不勾选 3.代表checkBox默认勾选并且隐藏；
    public PayPtotocolChannelBean payProtocolChannel;//支付协议服务器可配置渠道
    //提交
    public CheckBox checkXy;
    public TextView tvVipXy;
    public TextView tvUserXy;
    public TextView tvYszc;
    public LinearLayout llHitAgreeProtocol;
    /**
     * Becomes true once the guide, retention or coupon pay dialog has been shown. From then on
     * onBackAction finishes the page instead of offering the exit coupon again.
     */
    public boolean exitDialogShown = false;
    //弹幕
    @BindView(R.id.ll_marqueeview)
    public LinearLayout llMarqueeview;
    @BindView(R.id.mqv_purchaseHistory)
    public MarqueeView mqvPurchaseHistory;
    public PurchaseHistoryVipAdapter purchaseHistoryAdapter;
    public LinearLayout liTqTag;
    public LinearLayout liPjTag;
    public RecyclerView rvHit;
    /**
     * Hint lines for rvHit. showGoodList replaces this reference with the server list, and the
     * adapter is refreshed with replaceData.
     */
    public List<String> noticeList = new ArrayList<>();
    public ComboHitAdapter hitAdapter;
    public LinearLayout liHitTag;
    @BindView(R.id.ll_service)
    public LinearLayout ll_service;
    //优惠券
    public LinearLayout liCoupon;
    public TextView tvTqTitle;
    public LinearLayout llContainerWechat;
    public LinearLayout liTqTab;
    public LinearLayout liPjTab;
    public View viewPjTab;
    public View viewTqTab;
    public LinearLayout llContainerAli;
    public ImageView ivFinish;
    /**
     * Set from the user config in showUserConfig. On exit, 1 shows the retention dialog and 2 the
     * guide dialog. Type 2 also gates the reward check in onResume. Type 0 skips the praise step.
     */
    public int praisePromptType;
    public ImageView ivCouponSelect;
    /**
     * 普通的支付协议
     */
    public UserAgreementDialog agreementDialog;
    public TextView tvHour;
    public TextView tvMin;
    public TextView tvSecond;
    public TextView tvMillisecond;
    public CouponPayDialog couponPayDialog;
    public VipRetentionDialog vipRetentionDialog;
    public VipGuideDialog vipGuideDialog;
    public boolean showFeedback;
    public FloatingGuideView floatingGuideView;
    /**
     * Coupon popup dialog kept after showCouponDialog. payWithSelectedCoupon reads its current
     * popup, and paid orders and showProgress check whether it is open.
     */
    public CouponPopupDialog couponPopupDialog = null;
    /**
     * Bank-style popup kept after showCouponDialogOther. showCouponDialog closes it first, and
     * payWithCouponChannel orders from its current popup.
     */
    public BankCouponPopupDialog bankCouponDialog = null;
    public FloatCouponPopup floatPopup;
    /**
     * Popup behind the floating popup. showProgress pays with it after login while floatPopup is
     * showing.
     */
    public CouponPopupBean currentCouponPopup;

    //自动滚动的banner
    public Handler handler = new Handler(Looper.getMainLooper());
    public boolean unusedFlag = false;
    @BindView(R.id.lt_banner)
    public ImageView lt_banner;
    @BindView(R.id.rv_banner)
    public RecyclerView rv_banner;
    /**
     * Price text copied from the selected goods row in selectGoods. It is used only as the
     * Um_Key_VipType value in pay result events.
     */
    public String vipPriceText = "";
    public TextView tvCouponTitle;
    public TextView tvCouponMoney;
    /**
     * Running total of the pixels requested by the banner auto-scroll, growing by 50 on each tick.
     * Only the auto-scroll runnable reads it, to add the next step.
     */
    public int scrollX = 0;
    public int measuredBannerWidth = 0;
    public VipBannerAdapter bannerAdapter;
    /**
     * Listener with empty callbacks, passed to deleteOauth in showNickname; the results of the
     * authorization removal are ignored.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {

        }
    };
    public CollapsingToolbarLayout ctXd;
    public AppBarLayout appBarLayout;

    @BindView(R.id.ll_qa)
    public LinearLayout ll_qa;
    @BindView(R.id.rv_qa)
    public RecyclerView rv_qa;
    @BindView(R.id.tv_qa)
    public TextView tv_qa;

    /**
     * qa适配器
     */
    public ComboQaAdapter qaAdapter;
    /**
     * 标题工具
     */
    public Toolbar toolbar;
    public NestedScrollView nestedScrollView;
    public Banner banner;
    /**
     * Best popup coupon for selectedGoods, picked by updateItemCoupon. Its isSelected flag,
     * toggled by iv_coupon_select, decides whether its id is sent with the order and whose submit
     * text the button shows.
     */
    public CouponPopupBean.CouponsBean selectedCoupon;
    /**
     * Stays -1 until the first showGoodList. After that it keeps the last position so that reloads
     * restore the same goods.
     */
    public int selectedGoodsIndex = -1;
    public int unusedIndex = 0;
    /**
     * Order-detail polls made for the current order. startPayment resets it to 0. showOrderDetail
     * stops at 12 polls when the order is unpaid and at 5 when the detail is null, with 5 s
     * between polls.
     */
    public int retryCount;

    /**
     * Goods id passed in by the launcher. Values other than empty or "0" override the default
     * first-item selection once.
     */
    public String marketingGoodsId;
    //剩余时间
    public CountDownTimer couponTimer;
    /**
     * List coupon picked by updateCouponSelection. When the countdown finishes it is removed from
     * couponList and reset to null.
     */
    public CouponListBean couponListBean;
    /**
     * Shared CouponManager.getInstance() that stores popups and the coupon list. Most coupon
     * decisions on this page read it rather than local fields.
     */
    public final CouponManager couponManager = CouponManager.getInstance();
    /**
     * Read through isCouponPopupShown by the dialogs' isCouponShown callbacks and onDismiss
     * handlers. While it is false, closing the bank dialog finishes the page.
     */
    public boolean couponPopupShown = false;
    /**
     * When true, checkCouponRetention lets the exit continue without showing the type 3 retention
     * popup.
     */
    public boolean couponRetentionDone = false;
    /**
     * Set when the user leaves for the market to praise; the user is reloaded on return.
     */
    public boolean needRefreshUser = false;
    /**
     * Time at which the user was sent to the app store. onResume grants the reward only if more
     * than 12000 ms have passed since then.
     */
    public long lastActionTime;

    @Override
    public int getLayoutId() {
        return R.layout.activity_buycombo_v1;
    }

    @Override
    public void inject() {
        presenter = new BuyComboPresenter();
    }

    /**
     * Reads extras and config, resolves agreement and pay-channel settings, then starts every
     * load. The results come back later through the MyCenterView callbacks, such as showGoodList.
     */
    @Override
    public void initEventAndData() {
        // Runs before any goods arrive, because showGoodList reads marketingGoodsId for its first
        // selection.
        readIntentExtras();
        MobclickAgent.onEvent(context, "Um_Event_Payvip2_show");
        MobclickAgent.onEvent(context, "Zhtj_Mypage_PayVip_show");
        // Temporary button text. updateSubmitButton replaces it with the selected goods' own
        // submit text once goods load.
        if (!AppConfig.isVip()) {
            tvPlay.setText("立即开通");
        } else {
            tvPlay.setText("立即续费");
        }
        // The three agreement values start from global preferences (each defaulting to 2). The
        // block below may override them for this build's channel.
        payProtocolShowState = (int) ConfigPrefs.getPref("pay_ptotocol_show_state", 2);
        payProtocolHint = (int) ConfigPrefs.getPref("pay_ptotocol_hint", 2);
        payProtocolSelectState = (int) ConfigPrefs.getPref("pay_ptotocol_select_state", 2);
        Gson gson = new Gson();
        payProtocolChannel = gson.fromJson(((String) ConfigPrefs.getPref("pay_ptotocol_channel", "")), new TypeToken<PayPtotocolChannelBean>() {
        }.getType());
        // The override applies only if the configured channel string contains this build's
        // channel. The value is a comma list in the order show state, hint, select state. For
        // example, "1,1,3" gives show 1, hint 1 (consent dialog before paying) and select 3
        // (checked and hidden). Entries past the third are ignored, and each entry must parse as
        // an integer.
        if (payProtocolChannel != null && !TextUtils.isEmpty(payProtocolChannel.getChannel()) && !TextUtils.isEmpty(payProtocolChannel.getValue()) && payProtocolChannel.getChannel().contains(ChannelUtils.getChannel(AppContextHolder.getContext()))) {//渠道判断
            String[] split = payProtocolChannel.getValue().split(",");
            for (int i = 0; i < split.length; i++) {
                if (i == 0) {
                    payProtocolShowState = Integer.parseInt(split[i]);
                } else if (i == 1) {
                    payProtocolHint = Integer.parseInt(split[i]);
                } else if (i == 2) {
                    payProtocolSelectState = Integer.parseInt(split[i]);
                }
            }
        }
        // Applied after the override so the checkbox reflects the final values.
        updateProtocolState();

        //获取支付方式
        Boolean[] showPayChannels = AppConfig.getShowPayChannels();
        // Indexes 0 to 5 are read, so the config array is expected to hold six flags. Without it,
        // only the WeChat app and Alipay app rows are shown.
        if (showPayChannels != null && showPayChannels.length >= 4) {
            showWechat = showPayChannels[0];
            showWechatH5 = showPayChannels[1];
            showAli = showPayChannels[2];
            showAliH5 = showPayChannels[3];
            showWechatMini = showPayChannels[4];
            showAliScan = showPayChannels[5];
        } else {
            showWechat = true;
            showWechatH5 = false;
            showWechatMini = false;
            showAli = true;
            showAliH5 = false;
            showAliScan = false;
        }
        // First entry of the configured channel list, e.g. "1,2" gives "1".
        payChannel = ((String) ConfigPrefs.getPref("show_pay_channel", "1,2")).split(",")[0];
        // Draws the rows and the check icon for payChannel. Inside, payChannel is then reset to
        // the first configured channel as well.
        refreshPayChannelView();
        //加载数据
        presenter.loadGoodsList();
        presenter.loadPurchaseHistory();
        presenter.loadUserDetail();
        presenter.loadHomeBanner();
        // A saved popup JSON means the list was fetched before, so popups are rebuilt from local
        // prefs. Otherwise the list is fetched unless the manager reports it already loaded.
        String json = (String) ConfigPrefs.getPref(KEY_COUPON_POPUP_DATA, "");
        if (!TextUtils.isEmpty(json)) {
            restoreCouponPopups();
        } else if (!couponManager.popupsLoaded) {
            presenter.loadPopupList();
        }
        refreshServiceButton();
    }

    @Override
    public void initUi() {
        // Status bar and full-screen flags are set before the views are looked up and wired in
        // initView.
        StatusBarUtil.setTransparentStatus(this);
        setFullScreen(true);
        initView();
    }

    /**
     * Banner items are GetAdBean objects, so the image loader casts each path back and loads its
     * pic_url with Glide. Clicks only send an analytics event. The banner starts hidden, and
     * showAdList supplies its images and starts it.
     */
    public final void initBanner() {
        banner.setBannerStyle(1);
        banner.setIndicatorGravity(6);
        banner.setClipToOutline(true);

        //对banner进行设置
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                GetAdBean ad = (GetAdBean) path;
                Glide.with(context).load(ad.getPic_url()).into(imageView);
            }
        });
        banner.setOnBannerListener(position -> onBannerClick(position));
        banner.setVisibility(View.GONE);
    }

    /**
     * Finds every view and attaches this activity as the click listener, then builds the adapters,
     * the banner and the scroll listener. Those steps use the views found here, so the order
     * matters.
     */
    public final void initView() {
        llBase = (LinearLayout) findViewById(R.id.ll_base);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        ctXd = (CollapsingToolbarLayout) findViewById(R.id.ct_xd);
        banner = (Banner) findViewById(R.id.banner);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        ivFinish = (ImageView) findViewById(R.id.iv_finish);
        ivFinish.setOnClickListener(this);

        rvGoods = findViewById(R.id.rv_goods);
        nestedScrollView = findViewById(R.id.nestedScrollView);
        tvTqTitle = findViewById(R.id.tv_tq_title);

        liTqTab = findViewById(R.id.li_tq_tab);
        liTqTab.setOnClickListener(this);
        viewTqTab = findViewById(R.id.view_tq_tab);
        tvPjTitle = findViewById(R.id.tv_pj_title);

        liPjTab = findViewById(R.id.li_pj_tab);
        liPjTab.setOnClickListener(this);
        viewPjTab = findViewById(R.id.view_pj_tab);

        //特权描述
        liTqTag = findViewById(R.id.li_tq_tag);
        rvTq = findViewById(R.id.rv_tq);
        //用户评价
        liPjTag = findViewById(R.id.li_pj_tag);
        rvPj = findViewById(R.id.rv_pj);
        //优惠券
        liCoupon = findViewById(R.id.li_coupon);
        tvCouponTitle = findViewById(R.id.tv_coupon_title);
        tvCouponMoney = findViewById(R.id.tv_coupon_money);
        //支付
        rlPay = findViewById(R.id.rl_pay);
        llContainerWechat = findViewById(R.id.ll_container_wechat);
        llWechat = findViewById(R.id.ll_wetchat);
        llWechat.setOnClickListener(this);
        ivCheckWechat = findViewById(R.id.iv_check_wetchat);
        llWechatH5 = findViewById(R.id.ll_wetchat_h5);
        llWechatH5.setOnClickListener(this);
        ivCheckWechatH5 = findViewById(R.id.iv_check_wetchat_h5);
        llWechatMini = findViewById(R.id.ll_wetchat_mini);
        llWechatMini.setOnClickListener(this);
        ivCheckWechatMini = findViewById(R.id.iv_check_wetchat_mini);
        llContainerAli = findViewById(R.id.ll_container_ali);
        llAli = findViewById(R.id.ll_ali);
        llAli.setOnClickListener(this);
        ivCheckAlipay = findViewById(R.id.iv_check_alipay);
        llAliH5 = findViewById(R.id.ll_ali_h5);
        llAliH5.setOnClickListener(this);
        ivCheckAlipayH5 = findViewById(R.id.iv_check_alipay_h5);
        llAliScan = findViewById(R.id.ll_ali_scan);
        llAliScan.setOnClickListener(this);
        ivCheckAlipayScan = findViewById(R.id.iv_check_alipay_scan);
        //立即购买
        tvPlay = findViewById(R.id.tv_play);
        cardView = findViewById(R.id.cradview);
        rlPlay = findViewById(R.id.rl_play);
        rlPlay.setOnClickListener(this);
        //服务
        llVipService = findViewById(R.id.ll_vip_service);
        checkXy = findViewById(R.id.check_xy);
        tvVipXy = findViewById(R.id.tv_vip_xy);
        tvVipXy.setOnClickListener(this);
        tvUserXy = findViewById(R.id.tv_user_xy);
        tvUserXy.setOnClickListener(this);
        tvYszc = findViewById(R.id.tv_yszc);
        tvYszc.setOnClickListener(this);

        llHitAgreeProtocol = findViewById(R.id.ll_hit_agree_protocol);
        rvHit = findViewById(R.id.rv_hit);

        liHitTag = findViewById(R.id.li_hit_tag);

        tvTitle = findViewById(R.id.tv_title);
        tvHour = (TextView) findViewById(R.id.tv_hour);
        tvMin = (TextView) findViewById(R.id.tv_min);
        tvSecond = (TextView) findViewById(R.id.tv_s);
        tvMillisecond = (TextView) findViewById(R.id.tv_ms);
        ivCouponSelect = (ImageView) findViewById(R.id.iv_coupon_select);
        ivCouponSelect.setOnClickListener(this);
        initAdapters();
        initBanner();
        initScrollListener();
        // Ticking the agreement box hides the shaking hint row that checkPayAllowed shows;
        // unticking leaves the row as it is.
        checkXy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    getProtocolLayout(BuyComboV1Activity.this).setVisibility(View.GONE);
                }
            }
        });
        // The title appears only when the app bar is fully collapsed, that is when |offset| is at
        // least the total scroll range. With a range of 300, an offset of -300 shows it, while
        // -150 or 0 hides it.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    getTitleView(BuyComboV1Activity.this).setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    getTitleView(BuyComboV1Activity.this).setVisibility(View.VISIBLE);
                } else {
                    getTitleView(BuyComboV1Activity.this).setVisibility(View.GONE);
                }
            }
        });
        // Plays the raw GIF animation in the top image view.
        Glide.with(this)
                .asGif()
                .load(R.raw.vip_anim_all)
                .into(lt_banner);
    }

    /**
     * Reports a banner tap as the "顶部banner" function event; the position is not used.
     */
    private void onBannerClick(int position) {
        MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "顶部banner"));
    }

    /**
     * Adapters are built over the activity's own lists (goods, describe, comment, notice), so
     * those lists are refreshed in place with clear and addAll before replaceData is called.
     */
    public final void initAdapters() {
        comboVipAdapter = new ComboVIPV1Adapter(R.layout.item_vip_combo_v1, goodsList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGoods.setLayoutManager(linearLayoutManager);
        rvGoods.setAdapter(comboVipAdapter);
        comboVipAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int i) {
                // Taps route through selectGoods, which moves the selection and refreshes the
                // coupon strip and button text.
                selectGoods(i);
            }
        });
        //商品描述
        describeAdapter = new GoodsDescribeAdapter(R.layout.item_vip_goods_describe1, describeList);
        // Privilege items are laid out in a four-column grid.
        rvTq.setLayoutManager(new GridLayoutManager(this, 4));
        rvTq.setAdapter(describeAdapter);

        //用户评价
        commentAdapter = new CommentContentAdapter(R.layout.item_vip_comment_content, commentList);
        rvPj.setLayoutManager(new LinearLayoutManager(this));
        rvPj.setAdapter(commentAdapter);
        rvHit.setLayoutManager(new LinearLayoutManager(this));
        hitAdapter = new ComboHitAdapter(R.layout.item_vip_hit, noticeList);
        rvHit.setAdapter(hitAdapter);
        qaAdapter = new ComboQaAdapter();
        rv_qa.setLayoutManager(new LinearLayoutManager(this));
        rv_qa.setAdapter(qaAdapter);
    }

    /**
     * In check mode all three values are forced to 2 and the checkbox is not touched. Otherwise
     * select state 1 means checked and visible, 2 means unchecked and visible, and 3 means checked
     * and hidden. Both branches apply this same mapping, and any other select value leaves the box
     * as laid out.
     */
    public final void updateProtocolState() {
        if (AppConfig.isCheckMode()) {
            payProtocolShowState = 2;
            payProtocolHint = 2;
            payProtocolSelectState = 2;
            return;
        }
        if (payProtocolShowState == 1) {
            if (payProtocolSelectState == 1) {
                checkXy.setChecked(true);
                checkXy.setVisibility(View.VISIBLE);
            } else if (payProtocolSelectState == 2) {
                checkXy.setChecked(false);
                checkXy.setVisibility(View.VISIBLE);
            } else if (payProtocolSelectState == 3) {
                checkXy.setChecked(true);
                checkXy.setVisibility(View.GONE);
            }
        } else {
            if (payProtocolSelectState == 1) {
                checkXy.setChecked(true);
                checkXy.setVisibility(View.VISIBLE);
            } else if (payProtocolSelectState == 2) {
                checkXy.setChecked(false);
                checkXy.setVisibility(View.VISIBLE);
            } else if (payProtocolSelectState == 3) {
                checkXy.setChecked(true);
                checkXy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without extras, marketingGoodsId stays null and the first goods is selected by default.
     */
    public final void readIntentExtras() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            marketingGoodsId = extras.getString(KEY_FOR_GOOD_ID);
        }
    }

    @Override
    public void showGoodList(GoodListBean goodList) {
        // A null payload leaves every list and view as it was.
        if (goodList == null) {
            return;
        }
        // All the updates share one try/catch. The first exception stops the remaining steps and
        // only prints the stack trace, so later sections keep their old content.
        try {
            // 清空当前商品列表
            goodsList.clear();
            goodsList.addAll(goodList.getGoods_price_array());

            // 选中逻辑
            if (selectedGoodsIndex == -1) {
                if (goodsList.size() > 1) {
                    selectedGoods = goodsList.get(0);
                    goodsList.get(0).setSelec(true);
                } else if (goodsList.size() == 1) {
                    selectedGoods = goodsList.get(0);
                    goodsList.get(0).setSelec(true);
                }
                selectedGoodsIndex = 0;

                // 营销商品 ID 的选中逻辑
                if (!TextUtils.isEmpty(marketingGoodsId) && !marketingGoodsId.equals("0")) {
                    for (GoodListBean.GoodsPriceArrayBean good : goodsList) {
                        if (good.getGoods_id().equals(marketingGoodsId)) {
                            if (selectedGoods != null) {
                                selectedGoods.setSelec(false);
                            }
                            good.setSelec(true);
                            selectedGoods = good;
                            selectedGoodsIndex = goodsList.indexOf(good);
                        }
                    }
                }
            }

            // 加载优惠券列表
            couponList.clear();
            // Hands the goods' coupon filter list to CouponManager. couponList itself stays empty
            // after the clear above.
            loadCouponList(false, goodList.couponFilterList());

            // 更新商品描述
            describeList.clear();
            if (goodList.getGoods_describe_array() != null && goodList.getGoods_describe_array().getDescribe_array() != null) {
                describeList.addAll(goodList.getGoods_describe_array().getDescribe_array());
                describeAdapter.replaceData(describeList);
            }

            // 更新问答列表
            if (!CollectionUtils.isEmpty(goodList.getGoods_qa_array().getList())) {
                qaAdapter.setNewInstance(goodList.getGoods_qa_array().getList());
                tv_qa.setText(goodList.getGoods_qa_array().getTitle());
            } else {
                ll_qa.setVisibility(View.GONE);
            }

            // 更新评论列表
            commentList.clear();
            if (goodList.getComment() != null && goodList.getComment().getComment_content() != null) {
                commentList.addAll(goodList.getComment().getComment_content());
                commentAdapter.replaceData(commentList);
            }

            // 更新提示列表
            noticeList.clear();
            // The server list replaces the field reference, and hitAdapter is given that list
            // together with its special configs.
            noticeList = goodList.getGoods_notice_array();
            if (CollectionUtils.isEmpty(noticeList)) {
                rvHit.setVisibility(View.GONE);
                liHitTag.setVisibility(View.GONE);
            } else {
                rvHit.setVisibility(View.VISIBLE);
                liHitTag.setVisibility(View.VISIBLE);
                hitAdapter.setSpecialConfigs(goodList.getGoods_notice_special_config());
                hitAdapter.replaceData(noticeList);
            }

            // 恢复选中商品
            if (selectedGoodsIndex != -1) {
                selectGoods(selectedGoodsIndex);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据评价区域的位置切换tab状态
     */
    public final void initScrollListener() {
        // On every scroll, compares the screen y of the review header with the bottom of the
        // scroll view. While the header is below the visible area, tab 1 (privileges) is
        // highlighted; otherwise tab 2 (reviews). With a scroll view top of 200 and height 1000, a
        // header at 1300 gives tab 1 and a header at 900 gives tab 2.
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                int[] locationLi1 = new int[2];
                getPurchaseTagLayout(BuyComboV1Activity.this).getLocationOnScreen(locationLi1);
                int y1 = locationLi1[1];
                int[] locationScroll = new int[2];
                getNestedScroll(BuyComboV1Activity.this).getLocationOnScreen(locationScroll);
                if (y1 > (locationScroll[1] + getNestedScroll(BuyComboV1Activity.this).getHeight())) {
                    updateTabState(BuyComboV1Activity.this, 1);
                } else {
                    updateTabState(BuyComboV1Activity.this, 2);
                }
            }
        });
    }

    /**
     * Clears every selection flag first so that exactly one item ends up selected. The analytics
     * event uses the goods name at this position.
     */
    public final void selectGoods(int position) {
        for (GoodListBean.GoodsPriceArrayBean bean : goodsList) {
            bean.setSelec(false);
        }
        MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", goodsList.get(position).getGoods_name()));
        GoodListBean.GoodsPriceArrayBean goodsBean = goodsList.get(position);
        // vipPriceText is read from the row's views. With no matching list coupon it comes from
        // tv_price_month. With one, coupon types containing "4" or "7" still use tv_price_month,
        // and other types use tv_bot_msg1. A row that is not laid out yields a null view, and the
        // previous text is kept.
        if (getCouponPrice(goodsBean).equals("")) {
            TextView tvPriceMonth = (TextView) comboVipAdapter.getViewByPosition(position, R.id.tv_price_month);
            if (tvPriceMonth != null) {
                vipPriceText = tvPriceMonth.getText().toString();
            }
        } else {
            if (goodsBean.getCoupon_types().contains("4") || goodsBean.getCoupon_types().contains("7")) {
                TextView tvPriceMonth = (TextView) comboVipAdapter.getViewByPosition(position, R.id.tv_price_month);
                if (tvPriceMonth != null) {
                    vipPriceText = tvPriceMonth.getText().toString();
                }
            } else {
                TextView tvMsg = (TextView) comboVipAdapter.getViewByPosition(position, R.id.tv_bot_msg1);
                if (tvMsg != null) {
                    vipPriceText = tvMsg.getText().toString();
                }
            }
        }
        goodsList.get(position).setSelec(true);
        selectedGoodsIndex = position;
        // The selection is taken from the adapter's data at the same position.
        selectedGoods = comboVipAdapter.getData().get(position);
        // Recomputes the popup coupon for the new goods, which also redraws the list and the
        // submit button.
        updateItemCoupon();
    }

    /**
     * 刷新当前商品可用的弹框优惠券
     */
    public final void updateItemCoupon() {
        try {
            // Only popups stored in CouponManager count here. When none are loaded, the coupon
            // strip is left as it is and only the list and button are redrawn.
            if (!CollectionUtils.isEmpty(couponManager.popupList)) {
                List<CouponPopupBean.CouponsBean> checkCoupons = new ArrayList<>();
                for (CouponPopupBean popupBean : couponManager.popupList) {
                    for (CouponPopupBean.CouponsBean coupon : popupBean.getCoupons()) {
                        // A coupon qualifies when its show_goods_id, as text, equals the selected
                        // goods id and its popup has not expired. Its expiry is the popup's last
                        // show time plus cycle_single_expire_time seconds, so a last show at time
                        // t with a cycle of 3600 gives t + 3,600,000 ms.
                        if (selectedGoods.getGoods_id().equals("" + coupon.getShow_goods_id()) && !couponManager.isExpired(popupBean)) {
                            coupon.setCoupon_expire_time(couponManager.getLastShowTime(popupBean.getPopup_type())
                                    + popupBean.getCycle_single_expire_time() * 1000);
                            checkCoupons.add(coupon);
                        }
                    }
                }
                if (checkCoupons.size() > 0) {
                    selectedCoupon = pickBestCouponItem(checkCoupons);
                } else {
                    selectedCoupon = null;
                }
                // The adapter receives every popup so that each row can show its own coupon, not
                // only the selected one.
                comboVipAdapter.setCoupons(couponManager.popupList);
                if (selectedCoupon != null) {
                    tvCouponTitle.setText(selectedCoupon.getCoupon_name());
                    try {
                        // The price is shown with at most two decimals and no trailing zeros:
                        // "19.900" becomes "19.9" and "20.00" becomes "20". Text that cannot be
                        // parsed is shown raw.
                        String price = new DecimalFormat("#.##").format(Double.valueOf(selectedCoupon.getCoupon_price()));
                        tvCouponMoney.setText(price);
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvCouponMoney.setText("" + selectedCoupon.getCoupon_price());
                    }
                    liCoupon.setVisibility(View.VISIBLE);
                    // Card elevation is removed while the coupon strip is visible and set back to
                    // 8 dp (density × 8 px) when the strip is hidden.
                    cardView.setCardElevation(0);
                    cardView.setMaxCardElevation(0);
                    ivCouponSelect.setImageResource(selectedCoupon.isSelected() ? R.mipmap.ic_buycombo_check : R.mipmap.ic_buycombo_uncheck);
                    // Counts down to the coupon's computed expiry. If that time is already past,
                    // startCountdown returns at once and the digits keep their last values.
                    startCountdown(selectedCoupon.getCoupon_expire_time() - System.currentTimeMillis());
                } else {
                    liCoupon.setVisibility(View.GONE);
                    float elevationInPixels = getResources().getDisplayMetrics().density * 8;
                    cardView.setCardElevation(elevationInPixels);
                    cardView.setMaxCardElevation(elevationInPixels);
                }
            }
            comboVipAdapter.replaceData(goodsList);
            updateSubmitButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void startCountdown(Long durationMillis) {
        LogUtils.d("---- start time:" + durationMillis);
        // A duration of zero or less starts nothing, and any timer already running keeps going.
        if (durationMillis <= 0) {
            return;
        }

        // Only one timer exists at a time; the previous one is cancelled before a new one starts.
        if (couponTimer != null) {
            couponTimer.cancel();
            couponTimer = null;
        }

        // Ticks every 10 ms so that the last field can show hundredths of a second.
        couponTimer = new CountDownTimer(durationMillis, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Splits the remaining time into hours, minutes, seconds and hundredths. For
                // 3,723,456 ms: 1 h (3,600,000), 2 min (120,000), 3 s (3,000), and 456 / 10 = 45,
                // shown as 01, 02, 03, 45. Values below 10 get a leading zero.
                int houres = (int) (millisUntilFinished / (60 * 60 * 1000L));
                int min = (int) ((millisUntilFinished - houres * 60 * 60 * 1000L) / (60 * 1000));
                int mSeconds = (int) ((millisUntilFinished - houres * 60 * 60 * 1000L - min * 60 * 1000L) / 1000);
                int mMins = (int) (((millisUntilFinished - houres * 60 * 60 * 1000L - min * 60 * 1000L) - (mSeconds * 1000)) / 10);

                getTvHour(BuyComboV1Activity.this).setText(houres >= 10 ? houres + "" : "0" + houres);
                getTvMin(BuyComboV1Activity.this).setText(min >= 10 ? min + "" : "0" + min);
                getTvSecond(BuyComboV1Activity.this).setText(mSeconds >= 10 ? mSeconds + "" : "0" + mSeconds);
                getTvMillisecond(BuyComboV1Activity.this).setText(mMins >= 10 ? mMins + "" : "0" + mMins);

            }

            @Override
            public void onFinish() {
                LogUtils.d("定时器结束");
                getCouponLayout(BuyComboV1Activity.this).setVisibility(View.GONE);
                couponList.remove(couponListBean);
                couponListBean = null;
                selectedCoupon = null;
                couponId = "";
                setCouponTimer(BuyComboV1Activity.this, null);
                comboVipAdapter.notifyDataSetChanged();
                refreshItemCouponOnExpiry(BuyComboV1Activity.this);
            }
        }.start();
    }

    public void refreshServiceButton() {
        // Visibility follows DeviceInfo.isServiceItemShown(2) on every call, and the click
        // listener is replaced each time.
        ll_service.setVisibility(DeviceInfo.isServiceItemShown(2) ? View.VISIBLE : View.GONE);
        ll_service.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                startActivity(new Intent(BuyComboV1Activity.this, CustomerServiceActivity.class));
            }
        });
    }

    /**
     * 更新tab选中状态. 1 ：特权， 2：评价
     *
     * @param index
     */
    public final void updateTabHighlight(int index) {
        // Resets both tabs to gray, normal weight and a hidden indicator, then highlights the
        // requested tab in dark bold. Indexes other than 1 and 2 leave both tabs reset.
        tvTqTitle.setTextColor(Color.parseColor("#666666"));
        viewTqTab.setVisibility(View.INVISIBLE);

        tvPjTitle.setTextColor(Color.parseColor("#666666"));
        viewPjTab.setVisibility(View.INVISIBLE);

        tvTqTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        tvPjTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        switch (index) {
            case 1:
                tvTqTitle.setTextColor(Color.parseColor("#262626"));
                viewTqTab.setVisibility(View.VISIBLE);
                tvTqTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

                break;
            case 2:
                tvPjTitle.setTextColor(Color.parseColor("#262626"));
                viewPjTab.setVisibility(View.VISIBLE);
                tvPjTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                break;

        }
    }

    /**
     * 更新选中的支付渠道视图
     *
     * @param position 当前选中的渠道位置
     */
    public final void selectPayChannelView(int position) {
        // 重置所有 ImageView 为 ic_buycombo_play_f
        ivCheckAlipay.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckAlipayH5.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckAlipayScan.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechat.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechatH5.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechatMini.setImageResource(R.mipmap.ic_buycombo_play_f);
        // Maps a view position to a channel code: 1→"2", 2→"7" and 3→"10" for the Alipay rows, and
        // 4→"1", 5→"6" and 6→"9" for WeChat. Any other position clears all check icons but keeps
        // payChannel.
        switch (position) {
            case 1: // 选中支付宝
                ivCheckAlipay.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "2";
                break;
            case 2: // 选中支付宝 H5
                ivCheckAlipayH5.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "7";
                break;
            case 3: // 选中支付宝 Scan
                ivCheckAlipayScan.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "10";
                break;
            case 4: // 选中微信
                ivCheckWechat.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "1";
                break;
            case 5: // 选中微信 H5
                ivCheckWechatH5.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "6";
                break;
            case 6: // 选中微信 Mini
                ivCheckWechatMini.setImageResource(R.mipmap.ic_buycombo_play_t);
                payChannel = "9";
                break;
        }
    }

    /**
     * Applies only to logged-in users: type 1 shows the retention dialog and type 2 the guide
     * dialog, and true stops the back flow. Any other type, or a logged-out user, returns false so
     * the exit continues.
     */
    public final boolean handlePendingVip() {
        if (AppConfig.isLoggedIn()) {
            if (praisePromptType == 1) {
                showVipDialogAlt();
                return true;
            }
            if (praisePromptType == 2) {
                showVipDialog();
                return true;
            }
        }
        return false;
    }

    /**
     * 更新优惠券选择状态
     */
    public final void updateCouponSelection() {
        // Collects the list coupons whose type appears in the selected goods' coupon types and
        // keeps the highest-priced one through pickBestCoupon. When none fit, couponListBean is
        // cleared and the strip is hidden.
        if (couponList != null) {
            List<CouponListBean> checkCoupons = new ArrayList<>();
            for (CouponListBean couponListBean : couponList) {
                if (selectedGoods.getCoupon_types().contains(couponListBean.getType() + "")) {
                    checkCoupons.add(couponListBean);
                }
            }
            if (checkCoupons.size() > 0) {
                couponListBean = pickBestCoupon(checkCoupons);
            } else {
                couponListBean = null;
            }
        }
        if (couponListBean != null) {
            tvCouponTitle.setText(couponListBean.getCoupon_name());
            tvCouponMoney.setText("" + couponListBean.getCoupon_price());
            liCoupon.setVisibility(View.VISIBLE);
            cardView.setCardElevation(0);
            cardView.setMaxCardElevation(0);
        } else {
            liCoupon.setVisibility(View.GONE);
            float scale = getResources().getDisplayMetrics().density;
            float elevationInPixels = scale * 8;
            cardView.setCardElevation(elevationInPixels);
            cardView.setMaxCardElevation(elevationInPixels);
        }
        comboVipAdapter.replaceData(goodsList);
    }

    @Override
    public void showAds(List<GetAdBean> ads) {
        // An empty or null ad list hides the horizontal banner and starts no scrolling.
        if (ads == null || ads.isEmpty()) {
            rv_banner.setVisibility(View.GONE);
            return;
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

        rv_banner.setLayoutManager(linearLayoutManager);
        bannerAdapter = new VipBannerAdapter();
        rv_banner.setAdapter(bannerAdapter);
        bannerAdapter.setNewInstance(ads);
        // GallerySnapHelper snaps the banner to an item after scrolling.
        GallerySnapHelper bannerSnapHelper = new GallerySnapHelper();
        bannerSnapHelper.attachToRecyclerView(rv_banner);
        //自动滚动
        handler.post(new Runnable() {
            @Override
            public void run() {
                rv_banner.smoothScrollBy(50, 0, new LinearInterpolator(), 500);
                setScrollX(BuyComboV1Activity.this, getScrollX(BuyComboV1Activity.this) + 50);
                getHandler(BuyComboV1Activity.this).postDelayed(this, 500L);
            }
        });
    }

    @Override
    public void showError(int errorCode) {
        // Handles the WeChat pay result. Code 0 while a WeChat pay is pending is success, and
        // presenter.onPaySuccess completes it. Any other code, or code 0 with nothing pending, is
        // reported and passed to showPayFailure with source 1.
        if (wxPayPending && errorCode == 0) {
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.createParam("Um_Key_VipType2", "微信支付"));
            presenter.onPaySuccess();
        } else {
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_FailureReason", ("backResult=" + errorCode)));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            showPayFailure(1, "微信支付失败：错误码" + errorCode);
        }
        wxPayPending = false;
    }

    /**
     * The text comes from the coupon's own goods when a popup coupon is ticked, otherwise from the
     * selected goods. Empty text falls back to "立即续费" for VIPs and "立即开通" for others, and check
     * mode always uses that fallback.
     */
    public void updateSubmitButton() {
        String payTxt = null;
        if (selectedCoupon != null) {
            GoodListBean.GoodsPriceArrayBean payBean = selectedCoupon.isSelected() ? selectedCoupon.getGoods_ext_json() : selectedGoods;
            payTxt = payBean.getSubmit_btn_text();
        } else {
            payTxt = selectedGoods.getSubmit_btn_text();
        }
        String showText = TextUtils.isEmpty(payTxt) ? AppConfig.isVip() ? "立即续费" : "立即开通" : payTxt;
        String buttonText = showText;
        if (AppConfig.isCheckMode()) {
            buttonText = AppConfig.isVip() ? "立即续费" : "立即开通";
        }
        tvPlay.setText(buttonText);
    }

    @Override
    public void onBackPressed() {
        onBackAction();
    }

    /**
     * Whole days between two epoch-millisecond times, in either order, rounded down, so a gap of
     * 1.9 days gives 1.
     */
    public long daysBetween(long startDate, long endDate) {
        long diffInMillis = Math.abs(startDate - endDate);
        return TimeUnit.MILLISECONDS.toDays(diffInMillis);
    }

    /**
     * 退出时按本地记录的次数与周期尝试弹出专用优惠券弹框
     */
    public final boolean tryShowCoupon() {
        // VIP users and check mode never get the exit coupon dialog.
        if (AppConfig.isVip() || AppConfig.isCheckMode()) {
            return false;
        }
        CouponListBean bigGiftCard = null;
        CouponListBean regularDiamond = null;
        // From availableCoupons, the last type 5 entry becomes the big gift card and the last type
        // 4 entry the regular coupon.
        for (CouponListBean couponListBean : availableCoupons) {
            int couponType = couponListBean.getType();
            if (couponType == 4) {
                regularDiamond = couponListBean;
            } else if (couponType == 5) {
                bigGiftCard = couponListBean;
            }
        }
        // Each coupon kind has four prefs: *_day is the period length in days, *_num the shows
        // allowed per period, *_bd_num the shows used so far, and *_time the start of the current
        // period. A day or num of 0 disables that kind.
        int coupon_20_all_day = (int) ConfigPrefs.getPref("coupon_20_all_day", 0);
        int coupon_20_all_num = (int) ConfigPrefs.getPref("coupon_20_all_num", 0);
        int coupon_20_all_bd_num = (int) ConfigPrefs.getPref("coupon_20_all_bd_num", 0);
        long coupon_20_all_time = (long) ConfigPrefs.getPref("coupon_20_all_time", 0L);
        int coupon_100_all_day = (int) ConfigPrefs.getPref("coupon_100_all_day", 0);
        int coupon_100_all_num = (int) ConfigPrefs.getPref("coupon_100_all_num", 0);
        int coupon_100_all_bd_num = (int) ConfigPrefs.getPref("coupon_100_all_bd_num", 0);
        long coupon_100_all_time = (long) ConfigPrefs.getPref("coupon_100_all_time", 0L);
        // With no list coupon held, only the big gift card can be offered, on the first goods
        // whose coupon types include its type.
        if (couponList.size() == 0) {
            if (bigGiftCard == null || goodsList.size() <= 0) {
                return false;
            }
            for (GoodListBean.GoodsPriceArrayBean goodsPriceArrayBean : goodsList) {
                if (goodsPriceArrayBean.getCoupon_types().contains(bigGiftCard.getType() + "")) {
                    // Inside a period (fewer days than day since its start), the card is shown
                    // again while used < num, and the show is counted for both kinds. Exactly day
                    // days after the start returns false. Later, a new period starts with used =
                    // 1. Example: day 3, num 2, started 1 day ago, used 1: the card shows and used
                    // becomes 2.
                    if (coupon_100_all_day != 0 && coupon_100_all_num != 0) {
                        if (coupon_100_all_time != 0) {
                            if (daysBetween(System.currentTimeMillis(), coupon_100_all_time) <= coupon_100_all_day) {
                                if (daysBetween(System.currentTimeMillis(), coupon_100_all_time) < coupon_100_all_day && coupon_100_all_bd_num < coupon_100_all_num) {
                                    ConfigPrefs.putPref("coupon_100_all_bd_num", coupon_100_all_bd_num + 1);
                                    ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                    showCouponPayDialog(bigGiftCard, goodsPriceArrayBean);
                                    return true;
                                }
                                return false;
                            }
                        }
                        ConfigPrefs.putPref("coupon_100_all_time", System.currentTimeMillis());
                        ConfigPrefs.putPref("coupon_100_all_bd_num", 1);
                        ConfigPrefs.putPref("coupon_20_all_bd_num", 1);
                        showCouponPayDialog(bigGiftCard, goodsPriceArrayBean);
                        return true;
                    }
                    return false;//大礼包类型优惠券次数已经用完
                }
            }
        } else {
            // regular marks that a type 4 or 7 coupon is held; bigGift marks a type 5 or 6.
            boolean regular = false;
            boolean bigGift = false;
            for (CouponListBean coupon : couponList) {
                if (coupon.getType() != 4 && coupon.getType() != 7) {
                    if (coupon.getType() == 5 || coupon.getType() == 6) {
                        bigGift = true;
                    }
                } else {
                    regular = true;
                }
            }
            // If a big gift coupon is already held or no big gift card exists, only the regular
            // coupon is tried, and only when none is held. It follows the same period rules, but
            // starting a new period also needs used < num.
            if (bigGift || bigGiftCard == null) {
                if (!regular && regularDiamond != null) {
                    for (GoodListBean.GoodsPriceArrayBean goods2 : goodsList) {
                        if (goods2.getCoupon_types().contains(regularDiamond.getType() + "")) {
                            if (coupon_20_all_day != 0 && coupon_20_all_num != 0) {
                                if (coupon_20_all_time != 0) {
                                    if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) <= coupon_20_all_day) {
                                        if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) < coupon_20_all_day && coupon_20_all_bd_num < coupon_20_all_num) {
                                            ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                            showCouponPayDialog(regularDiamond, goods2);
                                            return true;
                                        }
                                        return false;
                                    }
                                }
                                if (coupon_20_all_bd_num < coupon_20_all_num) {
                                    ConfigPrefs.putPref("coupon_20_all_time", System.currentTimeMillis());
                                    ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                    showCouponPayDialog(regularDiamond, goods2);
                                    return true;
                                }
                                return false;
                            }
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }
            // Otherwise the big gift card is offered on the first goods that accepts it. If that
            // kind is disabled (day or num is 0), the regular coupon is tried instead under its
            // own rules.
            for (GoodListBean.GoodsPriceArrayBean goodsPriceArrayBean : goodsList) {
                if (goodsPriceArrayBean.getCoupon_types().contains(bigGiftCard.getType() + "")) {
                    if (coupon_100_all_day == 0 || coupon_100_all_num == 0) {
                        if (regular || regularDiamond == null) {
                            return false;
                        }
                        for (GoodListBean.GoodsPriceArrayBean goods2 : goodsList) {
                            if (goods2.getCoupon_types().contains(regularDiamond.getType() + "")) {
                                if (coupon_20_all_day != 0 && coupon_20_all_num != 0) {
                                    if (coupon_20_all_time != 0) {
                                        if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) <= coupon_20_all_day) {
                                            if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) < coupon_20_all_day && coupon_20_all_bd_num < coupon_20_all_num) {
                                                ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                                showCouponPayDialog(regularDiamond, goods2);
                                                return true;
                                            }
                                            return false;
                                        }
                                    }
                                    ConfigPrefs.putPref("coupon_20_all_time", System.currentTimeMillis());
                                    ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                    showCouponPayDialog(regularDiamond, goods2);
                                    return true;
                                }
                                return false;
                            }
                        }
                    }
                    // In an active big gift period with quota left, the big gift card is shown.
                    // With the quota spent, the regular coupon is tried. If no goods accepts it,
                    // the loop moves to the next goods.
                    if (coupon_100_all_time != 0) {
                        if (daysBetween(System.currentTimeMillis(), coupon_100_all_time) <= coupon_100_all_day) {
                            if (daysBetween(System.currentTimeMillis(), coupon_100_all_time) < coupon_100_all_day && coupon_100_all_bd_num < coupon_100_all_num) {
                                ConfigPrefs.putPref("coupon_100_all_bd_num", coupon_100_all_bd_num + 1);
                                ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                showCouponPayDialog(bigGiftCard, goodsPriceArrayBean);
                                return true;
                            }
                            if (!regular && regularDiamond != null) {
                                for (GoodListBean.GoodsPriceArrayBean goods2 : goodsList) {
                                    if (goods2.getCoupon_types().contains(regularDiamond.getType() + "")) {
                                        if (coupon_20_all_day != 0 && coupon_20_all_num != 0) {
                                            if (coupon_20_all_time != 0) {
                                                if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) <= coupon_20_all_day) {
                                                    if (daysBetween(System.currentTimeMillis(), coupon_20_all_time) < coupon_20_all_day && coupon_20_all_bd_num < coupon_20_all_num) {
                                                        ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                                        showCouponPayDialog(regularDiamond, goods2);
                                                        return true;
                                                    }
                                                    return false;
                                                }
                                            }
                                            if (coupon_20_all_bd_num < coupon_20_all_num) {
                                                ConfigPrefs.putPref("coupon_20_all_time", System.currentTimeMillis());
                                                ConfigPrefs.putPref("coupon_20_all_bd_num", coupon_20_all_bd_num + 1);
                                                showCouponPayDialog(regularDiamond, goods2);
                                                return true;
                                            }
                                            return false;
                                        }
                                        return false;
                                    }
                                }
                                continue;
                            }
                            return false;
                        }
                    }
                    // A big gift period that has ended or never started restarts the big gift
                    // count at 1 and also sets the regular count to 1.
                    ConfigPrefs.putPref("coupon_100_all_time", System.currentTimeMillis());
                    ConfigPrefs.putPref("coupon_100_all_bd_num", 1);
                    ConfigPrefs.putPref("coupon_20_all_bd_num", 1);
                    showCouponPayDialog(bigGiftCard, goodsPriceArrayBean);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取最佳可用弹窗优惠券
     */
    public final CouponPopupBean.CouponsBean pickBestCouponItem(List<CouponPopupBean.CouponsBean> checkCoupons) {
        if (checkCoupons == null || checkCoupons.size() == 0) return null;
        // Starts from the first entry and keeps the highest parsed coupon_price among entries for
        // the selected goods; a tie keeps the earlier one. The winner is returned only if it
        // belongs to the selected goods, otherwise null. Prices 10, 30 and 20 for the same goods
        // pick the 30 one. Every price must parse as a double.
        CouponPopupBean.CouponsBean couponBean = checkCoupons.get(0);
        for (int i = 1; i < checkCoupons.size(); i++) {
            if (selectedGoods.getGoods_id().equals(checkCoupons.get(i).getShow_goods_id() + "")) {//相等，证明满足商品
                if (Double.parseDouble(checkCoupons.get(i).getCoupon_price()) > Double.parseDouble(couponBean.getCoupon_price())) {
                    couponBean = checkCoupons.get(i);
                }
            }
        }
        if (selectedGoods.getGoods_id().equals(couponBean.getShow_goods_id() + "")) {//最后检查
            return couponBean;
        }
        return null;
    }

    public final CouponListBean pickBestCoupon(List<CouponListBean> checkCoupons) {
        if (checkCoupons == null || checkCoupons.size() == 0) return null;
        // Same selection as pickBestCouponItem, except that a coupon fits when its type appears in
        // the selected goods' coupon types.
        CouponListBean couponBean = checkCoupons.get(0);
        for (int i = 1; i < checkCoupons.size(); i++) {
            if (selectedGoods.getCoupon_types().contains(checkCoupons.get(i).getType() + "")) {//相等，证明满足商品
                if (Double.parseDouble(checkCoupons.get(i).getCoupon_price()) > Double.parseDouble(couponBean.getCoupon_price())) {
                    couponBean = checkCoupons.get(i);
                }
            }
        }
        if (selectedGoods.getCoupon_types().contains(couponBean.getType() + "")) {//最后检查
            return couponBean;
        }
        return null;

    }

    public final String getCouponPrice(GoodListBean.GoodsPriceArrayBean goodsBean) {
        // Returns the price of the first list coupon whose type the goods accepts, or "" when none
        // does. selectGoods uses the empty result to decide which row text to report.
        if (couponList != null && couponList.size() > 0) {
            for (CouponListBean coupon : couponList) {
                if (goodsBean.getCoupon_types().contains("" + coupon.getType())) {
                    return coupon.getCoupon_price();
                }
            }
        }
        return "";
    }

    public final void loadCouponList(boolean isShowDialog, List<GoodsCouponBean.GoodsCouponItemBean> couponItemBeans) {
        // In check mode the manager receives an empty list, so no list coupon appears. Otherwise
        // it gets the goods' filter list as given, even when empty.
        if (AppConfig.isCheckMode()) {
            // 审核模式不需要获取相关的 优惠券 数据和展示
            couponManager.setCouponList(new ArrayList<>());
            return;
        }
        couponManager.setCouponList(couponItemBeans);
        if (CollectionUtils.isEmpty(couponItemBeans)) {
            LogUtils.d("券列表为空");
        }
    }

    @Override
    public void showNickname(String nickname) {
        // Removes any cached WeChat and QQ authorization through UMShareAPI; the nickname itself
        // is not displayed.
        UMShareAPI.get(BuyComboV1Activity.this).deleteOauth(BuyComboV1Activity.this, SHARE_MEDIA.WEIXIN, authListener);
        UMShareAPI.get(BuyComboV1Activity.this).deleteOauth(BuyComboV1Activity.this, SHARE_MEDIA.QQ, authListener);
    }

    @Override
    public void showBindRelations(List<AccountBindRelationBean> relations) {
        // showFeedback becomes false as soon as a relation of type 3 is found and is true
        // otherwise, including for an empty or null list. It decides whether a paid order opens
        // the feedback guide or reloads the user.
        if (relations != null && relations.size() > 0) {
            for (int i = 0; i < relations.size(); i++) {

                if (relations.get(i).getType() != 3) {
                    showFeedback = true;
                } else {
                    showFeedback = false;
                    return;
                }
            }
        } else {
            showFeedback = true;
        }
    }

    @Override
    public void showPurchaseHistory(List<PurchaseHistoryBean> histories) {
        // A non-empty history starts the marquee with a new adapter; otherwise the marquee row is
        // hidden.
        if (!CollectionUtils.isEmpty(histories)) {
            llMarqueeview.setVisibility(View.VISIBLE);
            purchaseHistoryAdapter = new PurchaseHistoryVipAdapter(histories);
            mqvPurchaseHistory.setAdapter(purchaseHistoryAdapter);
            mqvPurchaseHistory.start();
        } else {
            llMarqueeview.setVisibility(View.GONE);
        }
    }

    public final void showFeedbackDialog() {
        // One FloatingGuideView is reused. Closing it reloads the user detail, which
        // showUserDetail turns into an UpdataUserInfoEvent.
        if (floatingGuideView == null) {
            floatingGuideView = new FloatingGuideView(this);
        }
        floatingGuideView.setOnClickListener(new FloatingGuideView.Listener() {
            @Override
            public void onGuideClick() {

            }

            @Override
            public void close() {
                ((BuyComboPresenter) getFloatingGuidePresenter(BuyComboV1Activity.this)).loadUserDetail();
            }
        });
        floatingGuideView.show();
    }

    public final void showWechatProtocolDialog(CheckBox checkBox, CouponPopupBean.CouponsBean couponBean, GoodListBean.GoodsPriceArrayBean selectGoods, String showPayChannel, Integer action) {
        // Consent dialog used in hint mode 1 before paying. On submit, both the passed box and
        // checkXy are ticked and the dialog closes. A popup action (non-zero) without login then
        // starts login. Actions 1 and 2 place the popup order. Action 0 reruns startPayment, which
        // now passes the agreement check.
        if (agreementDialog == null) {
            agreementDialog = new UserAgreementDialog(this);
        }
        agreementDialog.setZfbVisibility(payChannel);
        agreementDialog.setListener(new UserAgreementDialog.SubmitListener() {
            @Override
            public void onSubmit() {
                checkBox.setChecked(true);
                getAgreementCheckBox(BuyComboV1Activity.this).setChecked(true);
                BuyComboV1Activity.getWechatDialog(BuyComboV1Activity.this).dismiss();
                if (action != 0 && !AppConfig.isLoggedIn()) {
                    if (ConfigPrefs.isVipWechatLoginOn()) {
                        startWechatLoginCheck(BuyComboV1Activity.this);
                    } else {
                        navigateToLoginCallback(BuyComboV1Activity.this);
                    }
                    return;
                }
                if (checkVipPayment(BuyComboV1Activity.this, action))
                    return;
                payCouponItem(BuyComboV1Activity.this, checkBox, couponBean, selectGoods, showPayChannel);
            }
        });
        agreementDialog.show();
    }

    /**
     * 显示优惠券弹框
     *
     * @param popupBean
     */
    public final void showCouponDialog(CouponPopupBean popupBean) {
        // Only one coupon dialog is kept open: an open bank dialog is closed first.
        if (bankCouponDialog != null) {
            bankCouponDialog.dismiss();
        }
        // The popup is registered with the manager before the dialog shows, so the
        // updateItemCoupon call at the end can offer its coupon on the goods list.
        couponManager.addPopup(popupBean);
        CouponPopupDialog dialog = new CouponPopupDialog(this, popupBean);

        dialog.setPayChannel(payChannel);
        dialog.setPayListener(new CouponPopupDialog.PayListener() {
            @Override
            public void onPay() {
                // checkPayAllowed returns true when it has shown a prompt or, in hint mode 2, has
                // already placed this popup's order. Only a false result lets payWithOrder place
                // the order here. Without login, the check runs before WeChat auth, or the login
                // screen opens.
                if (!AppConfig.isLoggedIn()) {
                    if (ConfigPrefs.isVipWechatLoginOn()) {
                        if (checkCouponPayAllowed(BuyComboV1Activity.this, getAgreementCheckBox(BuyComboV1Activity.this), selectedCoupon, selectedGoods, getPayChannel(BuyComboV1Activity.this), 2))
                            return;
                        startWechatLoginCheck(BuyComboV1Activity.this);
                    } else {
                        navigateToLoginCallback(BuyComboV1Activity.this);
                    }
                    return;
                }
                if (checkCouponPayAllowed(BuyComboV1Activity.this, getAgreementCheckBox(BuyComboV1Activity.this), selectedCoupon, selectedGoods, getPayChannel(BuyComboV1Activity.this), 2))
                    return;
                payWithOrder(BuyComboV1Activity.this);
                // 点击支付时联动选中对应的商品
                for (int i = 0; i < getGoodsList(BuyComboV1Activity.this).size(); i++) {
                    if (((GoodListBean.GoodsPriceArrayBean) getGoodsList(BuyComboV1Activity.this).get(i)).getGoods_id().equals(popupBean.getCoupons().get(0).getShow_goods_id() + "")) {
                        selectedGoodsIndex = i;
                        if (i != -1) {
                            selectGoodsAt(BuyComboV1Activity.this, i);
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                // 关闭时联动选中对应的商品
                for (int i = 0; i < getGoodsList(BuyComboV1Activity.this).size(); i++) {
                    if (((GoodListBean.GoodsPriceArrayBean) getGoodsList(BuyComboV1Activity.this).get(i)).getGoods_id().equals(popupBean.getCoupons().get(0).getShow_goods_id() + "")) {
                        selectedGoodsIndex = i;
                        if (i != -1) {
                            selectGoodsAt(BuyComboV1Activity.this, i);
                        }
                    }
                }
                if (isCouponPopupShown(BuyComboV1Activity.this)) return;
            }

            @Override
            public void onAction(String s) {
                reportCouponPopupAction(BuyComboV1Activity.this, popupBean, 1, s);
            }

            @Override
            public Boolean isCouponShown() {
                return isCouponPopupShown(BuyComboV1Activity.this);
            }

            // A channel switch inside the dialog updates payChannel and moves the page's check
            // icon to match.
            @Override
            public void onChannelChange(String s, int i) {
                setPayChannel(BuyComboV1Activity.this, s);
                selectPayChannelIndex(BuyComboV1Activity.this, i);
            }
        });
        couponPopupDialog = dialog;
        dialog.show();
        // Reports the show event with the manager's shown count for this popup type.
        reportCouponPopupShow(popupBean, 0);
        updateItemCoupon();
    }

    /**
     * 多类型的弹框
     */
    public final void showCouponDialogOther(CouponPopupBean popupBean) {
        // Bank-style popup, used for the type 3 exit retention popup from checkCouponRetention.
        // Its orders use action code 1, which routes through payWithCouponChannel.
        BankCouponPopupDialog dialog = new BankCouponPopupDialog(this, popupBean);
        dialog.setPayChannel(payChannel);
        dialog.setListener(new BankCouponPopupDialog.PayDialogListener() {
            @Override
            public void onPay() {
                if (!AppConfig.isLoggedIn()) {
                    if (ConfigPrefs.isVipWechatLoginOn()) {
                        if (checkCouponPayAllowed(BuyComboV1Activity.this, getAgreementCheckBox(BuyComboV1Activity.this), selectedCoupon, selectedGoods, getPayChannel(BuyComboV1Activity.this), 1))
                            return;
                        startWechatLoginCheck(BuyComboV1Activity.this);
                    } else {
                        navigateToLoginCallback(BuyComboV1Activity.this);
                    }
                    return;
                }
                if (checkCouponPayAllowed(BuyComboV1Activity.this, getAgreementCheckBox(BuyComboV1Activity.this), selectedCoupon, selectedGoods, getPayChannel(BuyComboV1Activity.this), 1))
                    return;
                payCouponOrder(BuyComboV1Activity.this);
                // 点击支付时联动选中对应的商品
                for (int i = 0; i < getGoodsList(BuyComboV1Activity.this).size(); i++) {
                    if (((GoodListBean.GoodsPriceArrayBean) getGoodsList(BuyComboV1Activity.this).get(i)).getGoods_id().equals(popupBean.getCoupons().get(0).getShow_goods_id() + "")) {
                        selectedGoodsIndex = i;
                        if (i != -1) {
                            selectGoodsAt(BuyComboV1Activity.this, i);
                        }
                    }
                }
            }

            @Override
            public void onDismiss() {
                // 关闭时联动选中对应的商品
                for (int i = 0; i < getGoodsList(BuyComboV1Activity.this).size(); i++) {
                    if (((GoodListBean.GoodsPriceArrayBean) getGoodsList(BuyComboV1Activity.this).get(i)).getGoods_id().equals(popupBean.getCoupons().get(0).getShow_goods_id() + "")) {
                        selectedGoodsIndex = i;
                        if (i != -1) {
                            selectGoodsAt(BuyComboV1Activity.this, i);
                        }
                    }
                }
                // Closing this popup finishes the page unless couponPopupShown is set.
                if (isCouponPopupShown(BuyComboV1Activity.this)) return;
                finishActivityStatic(BuyComboV1Activity.this);
            }

            @Override
            public void onAction(String s) {
                reportCouponPopupAction(BuyComboV1Activity.this, popupBean, 1, s);
            }

            @Override
            public boolean isCouponShown() {
                return isCouponPopupShown(BuyComboV1Activity.this);
            }

            @Override
            public void onChannelChange(String s, int i) {
                setPayChannel(BuyComboV1Activity.this, s);
                selectPayChannelIndex(BuyComboV1Activity.this, i);
            }
        });
        bankCouponDialog = dialog;
        dialog.show();
        reportCouponPopupShow(popupBean, 0);
    }

    public final void onBackAction() {
        // Exit chain that stops at the first step showing something. VIP or check mode finishes at
        // once. Then come the praise prompt, the type 3 retention popup, a direct finish if an
        // exit dialog was already shown, and the exit coupon dialog. If none of these apply, the
        // page finishes.
        MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "返回"));
        if (AppConfig.isCheckMode() || AppConfig.isVip()) {
            finish();
            return;
        }
        if (tryPraisePrompt()) return;
        if (!checkCouponRetention()) return;
        if (exitDialogShown) {
            finish();
            return;
        }
        if (tryShowCoupon()) return;
        finish();
    }

    /**
     * 显示悬浮优惠券弹框
     *
     * @param popupBean 优惠券弹框数据
     */
    public final void showCouponPopupAction(CouponPopupBean popupBean) {
        // A null popup shows nothing. A click pays with the popup's first coupon, except when
        // ext_json click_fn is 1 or check mode is on, in which case it only closes.
        if (popupBean == null) return;
        currentCouponPopup = popupBean;
        floatPopup = new FloatCouponPopup(this, popupBean);
        floatPopup.setListener(new FloatCouponPopup.FloatListener() {
            @Override
            public void onClick() {
                if (popupBean.getExt_json().getClick_fn() != 1 && !AppConfig.isCheckMode()) {
                    payCouponRetention(BuyComboV1Activity.this, popupBean);
                } else {
                    floatPopup.dismiss();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onDismiss() {
                // 关闭时联动选中对应的商品
                for (int i = 0; i < getGoodsList(BuyComboV1Activity.this).size(); i++) {
                    // Closing the floating popup selects the goods that its first coupon targets.
                    if (((GoodListBean.GoodsPriceArrayBean) getGoodsList(BuyComboV1Activity.this).get(i)).getGoods_id().equals(popupBean.getCoupons().get(0).getShow_goods_id() + "")) {
                        selectedGoodsIndex = i;
                        if (i != -1) {
                            selectGoodsAt(BuyComboV1Activity.this, i);
                        }
                    }
                }
            }

        });
        floatPopup.show();
    }

    public final void showVipDialog() {
        // Guide dialog for praise type 2. Go: a logged-out user gets a toast and the login screen.
        // A logged-in user is marked as leaving for the store, and a random comment is requested,
        // which showCommentRandom copies before opening the store. Close finishes the page.
        if (vipGuideDialog == null) {
            vipGuideDialog = new VipGuideDialog(context);
        }
        vipGuideDialog.setOnDialogClickListener(new VipGuideDialog.OnDialogClickListener() {
            @Override
            public void onGo() {
                BuyComboV1Activity.getVipGuideDialog(BuyComboV1Activity.this).dismiss();
                if (!AppConfig.isLoggedIn()) {
                    showToast(getString(R.string.toast_login_send_vip));
                    navigateToLoginCallback(BuyComboV1Activity.this);
                } else {
                    needRefreshUser = true;
                    lastActionTime = System.currentTimeMillis();
                    ((BuyComboPresenter) getVipGuidePresenter(BuyComboV1Activity.this)).getRandomComment(false);
                }
            }

            @Override
            public void onClose() {
                //取消
                BuyComboV1Activity.getVipGuideDialog(BuyComboV1Activity.this).dismiss();
                finish();
            }
        });
        exitDialogShown = true;
        vipGuideDialog.show();
    }

    /**
     * 显示关闭挽留弹框
     */
    public final void showVipDialogAlt() {
        // Same flow as showVipDialog using the retention dialog, shown for praise type 1.
        if (vipRetentionDialog == null) {
            vipRetentionDialog = new VipRetentionDialog(context);
        }
        vipRetentionDialog.setOnDialogClickListener(new VipRetentionDialog.OnDialogClickListener() {
            @Override
            public void onConfirm() {
                BuyComboV1Activity.getVipRetentionDialog(BuyComboV1Activity.this).dismiss();
                if (!AppConfig.isLoggedIn()) {
                    showToast(getString(R.string.toast_login_send_vip));
                    navigateToLoginCallback(BuyComboV1Activity.this);
                } else {
                    needRefreshUser = true;
                    lastActionTime = System.currentTimeMillis();
                    ((BuyComboPresenter) getVipRetentionPresenter(BuyComboV1Activity.this)).getRandomComment(false);
                }
            }

            @Override
            public void onCancel() {
                //取消
                BuyComboV1Activity.getVipRetentionDialog(BuyComboV1Activity.this).dismiss();
                finish();
            }
        });
        exitDialogShown = true;
        vipRetentionDialog.show();
    }

    /**
     * 专用优惠券弹框
     *
     * @param coupon
     * @param selectGoods
     */
    public final void showCouponPayDialog(CouponListBean coupon, GoodListBean.GoodsPriceArrayBean selectGoods) {
        // A new dialog is built on each call and given the page's channel flags, current channel,
        // coupon expiry and agreement state so that it mirrors the page.
        this.couponPayDialog = new CouponPayDialog(this);
        MobclickAgent.onEvent(context, "Um_Event_Payvip2_coupon_show");
        couponPayDialog.setShowFlags(showWechat, showWechatH5, showAli, showAliH5, showWechatMini, showAliScan);
        couponPayDialog.setPayChannel(payChannel);
        couponPayDialog.setExpireTime(coupon.getCoupon_expire_time());
        couponPayDialog.setCoupon(coupon, selectGoods);
        couponPayDialog.setProtocol(checkXy.isChecked(), checkXy.getVisibility(), payProtocolSelectState, payProtocolHint);
        couponPayDialog.setListener(new CouponPayDialog.CouponPayListener() {
            @Override
            public void onClose() {
                // Closing the dialog also finishes the page.
                couponPayDialog.dismiss();
                finish();
                MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_coupon", MobclickHelper.createParam("Um_Key_Function", "关闭"));
            }

            @Override
            public void onPay(CheckBox checkBox, CouponListBean couponBean, GoodListBean.GoodsPriceArrayBean goods, String showPayChannel) {
                // onPay only stores coupons into preferences. Each available type 4 coupon is
                // saved when neither the permanent nor the new-user type 4 pref is set. Each type
                // 5 coupon is saved when neither type 5 pref is set and the offered coupon is not
                // type 4. Each saved coupon is stamped with the current time as its day_one_time.
                MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_coupon", MobclickHelper.createParam("Um_Key_Function", "立即开通"));
                String couponPermanentV120 = (String) ConfigPrefs.getPref("coupon_permanent_v1_20", "");
                String couponPermanentV1100 = (String) ConfigPrefs.getPref("coupon_permanent_v1_100", "");
                String couponPermanentV1NewUser20 = (String) ConfigPrefs.getPref("coupon_permanent_v1_new_user_20", "");
                String couponPermanentV1NewUser100 = (String) ConfigPrefs.getPref("coupon_permanent_v1_new_user_100", "");
                for (CouponListBean bean : availableCoupons) {
                    if (bean.getType() == 4 && couponPermanentV120.equals("") && couponPermanentV1NewUser20.equals("")) {
                        bean.setDay_one_time(System.currentTimeMillis());// 弹框的时间
                        ConfigPrefs.putPref("coupon_permanent_v1_20", new Gson().toJson(bean));
                    } else if (bean.getType() == 5 && couponPermanentV1100.equals("") && couponPermanentV1NewUser100.equals("") && coupon.getType() != 4) {
                        bean.setDay_one_time(System.currentTimeMillis());// 弹框的时间
                        ConfigPrefs.putPref("coupon_permanent_v1_100", new Gson().toJson(bean));
                    }
                }
            }

            @Override
            public void onCheckChanged(boolean checked) {
                // Mirrors the dialog's agreement box onto checkXy.
                getAgreementCheckBox(BuyComboV1Activity.this).setChecked(checked);
            }
        });
        exitDialogShown = true;
        couponPayDialog.show();
    }

    public final boolean tryPraisePrompt() {
        // Praise type 0 skips the step; any other type defers to handlePendingVip.
        if (praisePromptType != 0) {
            return handlePendingVip();
        }
        return false;
    }

    @Override
    public void showUserConfig(UserConfBean userConfBean) {
        if (userConfBean != null) {
            praisePromptType = userConfBean.getPraise_prompt_type();
        }
    }

    @Override
    public void showAddAppNum(AddUserAppNumBean addUserAppNumBean) {
        // Reward granted: try_five_start is set to 2 in the user cache and the user detail is
        // reloaded.
        showToast("获取成功");
        UserInfoCache.putInt("try_five_start", 2);
        presenter.loadUserDetail();
    }

    @Override
    public void showAdList(List<GetAdBean> ads) {
        // An empty ad list leaves the banner untouched; otherwise the banner gets the ads and
        // starts.
        if (ads == null || ads.isEmpty()) {
            return;
        }
        adList = ads;
        banner.setImages(ads);
        banner.setIndicatorGravity(6);
        banner.start();
    }

    @Override
    public void showUserDetail(UserDetailBean user) {
        AppEventBus.getDefault().post(new UpdataUserInfoEvent());
    }

    @Override
    public void showSignDetail(CallbackGetSignDetailBean callbackGetSignDetailBean) {

    }

    @Override
    public void showOrderDetail(CallbackGetOrderDetailBean orderDetail) {
        if (orderDetail != null) {
            // pay_status 2 counts as paid. Success is reported with the stored entry source, or
            // the text "未统计到来源" when none is stored. Open popups are closed and recent routes are
            // uploaded. Then the feedback guide is shown or the user is reloaded.
            if (orderDetail.getPay_status() == 2) {
                MobclickAgent.onEvent(context, "Zhtj_VipSucceeded");
                AppEventBus.getDefault().post(new GetServiceConfigEvent());
                if (!ConfigPrefs.getPref("click_vip", "").equals("")) {
                    MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_VipSucceeded", MobclickHelper.createParams("Um_Key_SourceEnterBuyPage", ((String) ConfigPrefs.getPref("click_vip", "")), "Um_Key_VipType", vipTypeName));
                } else {
                    MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_VipSucceeded", MobclickHelper.createParams("Um_Key_SourceEnterBuyPage", "未统计到来源", "Um_Key_VipType", vipTypeName));
                }
                MobclickAgent.onEvent(BuyComboV1Activity.this, "Zhtj_VipSucceeded");
                dismissPayDialog();
                if (bankCouponDialog != null) {
                    bankCouponDialog.dismiss();
                }
                if (couponPopupDialog != null) {
                    couponPopupDialog.dismiss();
                }
                reportRecordRoute();
                if (showFeedback) {
                    showFeedbackDialog();
                } else {
                    presenter.loadUserDetail();
                }
            } else {
                MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_VipFailed", MobclickHelper.createParams("Um_Key_FailureReason", "支付失败", "Um_Key_VipType", vipTypeName));
                // Unpaid: the order is polled again after 5 s while fewer than 12 polls have run,
                // about a minute in total, and after that the loaders are hidden. A poll is
                // skipped once the presenter is gone.
                if (retryCount < 12) {
                    llBase.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryCount++;
                            //未支付，继续查询
                            if (getRetryPresenter(BuyComboV1Activity.this) == null) {
                                return;
                            }
                            ((BuyComboPresenter) getFailRetryPresenter(BuyComboV1Activity.this)).loadOrderDetail(getOrderSn(BuyComboV1Activity.this));
                        }
                    }, 5000L);
                } else {
                    dismissLoadingDialog();
                    dismissLoadingDialogOfNoCancelable();
                    dismissPayDialog();
                }
            }
        } else {
            // A null detail is polled up to 5 times, 5 s apart, using the same retryCount.
            if (retryCount < 5) {
                llBase.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        //等待查询
                        if (getPollingPresenter(BuyComboV1Activity.this) == null) {
                            return;
                        }
                        ((BuyComboPresenter) getNullRetryPresenter(BuyComboV1Activity.this)).loadOrderDetail(getOrderSn(BuyComboV1Activity.this));
                    }
                }, 5000L);
            }
        }
    }

    @Override
    public void showMakeOrder(MakeOrderBean orderBean, String payType) {
        // Dispatch by channel. "1" parses WeChat pay parameters from the url, and "2" runs the
        // Alipay SDK with the url as its order string. Any other code opens H5PayConfirmActivity.
        // For "9" the mini program is also launched with the order's appid and url path, through
        // the app's WeChat appid from PlatformConfig.
        orderSn = orderBean.getOrder_sn();
        //微信支付
        if (payType.equals("1")) {
            payWithWechatParams(orderBean.getUrl());
        } else if (payType.equals("2")) {
            payWithAlipayAsync(orderBean.getUrl());
        } else {
            startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createArguments(orderBean, payType));
            if (payType.equals("9")) {//微信小程序
                IWXAPI api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = orderBean.getAppid(); // 小程序原始id
                req.path = orderBean.getUrl(); //拉起小程序页面的路径
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                api.sendReq(req);
            }
        }
    }

    @Override
    public void showRefreshDone() {
        // Checks the order state once the presenter reports the refresh done.
        presenter.loadOrderDetail(orderSn);
    }

    @Override
    public void showSwitchState(boolean state) {
        // When state is false, the store visit is recorded so that onResume can grant the reward.
        if (!state) {
            needRefreshUser = true;
            lastActionTime = System.currentTimeMillis();
        }
        AppHelper.openAppStore(BuyComboV1Activity.this);
    }

    @Override
    public void showCommentRandom(GetCommentRandomBean commentBean, boolean isHuaweiChannel) {
        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", commentBean.getContent()));
        showToast("复制评论内容成功");
        if (!isHuaweiChannel) {
            needRefreshUser = true;
            lastActionTime = System.currentTimeMillis();
        }
        AppHelper.openAppStore(BuyComboV1Activity.this);
    }

    @Override
    public void showLoginRequired() {
        // Reloads goods and user after login. A logged-in user then continues the pending pay
        // action through showProgress.
        presenter.loadGoodsList();
        presenter.loadUserDetail();
        if (AppConfig.isLoggedIn()) {
            showProgress();
        }
    }

    @Override
    public void showAvatar(String avatar) {
    }

    @Override
    public void showUserVipState() {
        // Becoming VIP closes the page unless a coupon popup, bank popup or floating popup is
        // still showing.
        if (AppConfig.isVip()) {
            if (couponPopupDialog != null && couponPopupDialog.isShowing()) {
                return;
            }
            if (bankCouponDialog != null && bankCouponDialog.isShowing()) {
                return;
            }
            if (floatPopup != null && floatPopup.isShowing()) {
                return;
            }
            finish();
        }
        refreshServiceButton();
    }

    @Override
    public void showProgress() {
        // Resumes the pay action that waited for login on the first open surface, in this order:
        // bank dialog, coupon pay dialog, floating popup, or else the page's pay button. A
        // permanent VIP gets a toast instead, and the first open surface is closed. Other VIPs get
        // a toast only.
        ConfigPrefs.putPref("login_type_jl", "wx");
        if (AppConfig.isForeverVip()) {
            showToast("您当前已为永久会员，无需再次购买");

            if (bankCouponDialog != null && bankCouponDialog.isShowing()) {
                bankCouponDialog.dismiss();
            } else if (couponPayDialog != null && couponPayDialog.isShowing()) {
                couponPayDialog.dismiss();
            } else if (floatPopup != null && floatPopup.isShowing()) {
                floatPopup.dismiss();
            }
            return;
        }

        if (!AppConfig.isVip()) {
            if (bankCouponDialog != null && bankCouponDialog.isShowing()) {
                bankCouponDialog.pay();
            } else if (couponPayDialog != null && couponPayDialog.isShowing()) {
                couponPayDialog.pay();
            } else if (floatPopup != null && floatPopup.isShowing()) {
                payCouponAction(currentCouponPopup);
            } else {
                rlPlay.performClick();
            }
        } else {
            showToast("您已经是尊贵的VIP用户");
        }
        refreshServiceButton();
    }

    /**
     * 跳转登录页面
     */
    public final void navigateToLogin() {
        DeviceInfo.showLoginOrDefaultPopup(this);
    }

    public final void payWithSelectedCoupon() {
        // Places the order from the coupon popup. Goods id, name and coupon id come from its
        // current popup's first coupon, and the name is saved as vip_GoodsName. Nothing happens
        // when the dialog or its current popup is missing.
        if (couponPopupDialog != null) {
            CouponPopupBean popupBean = couponPopupDialog.getCurrentPopup();
            if (popupBean == null) return;
            CouponPopupBean.CouponsBean currentCouponData = popupBean.getCoupons().get(0); // 当前弹框数据
            goodsId = "";
            vipTypeName = "";
            couponId = "";
            if (currentCouponData != null) {
                goodsId = currentCouponData.getShow_goods_id() + "";
                vipTypeName = currentCouponData.getCoupon_name();
                couponId = currentCouponData.getId() + "";
            }

            presenter.makeOrderOfVip(goodsId, payChannel, couponId);
            ConfigPrefs.putPref("vip_GoodsName", vipTypeName);
        }
    }

    @Override
    public void showLoadingEnd() {

    }

    @Override
    public void showEmptyState() {

    }

    public final void refreshPayChannelView() {
        // Each row follows its flag. A group container is hidden when all of its rows are hidden;
        // this method never makes a container visible again.
        if (showWechat) {
            llWechat.setVisibility(View.VISIBLE);
        } else {
            llWechat.setVisibility(View.GONE);
        }
        if (showWechatH5) {
            llWechatH5.setVisibility(View.VISIBLE);
        } else {
            llWechatH5.setVisibility(View.GONE);
        }
        if (showWechatMini) {
            llWechatMini.setVisibility(View.VISIBLE);
        } else {
            llWechatMini.setVisibility(View.GONE);
        }
        if (!showWechat && !showWechatH5 && !showWechatMini) {
            llContainerWechat.setVisibility(View.GONE);
        }
        if (showAli) {
            llAli.setVisibility(View.VISIBLE);
        } else {
            llAli.setVisibility(View.GONE);
        }
        if (showAliH5) {
            llAliH5.setVisibility(View.VISIBLE);
        } else {
            llAliH5.setVisibility(View.GONE);
        }
        if (showAliScan) {
            llAliScan.setVisibility(View.VISIBLE);
        } else {
            llAliScan.setVisibility(View.GONE);
        }
        if (!showAli && !showAliH5 && !showAliScan) {
            llContainerAli.setVisibility(View.GONE);
        }
        //清空选中
        ivCheckAlipay.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckAlipayH5.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckAlipayScan.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechat.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechatH5.setImageResource(R.mipmap.ic_buycombo_play_f);
        ivCheckWechatMini.setImageResource(R.mipmap.ic_buycombo_play_f);
        //选中
        switch (payChannel) {
            case "1"://微信应用
                ivCheckWechat.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
            case "2"://支付宝app
                ivCheckAlipay.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
            case "6"://微信h5
                ivCheckWechatH5.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
            case "7"://支付宝 h5
                ivCheckAlipayH5.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
            case "9"://微信小程序
                ivCheckWechatMini.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
            case "10"://支付宝扫码
                ivCheckAlipayScan.setImageResource(R.mipmap.ic_buycombo_play_t);
                break;
        }
        try {
            // payChannel is then reset to the first configured channel, and that channel's group
            // is placed first in rlPay: "2,1" puts Alipay above WeChat. Codes outside both lists
            // leave the order unchanged.
            showPayChannel = ((String) ConfigPrefs.getPref("show_pay_channel", "1,2")).split(",")[0];
            payChannel = showPayChannel;
            switch (showPayChannel) {
                case "1":
                case "6":
                case "9":
                case "11":
                    rlPay.removeAllViews();
                    rlPay.addView(llContainerWechat);
                    rlPay.addView(llContainerAli);
                    break;
                case "2":
                case "7":
                case "10":
                    rlPay.removeAllViews();
                    rlPay.addView(llContainerAli);
                    rlPay.addView(llContainerWechat);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void showCouponList(List<CouponListBean> couponListBean) {
        // A null or empty result keeps the previous coupons.
        if (couponListBean != null && couponListBean.size() > 0) {
            availableCoupons.clear();
            availableCoupons.addAll(couponListBean);
        }
    }

    @Override
    public void onDestroy() {
        // Closes the coupon pay dialog, cancels any pending Alipay call and the countdown, and
        // removes the banner loop before dropping the handler.
        super.onDestroy();
        if (couponPayDialog != null) {
            couponPayDialog.dismiss();
        }
        disposePayRequest();
        if (couponTimer != null) {
            couponTimer.cancel();
            couponTimer = null;
        }
        //移除handler的任务
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the store for praise type 2: if the user is logged in and more than 12 s have
        // passed since leaving, the reward is claimed through addUserAppNum and
        // is_popup_hit_praise is reset. The flag is cleared either way, so a return after 8 s
        // earns nothing.
        if (AppConfig.isLoggedIn() && needRefreshUser && praisePromptType == 2) {
            if (System.currentTimeMillis() - lastActionTime > 12000L) {
                presenter.addUserAppNum();
                ConfigPrefs.putPref("is_popup_hit_praise", 0);
            }
            needRefreshUser = false;
        }
    }

    @Override
    public void onClick(View v) {
        // isFastClick drops rapid repeated taps.
        if (isFastClick()) return;
        switch (v.getId()) {
            case R.id.li_tq_tab:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "特权详情"));
                updateTabHighlight(1);
                nestedScrollView.smoothScrollTo(0, liTqTag.getTop());
                break;
            case R.id.li_pj_tab:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "用户评价"));
                updateTabHighlight(2);
                //收起顶部
                appBarLayout.setExpanded(false, false);
                if (ll_qa.getVisibility() == View.VISIBLE) {
                    nestedScrollView.smoothScrollTo(0, ll_qa.getTop());
                } else {
                    nestedScrollView.smoothScrollTo(0, liPjTag.getTop());
                }
                break;
            //支付选择
            case R.id.ll_wetchat:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "微信支付"));
                selectPayChannelView(4);
                break;
            case R.id.ll_wetchat_h5:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "微信支付"));
                selectPayChannelView(5);//微信H5
                break;
            case R.id.ll_wetchat_mini:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "微信支付"));
                selectPayChannelView(6);//微信小程序
                break;
            case R.id.ll_ali_h5:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "支付宝支付"));
                selectPayChannelView(2);//支付宝H5
                break;
            case R.id.ll_ali:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "支付宝支付"));
                selectPayChannelView(1);//支付宝APP
                break;
            case R.id.ll_ali_scan:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "支付宝支付"));
                selectPayChannelView(3);//支付宝扫码
                break;
            //购买
            case R.id.rl_play:
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2", MobclickHelper.createParam("Um_Key_Function", "立即购买"));
                // Pays with the page's current goods, popup coupon, agreement box and channel.
                startPayment(checkXy, selectedCoupon, selectedGoods, payChannel);
                break;

            //协议
            case R.id.tv_vip_xy:
                AppHelper.showVipAgreement(this);
                break;

            case R.id.tv_user_xy:
                AppHelper.openUserAgreement(this);
                break;
            case R.id.tv_yszc:
                AppHelper.openPrivacyPolicy(this);
                break;
            case R.id.iv_finish:
                onBackAction();
                break;
            case R.id.iv_coupon_select:
                // The coupon toggle works only when the preference switch is on. It flips
                // selectedCoupon.isSelected, which decides in startPayment whether the coupon id
                // is sent and in updateSubmitButton whose text is shown.
                if (!ConfigPrefs.isVipCheckCouponOn()) {
                    return;
                }
                selectedCoupon.setSelected(!selectedCoupon.isSelected());
                if (selectedCoupon.isSelected()) {
                    ivCouponSelect.setImageResource(R.mipmap.ic_buycombo_check);
                } else {
                    ivCouponSelect.setImageResource(R.mipmap.ic_buycombo_uncheck);
                }
                comboVipAdapter.notifyItemChanged(selectedGoodsIndex);

                updateSubmitButton();
                break;
        }
    }

    /**
     * action:1 多类型弹框下单，2 优惠券弹框下单
     */
    public final boolean checkPayChannelAction(Integer action) {
        // Action 1 orders through the bank dialog's coupon and action 2 through the coupon
        // popup's. Both return true so callers stop, while 0 or any other value returns false and
        // the normal flow continues.
        if (action == 1) {
            payWithCouponChannel();
            return true;
        }
        if (action == 2) {
            payWithSelectedCoupon();
            return true;
        }
        return false;
    }

    public final void payWithCouponChannel() {
        // Same as payWithSelectedCoupon but reads the bank dialog's current popup. Nothing happens
        // when the dialog or its popup is missing.
        if (bankCouponDialog != null) {
            CouponPopupBean popupBean = bankCouponDialog.getCurrentPopup();
            if (popupBean == null) return;
            CouponPopupBean.CouponsBean currentCouponData = popupBean.getCoupons().get(0); // 当前弹框数据
            goodsId = "";
            vipTypeName = "";
            couponId = "";
            if (currentCouponData != null) {
                goodsId = currentCouponData.getShow_goods_id() + "";
                vipTypeName = currentCouponData.getCoupon_name();
                couponId = popupBean.getCoupons().get(0).getId() + "";
            }

            presenter.makeOrderOfVip(goodsId, payChannel, couponId);
            ConfigPrefs.putPref("vip_GoodsName", vipTypeName);
        }
    }

    /**
     * 支付宝支付回调
     *
     * @param paramString
     */
    @Override
    public void showPhone(String paramString) {
        // Handles the Alipay result string. Status 9000 is the only success and calls
        // presenter.onPaySuccess. 4000, 4001 and 6002 show a toast and report failure, while 6001
        // and other statuses report without a toast. Every non-9000 status goes through
        // showPayFailure with source 2.
        AlipayResult localPayResult = new AlipayResult(paramString);
        String str = localPayResult.getResultStatus();
        if (str.equals("9000")) {
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.createParam("Um_Key_VipType2", "支付宝"));
            presenter.onPaySuccess();
        } else if (str.equals("4000")) {
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_FailureReason", vipTypeName + ":" + getString(R.string.toast_no_alipay)));
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            showToast(getString(R.string.toast_no_alipay));
            MobclickAgent.onEventObject(this, "Um_Event_VipFailed", MobclickHelper.createParams("Um_Key_FailureReason", getString(R.string.toast_no_alipay), "Um_Key_VipType", vipTypeName));
            showPayFailure(2, "支付宝支付失败，错误码:" + str + ", mes:" + localPayResult.getMemo());
        } else if (str.equals("4001")) {
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_FailureReason", vipTypeName + ":" + getString(R.string.toast_alipay_erro)));
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            showToast(getString(R.string.toast_alipay_erro));
            showPayFailure(2, "支付宝支付失败，错误码:" + str + ", mes:" + localPayResult.getMemo());
            MobclickAgent.onEventObject(this, "Um_Event_VipFailed", MobclickHelper.createParams("Um_Key_FailureReason", getString(R.string.toast_alipay_erro), "Um_Key_VipType", vipTypeName));
        } else if (str.equals("6001")) {
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_FailureReason", vipTypeName + ": 6001"));
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            showPayFailure(2, "支付宝支付失败，错误码:" + str + ", mes:" + localPayResult.getMemo());
        } else if (str.equals("6002")) {
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_FailureReason", vipTypeName + ":" + getString(R.string.toast_network)));
            MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_Payvip2_VipFailed", MobclickHelper.createParam("Um_Key_VipType", vipPriceText));
            showToast(getString(R.string.toast_network));
            showPayFailure(2, "支付宝支付失败，错误码:" + str + ", mes:" + localPayResult.getMemo());
            MobclickAgent.onEventObject(this, "Um_Event_VipFailed", MobclickHelper.createParams("Um_Key_FailureReason", getString(R.string.toast_network), "Um_Key_VipType",
                    vipTypeName));
        } else {
            showPayFailure(2, "支付宝支付失败，错误码:" + str + ", mes:" + localPayResult.getMemo());
        }
    }

    public final void finishActivity() {
        finish();
    }

    /**
     * 在后台线程调用支付宝支付，结果回到主线程处理
     *
     * @param order
     */
    public void payWithAlipayAsync(String order) {
        // PayTask.pay blocks, so it runs inside map on the background scheduler from
        // RxUtils.ioToMain, and showPhone handles the result string on the main thread. Errors are
        // reported and shown as a toast. The Disposable is kept so that onDestroy can cancel the
        // call.
        disposable = Observable.just(order).map(this::payWithAlipaySdk)
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<String>(null) {
                    @Override
                    public void onNext(String o) {
                        showPhone(o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        MobclickAgent.onEventObject(BuyComboV1Activity.this, "Um_Event_VipFailed", MobclickHelper.createParams("Um_Key_FailureReason", e.getMessage(), "Um_Key_VipType",
                                vipTypeName));
                        e.getMessage();
                        showToast("支付失败");

                    }
                });
    }

    /**
     * 此alipay api是简单的同步调用
     *
     * @param order
     */
    private String payWithAlipaySdk(String order) throws Exception {
        PayTask alipay = new PayTask(this);
        // The true argument asks the SDK to show its loading UI while the payment runs.
        String result = alipay.pay(order, true);
        return result;
    }

    /**
     * 支付失败后的处理
     */
    public final void showPayFailure(int from, String msg) {
        // After any failure, a PayFailEvent is posted and the floating popup is closed. For
        // non-VIP users outside check mode, the manager's current coupon is cleared. If a type 4
        // popup is stored, it is consumed and shown as a recall dialog.
        LogUtils.d("支付失败,payType:" + from + ", msg:" + msg);
        AppEventBus.getDefault().post(new PayFailEvent());
        dismissPayDialog();

        if (AppConfig.isVip()) {
            return;
        }
        couponManager.clearCurrent();
        // 审核模式不更新优惠券弹框展示字段
        if (AppConfig.isCheckMode()) {
            return;
        }
        if (couponManager.hasPopup(4)) {
            couponManager.consume();
            showCouponDialog(couponManager.getPopup(4));
        }
    }

    public final void dismissPayDialog() {
        if (floatPopup != null) {
            floatPopup.dismiss();
        }
    }

    public final void disposePayRequest() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public final void startPayment(CheckBox checkBox, CouponPopupBean.CouponsBean selectedCoupon, GoodListBean.GoodsPriceArrayBean selectedGoods, String payChannel) {
        // Without a goods choice, only a toast is shown.
        if (selectedGoods == null) {
            showToast("请选择商品");
            return;
        }
        // A new payment restarts the poll counter that showOrderDetail uses.
        retryCount = 0;
        // Not logged in: with WeChat login on, the agreement check runs first and then WeChat
        // auth; otherwise the login screen opens. showProgress resumes the payment after login.
        if (!AppConfig.isLoggedIn()) {
            if (ConfigPrefs.isVipWechatLoginOn()) {
                if (checkPayAllowed(checkBox, selectedCoupon, selectedGoods, payChannel, 0)) return;
                startWechatAuth();
                return;
            }
            navigateToLogin();
            return;
        }
        if (checkPayAllowed(checkBox, selectedCoupon, selectedGoods, payChannel, 0)) return;
        String vipName = selectedGoods.getGoods_name();
        vipTypeName = vipName;
        ConfigPrefs.putPref("vip_GoodsName", vipName);
        goodsId = selectedGoods.getGoods_id();
        couponId = "";
        //获取优惠券
        if (selectedCoupon != null) {
            // The coupon id is sent only while the popup coupon is ticked; otherwise the order
            // carries an empty coupon id.
            couponId = selectedCoupon.isSelected ? (selectedCoupon.getId() + "") : "";
        }
        presenter.makeOrderOfVip(goodsId, payChannel, couponId);
    }

    @Override
    public void showCouponPopups(List<CouponPopupBean> popups) {
        // Saves the list JSON under KEY_COUPON_POPUP_DATA, then rebuilds popups through
        // restoreCouponPopups, which reads the per-type popup prefs.
        if (popups == null) return;
        String json = new Gson().toJson(popups);

        LogUtils.d("打印--Activity", "showCouponPopupList:" + json);
        //保存后由本地读取
        ConfigPrefs.putPref(KEY_COUPON_POPUP_DATA, json);
        restoreCouponPopups();
    }

    public final void restoreCouponPopups() {
        //优惠券类型4弹框恢复
        String popupString_4 = (String) ConfigPrefs.getPref("coupon_popup_type_data_4", "");
        try {
            CouponPopupBean popupBean = new Gson().fromJson(popupString_4, new TypeToken<CouponPopupBean>() {
            }.getType());
            if (popupBean != null) {
                long lastTime = (long) ConfigPrefs.getPref("coupon_popup_last_show_time_1", 0L);
                if (System.currentTimeMillis() - lastTime > popupBean.getCycle_single_expire_time() * 1000) {
                    ConfigPrefs.putPref("coupon_popup_type_data_4", "");
                } else {
                    couponManager.addPopup(popupBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String popupString1 = (String) ConfigPrefs.getPref("coupon_popup_type_data_1", "");
        try {
            CouponPopupBean popupBean = new Gson().fromJson(popupString1, new TypeToken<CouponPopupBean>() {
            }.getType());
            if (popupBean != null) {
                long lastTime = (long) ConfigPrefs.getPref("coupon_popup_last_show_time_1", 0L);
                if (System.currentTimeMillis() - lastTime > popupBean.getCycle_single_expire_time() * 1000) {
                    ConfigPrefs.putPref("coupon_popup_type_data_1", "");
                    popupString1 = "";
                } else {
                    couponManager.addPopup(popupBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String popupString2 = (String) ConfigPrefs.getPref("coupon_popup_type_data_2", "");
        try {
            CouponPopupBean popupBean = new Gson().fromJson(popupString2, new TypeToken<CouponPopupBean>() {
            }.getType());
            if (popupBean != null) {
                long lastTime = (long) ConfigPrefs.getPref("coupon_popup_last_show_time_2", 0L);
                if (System.currentTimeMillis() - lastTime > popupBean.getCycle_single_expire_time() * 1000) {
                    ConfigPrefs.putPref("coupon_popup_type_data_2", "");
                    popupString2 = "";
                } else {
                    couponManager.addPopup(popupBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no stored type 1 or type 2 popup but a type 2 popup in the manager, that popup is
        // shown as a floating popup on the UI thread.
        if (TextUtils.isEmpty(popupString1) && TextUtils.isEmpty(popupString2) && couponManager.hasPopup(2)) {
            CouponPopupBean couponPopupBean = couponManager.getPopup(2);
            couponManager.addPopup(couponPopupBean);
            runOnUiThread(() -> showCouponPopupDialog(BuyComboV1Activity.this, getCouponManager(BuyComboV1Activity.this).getPopup(2)));
        }

        // The manager is flushed before the page's coupon strip is recomputed from it.
        couponManager.flush();
        updateItemCoupon();
    }

    /**
     * 检查支付前置条件
     *
     * @return 是否拦截本次支付
     */
    public final boolean checkPayAllowed(CheckBox checkBox, CouponPopupBean.CouponsBean selectedCoupon, GoodListBean.GoodsPriceArrayBean selectedGoods, String payChannel, Integer action) {
        // Returns true to stop the caller. In hint 1, an unticked box opens the consent dialog,
        // which resumes the payment on submit. In hint 2, popup actions first require login, and
        // an unticked box shows and shakes the hint row; otherwise popup actions are ordered here.
        // Any other hint never blocks.
        if (payProtocolHint == 1) {
            if (!checkBox.isChecked()) {
                showWechatProtocolDialog(checkBox, selectedCoupon, selectedGoods, payChannel, action);
                return true;
            }
        } else if (payProtocolHint == 2) {
            if (action != 0 && !AppConfig.isLoggedIn()) {
                if (ConfigPrefs.isVipWechatLoginOn()) {
                    startWechatAuth();
                } else {
                    navigateToLogin();
                }
                return true;
            }
            if (!checkBox.isChecked()) {
                llHitAgreeProtocol.setVisibility(View.VISIBLE);
                ViewAnimUtils.shake(llHitAgreeProtocol);
                return true;
            }

            return checkPayChannelAction(action);
        }
        return false;
    }

    /**
     * 退出时检查挽留优惠券弹框
     *
     * @return 是否继续退出流程
     */
    public final boolean checkCouponRetention() {
        // Returns false when it shows the type 3 retention popup, which halts the exit. Check mode
        // or couponRetentionDone skip this step.
        if (AppConfig.isCheckMode()) {
            return true;
        }
        if (couponRetentionDone) {
            return true;
        }
        if (couponManager.hasPopup(3)) {
            showCouponDialogOther(couponManager.getPopup(3));
            return false;
        }
        return true;
    }

    /**
     * 优惠券支付
     *
     * @param popupBean 当前弹窗
     */
    public final void payCouponAction(CouponPopupBean popupBean) {
        // Without login, WeChat auth or the login screen opens and no order is placed.
        if (!AppConfig.isLoggedIn()) {
            if (ConfigPrefs.isVipWechatLoginOn()) {
                startWechatAuth();
            } else {
                navigateToLogin();
            }
            return;
        }
        int goodsId = popupBean.getCoupons().get(0).getShow_goods_id();
        int couponId = popupBean.getCoupons().get(0).getId();
        // The channel is the first configured one, not the payChannel chosen on the page; "2,1"
        // sends "2".
        String channle = (String) ConfigPrefs.getPref("show_pay_channel", "1,2");
        channle = channle.split(",")[0];
        presenter.makeOrderOfVip(goodsId + "", channle, couponId + "");
    }

    /**
     * 开始微信授权登录
     */
    public final void startWechatAuth() {
        // Fetches the WeChat profile through UMShareAPI. On success it logs in through the
        // presenter with type "2" and the profile fields. On error or cancel it shows a toast and
        // opens the login screen.
        UMShareAPI umShareAPI = UMShareAPI.get(BuyComboV1Activity.this);
        umShareAPI.getPlatformInfo(BuyComboV1Activity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String uid = map.get("uid");
                String openid = map.get("openid");
                String unionid = map.get("unionid");
                String name = map.get("name");
                String gender = map.get("gender");
                String iconurl = map.get("iconurl");
                String city = map.get("city");
                String province = map.get("province");
                if (getWechatPresenter(BuyComboV1Activity.this) != null) {
                    ((BuyComboPresenter) getWechatLoginPresenter(BuyComboV1Activity.this)).login(String.valueOf(2), name, gender, iconurl,
                            province, city, openid, unionid, "", "", "");
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast("微信登录失败" + throwable.getMessage());
                navigateToLoginCallback(BuyComboV1Activity.this);

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                showToast("微信登录用户取消");
                navigateToLoginCallback(BuyComboV1Activity.this);
            }
        });
    }

    public final void reportCouponPopupShow(CouponPopupBean popupBean, int type) {
        reportCouponPopup(popupBean, type, "");
    }

    public final void reportCouponPopup(CouponPopupBean popupBean, int type, String actionName) {
        // Page name: popup type 4 maps to Um_PayRecallPopUps, type 3 to Um_VipExitRetention, and
        // any other type to Um_VipPageCoupon. Report type 1 sends the clicked action name, and any
        // other report type sends the manager's shown count, for example "第2次".
        String pageName = popupBean.getPopup_type() == 4 ? "Um_PayRecallPopUps" : "Um_VipPageCoupon";
        // 退出挽留弹框
        if (popupBean.getPopup_type() == 3) {
            pageName = "Um_VipExitRetention";
        }
        if (type == 1) {
            LogUtils.d("优惠券弹框埋点-" + pageName + "，按钮点击：" + actionName);
            AnalyticsHelper.reportEvent(this, pageName, "Um_Key_UserAction", actionName);
            return;
        }
        int showNum = couponManager.getShownCount(popupBean.getPopup_type());
        LogUtils.d("优惠券弹框埋点-" + pageName + "，当天已显示次数：" + showNum);
        AnalyticsHelper.reportEvent(this, pageName, "Um_Key_TriggerCount", "第" + showNum + "次");
    }

    /**
     * 上报最近的访问路径（最多10条）
     */
    public final void reportRecordRoute() {
        // Reads the stored routes and marks only the first as final. Each route gets the user id
        // and, when known, the order number, and at most the first 10 are uploaded. Nothing is
        // sent when no routes are stored.
        String json = (String) ConfigPrefs.getPref("record_route", "");
        if (!json.equals("")) {
            List<RecordRouteBean> routes = new Gson().fromJson(json, new TypeToken<ArrayList<RecordRouteBean>>() {
            }.getType());
            for (int i = 0; i < routes.size(); i++) {
                if (i == 0) {
                    routes.get(i).setIs_final_data(true);
                } else {
                    routes.get(i).setIs_final_data(false);
                }
                routes.get(i).setUser_id(AppConfig.getUserId());
                if (!TextUtils.isEmpty(orderSn)) {
                    routes.get(i).setOrder_id(orderSn);
                }
            }
            List<RecordRouteBean> uploadRoutes = routes.size() > 10 ? routes.subList(0, 10) : routes;
            presenter.uploadRecordRoute(new Gson().toJson(uploadRoutes));
        }
    }

    public final void payWithWechatParams(String url) {
        // Parses the url as a query string (a=b&c=d) into a map and builds a PayReq from appid,
        // partnerid, prepayid, package, noncestr, timestamp and sign; "appid=x&sign=y" fills appId
        // and sign. Each pair is expected to contain '='. An empty map sends nothing.
        wxPayPending = true;
        String[] split = url.split("&");
        Map<String, String> maps = new HashMap<>();
        for (int i = 0; i < split.length; i++) {
            String[] values = split[i].split("=");
            if (!TextUtils.isEmpty(values[0])) {
                maps.put(values[0], values[1]);
            }
        }
        if (maps.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(this, maps.get("appid"));
            PayReq payReq = new PayReq();
            payReq.appId = maps.get("appid");
            payReq.partnerId = maps.get("partnerid");
            payReq.prepayId = maps.get("prepayid");
            payReq.packageValue = maps.get("package");
            payReq.nonceStr = maps.get("noncestr");
            payReq.timeStamp = maps.get("timestamp");
            payReq.sign = maps.get("sign");
            api.sendReq(payReq);
        }
    }

    /**
     * The static helpers from here on give the anonymous listeners access through an explicit
     * activity instance. Each one only reads or writes the named field, or forwards to the named
     * method.
     */
    public static boolean checkVipPayment(BuyComboV1Activity buyComboActivity, Integer action) {
        return buyComboActivity.checkPayChannelAction(action);
    }

    public static void payCouponItem(BuyComboV1Activity buyComboActivity, CheckBox checkBox, CouponPopupBean.CouponsBean selectedCoupon, GoodListBean.GoodsPriceArrayBean selectedGoods, String payChannel) {
        buyComboActivity.startPayment(checkBox, selectedCoupon, selectedGoods, payChannel);
    }

    public static LinearLayout getCouponLayout(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.liCoupon;
    }

    public static VipRetentionDialog getVipRetentionDialog(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.vipRetentionDialog;
    }

    public static CountDownTimer setCouponTimer(BuyComboV1Activity buyComboActivity, CountDownTimer couponTimer) {
        return buyComboActivity.couponTimer = couponTimer;
    }

    public static BasePresenter getVipRetentionPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static void navigateToLoginCallback(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.navigateToLogin();
    }

    public static void refreshItemCouponOnExpiry(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.updateItemCoupon();
    }

    public static VipGuideDialog getVipGuideDialog(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.vipGuideDialog;
    }

    public static CheckBox getAgreementCheckBox(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.checkXy;
    }

    public static BasePresenter getVipGuidePresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static String getPayChannel(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.payChannel;
    }

    public static BasePresenter getFloatingGuidePresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static void selectPayChannelIndex(BuyComboV1Activity buyComboActivity, int position) {
        buyComboActivity.selectPayChannelView(position);
    }

    public static void payCouponOrder(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.payWithCouponChannel();
    }

    public static void finishActivityStatic(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.finishActivity();
    }

    public static String setPayChannel(BuyComboV1Activity buyComboActivity, String payChannel) {
        return buyComboActivity.payChannel = payChannel;
    }

    public static void payWithOrder(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.payWithSelectedCoupon();
    }

    /**
     * Returns a raw List, so callers cast each item to GoodsPriceArrayBean.
     */
    public static List getGoodsList(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.goodsList;
    }

    public static BasePresenter getRetryPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static void selectGoodsAt(BuyComboV1Activity buyComboActivity, int index) {
        buyComboActivity.selectGoods(index);
    }

    public static boolean isCouponPopupShown(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.couponPopupShown;
    }

    public static String getOrderSn(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.orderSn;
    }

    public static void reportCouponPopupAction(BuyComboV1Activity buyComboActivity, CouponPopupBean popupBean, int i, String s) {
        buyComboActivity.reportCouponPopup(popupBean, i, s);
    }

    public static LinearLayout getProtocolLayout(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.llHitAgreeProtocol;
    }

    public static BasePresenter getPollingPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static BasePresenter getFailRetryPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static BasePresenter getNullRetryPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static BasePresenter getWechatPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static BasePresenter getWechatLoginPresenter(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.presenter;
    }

    public static int getScrollX(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.scrollX;
    }

    public static TextView getTitleView(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.tvTitle;
    }

    public static int setScrollX(BuyComboV1Activity buyComboActivity, int scrollX) {
        return buyComboActivity.scrollX = scrollX;
    }

    public static void startWechatLoginCheck(BuyComboV1Activity buyComboActivity) {
        buyComboActivity.startWechatAuth();
    }

    public static Handler getHandler(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.handler;
    }

    public static CouponManager getCouponManager(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.couponManager;
    }

    public static void showCouponPopupDialog(BuyComboV1Activity buyComboActivity, CouponPopupBean popupBean) {
        buyComboActivity.showCouponPopupAction(popupBean);
    }

    public static LinearLayout getPurchaseTagLayout(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.liPjTag;
    }

    /**
     * Used by the coupon dialogs with action 1 (bank popup) or 2 (coupon popup).
     */
    public static boolean checkCouponPayAllowed(BuyComboV1Activity comboActivity, CheckBox agreementCheckBox, CouponPopupBean.CouponsBean selectedCoupon, GoodListBean.GoodsPriceArrayBean selectedGoods, String payChannel, Integer action) {
        return comboActivity.checkPayAllowed(agreementCheckBox, selectedCoupon, selectedGoods, payChannel, action);
    }

    public static NestedScrollView getNestedScroll(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.nestedScrollView;
    }

    public static void updateTabState(BuyComboV1Activity buyComboActivity, int i) {
        buyComboActivity.updateTabHighlight(i);
    }

    public static void payCouponRetention(BuyComboV1Activity buyComboActivity, CouponPopupBean popupBean) {
        buyComboActivity.payCouponAction(popupBean);
    }

    public static TextView getTvHour(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.tvHour;
    }

    public static TextView getTvMin(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.tvMin;
    }

    public static TextView getTvSecond(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.tvSecond;
    }

    public static TextView getTvMillisecond(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.tvMillisecond;
    }

    public static UserAgreementDialog getWechatDialog(BuyComboV1Activity buyComboActivity) {
        return buyComboActivity.agreementDialog;
    }
}
