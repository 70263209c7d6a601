/*
 * reload shows a loading dialog and calls dataManager.reportCrash. Its success or failure clears
 * the stored user info and then calls finishLogout, and only success also posts a
 * GetServiceConfigEvent. finishLogout fetches the common list, extracts its data and applies it
 * through ConfigHelper. On either outcome of that fetch it dismisses the dialog, toasts the logout
 * success string and shows the empty view. clear does nothing.
 */
package app.account;

import app.common.BaseErrorObserver;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.event.RxBus;
import app.mvp.ScanContract;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;

import mvp.BasePresenter;

import java.util.List;

public class LogoutPresenter extends BasePresenter<ScanContract.View>
        implements ScanContract.Presenter {


    @Override
    public void reload() {
        view.showLoadingDialog();
        // Neither handler checks the response status, so any successful reply counts as a
        // completed logout.
        addDisposable(dataManager.reportCrash()
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(this::onLogoutSuccess, this::onLogoutError));
    }

    private void onLogoutSuccess(BaseResponse response) throws Exception {
        UserPrefs.clearUserInfo();
        finishLogout();
        // Only the success path posts this event; onLogoutError skips it.
        RxBus.getInstance().post(new GetServiceConfigEvent());
    }

    // The local session is cleared even when the logout request fails.
    private void onLogoutError(Throwable throwable) throws Exception {
        UserPrefs.clearUserInfo();
        finishLogout();
    }

    public void finishLogout() {
        addDisposable(dataManager.getCommonList().
                compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> commonListBeans) {
                        view.dismissLoadingDialog();
                        // The config list is applied only when this fetch succeeds; on failure the
                        // existing config is left unchanged.
                        ConfigHelper.applyConfigList(commonListBeans);
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        view.dismissLoadingDialog();
                        // A failed fetch still reports a successful logout, because the user info
                        // was already cleared before this request started.
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.showEmpty();
                    }
                }));
    }

    @Override
    public void clear() {

    }
}
