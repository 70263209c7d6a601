/*
 * Deletes the user's account on the server and, on success, clears the local login, posts logout
 * and user-changed events, then reloads the common config list before showing the empty state. The
 * loading dialog opened in deleteAccount stays up across both requests and is closed by whatever
 * ends the chain: a failed status, a delete error, or either outcome of the reload.
 */
package app.account;

import app.common.BaseErrorObserver;
import app.config2.ConfigPrefs;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.event.RxBus;
import app.mvp.LoadContract;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

import mvp.BasePresenter;

import java.util.List;

/**
 * 注销账号：服务器删除账号后清除本地登录信息，重新读取配置，再回到首页。
 */
public class DelUserPresenter extends BasePresenter<LoadContract.View2> {

    public void deleteAccount() {
        view.showLoadingDialog();
        addDisposable(dataManager.userDel()
                .compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        // Any status other than 1 is a failure: the server message is shown and
                        // the chain stops here.
                        if (response.getStatus() != 1) {
                            view.dismissLoadingDialog();
                            view.showToast(response.getMsg());
                            return;
                        }
                        view.showToast(response.getMsg());
                        UserPrefs.clearUserInfo();
                        RxBus.getInstance().post(new LogoutEvent());
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                        // The loading dialog is not dismissed here; reloadConfig closes it when it
                        // finishes.
                        reloadConfig();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    public final void reloadConfig() {
        // Success and error both end by dismissing the dialog and showing the empty state, so a
        // failed reload still leaves the page finished.
        addDisposable(dataManager.getCommonList()
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> commonListBeans) {
                        ConfigPrefs.applyConfigList(commonListBeans);
                        view.dismissLoadingDialog();
                        view.showEmpty();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        view.dismissLoadingDialog();
                        view.showEmpty();
                    }
                }));
    }
}
