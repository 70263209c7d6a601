/*
 * Runs a limited-time lifetime-VIP offer inside a BaseActivity. Construction inflates the view and
 * at once requests the promoted goods, whose first price entry fills the title, the prices and a
 * horizontal description list. showDialog works out the remaining promotion time from stored
 * preferences and starts a Handler countdown that redraws every 123 ms and closes the dialog at
 * zero. Buy and close clicks go to an OnVipBuyListener. Payment goes from showPayPopup to
 * createOrder and then handleOrderCreated, which stores orderSn and sends the order to WeChat,
 * Alipay or an H5 page; an Alipay success waits six seconds, fetches the order detail and
 * refreshes the user info.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.common.BaseErrorObserver;
import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config5.AppRouter;
import app.config7.ConfigHelper;
import app.config7.UserInfoHelper;
import app.core.AppHolder;
import app.event.RxBus;
import app.util3.AnalyticsHelper;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.RxUtils;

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

import io.reactivex.Observable;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import app.api.ApiServiceWrapper;
import alipay.AlipayResult;

/**
 * 终身VIP弹窗封装（Activity 层调用版）
 * - 负责展示弹窗、倒计时、商品与支付逻辑
 * - 暴露 OnVipBuyListener 用于通知点击结果
 */
 public class ForeverVipDialog {
    // 关闭与点击立即开通的回调
    public interface OnVipBuyListener {
        /**
         * Receives whole seconds, truncated from remainingMillis by integer division.
         */
        void onCloseClick(int time); // 关闭点击，返回剩余秒
        /**
         * Receives the goods id of the first price entry that loadGoodsList bound.
         */
        void onBuyClick(String goodsId); // 立即购买，传递商品ID
    }

    private OnVipBuyListener listener;
    private BaseActivity activity;
    private AlertDialog dialog; // Dialog
    /**
     * Set by bindGoodList from the first entry of the goods response. showPayPopup and the buy
     * button read it, so both need the goods request to have succeeded.
     */
    public GoodListBean.GoodsPriceArrayBean goodsPriceListBeans;
    private TextView titleText; // 顶部标题

    private TextView subTitleText; // 顶部副标题
    private TextView goodNameText; // 商品名
    private TextView priceText; // 现价-整数
    private TextView oldPriceText; // 原价
    private TextView hourText;
    private TextView minuteText;
    private TextView secondText;
    private TextView msText;

    private RecyclerView rvText; // 简介列表
    private TextView priceText1; // 现价-小数部分
    /**
     * Holds only the Alipay subscription started by payByAlipayUrl.
     */
    private io.reactivex.disposables.Disposable disposable;
    
    private LinearLayout ll_agreement; // 用户协议区域
    /**
     * Public so callers can read or set the agreement state. The buy button checks it only when
     * the user is logged out and the pay-login strategy is off.
     */
    public CheckBox cb_agrreement; // 用户协议勾选框
    
    private ForeverComboDesAdapter comboDesAdapter;

    public ForeverVipDialog(BaseActivity activity){
        this.activity = activity;
        // Through initDialog, the constructor also starts the goods request, so network work
        // begins before showDialog is called.
        initDialog();
    }

    @SuppressLint("SetTextI18n")
    private void initDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final View view = LayoutInflater.from(activity).inflate(R.layout.dialog_forever_vip, null);
        titleText = view.findViewById(R.id.tv_title);

        subTitleText = view.findViewById(R.id.tv_title_sub);
        goodNameText = view.findViewById(R.id.tv_good_name);
        priceText = view.findViewById(R.id.tv_price);
        oldPriceText = view.findViewById(R.id.tv_old_price);
        hourText = view.findViewById(R.id.tv_hour);
        minuteText = view.findViewById(R.id.tv_min);
        secondText = view.findViewById(R.id.tv_secound);
        msText = view.findViewById(R.id.tv_ms);
        rvText = view.findViewById(R.id.rv_good_des);

        priceText1 = view.findViewById(R.id.tv_price1);
        
        // 初始化用户协议相关控件
        ll_agreement = view.findViewById(R.id.ll_agreement);
        // Either view may be missing from the layout; the null checks below keep the dialog
        // working without the agreement area.
        cb_agrreement = view.findViewById(R.id.cb_agrreement);

        // 关闭按钮：回传当前剩余秒数
        view.findViewById(R.id.iv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
                if (listener!=null){
                    // For example, 5,999 ms left is reported as 5 seconds.
                    listener.onCloseClick((int) (remainingMillis/1000));
                }
            }
        });
        
        // 立即购买按钮：检查协议勾选状态并回调
        view.findViewById(R.id.lt_vip).setOnClickListener(new DebouncedClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onDebouncedClick(View v) {
                // 协议勾选框存在时：按运营策略跳转登录，或检查是否勾选了协议
                if (cb_agrreement != null) {
                    // With the pay-login strategy on, a logged-out user is sent to login with this
                    // dialog passed along, and nothing is bought.
                    if (AppConfig.isPayLoginStrategy() && !AppConfig.isLoggedIn()) {
                       BaseActivity activity = (BaseActivity) ForeverVipDialog.this.activity;
                       AppRouter.openLoginWithDialog(activity, ForeverVipDialog.this.dialog);
                       AnalyticsHelper.trackEventWithParam(ForeverVipDialog.this.activity, "Um_Event_TouchLoginPage", "Um_Key_TouchPosition", "购买界面_开通会员"); 
                        return;
                    }else {
                        // With the strategy off, a logged-out user must tick the agreement box.
                        // Logged-in users skip it, which matches showDialog hiding the agreement
                        // area for them.
                        if (!AppConfig.isPayLoginStrategy() && !AppConfig.isLoggedIn() && !cb_agrreement.isChecked()) {
                            activity.showToast("请先阅读并同意《用户协议》与《隐私政策》");
                            return;
                        }
                    }
                }
                
                dismissDialog();
                AnalyticsHelper.trackEvent(activity, "Um_Event_Promotion_BuyClick");
                if (listener!=null){
                    // goodsPriceListBeans is non-null here only after bindGoodList has succeeded.
                    listener.onBuyClick(goodsPriceListBeans.getGoods_id());
                }
            }
        });
        
        // 用户协议点击事件
        if (view.findViewById(R.id.tv_agreement) != null) {
            view.findViewById(R.id.tv_agreement).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AppHelper.showUserAgreement(activity, "http://docs.example/index/help/registerProtocol");
                }
            });
        }
        
        // 隐私政策点击事件
        if (view.findViewById(R.id.tv_privacy_policy) != null) {
            view.findViewById(R.id.tv_privacy_policy).setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    AppHelper.showPrivacyPolicy(activity, "http://docs.example/index/help/privacyDetail");
                }
            });
        }

        // The adapter is attached before any data arrives; bindGoodList fills it later.
        initRecyclerView();
        
        builder.setView(view);
        dialog = builder.create();
        // A transparent window background leaves only the inflated layout's own drawing visible.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Started last, after every view and the adapter are assigned, because bindGoodList writes
        // to them.
        loadGoodsList();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        // Horizontal, so the description items scroll sideways.
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvText.setLayoutManager(linearLayoutManager);
        comboDesAdapter = new ForeverComboDesAdapter();
        rvText.setAdapter(comboDesAdapter);
    }

    /**
     * Milliseconds left in the promotion. showDialog sets it, and each Handler tick lowers it.
     */
    private int remainingMillis;
    private int msPerSecond = 1000;
    /**
     * These fields depend on declaration order: each uses the one above it, which is already set
     * when its initializer runs.
     */
    private int msPerMinute = msPerSecond * 60;
    private int msPerHour = msPerMinute * 60;
    private int msPerDay = msPerHour * 24;
    /**
     * A Handler built without arguments binds to the Looper of the thread that creates this
     * object, so construction must happen on the main thread for the TextView updates below.
     */
    private Handler handler = new Handler(){
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    // Each tick subtracts the same 123 ms it waits for, so the display follows
                    // real time only as closely as messages arrive on time.
                    remainingMillis -= 123;
                    // Example: 3,723,456 ms gives hour 1, minute 2, second 3 and ms 456, shown as
                    // 01 02 03 456. The modulo by msPerDay drops whole days.
                    final int hour = (remainingMillis % msPerDay) / msPerHour;
                    final int minute = (remainingMillis % msPerHour) / msPerMinute;
                    final int second = (remainingMillis % msPerMinute) / msPerSecond;
                    final int ms = (remainingMillis % msPerSecond);

                    hourText.setText((hour >= 10 ? "" : "0") + hour);
                    minuteText.setText((minute >= 10 ? "" : "0") + minute);
                    secondText.setText((second >= 10 ? "" : "0") + second);
                    // Pads the value to three digits: 7 becomes 007, 45 becomes 045, and 456 stays
                    // as it is.
                    msText.setText(ms >= 100 ? ("" + ms) : ("0" + (ms >= 10 ? "" : "0") + ms));
                    if (remainingMillis > 0) {
                        // Posts the next tick while time remains; at zero or below, message 1 is
                        // sent instead.
                        handler.sendEmptyMessageDelayed(0, 123);
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                    break;
                case 1:
                    dismissDialog(); // 时间到自动关闭
                    break;
            }
        }
    };

    /**
     * 选择支付通道后创建订单
     */
    public String orderSn;
    /**
     * payType is the channel code chosen in showPayPopup. The loading dialog shown here is closed
     * in both onNext and onError.
     */
    public void createOrder(String orderSn,String payType){
        activity.showLoadingDialog();
        CompositeDisposable compositeDisposable = new CompositeDisposable();// 用于管理订阅
        Disposable disposable= ApiServiceWrapper.getInstance().makeOrder(orderSn, payType)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<MakeOrderBean>(null) {
                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        activity.dismissLoadingDialog();
                        // payType is passed on so the response is routed to the matching payment
                        // path.
                        handleOrderCreated(makeOrderBean, payType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        activity.dismissLoadingDialog();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 启动 6 秒倒计时后查询支付结果
     */
    public void waitForPayResult() {
        // The non-cancelable loading dialog stays up until fetchOrderDetail finishes or the timer
        // reports an error.
        activity.showLoadingDialogOfNoCancelable();

        // 启动 6 秒倒计时，主线程回调执行订单详情刷新
        Disposable timerDisposable = Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        // onNext
                        this::onCountdownFinished,
                        // onError
                        this::dismissLoadingOnError
                );

        // 加入 CompositeDisposable
        CompositeDisposable composite = new CompositeDisposable();
        composite.add(timerDisposable);
    }

    private void onCountdownFinished(Long tick) throws Exception {
        // observeOn makes this run on the main thread. It queries the orderSn stored by
        // handleOrderCreated.
        checkPayResult();
    }

    private void dismissLoadingOnError(Throwable throwable) throws Exception {
        // On a timer error, only the loading dialog is closed and no order query is made.
        activity.dismissLoadingDialogOfNoCancelable();
    }


    public void setListener(OnVipBuyListener listener) {
        this.listener = listener;
    }

    /**
     * Each call works out remainingMillis as the stored start time plus the duration in seconds
     * times 1000, minus now. For example, start 1,000,000 ms, duration 60 s and now 1,030,000 ms
     * leave 30,000 ms.
     */
    public void showDialog(){
        // 计算剩余毫秒数
        remainingMillis = (int) ((((Long) ConfigHelper.getPref("promotion_unit_start_time", 0L)) + ((Integer) ConfigHelper.getPref("promotion_duration_time", 0)) * 1000) - System.currentTimeMillis());
        
        /*根据运营策略与登录状态显示协议区域*/
        if (ll_agreement != null) {
            // Hidden when the pay-login strategy is on or the user is logged in; these are the
            // same cases in which the buy button skips the checkbox.
            ll_agreement.setVisibility(AppConfig.isPayLoginStrategy()||AppConfig.isLoggedIn() ? View.GONE : View.VISIBLE);
        }
        
        // The isShowing check lets showDialog be called again without showing the dialog a second
        // time.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // 80% of the screen width; for example, 1080 px becomes 864 px.
        layoutParams.width = (int) (width * 0.8);
        dialog.setCanceledOnTouchOutside(false);
        // The attributes are applied after show so that the width reaches the created window.
        dialog.getWindow().setAttributes(layoutParams);
        // Starts the countdown. The first tick runs at once and already subtracts 123 ms.
        handler.sendEmptyMessage(0);
    }


    /**
     * 支付回调后的刷新与校验
     */
    public void checkPayResult(){
        // Uses the orderSn field, so handleOrderCreated must have stored it first.
        fetchOrderDetail(orderSn);
    }

        /**
     * 绑定商品信息到 UI：标题、描述、价格
     */
    private void bindGoodsInfo() {
        titleText.setText(goodsPriceListBeans.getRemark());
        subTitleText.setText(goodsPriceListBeans.getPay_discount_explanation());
        goodNameText.setText(goodsPriceListBeans.getGoods_name() + "  仅");
        // 整数-小数 拆分
        String goods_true_price = goodsPriceListBeans.getGoods_true_price();
        // Splits on a literal dot: "19.9" gives 19 and .9. "20" has no dot and goes to the else
        // branch as 20 and .00, and so does "1.2.3", which splits into three parts.
        String[] split = goodsPriceListBeans.getGoods_true_price().split("\\.");
        if (split.length==2){
            priceText.setText(split[0]);
            priceText1.setText("."+split[1]);
        }else {

            priceText.setText(goodsPriceListBeans.getGoods_true_price());
            priceText1.setText(".00");
            priceText1.setVisibility(View.VISIBLE);
        }
        // setFlags replaces every paint flag with strike-through, so anti-aliasing is switched
        // back on in the next line.
        oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);  //中间横线
        oldPriceText.getPaint().setAntiAlias(true);
        oldPriceText.setText(goodsPriceListBeans.getGoods_price());
    }     
    
    // 绑定商品列表数据
    private void bindGoodList(GoodListBean goodListBean) {
        try {
            // Only the first price entry is used. An empty array throws here, and the catch below
            // closes the dialog, finishes the Activity and logs the message.
            goodsPriceListBeans = goodListBean.getGoods_price_array().get(0);
            if (goodsPriceListBeans == null) {
                dismissDialog();
                activity.finish();
            }
            List<GoodListBean.GoodsDescribeArrayBean.DescribeArrayBean> describeArrayBeans = goodListBean.getGoods_describe_array().getDescribe_array();
            // The description list from the same response fills the horizontal RecyclerView.
            comboDesAdapter.setNewInstance(describeArrayBeans);
            bindGoodsInfo();

        } catch (Exception e) {
            e.printStackTrace();
            dismissDialog();
            activity.finish();
            AppLogger.writeLog(AppHolder.getApplication(),e.getMessage());
        }
    }

    @SuppressLint("CheckResult")
    public void loadGoodsList() {
        CompositeDisposable compositeDisposable = new CompositeDisposable();// 用于管理订阅
        // Started from initDialog, so the response can arrive before or after showDialog.
        Disposable disposable =ApiServiceWrapper.getInstance().queryGoods("1", "2")
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GoodListBean>(null) {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        String json = new Gson().toJson(goodListBean);
                        bindGoodList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.getMessage();
                        e.printStackTrace();
                        activity.showToast("获取促销商品失败");
                        // A failed request closes the dialog but, unlike a failure inside
                        // bindGoodList, leaves the Activity open.
                        dismissDialog();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 支付宝支付
     */
    public void payByAlipayUrl(String payUrl) {
        // The subscription is kept in the disposable field. The result string goes to
        // handleAlipayResult, and an error only shows a toast.
        disposable = Observable.just(payUrl)
                .map(orderUrl -> {
                    // The SDK pay call sits inside map, so it runs on the thread chosen by
                    // RxUtils.singleIoMainTransformer rather than on the caller's thread.
                    return payWithAlipay(orderUrl);
                })
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<String>(null) {
                    @Override
                    public void onNext(String result) {
                        handleAlipayResult(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.showToast("支付失败");
                    }
                });
    }

    /**
     * 执行支付宝支付
     */
    private String payWithAlipay(String orderUrl) throws Exception {
        PayTask alipay = new PayTask(activity);
        // The second argument tells the Alipay SDK to show its own loading indicator while paying.
        return alipay.pay(orderUrl, true);
    }

    /**
     * Called by checkPayResult with the stored orderSn. Both outcomes close the non-cancelable
     * loading dialog.
     */
    public void fetchOrderDetail(String orderSn) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();// 用于管理订阅
        Disposable disposable= ApiServiceWrapper.getInstance().getCallbackOrderDetail(orderSn)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CallbackGetOrderDetailBean>(null) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                        activity.dismissLoadingDialogOfNoCancelable();
                        // The user-info refresh starts whatever the pay status is, and when it
                        // succeeds it closes this dialog.
                        onOrderDetailLoaded(callbackGetOrderDetailBean);
                        // 2 = 已支付
                        if (callbackGetOrderDetailBean.getPay_status() == 2) {
                            activity.showToast(activity.getString(R.string.pay_success));
                            // These bus events are posted only for status 2, so subscribers learn
                            // of a completed purchase.
                            RxBus.getInstance().post(new PaySuccessEvent());
                            RxBus.getInstance().post(new GetServiceConfigEvent());
                            AnalyticsHelper.trackEventWithParam(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买成功");
                        } else {
                            activity.showToast(activity.getString(R.string.pay_fail));
                            AnalyticsHelper.trackEventWithParam(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：订单状态" + callbackGetOrderDetailBean.getPay_status());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        activity.dismissLoadingDialogOfNoCancelable();
                        AnalyticsHelper.trackEventWithParam(activity, "Um_Event_VipBuy", "Um_Key_BuyResult", "购买失败：" + e.getMessage());
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 统一处理支付宝支付结果
     */
    public void handleAlipayResult(String result) {
        AlipayResult payResult = new AlipayResult(result);
        String resultStatus = payResult.getResultStatus();
        // Only 9000 starts the delayed order check. 4000, 4001 and 6002 show toasts, 6001 does
        // nothing, and any other status falls through with no action.
        switch (resultStatus) {
            case "9000":
                waitForPayResult();
                break;
            case "4000":
                activity.showToast(activity.getString(R.string.toast_no_alipay));
                break;
            case "4001":
                activity.showToast(activity.getString(R.string.toast_alipay_erro));
                break;
            case "6001":
                break;
            case "6002":
                activity.showToast(activity.getString(R.string.toast_network));
                break;
        }
    }
    /**
     * 微信支付
     */
    public final void payWithWeChat(String payUrl) {
        // Expects a query-style string such as appid=a&sign=b, which becomes the map {appid=a,
        // sign=b}. Each pair needs an equals sign for split1[1] to exist.
        String[] split = payUrl.split("&");
        HashMap<String, String> hashMap = new HashMap<String, String>();
        for (int i = 0; i < split.length; i++) {
            String pair = split[i];
            String[] split1 = pair.split("=");
            if (!TextUtils.isEmpty(split1[0])) {
                hashMap.put(split1[0], split1[1]);
            }
        }
        // Any non-empty map goes ahead; a missing key leaves the matching PayReq field null.
        if (hashMap.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, hashMap.get("appid"));
            PayReq payReq = new PayReq();
            payReq.appId = hashMap.get("appid");
            payReq.partnerId = hashMap.get("partnerid");
            payReq.prepayId = hashMap.get("prepayid");
            payReq.packageValue = hashMap.get("package");
            payReq.nonceStr = hashMap.get("noncestr");
            payReq.timeStamp = hashMap.get("timestamp");
            payReq.sign = hashMap.get("sign");
            api.sendReq(payReq);
        }
    }


    private PayPopup payPopup;

    /**
     * 显示支付弹窗，并根据支付类型回调创建订单
     */
    public final void showPayPopup(String orderSn) {
        // The popup is built once with the channels from AppConfig and reused on later calls.
        if (payPopup == null) {
            Boolean[] mShowPayChannels = AppConfig.getShowPayChannels();
            payPopup = new PayPopup(activity, mShowPayChannels);
            payPopup.setPopupGravity(Gravity.BOTTOM);
        }
        int pay_discount_channel = goodsPriceListBeans.getPay_discount_channel();
        String pay_discount_explanation = goodsPriceListBeans.getPay_discount_explanation();
        // The discount channel and text are set again on every call from the bound price entry.
        payPopup.setPayDiscount(pay_discount_channel, pay_discount_explanation);

        // The listener is replaced on every call, so createOrder gets the orderSn of the latest
        // call. Each channel callback maps to its own payType code.
        payPopup.setOnPayClickListener(new PayPopup.PayClickListener() {
            @Override
            public void onWechatH5Pay() {
                createOrder(orderSn, "6");
            }

            @Override
            public void onWechatPay() {
                createOrder(orderSn, "1");
            }

            @Override
            public void onAlipayH5Pay() {
                createOrder(orderSn, "7");
            }

            @Override
            public void onAlipayScanPay() {
                createOrder(orderSn, "10");
            }

            @Override
            public void onAlipayPay() {
                createOrder(orderSn, "2");
            }

            @Override
            public void onWechatMiniPay() {
                createOrder(orderSn, "9");
            }
        });
        payPopup.showPopupWindow();
    }

    /**
     * Called from createOrder's onNext. The orderSn saved here is the one checkPayResult queries
     * later.
     */
    public void handleOrderCreated(MakeOrderBean bean,String payType) {
            // 支付流程处理
            orderSn = bean.getOrder_sn(); // 保存订单号

            // Codes 1 and 2 use the WeChat and Alipay SDKs directly. Every other code, which from
            // showPayPopup means 6, 7, 9 or 10, opens H5PayConfirmActivity.
            if (payType.equals("1")){
                //微信支付
                payWithWeChat(bean.getUrl());

            }else if (payType.equals("2")){
                //支付宝app
                payByAlipayUrl(bean.getUrl());

            }else {
                //外部支付
                activity.startActivity(H5PayConfirmActivity.class, H5PayConfirmActivity.createArguments(bean, payType));
                // Code 9 also launches a WeChat mini program. The SDK client uses the app id from
                // the share platform config, while the target program and its page come from the
                // order's appid and url.
                if (payType.equals("9")) {
                    String appId = PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid();
                    IWXAPI mWxApi = WXAPIFactory.createWXAPI(activity, appId);
                    WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                    req.userName = bean.getAppid(); // 填小程序原始id
                    req.path = bean.getUrl();                        // 拉起小程序页面的可带参路径
                    // 0 is the release mini-program type in the WeChat SDK.
                    req.miniprogramType = 0;
                    mWxApi.sendReq(req);
                }

            }

    }
    
    /**
     * 处理订单详情加载完成
     */
    public void onOrderDetailLoaded(CallbackGetOrderDetailBean bean) {
        // The bean is not read; any loaded order detail triggers the user refresh.
        refreshUserInfo();
    }

    /**
     * 刷新用户信息，通知更新后关闭弹窗
     */
    public void refreshUserInfo() {
        // On success, stores the user detail, posts UpdataUserInfoEvent and closes the dialog.
        // onError is not overridden, so errors are handled only by BaseErrorObserver.
        CompositeDisposable compositeDisposable = new CompositeDisposable();// 用于管理订阅
        Disposable disposable = ApiServiceWrapper.getInstance().getUserDetail()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserInfoHelper.saveUserDetail(userDetailBean);
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                        dismissDialog();
                    }
                });
        compositeDisposable.add(disposable);
    }

    /**
     * 对外方法：关闭弹窗
     */
    public void dismissDialog() {
        // Each condition turns dismissal into a no-op when it can't apply, so the countdown, the
        // buttons and the refresh can all call this more than once.
        if (!activity.isFinishing() && dialog != null &&dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
