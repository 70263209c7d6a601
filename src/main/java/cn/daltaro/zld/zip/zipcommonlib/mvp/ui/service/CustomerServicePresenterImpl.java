/*
 * Fetches help entries and submits feedback through the data manager, then reports the results to
 * the attached view. Both requests show a loading dialog first and dismiss it on success or on
 * error, and each subscription is added as a disposable. Attaching a view also subscribes to
 * UpdateServiceConfigEvent on the bus, so later config updates reach the view on the main thread.
 */
package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.service;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.HelpListPageBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.UpdateServiceConfigEvent;

import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.util3.RxUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import mvp.BasePresenter;

import java.util.List;

public class CustomerServicePresenterImpl extends BasePresenter<CustomerServiceContract.CustomerServiceView> implements CustomerServiceContract.CustomerServicePresenter {
    @Override
    public void attachView(CustomerServiceContract.CustomerServiceView view) {
        // super.attachView runs first so that view is set before the bus subscription can deliver
        // to it.
        super.attachView(view);
        subscribeServiceConfigEvent();
    }

    public final void subscribeServiceConfigEvent() {
        // The event is observed on the main thread because onServiceConfigUpdated runs view code,
        // whatever thread posted the event.
        addDisposable(RxBus.getInstance().toObservable(UpdateServiceConfigEvent.class).observeOn(AndroidSchedulers.mainThread()).subscribe(event -> view.onServiceConfigUpdated()));
    }


    @Override
    public void loadHelpList(String word, String page) {
        view.showLoadingDialog();
        // The single runs through the io-to-main transformer, then through extractData, whose
        // result is the list passed to showHelpList.
        addDisposable(dataManager.getHelpList(word, page).compose(RxUtils.singleIoMainTransformer()).compose(RxUtils.extractData()).subscribeWith(new BaseErrorObserver<List<HelpListPageBean>>(view) {
            @Override
            public void onNext(List<HelpListPageBean> helpList) {
                view.dismissLoadingDialog();
                view.showHelpList(helpList);
            }

            @Override
            public void onError(Throwable e) {
                // super.onError runs the shared error handling first, then the dialog is dismissed
                // so it does not stay open after a failure.
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }

    @Override
    public void submitFeedback(String content, String contact) {
        view.showLoadingDialog();
        // Mind the argument order: saveUserProfile takes contact first and content second.
        addDisposable(dataManager.saveUserProfile(contact, content).compose(RxUtils.singleIoMainTransformer()).subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                view.dismissLoadingDialog();
                // Status 1 counts as success: the server message is shown and onFeedbackSubmitted
                // fires; any other status only shows the message.
                if (baseResponse.getStatus() == 1) {
                    view.showToast(baseResponse.getMsg());
                    view.onFeedbackSubmitted();
                } else {
                    view.showToast(baseResponse.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
            }
        }));
    }
}
