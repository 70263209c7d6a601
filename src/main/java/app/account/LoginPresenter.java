/*
 * Sends the account and password through dataManager.getLoginAudit while a loading dialog is
 * shown, then dismisses the dialog when a response or error arrives. On a response it always
 * toasts the server message, and it navigates back only when the status is 1.
 */
package app.account;

import app.common.BaseErrorObserver;
import app.mvp.MainContract;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;

import mvp.BasePresenter;

public class LoginPresenter extends BasePresenter<MainContract.View>
        implements MainContract.Presenter {

    @Override
    public void onResult(String account, String password) {
        view.showLoadingDialog();
        // The subscription is passed to addDisposable rather than kept in a field.
        addDisposable(dataManager.getLoginAudit(account, password)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.dismissLoadingDialog();
                        // Status 1 is the only value that leaves the screen; any other status just
                        // shows the message and keeps the user here to retry.
                        if (response.getStatus() == 1) {
                            view.showToast(response.getMsg());
                            view.onBack();
                        } else {
                            view.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // BaseErrorObserver's own error handling runs first; the dialog is then
                        // dismissed so a failed request does not leave it on screen.
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                    }
                }));
    }
}
