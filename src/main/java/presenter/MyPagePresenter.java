/*
 * Handles the account page. It mirrors bus events (login, logout, user-info update, new version,
 * ad dislike) onto the view, runs storage permission requests, and loads goods, update info and
 * user details. attachView subscribes the bus handlers, and each handler calls view. Logout chains
 * reportCrash into clearLoginState, which closes the loading dialog that logout opened.
 * refreshUserDetail and loadTxToken call each other, and retryCount bounds the token fetches.
 * ConfigHelper preferences carry state between calls: the refuse flag, the service token and the
 * last message id.
 */
package presenter;

import android.Manifest;
import android.text.TextUtils;
import android.view.View;

import app.common.BaseErrorObserver;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import app.core.AppHolder;
import app.event.RxBus;
import app.permission.PermissionPresets;
import app.util3.AppHelper;
import app.util3.AppLogger;
import app.util3.RxUtils;

import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.main.CommonListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.my.GoodListBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.CanBindModeUserBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.SoftUpdateBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxServiceBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.tencent.TxTalkBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.AppHaveNewVersionEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.adevent.MyFragmentAdDislikeEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LoginEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;
import cn.daltaro.zld.zip.zipcommonlib.widget.permission.PermissionApplyHintPop;

import com.blankj.utilcode.util.GsonUtils;

import contract.MyPageContract;

