/*
 * Shows the user's current bank-card subscription and guides them through cancelling it, with an
 * optional discounted purchase offered first. The presenter loads data and answers through the
 * show* callbacks: showBankSubscribe fills the screen from the first row and keeps that row for
 * the later cancel request. The cancel button either loads coupon popups or opens the confirm
 * dialog directly, and buying from the coupon dialog creates an order that showMakeOrder sends to
 * WeChat, Alipay, a bank-card web page or an H5 confirm page. Payment outcomes end in
 * notifyPaySuccess, and showOrderDetail then re-polls the order every five seconds until its
 * status is 2 or the retry budget runs out.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.other;

import app.config.AppConfig;
import app.util3.AppHelper;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.AccountBindRelationBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.RecordRouteBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.BankSubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.SubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PayFailEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.BaseHitDialog;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay.H5PayConfirmActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service.CustomerServiceActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.webview.CommonFullScreenWebViewActivity;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.LogUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.purchase.SubscriptionPresenter;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import dialog.VipUnsubscribeDialog;
import dialog.VipLevelDialog;

import statistics.MobclickHelper;

import io.reactivex.Observable;

import view.contract.SubscribeContract;

import app.util3.RxUtils;
import app.archive2.CollectionUtils;
import app.util3.AnalyticsHelper;
import app.util3.StatusBarUtil;

import app.config2.ConfigPrefs;
import bus.EventBus;
import observer.ResultObserver;
import alipay.AlipayResult;

/**
 * Implements the presenter's view contract, so each show* method is a presenter callback; it also
 * handles the clicks wired up in initView.
 */
public class SubscribeManagerActivity extends BaseActivity<SubscriptionPresenter> implements SubscribeContract.SubscribeView, View.OnClickListener {

    /**
     * View references, all filled in initView. The subscription fields are only written by
     * showBankSubscribe.
     */
    public TextView tvGoodsName, tvPrice, tvPayChannel, tvTime, tvNextPayTime, tvPayRule, tvService, tvXfxy;
    public LinearLayout llSubscribeInfo;
    public TextView tvNotData;
    /**
     * Set only by showBindRelations: true unless a relation of type 3 is present.
     */
    public boolean canBindAccount;
    public List<GoodListBean.GoodsPriceArrayBean> goodsPriceList;
    /**
     * Order number used for order-detail polling and for route reports. For pay type "16" it holds
     * the sign number instead of the order number.
     */
    public String orderSn;
    /**
     * Latest order detail received, possibly null. The retention dialog's close handler reads it
     * to choose between the cancel-subscription dialog and a user-info refresh.
     */
    public CallbackGetOrderDetailBean orderDetail;
    /**
     * Created once and then reused. It is dismissed when payment succeeds or when user detail
     * arrives.
     */
    public VipUnsubscribeDialog couponDialog;
    public BaseHitDialog hitDialog;
    /**
     * First row of the most recent non-empty bank subscription list. The confirm dialog's cancel
     * request takes its sign number from it, so that list must have loaded first.
     */
    public BankSubscribeListBean.Rows selectedBankRow;
    /**
     * Prefix for the "_Success" and "_Fail" analytics events. It is set from the pay channel
     * chosen in the coupon dialog and stays empty until then.
     */
    public String payEventKey = "";

