/*
 * Shows a modal promotion dialog for one lifetime-membership good with a live countdown, and holds
 * the order and payment flow for that purchase. Construction inflates the layout, wires the
 * buttons and at once requests the goods list; its first price entry fills the price views and
 * becomes goodsPrice. show() works out the remaining promotion time from stored preferences and
 * starts a Handler loop that redraws the countdown every 123 ms and closes the dialog at zero.
 * createOrder stores the order number and branches on the pay channel code. An Alipay success code
 * leads to a delayed order query whose success posts events, refreshes the cached user and
 * dismisses the dialog.
 */
package dialog;

import app.api.ApiServiceWrapper;
import app.util3.AppHelper;
import app.AppContextHolder;
import callback.ResultObserver;
import callback.ViewClickListener;
import app.config.ActivityNavigator;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import event.EventDispatcher;
import pay.AlipayResult;
import app.util3.AnalyticsHelper;
import app.archive2.FileLogger;
import app.util3.RxUtils;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.adapter.ForeverComboDesAdapter;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.misatix.inlandlib.ui.commom.popup.PayPopup;

import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class ForeverVipDialog2 {
    AlertDialog dialog;
    BaseActivity activity;
    ForeverComboDesAdapter adapter;
    PayPopup payPopup;
    private CheckBox cbAgreement;
    private LinearLayout llAgreement;
    TextView tvOldPrice, tvGoodName, tvTitle, tvTitleSub, tvPrice, tvPriceCents;
    /**
     * Holds the subscription of the latest Alipay call; each startAlipayPay replaces it.
     */
    Disposable payDisposable;
    RecyclerView rvGoodDes;
    /**
     * Countdown state in milliseconds: set in show() from preferences, then lowered by the Handler
     * loop and read by the close button.
     */
    private int remainingMillis;
    private int msPerSecond = 1000;

    /**
     * Unit sizes used by the Handler to split remainingMillis into hours, minutes, seconds and
     * milliseconds.
     */
    private int msPerMinute = 1 * 1000 * 60;
    private int msPerHour = msPerMinute * 60;
    private int msPerDay = msPerHour * 24;
    /**
     * First price entry of the loaded goods list; it stays null until bindGoods runs, and the buy
     * button and updatePriceViews rely on it.
     */
    GoodListBean.GoodsPriceArrayBean goodsPrice;
    /**
     * Set by onOrderCreated and read by checkOrderStatus, so a status query always targets the
     * most recently created order.
     */
    String orderSn;
    private TextView tvHour;
    private TextView tvMinute;
    private TextView tvSecond;
    private TextView tvMillisecond;

    /**
     * May be null; every use below checks it first.
     */
    VipDialogListener listener;

    public ForeverVipDialog2(BaseActivity activity) {
        this.activity = activity;
        initDialog();

    }

    /**
     * Shows the dialog and restarts the countdown; calling it again simply recomputes the time and
     * restarts the loop.
     */
    public void show() {

        // The start time is in milliseconds and the duration in seconds, so the duration is scaled
        // by 1000; e.g. start 1,000,000, duration 60, now 1,030,000 gives 30,000 ms left.
        long countdownStartTime = (long) ConfigPrefs.getPref("promotion_unit_start_time", 0L);
        int countdownDurationSeconds = (int) ConfigPrefs.getPref("promotion_duration_time", 0);
        remainingMillis = (int) (countdownStartTime + countdownDurationSeconds * 1000 - System.currentTimeMillis());

        // The agreement row appears only when the pay-login strategy is on and the user is not
        // logged in, which matches the case where the buy button demands the checkbox.
        if (llAgreement != null)
            llAgreement.setVisibility(!AppConfig.isPayLoginStrategyOff()
                    && !AppConfig.isLoggedIn() ? View.VISIBLE : View.GONE);

        if (!dialog.isShowing())
            dialog.show();

        // The window attributes are adjusted after dialog.show(), since the window is only set up
        // for display at that point.
        int metricsWidth = activity.getResources().getDisplayMetrics().widthPixels;

        WindowManager.LayoutParams p = dialog.getWindow().getAttributes();

        p.width = (int) (metricsWidth * 0.8); // 宽度设置为屏幕的0.8
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setAttributes(p);

        Window window = dialog.getWindow();

        if (window != null) {
            // The window then fills the screen and may extend past its limits; with the
            // transparent background set in initDialog, the inflated layout alone decides what is
            // visible.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            // 允许窗口延伸到屏幕边界之外
            window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        // Clearing pending tick messages first keeps a single tick chain, so repeated show() calls
        // do not decrement remainingMillis several times per interval.
        countdownHandler.removeMessages(0);
        countdownHandler.sendEmptyMessage(0);
    }

    public void setListener(VipDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Asks the server for the order's payment status and reports the outcome through a toast,
     * analytics and, on success, app-wide events.
     */
    public void queryOrder(String orderSn) {
        CompositeDisposable disposable = new CompositeDisposable();
        disposable.add(ApiServiceWrapper.getInstance().getCallbackOrderDetail(orderSn).compose(RxUtils.ioMain())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<CallbackGetOrderDetailBean>(null) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean bean) {
                        // Closes the non-cancelable loading dialog opened by waitForPayResult,
                        // whatever the result.
                        activity.dismissLoadingDialogOfNoCancelable();
                        // The user details are refreshed before the status check, so the cached
                        // user is reloaded on success and on failure alike.
                        onOrderQueried(bean);
                        // Status 2 is the only value handled as paid; any other status shows the
                        // failure toast and logs its number.
                        if (bean.getPay_status() == 2) {
                            activity.showToast(activity.getString(R.string.pay_success));
                            EventDispatcher.getInstance().post(new PaySuccessEvent());
                            EventDispatcher.getInstance().post(new GetServiceConfigEvent());
                            AnalyticsHelper.onEventValue(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买成功");
                        } else {
                            activity.showToast(activity.getString(R.string.pay_fail));
                            AnalyticsHelper.onEventValue(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：订单状态" + bean.getPay_status());
                        }

                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        activity.dismissLoadingDialogOfNoCancelable();
                        AnalyticsHelper.onEventValue(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：" + ex.getMessage());
                    }
                }));
    }

    /**
     * Creates an order for the good on the given pay channel and passes the server response to
     * onOrderCreated on the main thread.
     */
    public void createOrder(String goodId, String payBz) {
        activity.showLoadingDialog();
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(ApiServiceWrapper.getInstance().makeOrder(goodId, payBz).compose(RxUtils.ioMain())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<MakeOrderBean>(null) {
                    @Override
                    public void onNext(MakeOrderBean bean) {
                        activity.dismissLoadingDialog();
                        onOrderCreated(bean, payBz);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ex.printStackTrace();
                        activity.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Safe to call repeatedly: it does nothing if the host activity is finishing, the dialog was
     * never built, or it is already hidden.
     */
    public void dismissDialog() {
        if (!activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Routes the created order by channel code: "1" parses bean.url as WeChat pay parameters, "2"
     * treats it as an Alipay order string, and any other code opens H5PayConfirmActivity.
     */
    public void onOrderCreated(MakeOrderBean bean, String payBz) {
        orderSn = bean.getOrder_sn();
        if (payBz.equals("1")) {
            //微信支付
            payWithWechat(bean.getUrl());
        } else if (payBz.equals("2")) {
            //支付宝支付
            startAlipayPay(bean.getUrl());
        } else {
            //交由活动拉起支付

            activity.startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createBundle(bean, payBz));
            // Code "9" also launches a WeChat mini program after starting H5PayConfirmActivity,
            // using the app id registered for WeChat sharing; the order's appid becomes the
            // program user name and its url the program path.
            if (payBz.equals("9")) {
                String platformWxId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                IWXAPI api = WXAPIFactory.createWXAPI(activity,
                        platformWxId);
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = bean.getAppid();
                req.path = bean.getUrl();                  // 可选参数
                req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选参数
                api.sendReq(req);
            }

        }

    }

    /**
     * The queried order is not read here; any queried order leads to a user refresh.
     */
    public void onOrderQueried(CallbackGetOrderDetailBean data) {
        refreshUserInfo();
    }

    /**
     * Reloads user details, stores them in UserInfoCache, announces the change and then closes the
     * dialog; no onError override exists, so a failure leaves the dialog open.
     */
    public void refreshUserInfo() {
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(ApiServiceWrapper.getInstance().getUserDetail().compose(RxUtils.ioMain())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean bean) {
                        UserInfoCache.saveUserDetail(bean);
                        EventDispatcher.getInstance().post(new UpdataUserInfoEvent());
                        dismissDialog();
                    }

                }));
    }

    /**
     * The blocking PayTask.pay call runs inside map, so it executes on the scheduler
     * RxUtils.ioMain applies, and the result string reaches handleAlipayResult on the observer
     * side.
     */
    public void startAlipayPay(String payInfo) {
        payDisposable = Observable
                .just(payInfo)
                .map(this::doAlipayPay)
                .compose(RxUtils.ioMain())
                .subscribeWith(new ResultObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        handleAlipayResult(result);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        // This toast covers failures thrown by the pay call itself, not declined
                        // or cancelled payments, which arrive as status codes.
                        activity.showToast("支付失败");
                    }
                });
    }

    /**
     * Called once from initDialog, so the goods request starts when the dialog is constructed and
     * may finish before or after show().
     */
    public void loadGoodsList() {
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(ApiServiceWrapper.getInstance().queryGoods("1","2")
                .compose(RxUtils.ioMain())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GoodListBean>(null) {
                    @Override
                    public void onNext(GoodListBean bean) {
                        Gson gson = new Gson();
                        String s = gson.toJson(bean);
                        bindGoods(bean);
                    }

                    @Override
                    public void onError(Throwable ex) {
                        super.onError(ex);
                        ex.getMessage();
                        ex.printStackTrace();
                        // On failure the dialog is dismissed as well, because the buy button
                        // cannot work without goodsPrice.
                        activity.showToast("获取促销商品失败");
                        dismissDialog();
                    }
                }));
    }


    /**
     * Only "9000" leads to an order query; "4000", "4001" and "6002" show a toast, while "6001"
     * and any other code end silently.
     */
    public void handleAlipayResult(String result) {
        AlipayResult alipayResult = new AlipayResult(result);
        String resultStatus = alipayResult.getResultStatus();
        if (resultStatus.equals("9000")) {
            waitForPayResult();
        } else if (resultStatus.equals("4000")) {
            activity.showToast(activity.getString(R.string.toast_no_alipay));
        } else if (resultStatus.equals("4001")) {
            activity.showToast(activity.getString(R.string.toast_alipay_erro));
        } else if (resultStatus.equals("6001")) {
        } else if (resultStatus.equals("6002")) {
            activity.showToast(activity.getString(R.string.toast_network));
        } else {
        }
    }

    /**
     * A single 6-second timer, not a repeating poll: after it fires, exactly one order query runs
     * for the stored orderSn.
     */
    public void waitForPayResult() {
        // This loading dialog cannot be cancelled by the user; queryOrder or onPollError must
        // close it.
        activity.showLoadingDialogOfNoCancelable();
        Disposable disposable = Observable.timer(6, TimeUnit.SECONDS)
                // 等待6秒后查询订单状态
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::onPollTick,
                        this::onPollError
                );
        CompositeDisposable disposables = new CompositeDisposable();
        disposables.add(disposable);
    }

    /**
     * Builds the pay channel popup once and reuses it; the discount text and click listener are
     * reset on each call, so the listener always orders the goodId from the latest call.
     * goodsPrice must be set before calling.
     */
    private void showPayPopup(String goodId) {
        if (payPopup == null) {
            // The channel visibility flags are read only when the popup is first created, so later
            // config changes do not reach an existing popup.
            Boolean[] showChannels = AppConfig.getShowPayChannels();
            payPopup = new PayPopup(this.activity, showChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        int discount_channel = goodsPrice.getPay_discount_channel();
        String pay_discount_explanation = goodsPrice.getPay_discount_explanation();
        payPopup.setDiscountInfo(discount_channel, pay_discount_explanation);

        // Each button maps to a fixed channel code that onOrderCreated later branches on, e.g.
        // onAlipayClick sends "2" and onMiniProgramPayClick sends "9".
        payPopup.setOnPayClickListener(new PayPopup.OnPayClickListener() {
            @Override
            public void onPayType6Click() {
                createOrder(goodId, "6");
            }

            @Override
            public void onWechatPayClick() {
                createOrder(goodId, "1");
            }

            @Override
            public void onPayType7Click() {
                createOrder(goodId, "7");
            }

            @Override
            public void onPayType10Click() {
                createOrder(goodId, "10");
            }

            @Override
            public void onAlipayClick() {
                createOrder(goodId, "2");
            }

            @Override
            public void onMiniProgramPayClick() {
                createOrder(goodId, "9");
            }
        });

        payPopup.showPopupWindow();
    }


    /**
     * Timer callback: the tick value is ignored and the stored order is queried.
     */
    private void onPollTick(Long tick) throws Exception {
        checkOrderStatus();
    }

    /**
     * If the timer fails, the loading dialog would otherwise stay open with no query to close it.
     */
    private void onPollError(Throwable error) throws Exception {
        activity.dismissLoadingDialogOfNoCancelable();
    }

    public void checkOrderStatus() {
        queryOrder(orderSn);
    }


    /**
     * Must run before show(), since it creates the dialog and binds every view the countdown and
     * price code write to.
     */
    private void initDialog() {
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // 设置内容视图
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_forever_vip, null);
        tvTitle = contentView.findViewById(R.id.tv_title);
        tvTitleSub = contentView.findViewById(R.id.tv_title_sub);
        tvGoodName = contentView.findViewById(R.id.tv_good_name);
        tvPrice = contentView.findViewById(R.id.tv_price);
        tvOldPrice = contentView.findViewById(R.id.tv_old_price);
        tvHour = contentView.findViewById(R.id.tv_hour);
        tvMinute = contentView.findViewById(R.id.tv_min);
        tvSecond = contentView.findViewById(R.id.tv_secound);
        tvMillisecond = contentView.findViewById(R.id.tv_ms);


        rvGoodDes = contentView.findViewById(R.id.rv_good_des);
        tvPriceCents = contentView.findViewById(R.id.tv_price1);
        llAgreement = contentView.findViewById(R.id.ll_agreement);
        cbAgreement = contentView.findViewById(R.id.cb_agrreement);
        // 设置监听器
        contentView.findViewById(R.id.iv_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismissDialog();
                if (listener != null) {
                    // The listener receives whole seconds left, rounded toward zero; e.g.
                    // 3,723,456 ms gives 3723.
                    listener.onClose(remainingMillis / 1000);
                }

            }
        });

        contentView.findViewById(R.id.lt_vip).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // Login gating: with the strategy off, a logged-out user is sent to the login
                // page; with it on, a logged-out user must tick the agreement box. A logged-in
                // user passes both checks.
                if (cbAgreement != null) {
                    if (AppConfig.isPayLoginStrategyOff()
                            && !AppConfig.isLoggedIn()) {
                        ActivityNavigator.toLoginPage(activity, dialog);
                        AnalyticsHelper.onEventValue(activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "购买界面_开通会员");
                        return;
                    } else if (!AppConfig.isPayLoginStrategyOff()
                            && !AppConfig.isLoggedIn()
                            && !cbAgreement.isChecked()) {
                        activity.showToast("请先阅读并同意《用户协议》与《隐私政策》");
                        return;
                    }
                }
                // Tapping before the goods list has loaded does nothing and leaves the dialog
                // open.
                if (goodsPrice == null) {
                    return;
                }
                // The purchase itself is left to the listener; this dialog closes and reports only
                // the goods id.
                dismissDialog();
                AnalyticsHelper.onEvent(activity, "Um_Event_Promotion_BuyClick");
                if (listener != null) {
                    listener.onBuy(goodsPrice.getGoods_id());
                }
            }
        });
        View tvagreement = contentView.findViewById(R.id.tv_agreement);
        // The agreement and privacy views are optional in the layout, so each listener is attached
        // only if the view exists.
        if (tvagreement != null)
            tvagreement.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    /** 用户协议 */
                    AppHelper.showUserAgreement(activity,
                            "http://service.example/index/help/registerProtocol");
                }
            });
        View tvprivacy = contentView.findViewById(R.id.tv_privacy_policy);
        if (tvprivacy != null)
            tvprivacy.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {

                    /** 隐私政策 */
                    AppHelper.showPrivacyPolicy(activity,
                            "http://service.example/index/help/privacyDetail");
                }
            });
        initRecyclerView();

        builder.setView(contentView);
        dialog = builder.create();
        // 设置透明背景
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Started after the dialog is created, so a load failure can safely call dismissDialog on
        // a non-null dialog.
        loadGoodsList();
    }

    /**
     * Description items scroll horizontally in one row.
     */
    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvGoodDes.setLayoutManager(linearLayoutManager);
        adapter = new ForeverComboDesAdapter();
        rvGoodDes.setAdapter(adapter);
    }

    /**
     * Takes the first price entry as the promoted good. An empty list, a null entry or any
     * exception while binding dismisses the dialog and finishes the host activity; the exception
     * message is also written to the file log.
     */
    private void bindGoods(GoodListBean goodListBean) {
        try {
            goodsPrice = goodListBean.getGoods_price_array().get(0);
            new StringBuilder().append("goodListBean.getGoods_price_array().size():").append(goodListBean.getGoods_price_array().size());
            if (goodsPrice == null) {
                dismissDialog();
                activity.finish();
            }
            final List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeArray = goodListBean.getGoods_describe_array().getDescribe_array();
            adapter.setNewInstance(describeArray);
            updatePriceViews();
        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            activity.finish();
            FileLogger.write(AppContextHolder.getContext(), e.getMessage());
        }

    }


    /**
     * Splits the price on a literal dot: "199.00" shows "199" and ".00"; "199" shows "199" with
     * ".00" forced visible; any other count of parts shows the whole string plus ".00".
     */
    private void updatePriceViews() {

        tvTitle.setText(goodsPrice.getRemark());
        tvTitleSub.setText(goodsPrice.getPay_discount_explanation());
        tvGoodName.setText(goodsPrice.getGoods_name() + "  仅");
        String goods_price = goodsPrice.getGoods_true_price();
        String s = goodsPrice.getGoods_true_price();
        String[] split = s.split("\\.");
        new StringBuilder().append("split.length:").append(split.length);
        if (split.length == 2) {
            tvPrice.setText(split[0]);
            tvPriceCents.setText("." + split[1]);

        } else {
            tvPrice.setText(goodsPrice.getGoods_true_price());
            tvPriceCents.setText(".00");
            tvPriceCents.setVisibility(View.VISIBLE);
        }
        // The original price is drawn struck through so it reads as the pre-discount figure.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tvOldPrice.getPaint().setAntiAlias(true);// 抗锯齿
        tvOldPrice.setText(goodsPrice.getGoods_price());
    }

    /**
     * Runs the Alipay SDK payment synchronously and returns its raw result string; the second
     * argument asks the SDK to show its own loading UI.
     */
    private String doAlipayPay(String payInfo) throws Exception {
        PayTask alipay = new PayTask(activity);
        return alipay.pay(payInfo, true);
    }

    /**
     * Created as the object is constructed, so it posts to the looper of the thread that built the
     * dialog. Message 0 is one countdown tick and message 1 closes the dialog.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The decrement equals the re-post delay, so the display tracks elapsed time
                    // without reading the clock.
                    remainingMillis -= 123;
                    // Example: 3,723,456 ms gives hour 1, minute 2, second 3, millisecond 456.
                    // Whole days are discarded by the modulo, so hours stay below 24.
                    int hour = (int) ((remainingMillis % msPerDay) / msPerHour);
                    int minute = (int) ((remainingMillis % msPerHour) / msPerMinute);
                    int second = (int) ((remainingMillis % msPerMinute) / msPerSecond);
                    int millisecond = remainingMillis % msPerSecond;
                    tvHour.setText(hour >= 10 ? "" + hour : "0" + hour);
                    tvMinute.setText(minute >= 10 ? "" + minute : "0" + minute);
                    tvSecond.setText(second >= 10 ? "" + second : "0" + second);
                    // Milliseconds are padded to three digits, e.g. 7 becomes "007" and 45 becomes
                    // "045".
                    tvMillisecond.setText(millisecond >= 100 ? "" + millisecond :
                            "0" + (millisecond >= 10 ? "" + millisecond : "0" + millisecond));
                    // The loop re-posts itself only while time is left and the dialog is showing.
                    // Once it reaches zero or below, message 1 closes the dialog.
                    if (remainingMillis > 0) {
                        if (dialog != null && dialog.isShowing()) {
                            countdownHandler.sendEmptyMessageDelayed(0, 123);
                        }
                    } else {
                        countdownHandler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    dismissDialog();
                    break;
            }
        }
    };

    /**
     * Callbacks to the host: onClose with the whole seconds left when closed by the close button,
     * and onBuy with the goods id from the buy button.
     */
    public interface VipDialogListener {
        void onClose(int surplusSeconds);

        void onBuy(String goodId);
    }

    /**
     * Parses a query-style string, e.g. "appid=a&prepayid=b", into a key-value map and fills a
     * WeChat PayReq from it; keys absent from the string leave the matching fields null.
     */
    private void payWithWechat(String url) {
        String[] split = url.split("&");
        HashMap<String, String> stringStringHashMap = new HashMap<>();
        for (int i = 0; i < split.length; i++) {
            String item = split[i];
            String[] split1 = item.split("=");
            if (!TextUtils.isEmpty(split1[0])) {
                stringStringHashMap.put(split1[0], split1[1]);
            }
        }
        // An empty map means no key was found, and in that case no request is sent.
        if (stringStringHashMap.size() > 0) {
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, stringStringHashMap.get("appid"));
            PayReq payReq = new PayReq();
            payReq.appId = stringStringHashMap.get("appid");
            payReq.partnerId = stringStringHashMap.get("partnerid");
            payReq.prepayId = stringStringHashMap.get("prepayid");
            payReq.packageValue = stringStringHashMap.get("package");
            payReq.nonceStr = stringStringHashMap.get("noncestr");
            payReq.timeStamp = stringStringHashMap.get("timestamp");
            payReq.sign = stringStringHashMap.get("sign");
            wxapi.sendReq(payReq);
        }

    }
}
