/*
 * Drives the subscription purchase screen: it places orders, checks an order's pay status, lists
 * goods, subscriptions and bank subscriptions, cancels bank subscriptions, reports user behaviour,
 * and refreshes the cached user detail and customer service config. Most requests are data manager
 * calls passed through the shared schedulers, usually also through result handling, and registered
 * with addSubscription, with results pushed to the view the base presenter holds. Attaching a view
 * also subscribes to WXPayEvent and BankCardPaySuccessEvent on the event bus. notifyPaySuccess
 * holds a non-cancelable dialog for one second, then tells the view the subscription is done,
 * while a timer error closes the dialog instead.
 */
package app.purchase;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.ConfigDemandBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.CouponPopupBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.BankSubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.MakeOrderBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.SubscribeListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.BankCardPaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.WXPayEvent;

import com.google.gson.Gson;

import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import app.util3.RxUtils;

import observer.ResultObserver;

import rxbus.EventBus;

import presenter.BasePresenter;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import view.contract.SubscribeContract;

public class SubscriptionPresenter extends BasePresenter<SubscribeContract.SubscribeView> implements SubscribeContract.SubscribePresenter {

    @Override
    public void attachView(SubscribeContract.SubscribeView view) {
        // The base attach runs first, then initRegister adds the two event bus subscriptions, so
        // each call to attachView adds another pair of them.
        super.attachView(view);
        initRegister();
    }