    /**
     * Handle of the running Alipay stream, disposed in onDestroy so a late result does not reach a
     * destroyed screen.
     */
    public Disposable payDisposable;
    /**
     * Only read by analytics calls in this class.
     */
    public String vipType = "";
    /**
     * Goods name attached to analytics events. It comes from the first goods price entry or from
     * the first coupon's goods data.
     */
    public String goodsName = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_subscribe_manager;
    }

    @Override
    public void inject() {
        // A fresh presenter is created here; BaseActivity is expected to use the presenter field
        // from this point on.
        presenter = new SubscriptionPresenter();
    }

    @Override
    public void onViewCreated() {
        StatusBarUtil.initStatusBar(this);
        setStatusBarDarkFont(true);
        // Views must be bound before any presenter callback touches them, since the show* methods
        // dereference these fields.
        initView();
    }

    @Override
    public void showUserDetail(UserDetailBean response) {
        // Other screens are told that user info changed, then the subscription list is reloaded so
        // this screen shows the new state.
        EventBus.getInstance().post(new UpdataUserInfoEvent());

        AppConfig.isVip();
        showToast("取消订阅成功");
        presenter.getBankSubscribeList();
        if (couponDialog != null) {
            couponDialog.dismissDialog();
        }
    }

    @Override
    public void initEventAndData() {
        // The first load of the screen. Its result arrives in showBankSubscribe.
        presenter.getBankSubscribeList();
    }

    @Override
    public void showSubscribeList(SubscribeListBean recordHistoryListBean) {

    }

    @Override
    public void showSubscribeStatus(int position, String msg) {
        // Both lists are reloaded after a status change so the displayed subscription stays
        // current.
        showToast(msg);
        presenter.getBankSubscribeList();
        presenter.getSubscribeList();
    }

    @Override
    public void showSubscribeLoading() {

    }

    @Override
    public void showSubscribeEmpty() {
        // An empty subscribe result is routed to the same success notification that the payment
        // SDK paths use.
        presenter.notifyPaySuccess();
    }

    @Override
    public void showMakeOrder(MakeOrderBean orderBean, String payType) {
        // The order number is stored before branching because the later order-detail polling reads
        // it.
        orderSn = orderBean.getOrder_sn();
        new StringBuilder().append("orderNo=").append(orderSn);
        // Dispatches on the pay type string. "1" parses the URL as WeChat parameters, "2" hands it
        // to Alipay, "16" opens it in a full-screen web view, and any other value opens the H5
        // confirm page.
        if (payType.equals("1")) {
            startWechatPay(orderBean.getUrl());
        } else if (payType.equals("2")) {
            startAlipayPay(orderBean.getUrl());
        } else if (payType.equals("16")) {
            //银行卡选择页面
            orderSn = orderBean.getSign_sn();
            startActivity(CommonFullScreenWebViewActivity.class,
                    CommonFullScreenWebViewActivity.createArguments(orderBean.getUrl(), "选择银行卡"));
        } else {
            startActivity(H5PayConfirmActivity.class,
                    H5PayConfirmActivity.createArguments(orderBean, payType));

            // Type "9" also launches a WeChat mini program. The bean's appid names the program and
            // its url gives the path, while the WeChat app id comes from the share platform
            // config.
            if (payType.equals("9")) {
                IWXAPI api = WXAPIFactory.createWXAPI(this, PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN).getAppid());
                //调取微信小程序
                WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                req.userName = orderBean.getAppid();
                req.path = orderBean.getUrl();
                req.miniprogramType = 0;
                api.sendReq(req);
            }
        }
    }

    @Override
    public void showSubscribeDone() {
        // Starts the order-detail check for the stored order number. Its result goes to
        // showOrderDetail, which may schedule further checks.
        presenter.getOrderDetail(orderSn);
    }

    @Override
    public void showOrderDetail(CallbackGetOrderDetailBean orderDetailBean) {
        // Stored even when null, so the retention dialog's close handler sees the latest answer.
        orderDetail = orderDetailBean;
        if (orderDetailBean != null) {
            // Pay status 2 is treated as paid. Any other status counts as a failure and is polled
            // again.
            if (orderDetailBean.getPay_status() == 2) {
                //支付成功统计
                MobclickAgent.onEvent(this, payEventKey + "_Success");

                // The purchase source saved under "click_vip" is attached when present. Otherwise
                // a fixed "no source recorded" label is sent.
                if (!ConfigPrefs.get("click_vip", "").equals("")) {
                    MobclickAgent.onEventObject(this, "Um_Event_VipSucceeded", MobclickHelper.mapOfPairs("Um_Key_SourceEnterBuyPage", (String) ConfigPrefs.get("click_vip", ""), "Um_Key_VipType", goodsName));
                } else {
                    MobclickAgent.onEventObject(this, "Um_Event_VipSucceeded", MobclickHelper.mapOfPairs("Um_Key_SourceEnterBuyPage", "未统计到来源", "Um_Key_VipType", goodsName));
                }
                MobclickAgent.onEvent(this, "Zhtj_VipSucceeded");

                reportRecordRoute();
                if (couponDialog != null) {
                    couponDialog.dismissDialog();
                }
                // When the order carries the cancel-subscription flag 1, its message is shown
                // first, and user info is refreshed only when that dialog is dismissed.
                if (orderDetailBean.getIs_cancel_subscription() == 1) {
                    showCancelSubDialog(orderDetailBean.getIs_cancel_subscription_msg());
                } else {
                    presenter.refreshUserInfo();
                }

            } else {
                MobclickAgent.onEventObject(this, "Um_Event_VipFailed", MobclickHelper.mapOfPairs("Um_Key_FailureReason", "支付失败", "Um_Key_VipType", goodsName));

                MobclickAgent.onEvent(this, payEventKey + "_Fail");
                // Retries every 5 s while retryCount is below 12. Because retryCount is
                // incremented inside the posted runnable, up to 12 more checks run. The null check
                // skips the request if the presenter has already gone.
                if (retryCount < 12) {
                    tvPayChannel.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            retryCount++;
                            if (presenter == null) return;
                            presenter.getOrderDetail(orderSn);
                        }
                    }, 5000);
                }
            }
        } else {
            MobclickAgent.onEvent(this, payEventKey + "_Fail");
            // A null detail uses the same shared counter with a limit of 5. For example, after 6
            // unpaid-status retries a null answer schedules no further check.
            if (retryCount < 5) {
                tvPayChannel.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        retryCount++;
                        if (presenter == null) return;
                        presenter.getOrderDetail(orderSn);
                    }
                }, 5000);
            }
        }
    }

    public VipLevelDialog cancelSubDialog;

    public final void showCancelSubDialog(CallbackGetOrderDetailBean.CancelSubMsgBean msg) {
        // Returns early if the dialog is already showing, so repeated triggers do not stack
        // dialogs.
        if (cancelSubDialog != null && cancelSubDialog.isShowing()) {
            return;
        }
        cancelSubDialog = new VipLevelDialog(this);
        // The user-info refresh is deferred until this dialog closes, however it is closed.
        cancelSubDialog.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                presenter.refreshUserInfo();
            }
        });
        cancelSubDialog.bindData(msg);
        cancelSubDialog.show();
    }


    @Override
    public void showError(int errCode) {
        // errCode 0 is counted as a successful WeChat payment and triggers notifyPaySuccess. Any
        // other code is logged as a failed WeChat payment with that code.
        if (errCode == 0) {
            //微信支付成功统计
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.mapOf("Um_Key_VipType", vipType));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.mapOf("Um_Key_VipType2", "微信支付"));

            presenter.notifyPaySuccess();
        } else {
            logPayFailure(1, "微信支付失败：错误码" + errCode);
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_FailureReason", "backResult=" + errCode));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_VipType", vipType));
        }
    }


    @Override
    public void showBankSubscribe(BankSubscribeListBean bankSubscribeListBean) {
        List<BankSubscribeListBean.Rows> rowList = bankSubscribeListBean.getRows();

        // An empty or missing row list hides the details block and shows the empty-state text.
        // selectedBankRow then keeps whatever it held before.
        if (CollectionUtils.isEmpty(rowList)) {
            llSubscribeInfo.setVisibility(View.GONE);
            tvNotData.setVisibility(View.VISIBLE);
        } else {
            // Only the first row is displayed, and it is kept for the cancel request.
            selectedBankRow = rowList.get(0);

            llSubscribeInfo.setVisibility(View.VISIBLE);
            tvNotData.setVisibility(View.GONE);
            tvGoodsName.setText(selectedBankRow.getGoods_name());
            tvPrice.setText(selectedBankRow.getGoods_true_price());
            tvPayChannel.setText(selectedBankRow.getPay_channel());
            tvTime.setText(selectedBankRow.getNext_pay_time());
            tvNextPayTime.setText(selectedBankRow.getDeduct_time());
            tvPayRule.setText(selectedBankRow.getDeduct_rule());
        }
    }


    public final void initView() {
        tvGoodsName = (TextView) findViewById(R.id.tv_name);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvPayChannel = (TextView) findViewById(R.id.tv_pay_channel);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvNextPayTime = (TextView) findViewById(R.id.tv_next_pay_time);
        tvPayRule = (TextView) findViewById(R.id.tv_pay_rule);

        llSubscribeInfo = (LinearLayout) findViewById(R.id.ll_subscribe_info);
        tvNotData = (TextView) findViewById(R.id.tv_not_data);

        tvService = (TextView) findViewById(R.id.tv_service);
        tvXfxy = (TextView) findViewById(R.id.tv_xfxy);
        // setFlags replaces all paint flags with underline alone, rather than adding to the
        // existing ones.
        tvService.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvXfxy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_cancel_subscription).setOnClickListener(this);
        findViewById(R.id.ll_service).setOnClickListener(this);
        findViewById(R.id.ll_xfxy).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.tv_cancel_subscription) {
            new StringBuilder().append("SPCommonUtil.isShowBankSave():").append(ConfigPrefs.isShowBankSave());
            // When the bank-save preference is on, the retention coupon popups are loaded first.
            // Their result arrives in showCouponPopups, which may still fall back to the confirm
            // dialog.
            if (ConfigPrefs.isShowBankSave()) {
                presenter.loadCouponPopup();//挽留
            } else {
                showCancelConfirmDialog();
            }
        } else if (v.getId() == R.id.ll_service) {
            startActivity(CustomerServiceActivity.class);
        } else if (v.getId() == R.id.ll_xfxy) {
            AppHelper.openRenewalAgreement(this);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        disposePayTask();
    }

    @Override
    public void showGoodList(GoodListBean goodListBean) {
        goodsPriceList = goodListBean.getGoods_price_array();
        // With no price entries there is no offer to make, so the cancel confirmation is shown
        // directly.
        if (CollectionUtils.isEmpty(goodsPriceList)) {
            showCancelConfirmDialog();
        } else {
            goodsName = goodsPriceList.get(0).getGoods_name();
        }
    }

    @Override
    public void showBindRelations(List<AccountBindRelationBean> relationBeans) {
        // A null or empty list allows binding. Otherwise entries are scanned in order until one
        // has type 3. For example, types [1, 3] set true at index 0, then false at index 1 and
        // stop.
        if (relationBeans != null && relationBeans.size() > 0) {
            int size = relationBeans.size();
            for (int i = 0; i < size; i++) {
                if (relationBeans.get(i).getType() == 3) {
                    canBindAccount = false;
                    break;
                }
                canBindAccount = true;
            }
        } else {
            canBindAccount = true;
        }
    }


    @Override
    public void showCouponPopups(List<CouponPopupBean> couponPopupBeans) {
        // A missing coupon list, goods data or name throws and lands in the catch. Either way the
        // user still reaches the cancel confirmation.
        try {
            if (CollectionUtils.isEmpty(couponPopupBeans)) {
                showCancelConfirmDialog();
            } else {
                CouponPopupBean couponPopupBean = couponPopupBeans.get(0);
                // Only the first popup and its first coupon are used, both here and in the dialog.
                goodsName = couponPopupBean.getCoupons().get(0).getGoods_ext_json().getGoods_name();
                showCouponPopup(couponPopupBean);
            }
        } catch (Exception e) {
            showCancelConfirmDialog();
            e.printStackTrace();
        }

    }

    public final void showCouponPopup(final CouponPopupBean popup) {
        // Runs on the UI thread because the presenter callback's thread is not guaranteed here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog is built with the popup from the first call only. Later calls keep it
                // and replace just the submit listener, which reads from the popup passed in this
                // call.
                if (couponDialog == null) {
                    couponDialog = new VipUnsubscribeDialog(SubscribeManagerActivity.this, popup);
                }
                couponDialog.setOnSubmitListener(new VipUnsubscribeDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String payWay, String payChannel) {
                        CouponPopupBean.CouponsBean couponsBean = popup.getCoupons().get(0);

                        payEventKey = payChannel;
                        // The order is created for the coupon's displayed goods id with the chosen
                        // pay way and the coupon id. The result returns through showMakeOrder.
                        presenter.makeOrder(couponsBean.getShow_goods_id() + "", payWay, popup.getCoupons().get(0).getId() + "");
                    }

                    @Override
                    public void onCancel() {
                        // Declining the offer moves on to the final cancel confirmation.
                        showCancelConfirmDialog();
                    }
                });
                couponDialog.show();
            }
        });

    }

    // 取消订阅确认弹框
    public final void showCancelConfirmDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new dialog is created on every call, and hitDialog always points to the latest
                // one.
                hitDialog = new BaseHitDialog(SubscribeManagerActivity.this, "取消后，到期将失去VIP特权，\n且不再继续扣费，确认取消？",
                        "继续订阅",
                        "取消订阅");
                hitDialog.setDialogType(1);
                hitDialog.tvDialogLeftBtn.setTextColor(Color.parseColor("#666666"));
                hitDialog.tvDialogRightBtn.setTextColor(Color.parseColor("#2B66FF"));
                hitDialog.setOnDialogClickListener(new BaseHitDialog.OnDialogClickListener() {
                    @Override
                    public void onConfirm() {
                        // Cancelling needs selectedBankRow, which is set by showBankSubscribe. The
                        // result comes back through the presenter callbacks.
                        presenter.cancelBankSubscribe(selectedBankRow.getSign_sn() + "");
                        hitDialog.dismiss();
                    }

                    @Override
                    public void onCancel() {
                        hitDialog.dismiss();
                    }
                });

                hitDialog.show();
            }
        });
    }

    public FloatingGuideView retentionDialog;

    public final void showRetentionDialog() {
        if (retentionDialog == null) {
            retentionDialog = new FloatingGuideView(this);
        }
        retentionDialog.setOnClickListener(new FloatingGuideView.Listener() {
            @Override
            public void onGuideClick() {
            }

            @Override
            public void close() {
                // Makes the same choice as the paid branch of showOrderDetail: show the
                // cancel-subscription message when the order flag is 1, otherwise refresh user
                // info.
                if (orderDetail != null && orderDetail.getIs_cancel_subscription() == 1) {
                    showCancelSubDialog(orderDetail.getIs_cancel_subscription_msg());
                } else {
                    presenter.refreshUserInfo();
                }
            }
        });
        retentionDialog.show();
    }

    public int retryCount;

    /**
     * 支付宝支付
     */
    public void startAlipayPay(final String payInfo) {
        // PayTask.pay blocks until the Alipay flow ends, so it runs inside the stream's map step.
        // onNext passes its raw result string to handleAlipayResult.
        payDisposable =
                Observable.just(payInfo)
                        .map(payInfo1 -> doAlipayPay(payInfo1))
                        .compose(RxUtils.ioToMain())
                        .subscribeWith(new ResultObserver<String>(null) {
                            @Override
                            public void onNext(String result) {
                                handleAlipayResult(result);
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // Failure analytics take the goods name from the first goods price
                                // entry, not from goodsName.
                                MobclickAgent.onEventObject(SubscribeManagerActivity.this, "Um_Event_VipFailed",
                                        MobclickHelper.mapOfPairs("Um_Key_FailureReason", e.getMessage(), "Um_Key_VipType", goodsPriceList.get(0).getGoods_name()));
                                e.getMessage();
                                showToast("支付失败");
                            }
                        });
    }

    /**
     * 开启支付宝支付
     */
    private String doAlipayPay(String payInfo) throws Exception {
        PayTask alipay = new PayTask(this);
        // The second argument asks the SDK to show its loading indicator. The returned string is
        // parsed by AlipayResult.
        return alipay.pay(payInfo, true);
    }

    /**
     * 处理支付宝支付结果
     */
    public void handleAlipayResult(String result) {
        AlipayResult alipayResult = new AlipayResult(result);
        // 支付状态
        String resultStatus = alipayResult.getResultStatus();

        // Only status "9000" counts as success and triggers notifyPaySuccess. The statuses "4000",
        // "4001" and "6002" also toast a message, "6001" is only logged, and any other status
        // falls to logPayFailure alone.
        if (resultStatus.equals("9000")) {
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.mapOf("Um_Key_VipType", vipType));
            MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipSucceeded", MobclickHelper.mapOf("Um_Key_VipType2", "支付宝"));

            presenter.notifyPaySuccess();
        } else {
            if (resultStatus.equals("4000")) {
                //支付失败
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_FailureReason", goodsName + ":" + getString(R.string.toast_no_alipay)));
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_VipType", vipType));
                showToast(getString(R.string.toast_no_alipay));
                MobclickAgent.onEventObject(this, "Um_Event_VipFailed",
                        MobclickHelper.mapOfPairs("Um_Key_FailureReason", getString(R.string.toast_no_alipay), "Um_Key_VipType", goodsName));
                logPayFailure(2, "支付宝支付失败：" + resultStatus);
            } else if (resultStatus.equals("4001")) {
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_FailureReason", goodsName + ":" + getString(R.string.toast_alipay_erro)));
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_VipType", vipType));
                logPayFailure(2, "支付宝支付失败：" + resultStatus);
                showToast(getString(R.string.toast_alipay_erro));
                MobclickAgent.onEventObject(this, "Um_Event_VipFailed",
                        MobclickHelper.mapOfPairs("Um_Key_FailureReason", getString(R.string.toast_alipay_erro), "Um_Key_VipType", goodsName));
            } else if (resultStatus.equals("6001")) {
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_FailureReason", goodsName + ": 6001"));
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_VipType", vipType));
                logPayFailure(2, "支付宝支付失败：" + resultStatus);
            } else if (resultStatus.equals("6002")) {
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_FailureReason", goodsName + ":" + getString(R.string.toast_network)));
                MobclickAgent.onEventObject(this, "Um_Event_Payvip2_VipFailed", MobclickHelper.mapOf("Um_Key_VipType", vipType));
                logPayFailure(2, "支付宝支付失败：" + resultStatus);
                showToast(getString(R.string.toast_network));
                MobclickAgent.onEventObject(this, "Um_Event_VipFailed",
                        MobclickHelper.mapOfPairs("Um_Key_FailureReason", getString(R.string.toast_network), "Um_Key_VipType", goodsName));
            } else {
                logPayFailure(2, "支付宝支付失败：" + resultStatus);
            }
        }
    }

    /**
     * 微信支付
     */
    public final void startWechatPay(String payInfo) {
        // Parses "key=value" pairs joined by "&". For example, "appid=a&&sign=s" splits into
        // "appid=a", "" and "sign=s"; the empty piece has an empty key, is skipped, and the map
        // becomes {appid=a, sign=s}.
        String[] data = payInfo.split("&");
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < data.length; i++) {
            String[] value = data[i].split("=");
            if (TextUtils.isEmpty(value[0])) {
                continue;
            }
            map.put(value[0], value[1]);
        }

        // The request is sent only when at least one pair was parsed. Any missing keys stay null
        // in the PayReq, and the outcome comes back through showError.
        if (map.size() > 0) {
            IWXAPI api = WXAPIFactory.createWXAPI(SubscribeManagerActivity.this, map.get("appid"));

            PayReq request = new PayReq();
            request.appId = map.get("appid");
            request.partnerId = map.get("partnerid");
            request.prepayId = map.get("prepayid");
            request.packageValue = map.get("package");
            request.nonceStr = map.get("noncestr");
            request.timeStamp = map.get("timestamp");
            request.sign = map.get("sign");
            api.sendReq(request);
        }
    }

    /**
     * 支付失败统计
     */
    public final void logPayFailure(int payType, String errmsg) {
        LogUtils.d("支付失败,payType:" + payType + ", msg:" + errmsg);
        //支付失败
        EventBus.getInstance().post(new PayFailEvent());

        AnalyticsHelper.onEvent(this, payEventKey + "_Fail");
        // The pay-fail handling in AppConfig runs only for users who are not VIP.
        if (AppConfig.isVip()) {
            return;
        }
        AppConfig.handlePayFail();
    }

    /**
     * 状态上报
     */
    public final void reportRecordRoute() {
        // Reads the route list saved as JSON under "record_route". An empty value means nothing to
        // report.
        String routeList = (String) ConfigPrefs.get("record_route", "");
        if (!routeList.equals("")) {
            List<RecordRouteBean> recordRouteBeans = new Gson().fromJson(routeList, new TypeToken<ArrayList<RecordRouteBean>>() {
            }.getType());
            for (int i = 0; i < recordRouteBeans.size(); i++) {
                // Index 0 is flagged as the final data, every entry gets the current user id, and
                // the order id is set only when orderSn is non-empty.
                if (i == 0) {
                    recordRouteBeans.get(i).setIs_final_data(true);
                } else {
                    recordRouteBeans.get(i).setIs_final_data(false);
                }
                recordRouteBeans.get(i).setUser_id(AppConfig.getUserId());
                if (!TextUtils.isEmpty(orderSn)) {
                    recordRouteBeans.get(i).setOrder_id(orderSn);
                }
            }
            // At most the first 10 entries are sent. For example, 12 stored routes send indexes 0
            // to 9, with index 0 flagged final.
            if (recordRouteBeans.size() > 10) {
                recordRouteBeans = recordRouteBeans.subList(0, 10);
            }
            presenter.reportUserBehavior(new Gson().toJson(recordRouteBeans));
        }
    }

    public final void disposePayTask() {
        Disposable disposable = payDisposable;
        // Disposes only if a pay stream exists and is still active, so calling this with no
        // payment started does nothing.
        if (disposable != null && !disposable.isDisposed()) {
            payDisposable.dispose();
        }
    }

}
