/*
 * Drives the feedback screen. It submits a feedback entry, loads one page of past feedback and,
 * after each page arrives, fires a follow-up request. Success of that follow-up request is posted
 * as a FeedBackReadEvent on RxBus. Each request is added as a disposable, and errors on the first
 * two go through BaseErrorObserver tied to the view.
 */
package app.account;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackReadEvent;

import app.common.BaseErrorObserver;
import app.event.RxBus;
import app.mvp.FeedbackContract;
import app.util3.RxUtils;

import mvp.BasePresenter;

import java.util.List;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.View2> implements FeedbackContract.Presenter {
    public FeedbackPresenter() {
    }

    @Override
    public void onSubmitFeedback(String title, String inputContent) {
        view.showLoadingDialog();
        // config.saveUserProfile receives inputContent before title.
        addDisposable(config.saveUserProfile(inputContent, title)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse data) {
                        view.dismissLoadingDialog();
                        // Status 1 counts as success: the server message is toasted and the screen
                        // is closed through onBack. Any other status toasts the message and leaves
                        // the screen open for another try.
                        if (data.getStatus() == 1) {
                            view.showToast(data.getMsg());
                            view.onBack();
                        } else {
                            view.showToast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first, then the loading dialog shown
                        // before the request is dismissed so it does not stay up after a failure.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void onPageChanged(int newPage) {
        // The page number is sent as its decimal string, so page 3 becomes "3".
        addDisposable(config.userFeedbackList(String.valueOf(newPage))
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<UserFeedbackListBean>>(view) {
                    @Override
                    public void onNext(List<UserFeedbackListBean> entities) {
                        view.showFeedbackList(entities);
                        // onLoadMore runs only after a page has been delivered, so a failed page
                        // load never triggers it.
                        onLoadMore();
                    }
                }));
    }

    @Override
    public void onLoadMore() {
        addDisposable(config.logoutUser().compose(RxUtils.singleIoTransformer()).subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
            @Override
            public void onNext(BaseResponse baseResponse) {
                // Only status 1 posts the event. Other statuses and errors, which the empty
                // onError swallows without calling super, change nothing.
                if (baseResponse.getStatus() == 1) {
                    RxBus.getInstance().post(new FeedBackReadEvent());
                }
            }

            @Override
            public void onError(Throwable e) {
            }
        }));
    }
}
