/*
 * Queries the server for an order's pay status and reports it to the view, tagged with the type
 * code passed in. A status other than 2, or a failed request, is retried every 3 seconds, up to
 * three times counted in retryCount, before failure is reported. Status 2 posts payment and config
 * events and goes through refreshUserAndNotify. That method saves fresh user details, reports the
 * result, and keeps refreshing every 3 seconds while the user is not a VIP, up to five times
 * counted in queryCount. Every subscription is registered with addDisposable.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.pay;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.order.CallbackGetOrderDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.PaySuccessEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.UserPrefs;
import app.event.RxBus;
import app.util3.RxUtils;

import io.reactivex.Observable;

import io.reactivex.disposables.Disposable;

import mvp.BasePresenter;

import java.util.concurrent.TimeUnit;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class PayConfirmPresenter extends BasePresenter<PayConfirmContract.PayView> implements PayConfirmContract.PayPresenter {
    /**
     * Type codes tell the view which action started a query. CANCEL, CONFIRM and CLOSE show a
     * blocking loading dialog, while RESUME runs silently.
     */
    public static final int TYPE_RESUME = 0;
    public static final int TYPE_CANCEL = 1;
    public static final int TYPE_CONFIRM = 2;
    public static final int TYPE_CLOSE = 3;
    /**
     * Shared by all queries on this presenter, not kept per order, and reset to 0 only when a
     * query gives up.
     */
    public int retryCount = 0;

    @Override
    public void queryOrderStatus(String order_sn, int isConfirm) { //查询结果是否支付
        // Retries re-enter this method with the same type, so this loading dialog is shown again
        // on each retry.
        if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
            view.showLoadingDialogOfNoCancelable();
        }
        addDisposable(config.getCallbackOrderDetail(order_sn).compose(RxUtils.singleIoMainTransformer()).compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CallbackGetOrderDetailBean>(view) {
                    @Override
                    public void onNext(CallbackGetOrderDetailBean callbackGetOrderDetailBean) {
                        // Pay status 2 is the only value treated as paid. The view learns of it
                        // from refreshUserAndNotify, not here.
                        if (callbackGetOrderDetailBean.getPay_status() == 2) {
                            RxBus.getInstance().post(new PaySuccessEvent());
                            RxBus.getInstance().post(new GetServiceConfigEvent());
                            refreshUserAndNotify(callbackGetOrderDetailBean, isConfirm);
                        } else { //3× 3= 9
                            // Each retry calls this method again after 3 s with the same order and
                            // type. With retryCount starting at 0, the queries run at about 0, 3,
                            // 6 and 9 s. The fourth unpaid answer, seen with retryCount at 3,
                            // reports failure and resets the counter.
                            if (retryCount < 3) {
                                Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe((t) -> {
                                            retryCount++;
                                            queryOrderStatus(order_sn, isConfirm);
                                        }, (error) -> {
                                            if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                                                view.dismissLoadingDialogOfNoCancelable();
                                            }
                                            view.onPayStatusResult(callbackGetOrderDetailBean, isConfirm);
                                            view.showToast("支付失败");
                                            retryCount = 0;
                                        });
                                addDisposable(disposable);
                            } else {
                                if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                                    view.dismissLoadingDialogOfNoCancelable();
                                }
                                view.onPayStatusResult(callbackGetOrderDetailBean, isConfirm);
                                view.showToast("支付失败");
                                retryCount = 0;

                            }

                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // super.onError runs first with the view given to BaseErrorObserver. The
                        // retry schedule below follows the same three-retry, 3 s rule as an unpaid
                        // answer.
                        super.onError(throwable);
                        //过三秒重新查询
                        if (retryCount < 3) {
                            Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((t) -> {
                                        retryCount++;
                                        queryOrderStatus(order_sn, isConfirm);
                                    }, (error) -> {
                                        if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                                            view.dismissLoadingDialogOfNoCancelable();
                                        }
                                        view.showToast("支付失败");
                                        retryCount = 0;
                                    });

                            addDisposable(disposable);
                        } else {
                            if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                                view.dismissLoadingDialogOfNoCancelable();
                            }
                            view.showToast("支付失败");
                            retryCount = 0;
                        }

                    }
                }));
    }

    /**
     * Counts extra user refreshes after payment. It is only ever incremented in this class, so the
     * cap of five spans every paid result on this presenter.
     */
    public int queryCount = 0;

    /**
     * Runs after a paid answer: stores the new user detail, announces it on RxBus, then passes the
     * paid result to the view.
     */
    public void refreshUserAndNotify(CallbackGetOrderDetailBean bean, int isConfirm) { //更新用户等级
        addDisposable(config.getUserDetail().compose(RxUtils.singleIoMainTransformer()).compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(null) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                        if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                            view.dismissLoadingDialogOfNoCancelable();
                        }
                        view.onPayStatusResult(bean, isConfirm);
                        // While AppConfig.isVip() is still false, this refreshes again every 3 s,
                        // at most five times in all. Each successful refresh calls
                        // onPayStatusResult again with the same bean.
                        if (!AppConfig.isVip() && queryCount < 5) {
                            Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((t) -> {
                                        queryCount++;
                                        refreshUserAndNotify(bean, isConfirm);
                                    }, (e) -> {
                                        // timer errors are ignored
                                    });
                            addDisposable(disposable);
                        }


                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A failed user request never passes the paid result to the view, but it
                        // still schedules the same refresh while the user is not a VIP.
                        if (isConfirm == TYPE_CANCEL || isConfirm == TYPE_CONFIRM || isConfirm == TYPE_CLOSE) {
                            view.dismissLoadingDialogOfNoCancelable();
                        }
                        if (!AppConfig.isVip() && queryCount < 5) {
                            Disposable disposable = Observable.timer(3, TimeUnit.SECONDS)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe((t) -> {
                                        queryCount++;
                                        refreshUserAndNotify(bean, isConfirm);
                                    }, (e) -> {
                                        // timer errors are ignored
                                    });
                            addDisposable(disposable);
                        }

                    }
                }));
    }
}
