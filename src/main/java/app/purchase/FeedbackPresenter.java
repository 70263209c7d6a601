/*
 * Loads a typed feedback list, submits new feedback, and sends a follow-up request whose success
 * is announced on the app event bus. Each request goes through the inherited dataManager, is moved
 * off and back onto the main thread by RxUtils, and is registered with addSubscription. Results
 * reach the screen through the shared view. A successful load of the list always starts
 * loadFeedbackList, so the second request never runs before the first one has delivered data.
 */
package app.purchase;

import app.util3.RxUtils;

import bus.AppEventBus;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.UserFeedbackListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.FeedBackReadEvent;

import java.util.List;

import observer.ResultObserver;

import presenter.BasePresenter;

import view.contract.FeedbackContract;

public class FeedbackPresenter extends BasePresenter<FeedbackContract.FeedbackView>
        implements FeedbackContract.FeedbackPresenter {

    @Override
    public void loadFeedbackType(int type) {
        // The numeric type is sent as its decimal string, and extractData unwraps the response so
        // that onNext receives the bare list.
        addSubscription(dataManager.userFeedbackList(String.valueOf(type))
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new ResultObserver<List<UserFeedbackListBean>>(view) {
                    @Override
                    public void onNext(List<UserFeedbackListBean> list) {
                        view.showFeedbackList(list);
                        // Chained from onNext, so a failed or empty-stream list load never
                        // triggers the follow-up call.
                        loadFeedbackList();
                    }
                }));
    }

    @Override
    public void submitFeedback(String content, String phone) {
        view.showLoadingDialog();
        // The phone goes first and the content second; swapping them would send each value in the
        // other's slot.
        addSubscription(dataManager.saveUserProfile(phone, content)
                .compose(RxUtils.ioToMain())
                .subscribeWith(new ResultObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        view.dismissLoadingDialog();
                        // Status 1 is the only success value; any other status still shows the
                        // server message but skips showFeedbackResult.
                        if (baseResponse.getStatus() == 1) {
                            view.showToast(baseResponse.getMsg());
                            view.showFeedbackResult();
                        } else {
                            view.showToast(baseResponse.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; the dialog opened above is
                        // then closed, so it cannot stay on screen after a failure.
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    @Override
    public void loadFeedbackList() {
        // The quiet variant of the thread transform is used, and the empty onError below swallows
        // failures, so this call never surfaces an error to the user.
        addSubscription(dataManager.logoutUser()
                .compose(RxUtils.ioToMainQuiet())
                .subscribeWith(new ResultObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse baseResponse) {
                        if (baseResponse.getStatus() == 1) {
                            // The event goes out only when the status is 1; other statuses are
                            // ignored silently.
                            AppEventBus.getInstance().post(new FeedBackReadEvent());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                    }
                }));
    }
}
