/*
 * Drives the bind-mode settings screen. It loads the bindable-user record and caches it, loads
 * message info, and runs a logout sequence. In that sequence requestLogout opens a loading dialog,
 * and the dialog is closed by exitLogin, so exitLogin has to run on both branches of the first
 * request. After the cache is cleared, exitLogin fetches the common config list and always ends
 * with the exit-success toast and the empty bind-mode state, even when that fetch fails.
 */
package app.purchase;

import app.util3.RxUtils;
import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;

import bus.AppEventBus;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.MessageInfoBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.GetServiceConfigEvent;

import com.google.gson.Gson;

import java.util.List;

import observer.ResultObserver;

import presenter.BasePresenter;

import view.contract.BindModeContract;

public class SettingsPresenter extends BasePresenter<BindModeContract.BindModeView>
        implements BindModeContract.BindModePresenter {

    public void loadBindableUsers() {
        // The empty string is the only argument sent. The observer is also built with an extra
        // empty string, which selects a different ResultObserver constructor.
        addSubscription(dataManager.getCanBindMobileUserList("")
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new ResultObserver<CanBindModeUserBean>(view, "") {
                    @Override
                    public void onNext(CanBindModeUserBean canBindModeUserBean) {
                        new Gson().toJson(canBindModeUserBean);
                        // The record is cached before the view shows it, so later reads of
                        // UserInfoCache match what is on screen.
                        UserInfoCache.saveBindModeUser(canBindModeUserBean);
                        view.showBindMode(canBindModeUserBean);
                    }
                }));
    }

    public void loadMessageInfo() {
        addSubscription(dataManager.getMessageInfo()
                .compose(RxUtils.ioToMainQuiet())
                .compose(RxUtils.extractData())
                .subscribeWith(new ResultObserver<MessageInfoBean>(view) {
                    @Override
                    public void onNext(MessageInfoBean messageInfoBean) {
                        view.showMessage(messageInfoBean);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                }));
    }

    @Override
    public void requestLogout() {
        view.showLoadingDialog();
        // Both outcomes clear the user cache and call exitLogin. Only success also posts
        // GetServiceConfigEvent.
        addSubscription(dataManager.reportCrash()
                .compose(RxUtils.ioToMain())
                .subscribe(
                        response -> onConfigSuccess(response),
                        throwable -> onConfigError(throwable)
                ));
    }

    private void onConfigSuccess(BaseResponse response) throws Exception {

        UserInfoCache.clear();
        // exitLogin must follow the clear because it is what dismisses the dialog shown in
        // requestLogout.
        exitLogin();

        AppEventBus.getInstance().post(new GetServiceConfigEvent());
    }

    private void onConfigError(Throwable throwable) throws Exception {

        UserInfoCache.clear();
        exitLogin();
    }

    @Override
    public void clear() {
    }

    public void exitLogin() {
        addSubscription(dataManager.getCommonList()
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new ResultObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> list) {
                        view.dismissLoadingDialog();
                        // The fetched list is applied to ConfigPrefs only on success. On error the
                        // old config stays, but the user still sees the same logout confirmation.
                        ConfigPrefs.applyConfigList(list);
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.showBindModeEmpty();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.showBindModeEmpty();
                    }
                }));
    }
}