import mvp.BasePresenter;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import permission.PermissionResult;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class MyPagePresenter extends BasePresenter<MyPageContract.MyPageView> implements MyPageContract.MyPagePresenter {

    /**
     * 获取 token 的尝试次数，达到 3 次后不再请求
     */
    public int retryCount = 0;

    /**
     * Created on the first share call that passes the settings check, then reused. The permission
     * result dismisses it.
     */
    public PermissionApplyHintPop permissionHint;

    @Override
    public void attachView(MyPageContract.MyPageView view) {
        super.attachView(view);
        // Called after super.attachView, because every bus handler subscribed here calls view.
        registerEvents();
    }


    /**
     * Each subscription observes on the main thread, since every handler calls a view method. Each
     * one is registered with addDisposable alongside the presenter's other subscriptions.
     */
    public final void registerEvents() {
        addDisposable(RxBus.getInstance().toObservable(LoginEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loginEvent -> {
                    onLoginEvent(loginEvent);

                }));
        addDisposable(RxBus.getInstance().toObservable(UpdataUserInfoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(userInfoEvent -> {
                    onUserInfoEvent(userInfoEvent);
                }));
        addDisposable(RxBus.getInstance().toObservable(LogoutEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(logoutEvent -> {
                    onLogoutEvent(logoutEvent);

                }));
        addDisposable(RxBus.getInstance().toObservable(AppHaveNewVersionEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newVersionEvent -> onNewVersionEvent(newVersionEvent)));
        addDisposable(RxBus.getInstance().toObservable(MyFragmentAdDislikeEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(myFragmentAdDislikeEvent -> onAdDislikeEvent(myFragmentAdDislikeEvent)));
    }

    private void onLoginEvent(LoginEvent loginEvent) throws Exception {
        view.showLoggedIn();
    }

    private void onUserInfoEvent(UpdataUserInfoEvent userInfoEvent) throws Exception {
        view.updataUserInfoView();
    }

    private void onLogoutEvent(LogoutEvent logoutEvent) throws Exception {
        view.showLoggedOut();
    }

    private void onNewVersionEvent(AppHaveNewVersionEvent newVersionEvent) throws Exception {
        view.showUpdateRedDot();
    }

    private void onAdDislikeEvent(MyFragmentAdDislikeEvent myFragmentAdDislikeEvent) throws Exception {
        view.showDetailEmpty();
    }

    /**
     * Requests read and write storage together, so one combined PermissionResult arrives. The
     * refuse flag written here is what share reads before the next request.
     */
    public final void requestStoragePermission(View clickView) {
        addDisposable(contextHelper.requestEachCombined(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<PermissionResult>(view) {
                    @Override
                    public void onNext(PermissionResult permission) {
                        if (permissionHint != null) {
                            permissionHint.dismiss();
                        }
                        // A grant clears the refuse flag. A denial with rationale only sets the
                        // flag. A denial without rationale, meaning the user chose not to be asked
                        // again, also opens the settings dialog.
                        if (permission.granted) {
                            view.showRegisteReadWritePermissionSucc(clickView);
                            ConfigHelper.putPref("is_refuse_write_permission", false);
                        } else if (permission.shouldShowRationale) {
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        } else {
                            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
                            ConfigHelper.putPref("is_refuse_write_permission", true);
                        }
                    }

                    // super.onError is not called, so a failed request shows nothing to the user.
                    @Override
                    public void onError(Throwable e) {

                    }
                })
        );

    }

    public void share(View clickView) {
        boolean isRefuseWritePermission = (boolean) ConfigHelper.getPref("is_refuse_write_permission", false);
        new StringBuilder().append("rxPermissions.isGranted((Manifest.permission.READ_EXTERNAL_STORAGE)):")
                .append(contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE));
        // Once a refusal has been recorded and read access is still missing, only the settings
        // dialog is shown and no new request is made.
        if (!contextHelper.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE) && isRefuseWritePermission) {
            AppHelper.showGoSettingsDialog(view.getViewContext(), view.getViewContext().getResources().getString(R.string.permission_refuse_write_and_read));
            return;
        }
        if (permissionHint == null) {
            permissionHint = new PermissionApplyHintPop(view.getViewContext(), PermissionPresets.createStorageItems());
        }
        // The request is subscribed before the hint pops up. Its result is delivered through the
        // main-thread scheduler, and its onNext dismisses this same popup.
        requestStoragePermission(clickView);
        permissionHint.showPopup();
    }


    public void loadGoodList() {
        view.showLoadingDialog();
        // goodsList is called with the fixed argument "1". The loading dialog is dismissed on both
        // the result and the error path.
        addDisposable(dataManager.goodsList("1")
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<GoodListBean>(view) {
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

    @Override
    public void checkUpdate() {
        // BaseErrorObserver gets null here instead of view. On error, the failure is passed to
        // super.onError and its stack trace is printed.
        addDisposable(dataManager.checkSoftUpdate()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<SoftUpdateBean>(null) {
                    @Override
                    public void onNext(SoftUpdateBean softUpdateBean) {
                        // An exception thrown by the view while showing the result is caught here
                        // and appended to the app log through AppLogger, so it does not travel on
                        // to onError.
                        try {
                            view.showUpdateResult(softUpdateBean);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.writeLog(AppHolder.getApplication(), e.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }
                }));
    }

    public void onPageClick(View clickView) {
        // No permission check is made here; success is reported to the view directly.
        view.showRegisteReadWritePermissionSucc(clickView);
    }

    /**
     * 绑定手机号：查询可绑定的账号
     */
    public void onBindPhoneClick() {
        // Queries with an empty string argument. The result is saved in UserPrefs before the view
        // shows it.
        addDisposable(dataManager.getCanBindMobileUserList("")
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<CanBindModeUserBean>(view) {
                    @Override
                    public void onNext(CanBindModeUserBean canBindModeUserBean) {
                        UserPrefs.saveBindModeUser(canBindModeUserBean);
                        view.showBindMode(canBindModeUserBean);
                    }
                }));
    }

    public void loadUserInfo() {
        // hideRefreshing runs on completion and also on error, so the refresh indicator is cleared
        // either way.
        addDisposable(dataManager.getUserDetail()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        view.updataUserInfoView();
                        // This presenter's own UpdataUserInfoEvent subscription from
                        // registerEvents also receives the post. updataUserInfoView therefore runs
                        // a second time when the event arrives.
                        RxBus.getInstance().post(new UpdataUserInfoEvent());
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        view.hideRefreshing();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.hideRefreshing();
                    }

                }));
    }

    /**
     * Fetches a customer-service token and then repeats the message query. The sign is whatever
     * follows the first '=' of the stored tx_yzf_url: for example, "...?k=abc" gives "abc". A
     * value with no '=' is used whole, because indexOf returns -1 and -1 + 1 is 0. An empty
     * preference sends no request.
     */
    public void loadTxToken(boolean isChecked) throws JSONException {
        retryCount++;
        if (retryCount >= 3) {
            return;
        }
        String tx_yzf_url = (String) ConfigHelper.getPref("tx_yzf_url", "");
        String md5 = tx_yzf_url.substring(tx_yzf_url.indexOf("=") + 1, tx_yzf_url.length());
        JSONObject jsonObject = new JSONObject();
        if (!TextUtils.isEmpty(md5)) {
            jsonObject.put("sign", md5);
            jsonObject.put("userid", AppConfig.getUserId());
            // The sign and user id are sent as a UTF-8 JSON body.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
            addDisposable(dataManager.getTxToken(requestBody).compose(RxUtils.singleIoMainTransformer())
                    .subscribeWith(new BaseErrorObserver<TxServiceBean>(null) {
                        @Override
                        public void onNext(TxServiceBean txServiceBean) {
                            // The token is stored under the key that refreshUserDetail reads. The
                            // query then runs again with the same isChecked.
                            ConfigHelper.putPref("tx_yzf_token", txServiceBean.getData().getToken());
                            refreshUserDetail(isChecked);
                        }

                        // A token failure ends the retry chain, because no further call is made
                        // from here.
                        @Override
                        public void onError(Throwable e) {
                            String logTag = MyPagePresenter.this.tag;
                            new StringBuilder().append("onError: ").append(e.getMessage());

                        }
                    }));
        }
    }

    @Override
    public void refreshUserDetail(boolean isChecked) {
        // Does nothing unless AppConfig.isClickServiceRecent() holds.
        if (!AppConfig.isClickServiceRecent()) {
            return;
        }
        addDisposable((dataManager.getTxTalkList((String) ConfigHelper.getPref("tx_yzf_token", ""), 10, AppConfig.getUserId())
                .compose(RxUtils.singleIoMainTransformer())
                .subscribeWith(new BaseErrorObserver<TxTalkBean>(null) {
                    @Override
                    public void onNext(TxTalkBean txTalkBean) {
                        // The time is stored for every delivered response, including one with no
                        // data.
                        ConfigHelper.putPref("click_service_sucess_time", System.currentTimeMillis());
                        List<String> stringList = new ArrayList<>();
                        // A response with null data stops here: no id is stored and no token retry
                        // happens.
                        if (txTalkBean != null && txTalkBean.getData() != null) {
                            List<String> msgs = txTalkBean.getData().getMsgs();
                            for (int i = 0; i < msgs.size(); i++) {
                                TxTalkBean.TalkBean talkBean = GsonUtils.fromJson(msgs.get(i), TxTalkBean.TalkBean.class);
                                String msgId = talkBean.getMsgId();
                                String msgType = talkBean.getMsgType();
                                String from = talkBean.getFrom();
                                // Only text messages count, and senders sys, ai, SYS and AI are
                                // skipped. For example, a text from "user" keeps its id, while one
                                // from "AI" is dropped.
                                if (msgType.equals("text")) {
                                    if (!from.equals("sys")
                                            && !from.equals("ai")
                                            && !from.equals("AI")
                                            && !from.equals("SYS")) {
                                        stringList.add(msgId);
                                    }
                                }
                            }

                            // The first kept id, in the order the server sent them, is saved as
                            // tx_yzf_last_id when isChecked is true. Otherwise it goes to
                            // showLastId.
                            if (stringList.size() > 0) {
                                if (isChecked) {
                                    ConfigHelper.putPref("tx_yzf_last_id", stringList.get(0));
                                } else {
                                    view.showLastId(stringList.get(0));
                                }
                            } else {
                                // No usable message is handled like a stale token: loadTxToken
                                // refetches and calls back here. retryCount ends this loop after
                                // two fetches.
                                try {
                                    loadTxToken(isChecked);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        String logTag = MyPagePresenter.this.tag;
                        new StringBuilder().append("onError: ").append(e.getMessage());
                        // A failed query also falls back to a token refetch, bounded by the same
                        // retryCount.
                        try {
                            loadTxToken(isChecked);
                        } catch (JSONException jsonException) {
                            jsonException.printStackTrace();
                        }
                    }
                })));


    }

    /**
     * The server call goes through reportCrash. Local user info is cleared whether it succeeds or
     * fails, and clearLoginState then closes the loading dialog opened here.
     */
    public void logout() {
        view.showLoadingDialog();
        addDisposable(dataManager.reportCrash()
                .compose(RxUtils.singleIoMainTransformer())
                .subscribe(baseResponse -> {
                    onLogoutSuccess(baseResponse);
                }, throwable -> {
                    onLogoutError(throwable);
                })
        );
    }

    private void onLogoutSuccess(BaseResponse baseResponse) throws Exception {
        UserPrefs.clearUserInfo();
        clearLoginState();
    }

    private void onLogoutError(Throwable throwable) throws Exception {
        UserPrefs.clearUserInfo();
        clearLoginState();

    }

    /**
     * Reloads the common configuration list and applies it through ConfigHelper. Both branches
     * dismiss the dialog and refresh the user view; they differ only in the toast text.
     */
    public void clearLoginState() {
        addDisposable(dataManager.getCommonList()
                .compose(RxUtils.singleIoMainTransformer())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<List<CommonListBean>>(null) {
                    @Override
                    public void onNext(List<CommonListBean> resultBeanList) {
                        view.dismissLoadingDialog();
                        ConfigHelper.applyConfigList(resultBeanList);
                        view.showToast(view.getViewContext().getString(R.string.exit_login_success));
                        view.updataUserInfoView();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.showToast(view.getViewContext().getString(R.string.exit_login_fail));
                        view.updataUserInfoView();

                    }

                })
        );
    }


}
