/*
 * Startup presenter: loadStartup calls reportCrash, and on success shows the server's message,
 * clears UserInfoCache and moves on to loadCommonList, which stores the fetched config list in
 * ConfigPrefs and then opens startup.
 */
package app.purchase;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;

import app.config2.ConfigPrefs;
import app.config2.UserInfoCache;
import app.util3.RxUtils;

import observer.ResultObserver;

import presenter.BasePresenter;

import view.contract.StartupContract;

import java.util.List;

public class CommonListPresenter extends BasePresenter<StartupContract.StartupView> implements StartupContract.StartupPresenter {
@Override
public void loadStartup() {
    view.showLoadingDialog();
    addSubscription(dataManager.reportCrash()
            .compose(RxUtils.applySchedulers())
            .subscribe(this::onActionDone, this::onActionError));
}

private void onActionDone(BaseResponse responseBaseResponse) throws Exception {
    view.showToast(responseBaseResponse.getMsg());
    UserInfoCache.clear();
    loadCommonList();
}


/**
 * A failed report only closes the dialog; showStartup and loadCommonList are not reached from
 * here.
 */
private void onActionError(Throwable throwable) throws Exception {
    view.dismissLoadingDialog();
}

public void loadCommonList() {
    ResultObserver<List<CommonListBean>> subscribeWith = dataManager.getCommonList()
        .compose(RxUtils.applySchedulers())
        .compose(RxUtils.handleResult())
        .subscribeWith(new ResultObserver<List<CommonListBean>>(null) {
            @Override
            public void onNext(List<CommonListBean> configs) {
                view.dismissLoadingDialog();
                // Configs are applied before showStartup so the startup step sees the new values;
                // on error startup proceeds with the values already stored.
                ConfigPrefs.applyConfigList(configs);
                view.showStartup();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                view.dismissLoadingDialog();
                view.showStartup();
            }
        });
    addSubscription(subscribeWith);
}
}
