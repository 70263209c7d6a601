/*
 * Presenter for the combo-purchase screen: it turns view requests (login, goods list, orders,
 * payment checks, coupons, ads, user detail) into dataManager calls, runs each through RxUtils
 * scheduling and result handling, and hands results or fallbacks back to the view. Every request
 * and event subscription is registered through addSubscription on BasePresenter. The methods call
 * view directly, so they rely on attachView having set it; attachView also subscribes to the
 * login, user-info, WeChat-pay, bank-card-pay and finish-activity events on the main thread. login
 * chains into loadUserInfo, and the payment flows open a non-cancelable dialog that the delay,
 * sign and order callbacks later close.
 */
package app.purchase;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.GetAdBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.PurchaseHistoryBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetSignDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.GetCommentRandomBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.AddUserAppNumBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.BankCardPaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FinishActyEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.http.exception.ServerException;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import app.util3.RxUtils;

import observer.ResultObserver;

import bus.EventBus;

import presenter.BasePresenter;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import view.contract.MyCenterContract;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BuyComboPresenter extends BasePresenter<MyCenterContract.MyCenterView> implements MyCenterContract.MyCenterPresenter {

    /**
     * Read once from ConfigPrefs when the presenter is built, defaulting to 0; later changes to
     * the stored preference are not seen by this instance.
     */
    public int signinFnStatus = (int) ConfigPrefs.getPref("signin_fn_status", 0);
    /**
     * Same one-time read as signinFnStatus, for the invite preference.
     */
    public int inviteFnStatus=(int) ConfigPrefs.getPref("invite_fn_status", 0);
    public boolean loadEnabled = true;

    /**
     * Invoked on the main thread for every LoginEvent on the bus, whoever posted it.
     */
    private void onLoginEvent(LoginEvent updataUserInfoEvent) throws Exception {
        view.showLoginRequired();
    }

    private void onUserInfoUpdated(UpdataUserInfoEvent updataUserInfoEvent) throws Exception {
        view.showUserVipState();
    }

    /**
     * Passes the WeChat pay callback's result text straight to showError; the result is not
     * inspected here, so every outcome arrives through that one call.
     */
    private void onWxPayResult(WXPayEvent weChatPayEvent) throws Exception {
        view.showError(weChatPayEvent.getBackResult());
    }

    /**
     * A bank-card payment success only switches the view to its empty state; no order or sign
     * lookup starts from here.
     */
    private void onBankCardPaySuccess(BankCardPaySuccessEvent bankCardPaySuccessEvent) throws Exception {
        view.showEmptyState();
    }

    /**
     * Every screen's finish event reaches this handler; only the one naming BuyComboV1Activity
     * ends the loading state, all others are ignored.
     */
    private void onFinishActy(FinishActyEvent finishActyEvent) throws Exception {
        if (finishActyEvent.getActyStr().equals("BuyComboV1Activity")) {
            view.showLoadingEnd();
        }
    }

    /**
     * Second half of onPaySuccess: runs on the main thread once the one-second timer fires and
     * tells the view the refresh is done.
     */
    private void onDelayElapsed(Long aLong) throws Exception {
        view.showRefreshDone();
    }

    /**
     * Error path of the same timer; it closes the non-cancelable dialog that onPaySuccess opened
     * so it does not stay on screen.
     */
    private void onDelayError(Throwable throwable) throws Exception {
        view.dismissLoadingDialogOfNoCancelable();
    }

    /**
     * Signs in through loginWithSms and on success continues into loadUserInfo; the loading dialog
     * opened here is dismissed on either outcome.
     */
    public void login(String access_token, String nickname, String portrait, String union_id, String open_id, String channel,
                      String device_id, String os_system, String is_register, String user_id, String bind_mobile) {
            view.showLoadingDialog();
        ResultObserver<LoginBean> login = dataManager.loginWithSms(access_token, nickname, portrait, union_id, open_id, channel, device_id, os_system)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<LoginBean>(view, "", "LoginPresenter.login()") {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Token and user id go into UserInfoCache before the event is posted and
                        // loadUserInfo starts, so anything those trigger that reads the cache
                        // finds the new session.
                        UserInfoCache.put("token", loginBean.getToken());
                        UserInfoCache.put("user_id", loginBean.getUser_id());
                        EventBus.getInstance().post(new GetServiceConfigEvent());
                        // loadUserInfo runs as its own subscription; the dismiss on the next line
                        // does not wait for it, and loadUserInfo dismisses again when it finishes.
                        loadUserInfo();
                        view.dismissLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError runs first so ResultObserver's own handling still happens;
                        // the error message then goes to showNickname.
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                        view.showNickname(throwable.getMessage());
                    }
                });
        addSubscription(login);
    }

    /**
     * Creates an order for the chosen goods; goods_id is captured by the observer and handed back
     * with the result so the view knows which item the order belongs to.
     */
    public void makeOrderOfVip(String goods_type, String goods_id, String relation_user_id) {
        view.showLoadingDialog();
        new StringBuilder().append(goods_type).append("==").append(goods_id).append("==").append(relation_user_id);
        ResultObserver<MakeOrderBean> makeOrderOfVip = dataManager.makeOrderExtended(goods_type, goods_id, relation_user_id)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<MakeOrderBean>(view, "", "BuyComboV1Presenter.makeOrderOfVip(1,2,3)") {
                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        Gson gson = new Gson();
                        String bean = gson.toJson(makeOrderBean);
                        view.dismissLoadingDialog();
                        view.showMakeOrder(makeOrderBean, goods_id);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                        throwable.getMessage();
                    }
                });
        addSubscription(makeOrderOfVip);
    }

    /**
     * Subscribes to five bus event types, each observed on the Android main thread so the handlers
     * may touch the view. Each call adds five more subscriptions; attachView is its only caller
     * here.
     */
    public final void subscribeEvents() {
        addSubscription(EventBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoginEvent));
        addSubscription(EventBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onUserInfoUpdated));
        addSubscription(EventBus.getInstance().toObservable(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxPayResult));
        addSubscription(EventBus.getInstance().toObservable(BankCardPaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBankCardPaySuccess));
        addSubscription(EventBus.getInstance().toObservable(FinishActyEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFinishActy));
    }

    @Override
    public void attachView(MyCenterContract.MyCenterView view) {
        // super.attachView comes first so view is set before any event handler can run against it.
        super.attachView(view);
        subscribeEvents();
    }

    /**
     * Reports the given trace to the server. handleResult is not applied, so onNext receives the
     * raw BaseResponse and checks the status itself.
     */
    public void uploadRecordRoute(String finishItem) {
        ResultObserver<BaseResponse> disposable = dataManager.reportUserBehaviorTrace(finishItem)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(view, "", "BuyComboV1Presenter.reportUserBehaviorTrace()") {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        int status = baseResponse.getStatus();
                        // Only status 1 clears the stored record_route to an empty string; any
                        // other status, for example 0, leaves the stored value unchanged.
                        if (status == 1) {
                            ConfigPrefs.putPref("record_route", "");
                        }
                    }
                });
        addSubscription(disposable);
    }

    /**
     * Fetches the goods list with fixed query arguments; the dialog opened here is closed on both
     * success and error.
     */
    public void loadGoodsList() {
        view.showLoadingDialog();
        ResultObserver<GoodListBean> goodsList = dataManager.getGoodsList("1", "2","1,6","1")
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GoodListBean>(view, "", "BuyComboV1Presenter.goodsList()") {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        view.dismissLoadingDialog();
                        view.showGoodList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // After the base handling the stack trace is printed and the dialog
                        // dismissed, so a failed load closes the dialog without any list update.
                        super.onError(throwable);
                        String logTag = tag;
                        new StringBuilder().append("onError: ").append(throwable.getMessage());
                        throwable.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                });
        addSubscription(goodsList);
    }

    /**
     * Called after a payment succeeds: blocks the screen with a non-cancelable dialog, then hands
     * off to onDelayElapsed or onDelayError.
     */
    public void onPaySuccess() {
        view.showLoadingDialogOfNoCancelable();
        // wait one second on the main thread before refreshing the view
        addSubscription(Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onDelayElapsed, this::onDelayError));
    }

    /**
     * Loads the ads for slot "7" into showAdList. On error the view still gets a list, the two
     * built-in entries from getDefaultAds, so a failed request still fills the banner.
     */
    public void loadBannerData() {
        ResultObserver<List<GetAdBean>> bannerData = dataManager.getAd("7")
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<GetAdBean>>(null, "", "BuyComboV1Presenter.getBannerData()") {
                    @Override
                    public void onNext(List<GetAdBean> list) {
                        view.showAdList(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showAdList(getDefaultAds());
                    }
                });
        addSubscription(bannerData);
    }

    /**
     * Builds a new list on every call holding two type-2 entries with ids "3" and "4", in that
     * order; callers may change it without affecting later calls.
     */
    public final List<GetAdBean> getDefaultAds() {

        List<GetAdBean> list = new ArrayList<GetAdBean>();
        GetAdBean adbn = new GetAdBean();
        adbn.setId("3");
        adbn.setType(2);
        adbn.setPic_url("http://cdn.example/common/images/voicetotext/banner1.png");
        adbn.setJump_url("http://cdn.example/common/voice2text/quickimport/js/js_import.html");
        list.add(adbn);

        adbn = new GetAdBean();
        adbn.setId("4");
        adbn.setType(2);
        adbn.setPic_url("http://cdn.example/common/images/voicetotext/banner2.png");
        adbn.setJump_url("http://cdn.example/common/voice2text/allfile/js/js_import.html");
        list.add(adbn);
        return list;
    }

    public void addUserAppNum() {
        // Sends the increment with the argument "3"; there is no onError override, so a failure
        // gets only ResultObserver's handling and the view is not called.
        ResultObserver<AddUserAppNumBean> addUserAppNum = dataManager.addUserAppNum("3")
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<AddUserAppNumBean>(view, "", "BuyComboV1Presenter.addUserAppNum()") {
                    @Override
                    public void onNext(AddUserAppNumBean addUserAppNumBean) {
                        view.showAddAppNum(addUserAppNumBean);
                    }
                });
        addSubscription(addUserAppNum);
    }

    /**
     * 获取用户名称
     */
    public void loadUserDetail() {
        // Each success caches the detail, shows it and posts PaySuccessEvent, so that event fires
        // on every reload, not only after a payment.
        ResultObserver<UserDetailBean> getPopupCount = dataManager.getUserDetail()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null, "", "BuyComboV1Presenter.userDetail()") {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserInfoCache.saveUserDetail(userDetailBean);
                        view.showUserDetail(userDetailBean);
                        EventBus.getInstance().post(new PaySuccessEvent());
                    }
                });
        addSubscription(getPopupCount);
    }

    /**
     * 获取支付是否成功
     */
    public void loadSignDetail(String outTradeNo, int payType) {
        // Asks the server for the bank-card sign status of outTradeNo; payType decides whether an
        // unsuccessful status still closes the non-cancelable dialog.
        ResultObserver<CallbackGetSignDetailBean> disposable = dataManager.callbackGetBankSignDetail(outTradeNo)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<CallbackGetSignDetailBean>(view, "", "DiamondVipComboPresenter.callbackGetSignDetail(1,2)") {
                    @Override
                    public void onNext(CallbackGetSignDetailBean getSignDetailBean) {
                        view.showSignDetail(getSignDetailBean);
                        // Sign status 2 is the success case. Otherwise the dialog closes only when
                        // payType is at least 1: status 1 with payType 0 leaves the dialog up,
                        // while status 1 with payType 2 closes it.
                        if (getSignDetailBean.getSign_status() == 2) {
                            view.showToast("支付成功");
                            view.dismissLoadingDialogOfNoCancelable();
                        } else {
                            if (payType >= 1) {
                                view.dismissLoadingDialogOfNoCancelable();
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Only a ServerException has its message passed to the view; every error,
                        // server or not, closes the dialog.
                        if (e instanceof ServerException) {
                            ServerException serverException = (ServerException) e;
                            view.showAvatar(serverException.getMessage() + ":" + serverException.getMessage());
                        }
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                });
        addSubscription(disposable);
    }

    public void loadCoupons(String coupons) {
        // Passes the coupons string unchanged to couponList; errors are left to ResultObserver, so
        // the view gets no call on failure.
        ResultObserver<List<CouponListBean>> disposable = dataManager.couponList(coupons)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<CouponListBean>>(view, "", "BuyComboV1Presenter.couponList()") {
                    @Override
                    public void onNext(List<CouponListBean> couponListBean) {
                        view.showCouponList(couponListBean);
                    }
                });
        addSubscription(disposable);
    }

    /**
     * switchOn is carried into both callbacks, so the view learns the requested switch state
     * whether the comment loads or not.
     */
    public void getRandomComment(boolean switchOn) {
        view.showLoadingDialog();
        ResultObserver<GetCommentRandomBean> disposable = dataManager.getCommentRandom()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GetCommentRandomBean>(view, "", "BuyComboV1Presenter.getCommentRandom(1)") {
                    @Override
                    public void onNext(GetCommentRandomBean commentRandomBean) {
                        view.dismissLoadingDialog();
                        view.showCommentRandom(commentRandomBean, switchOn);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showSwitchState(switchOn);
                    }
                });
        addSubscription(disposable);
    }

    public void loadConfigDemand(String os) {
        ResultObserver<ConfigDemandBean> disposable = dataManager.getConfigDemandList(os)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<ConfigDemandBean>(null, "", "BuyComboV1Presenter.getConfigDemandList(1)") {
                    @Override
                    public void onNext(ConfigDemandBean configDemandList) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                });
        addSubscription(disposable);
    }

    public void loadPopupList() {
        // Uses applyAltSchedulers rather than the applySchedulers of the other requests. On error
        // the view receives null, so showCouponPopups has to handle a null list.
        ResultObserver<List<CouponPopupBean>> popupList = dataManager.getCouponPopupList()
                .compose(RxUtils.applyAltSchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<CouponPopupBean>>(view, "", "MainPresenter.getPopupList()") {
                    @Override
                    public void onNext(List<CouponPopupBean> couponPopupBeans) {
                        view.showCouponPopups(couponPopupBeans);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showCouponPopups(null);
                    }
                });
        addSubscription(popupList);
    }

    /**
     * 获取订单是否成功
     */
    public void loadOrderDetail(String orderNo) {
        // Looks up the payment result of orderNo and passes the detail, or null on error, to
        // showOrderDetail before any toast or dismiss.
        new StringBuilder().append("orderNo=").append(orderNo);
        // 获取订单详情
        ResultObserver<CallbackGetOrderDetailBean> disposable = dataManager.getCallbackOrderDetail(orderNo)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<CallbackGetOrderDetailBean>(view, "", "BuyComboV1Presenter.callbackGetOrderDetail(1)") {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                        Gson gson = new Gson();
                        String userDetailBean = gson.toJson(callbackGetOrderDetailBean);
                        new StringBuilder().append("userDetailBean=").append(userDetailBean);
                        view.showOrderDetail(callbackGetOrderDetailBean);
                        // Pay status 2 closes the dialog with a success toast; any other value,
                        // for example 1, shows the failure toast and
                        // dismissLoadingDialogOfNoCancelable is not called.
                        if (callbackGetOrderDetailBean.getPay_status() == 2) {
                            view.dismissLoadingDialogOfNoCancelable();
                            view.showToast("支付成功");
                        } else {
                            view.showToast("支付失败");

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed lookup sends null to showOrderDetail and then closes the
                        // dialog, so the view has to handle a null detail.
                        view.showOrderDetail(null);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                });
        addSubscription(disposable);
    }

    public void loadPurchaseHistory() {
        // On error the view receives null rather than an empty list, unlike loadHomeBanner.
        ResultObserver<List<PurchaseHistoryBean>> disposable = dataManager.getPurchaseHistory()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<PurchaseHistoryBean>>(null, "", "DiamondVipComboPresenter.getPurchaseHistoryBean()") {
                    @Override
                    public void onNext(List<PurchaseHistoryBean> purchaseHistoryBeanList) {
                        view.showPurchaseHistory(purchaseHistoryBeanList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showPurchaseHistory(null);
                    }
                });
        addSubscription(disposable);
    }

    public void loadHomeBanner() {
        // Ads for slot "3" go to showAds, a different view method from loadBannerData; a failure
        // yields an empty list, not the built-in defaults.
        ResultObserver<List<GetAdBean>> bannerData = dataManager.getAd("3")
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<GetAdBean>>(null, "", "BuyComboV1Presenter.getBannerData()") {
                    @Override
                    public void onNext(List<GetAdBean> list) {
                        view.showAds(list);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.showAds(new ArrayList<>());
                    }
                });
        addSubscription(bannerData);
    }

    /**
     * Final step of login(): caches the fetched user detail, announces the login and refreshes the
     * VIP state.
     */
    public final void loadUserInfo() {
        ResultObserver<UserDetailBean> getUserInfo = dataManager.getUserDetail()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(view, "", "LoginPresenter.getUserInfo()") {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        view.dismissLoadingDialog();
                        UserInfoCache.saveUserDetail(userDetailBean);
                        // The last step of login(): LoginEvent tells the other screens, and this
                        // presenter's own onLoginEvent (view.showLoginRequired()), that a login is
                        // done. The page's own user reloads go through loadUserDetail(), which
                        // posts no LoginEvent, so that one login brings one reload.
                        EventBus.getInstance().post(new LoginEvent());
                        view.showUserVipState();


                        // Links the Umeng analytics session to the user id returned by AppConfig.
                        MobclickAgent.onProfileSignIn(AppConfig.getUserId());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the dialog is closed; this method leaves the cached user
                        // detail as it was and posts no LoginEvent.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                });
        addSubscription(getUserInfo);
    }
}