    /**
     * Shows a loading dialog and requests an order for the given VIP type, price and coupon detail
     * id; both outcomes close the dialog.
     */
    public void makeOrder(String vipType, String price, String couponDetailId) {
        view.showLoadingDialog();
        addSubscription(dataManager.makeOrderExtended(vipType, price, couponDetailId)
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<MakeOrderBean>(view, "", "BuyComboV1Presenter.makeOrderOfVip(1,2,3)") {
                    @Override
                    public void onNext(MakeOrderBean makeOrderBean) {
                        Gson gson = new Gson();
                        gson.toJson(makeOrderBean);
                        view.dismissLoadingDialog();
                        // The price argument is passed on unchanged, not read back from the order.
                        view.showMakeOrder(makeOrderBean, price);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        // A failed order request also triggers loadCouponPopup, which ends with
                        // showCouponPopups receiving either the list or null.
                        loadCouponPopup();
                    }
                })
        );
    }

    /**
     * Fetches the config for the given type and stores it through ConfigPrefs.saveCustomerService;
     * nothing is shown on the view.
     */
    public void getConfigDemand(String type) {
        addSubscription(dataManager.getConfigDemandList(type).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<ConfigDemandBean>(null, "", "BuyComboV1Presenter.getConfigDemandList(1)") {
                    @Override
                    public void onNext(ConfigDemandBean configDemandBeans) {
                        ConfigDemandBean configDemandBean = configDemandBeans;
                        // A null result is skipped, so saveCustomerService is only called with a
                        // real bean.
                        if (configDemandBean != null) {
                            ConfigPrefs.saveCustomerService(configDemandBean);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    /**
     * Reloads the user detail, caches it, shows it, posts a PaySuccessEvent and then chains
     * getConfigDemand for customer_service; with no onError override, failures go only to the base
     * observer.
     */
    public void refreshUserInfo() {
        addSubscription(dataManager.getUserDetail().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null, "", "BuyComboV1Presenter.userDetail()") {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserInfoCache.saveUserDetail(userDetailBean);
                        view.showUserDetail(userDetailBean);
                        EventBus.getInstance().post(new PaySuccessEvent());
                        getConfigDemand("customer_service");
                    }
                })
        );
    }

    /**
     * Same as refreshUserInfo, but with no view update and no PaySuccessEvent.
     */
    public void loadUserDetailForService(){
        addSubscription(dataManager.getUserDetail().compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<UserDetailBean>(null, "", "BuyComboV1Presenter.userDetail()") {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserInfoCache.saveUserDetail(userDetailBean);
                        getConfigDemand("customer_service");
                    }
                })
        );
    }

    /**
     * Fetches the order by its number, always shows the detail first, and then picks a toast from
     * pay_status.
     */
    public void getOrderDetail(String orderNo) {
        addSubscription(dataManager.getCallbackOrderDetail(orderNo).compose(RxUtils.applySchedulers()).compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<CallbackGetOrderDetailBean>(view, "", "BuyComboV1Presenter.callbackGetOrderDetail(1)") {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean userDetailBean) {
                        view.showOrderDetail(userDetailBean);

                        // Only pay_status 2 counts as paid: it closes the non-cancelable dialog
                        // and toasts success. A status such as 1 or 3 takes the else branch, which
                        // only toasts failure and does not touch that dialog.
                        if (userDetailBean.getPay_status() == 2) {
                            view.dismissLoadingDialogOfNoCancelable();
                            view.showToast("支付成功");
                        } else {
                            view.showToast("支付失败");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // On error the view gets a null order detail, and the non-cancelable
                        // dialog is closed so the screen is not left blocked.
                        view.showOrderDetail(null);
                        view.dismissLoadingDialogOfNoCancelable();
                    }
                }));
    }

    /**
     * Loads popup entries with the argument "7" through the list schedulers; on error the view
     * gets null instead of a list, so showCouponPopups must accept null.
     */
    public void loadCouponPopup() {
        addSubscription(dataManager.getPopupList("7")
                .compose(RxUtils.applyListSchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<List<CouponPopupBean>>(view, "", false) {
                    @Override
                    public void onNext(List<CouponPopupBean> popupBeans) {
                        view.showCouponPopups(popupBeans);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showCouponPopups(null);
                    }
                }));
    }

    public void notifyPaySuccess() {
        // The dialog goes up before the timer starts; onTimerError closes it if the timer fails.
        view.showLoadingDialogOfNoCancelable();
        addSubscription(Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onTimerTick, this::onTimerError));
    }


    /**
     * Shows a loading dialog and searches goods with fixed arguments; success and error both close
     * the dialog, and only success passes the list to the view.
     */
    public void loadGoodsList() {
        view.showLoadingDialog();
        addSubscription(dataManager.searchGoods("4,5","4","1")
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<GoodListBean>(view, "", "ManageSubscriptionsPresenter.goodsList()") {
                    @Override
                    public void onNext(GoodListBean goodListBean) {
                        view.dismissLoadingDialog();
                        view.showGoodList(goodListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.dismissLoadingDialog();
                    }
                }));
    }


    /******* after subscribe done  start ********/

    private void onTimerTick(Long aLong) throws Exception {

        // Runs on the main thread once the one second timer fires, after the non-cancelable dialog
        // was opened by notifyPaySuccess.
        view.showSubscribeDone();
    }

    /**
     * Closes the dialog that notifyPaySuccess opened, so a failed timer does not leave the screen
     * blocked.
     */
    private void onTimerError(Throwable throwable) throws Exception {

        view.dismissLoadingDialogOfNoCancelable();

    }


    /********* after subscribe done end ********/



    /******* pay event stream start ********/
    public final void initRegister() {
        // Each WXPayEvent posted on the event bus is delivered on the main thread to onWxPayResult
        // for as long as this subscription is held.
        addSubscription(EventBus.getInstance().toObservable(WXPayEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onWxPayResult));
        // Bank card payment success events are delivered on the main thread in the same way.
        addSubscription(EventBus.getInstance().toObservable(BankCardPaySuccessEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onBankCardPaySuccess));

    }

    private void onWxPayResult(WXPayEvent wxPayEvent) throws Exception {
        // The event's back result is passed to showError without being checked.
        view.showError(wxPayEvent.getBackResult());
    }

    private void onBankCardPaySuccess(BankCardPaySuccessEvent bankCardPaySuccessEvent) throws Exception {
        // A bank card payment success has the view confirm the order, as after the other payments.
        view.showSubscribeEmpty();
    }

    /***** pay event stream end *********/
    public void getBankSubscribeList(){
        // Loads the bank subscription list; on error the view gets null, so showBankSubscribe must
        // handle both a bean and null.
        addSubscription(dataManager.getBankSubscribeList()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<BankSubscribeListBean>(view) {
                    @Override
                    public void onNext(BankSubscribeListBean bankSubscribeListBean) {
                        view.showBankSubscribe(bankSubscribeListBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                        view.showBankSubscribe(null);
                    }
                }));
    }

    public void getSubscribeList() {
        // Loads the subscription list; with no onError override, a failure reaches only the base
        // observer and the view is not called here.
        addSubscription(dataManager.getSubscribeList()
                .compose(RxUtils.applySchedulers())
                .compose(RxUtils.handleResult())
                .subscribeWith(new ResultObserver<SubscribeListBean>(view) {
                    @Override
                    public void onNext(SubscribeListBean subscribeListBean) {
                        view.showSubscribeList(subscribeListBean);
                    }
                }));
    }


    /**
     * Cancels the bank subscription with the given id without handleResult, so the response's own
     * status and message reach showSubscribeStatus, and a request error reports status -1 with the
     * exception's message.
     */
    public void cancelBankSubscribe(String id) {
        addSubscription(dataManager.cancelBankSubscribe(id)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(null) {
                                   @Override
                                   public void onNext(BaseResponse baseResponse) {
                                       view.showSubscribeStatus(baseResponse.getStatus(), baseResponse.getMsg());
                                   }

                                   @Override
                                   public void onError(Throwable e) {
                                       super.onError(e);
                                       view.showSubscribeStatus(-1, e.getMessage());
                                   }
                               }
                ));
    }


    /**
     * Sends the behaviour trace without handleResult and checks the response status itself.
     */
    public void reportUserBehavior(String behaviour) {

        addSubscription(dataManager.reportUserBehaviorTrace(behaviour)
                .compose(RxUtils.applySchedulers())
                .subscribeWith(new ResultObserver<BaseResponse>(view, "", "BuyComboV1Presenter.reportUserBehaviorTrace()") {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        // Only status 1 overwrites the record_route preference; any other status
                        // leaves the stored route as it was.
                        if(baseResponse.getStatus()==1){
                            ConfigPrefs.putPref("record_route","");
                        }
                    }
                }));
    }

}
