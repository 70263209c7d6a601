/*
 * Presents the VIP purchase and login screen. It loads goods, purchase history, user details and
 * shared config, creates orders, and polls an order until it is paid. It also logs in through a
 * platform call followed by a user-detail fetch. attachView subscribes to five RxBus events that
 * update the view on the main thread. Two counters keep state between calls: payRetryCount bounds
 * the onSelect polling loop and retryCount bounds the onRefresh loop. Each loop is advanced by a
 * 3-second timer that calls the same method again, and a successful payment or login posts
 * GetServiceConfigEvent on RxBus.
 */
package app.account;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetMarketingResultBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.VideoAdCompleteEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import androidx.annotation.NonNull;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.event.RxBus;
import app.mvp.OrderContract;
import app.util3.AnalyticsHelper;
import app.util3.RxUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LoginVipPresenter extends BasePresenter<OrderContract.View> implements OrderContract.Presenter {
    /**
     * Counts onRefresh retries. Within this class it is only incremented and never reset, so a
     * presenter makes at most five timed retries over its lifetime, whether they follow errors or
     * non-VIP replies.
     */
    public int retryCount = 0;
    /**
     * Limits onSelect re-queries. The limit is 10. Unpaid responses and request errors share this
     * one count. Within this class it returns to 0 when polling ends and in the timer error callbacks.
     */
    public int payRetryCount = 0;

    public LoginVipPresenter() {
    }

    @Override
    public void attachView(OrderContract.View view) {
        // The view is attached before the listeners are registered, because every listener
        // callback dereferences view.
        super.attachView(view);
        registerEventListeners();
    }

    /**
     * Each call subscribes a new set of five listeners, so each attachView call adds another full
     * set of subscriptions.
     */
    public final void registerEventListeners() {
        // 微信支付回调
        addDisposable(RxBus.getInstance().toObservable(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showStatus(event.getBackResult())));
        // 更新用户信息
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.hideContent()));
        // 登录
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.hideContent()));
        // 视频广告观看完成
        addDisposable(RxBus.getInstance().toObservable(VideoAdCompleteEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.showLoadFailed()));
        // 更新服务配置
        addDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> view.onComplete2()));
    }

    public void loadCommonList() {
        // Runs with a null view and never touches the view; the list only goes to
        // ConfigHelper.applyConfigList, which matters because loginWithPlatform calls this after
        // login.
        addDisposable(config.getCommonList()
                .compose(RxUtils.singleIoTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        ConfigHelper.applyConfigList(list);
                    }
                }));
    }

    @Override
    public void loadGoodsList() {
        view.showLoadingDialog();
        // Always requests goods list "1". The dialog shown above is dismissed on both the success
        // and the error path.
        addDisposable(config.goodsList("1")
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GoodListBean>(view) {
                    @Override
                    public void onNext(GoodListBean list) {
                        view.dismissLoadingDialog();
                        view.showGoodList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public void loadPurchaseHistory() {
        addDisposable(config.getPurchaseHistory()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<PurchaseHistoryBean>>(null) {
                    @Override
                    public void onNext(List<PurchaseHistoryBean> list) {
                        view.showPurchaseHistory(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error the view gets an empty list instead, so showPurchaseHistory is
                        // called once whether the request succeeds or fails.
                        view.showPurchaseHistory(new ArrayList<>());
                    }
                }));
    }

    @Override
    public void onSelect(final String paytypeStr) {
        // Queries the order for the given pay type and, until it is paid, schedules another call
        // of this same method, so each poll is a fresh request and a fresh disposable.
        addDisposable(config.getCallbackOrderDetail(paytypeStr)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CallbackGetOrderDetailBean>(view) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean obj) {
                        // A pay_status of 2 is treated as paid. Any other status retries. Example:
                        // the first reply is unpaid with the count at 0, a 3-second timer fires,
                        // the count becomes 1 and the second query runs. This repeats until a
                        // reply sees the count at 10, which fails the check, so at most 11 queries
                        // and about 30 seconds of waiting happen before pay_fail is shown.
                        if (obj.getPay_status() == 2) {
                            payRetryCount = 0;
                            view.dismissLoadingDialogOfNoCancelable();
                            view.showOrderDetail(obj);
                            view.showToast(view.getViewContext().getString(R.string.pay_success));
                            RxBus.getInstance().post(new PaySuccessEvent());
                            RxBus.getInstance().post(new GetServiceConfigEvent());

                            AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_VipBuy", "Um_Key_BuyResult", "购买成功");
                        } else {
                            // 订单未支付时每3秒重新查询，最多10次
                            if (payRetryCount < 10) {
                                Disposable subscribe = Observable.timer(3, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(value -> {
                                            // The counter is incremented inside the timer
                                            // callback, not when scheduling, so it counts
                                            // re-queries actually started.
                                            payRetryCount++;
                                            onSelect(paytypeStr);

                                        }, throwable -> {
                                            // This branch runs only if the timer stream itself
                                            // errors. It reports failure with a fixed text instead
                                            // of the pay_fail resource.
                                            view.dismissLoadingDialogOfNoCancelable();
                                            view.showOrderDetail(obj);
                                            view.showToast("支付失败");

                                            AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error", "购买失败：订单状态" + obj.getPay_status());
                                            payRetryCount = 0;
                                        });
                                addDisposable(subscribe);
                            } else {
                                // Limit reached: the counter is reset so a later payment starts
                                // polling from zero.
                                payRetryCount = 0;
                                view.dismissLoadingDialogOfNoCancelable();
                                view.showOrderDetail(obj);
                                view.showToast(view.getViewContext().getString(R.string.pay_fail));

                                AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error", "购买失败：订单状态" + obj.getPay_status());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Request errors retry on the same 3-second schedule and limit as unpaid
                        // replies. The final failure shows no order detail because there is no
                        // response object here.
                        if (payRetryCount < 10) {
                            Disposable subscribe = Observable.timer(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(value -> {
                                        payRetryCount++;
                                        onSelect(paytypeStr);

                                    }, throwable -> {
                                        view.dismissLoadingDialogOfNoCancelable();
                                        view.showToast("支付失败");

                                        AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error", "购买失败：" + e.getMessage());
                                        payRetryCount = 0;
                                    });
                            addDisposable(subscribe);
                        } else {
                            payRetryCount = 0;
                            view.dismissLoadingDialogOfNoCancelable();
                            view.showToast(view.getViewContext().getString(R.string.pay_fail));

                            AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_VipBuy_Fail", "Um_Key_Error", "购买失败：" + e.getMessage());
                        }
                    }
                }));

    }

    @Override
    public void onConfirm(final String goodsId, final String payType) {
        // When the user is not logged in, the method returns before the loading dialog, so
        // config.makeOrder is never called.
        if (!AppConfig.isLoggedIn()) {
            view.showTitle(payType);
            return;
        }
        // The dialog is shown only after the login check, and it is dismissed on both the success
        // and the error path.
        view.showLoadingDialog();
        addDisposable(config.makeOrder(goodsId, payType)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<MakeOrderBean>(view) {
                    @Override
                    public void onNext(MakeOrderBean obj) {
                        view.dismissLoadingDialog();
                        // payType is passed along with the order so the view can start the
                        // matching payment.
                        view.showOrderResult(obj, payType);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void onSubmit() {
        // Holds a non-cancelable dialog for a fixed 6 seconds and then calls hideLoading; only a
        // timer error dismisses the dialog directly.
        view.showLoadingDialogOfNoCancelable();

        addDisposable(Observable.timer(6, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    view.hideLoading();
                }, throwable -> {
                    view.dismissLoadingDialogOfNoCancelable();
                }));
    }

    @Override
    public void onRefresh() {
        addDisposable(config.getUserDetail()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean result) {
                        // The detail is saved before it is shown, and the VIP check below runs on
                        // every reply.
                        UserPrefs.saveUserDetail(result);
                        view.showUserDetail(result);

                        //未开通会员，自动重试
                        if (!AppConfig.isVip()) {
                            // Example: a non-VIP reply with retryCount 0 schedules a call 3
                            // seconds later that raises it to 1. Once it reaches 5, further
                            // non-VIP replies schedule nothing.
                            if (retryCount < 5) {
                                Disposable subscribe = Observable.timer(3, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(value -> {
                                            retryCount++;
                                            onRefresh();
                                        }, throwable -> {
                                        });
                                addDisposable(subscribe);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Errors retry only while the user is not VIP and the limit is not
                        // reached, with the same 3-second delay as the success path.
                        if (!AppConfig.isVip() && retryCount < 5) {
                            Disposable subscribe = Observable.timer(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(value -> {
                                        retryCount++;
                                        onRefresh();
                                    }, throwable -> {
                                    });
                            addDisposable(subscribe);
                        }
                    }

                }));
    }

    public void loginWithPlatform(int platformType, String message, String authType, String messageExt1, String messageExt2, String messageExt3, String messageExt4, String from) {
        view.showLoadingDialogOfNoCancelable();
        // The numeric platform type is sent as a string, so 2 becomes "2".
        addDisposable(config.loginWithSms(String.valueOf(platformType), message, authType, messageExt1, messageExt2, messageExt3, messageExt4, from)
                .compose(RxUtils.extractData())
                .flatMap(loginBean -> {
                    // These prefs are written inside flatMap, so config.getUserDetail() is subscribed only
                    // after the token and ids are stored.
                    UserPrefs.putPref("token", loginBean.getToken());
                    String userId = loginBean.getUser_id();
                    UserPrefs.putPref("user_id", userId);
                    UserPrefs.putPref("last_user_id", userId);
                    // The user-detail request replaces the login reply as the stream's item, so
                    // the observer below receives only the detail.
                    return config.getUserDetail();
                })
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean result) {
                        UserPrefs.saveUserDetail(result);
                        view.dismissLoadingDialogOfNoCancelable();
                        // After login it starts the common-config load and the five-star check as
                        // separate requests; neither one blocks the success toast.
                        loadCommonList();
                        checkFiveStarPraise();
                        view.showToast(view.getViewContext().getString(R.string.login_success));

                        view.showProgress();
                        // 重新获取服务配置信息
                        RxBus.getInstance().post(new GetServiceConfigEvent());

                        // Platform type 2 is labelled 微信 and any other value QQ, followed by the
                        // stored user id.
                        AnalyticsHelper.trackEventWithParam(view.getViewContext(), "Um_Event_LoginSucess", "Um_Key_LoginModel", (platformType == 2 ? "微信_" : "QQ_") + AppConfig.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialogOfNoCancelable();
                        // A failure in either the login call or the detail fetch lands here and
                        // closes both the loading dialog and the view's other dialog.
                        view.dismissDialog();

                        AnalyticsHelper.trackEventWithTwoParams(view.getViewContext(), "Um_Event_LoginFailure", "Um_Key_LoginModel", (platformType == 2 ? "微信" : "QQ"), "Um_Key_FailureReason", "失败原因：" + e.getMessage());
                    }
                }));
    }

    public void requestLoginAudit(String method, String openid) {
        view.showLoadingDialogOfNoCancelable();
        // Uses a null view and an onError that does not call super, so the only error reporting is
        // the showErrorMsg text built from the exception message.
        addDisposable(config.getLoginAudit(method, openid)
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<LoginAuditModelBean>(null) {
                    @Override
                    public void onNext(@NonNull LoginAuditModelBean data) {
                        view.dismissLoadingDialogOfNoCancelable();
                        // Only the openid from the audit reply is passed to the view.
                        view.showToast3(data.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.dismissLoadingDialogOfNoCancelable();
                        view.showErrorMsg("登录失败:" + e.getMessage());
                    }
                }));
    }


    /**
     * Stores 1 under IS_FIVE_STAR through ConfigHelper when getIs_praise is 2. Other values leave
     * the pref untouched, and errors are ignored without any view call.
     */
    public final void checkFiveStarPraise() {

        addDisposable(config.getMarketingResult()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GetMarketingResultBean>(null) {
                    @Override
                    public void onNext(@NonNull GetMarketingResultBean bean) {
                        if (bean.getIs_praise() == 2) {
                            ConfigHelper.putPref("IS_FIVE_STAR", 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                }));
    }}
