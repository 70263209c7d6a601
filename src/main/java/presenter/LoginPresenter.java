/*
 * Runs the login requests for an auth page view. The phone and third-party entry points each build
 * a request Observable and pass it to login, which stores the token and user ids in UserPrefs and
 * then chains loadUserDetail. Every request shows the loading dialog first and dismisses it in
 * onNext or onError. The one exception is that a successful login leaves the dialog open for
 * loadUserDetail to close. Account login and the SMS request stand apart and only report their
 * results to the view.
 */
package presenter;

import app.common.BaseErrorObserver;
import app.config7.UserPrefs;
import app.util3.RxUtils;

import authcallbacks.AuthCallbacks;

import cn.daltaro.zld.zip.zipcommonlib.core.bean.BaseResponse;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginAuditModelBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.UserDetailBean;

import io.reactivex.Observable;

/**
 * 登录：发送短信验证码，验证码 / 第三方 / 账号密码 / 一键登录。
 * 成功后保存 token 与用户信息并回调 onLoginSuccess；验证码发出后回调 onBackPressed。
 */
public class LoginPresenter extends BasePresenter<AuthCallbacks.AuthPageListener> {

    /**
     * 发送短信验证码
     */
    public void sendSmsCode(int verifyType, String mobile) {
        view.showLoadingDialog();
        addSubscription(dataManager.updateAdStatus(verifyType, mobile)
                .compose(RxUtils.ioToMain())
                .subscribeWith(new BaseErrorObserver<BaseResponse>(view) {
                    @Override
                    public void onNext(BaseResponse response) {
                        view.dismissLoadingDialog();
                        // Status 1 is the only value treated as sent. Any other status shows the
                        // server message and keeps the page open.
                        if (response.getStatus() == 1) {
                            view.showToast("验证码已发送");
                            view.onBackPressed();
                        } else {
                            view.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * 手机号 + 验证码登录（type 5）
     */
    public void loginByPhone(int type, String nickname, String sex, String avatar, String province, String city,
                             String openid, String unionid, String mobile, String verifyCode, String verifyType, String vendorType) {
        // The type is turned into a string because the request takes every field as text. The
        // verify and vendor fields pass through unchanged.
        login(dataManager.login(String.valueOf(type), nickname, sex, avatar, province, city, openid, unionid, mobile,
                verifyCode, verifyType, vendorType));
    }

    /**
     * 微信（2）/ QQ（1）登录
     */
    public void loginByThirdParty(int type, String nickname, String sex, String avatar, String province, String city,
                                  String openid, String unionid) {
        // Takes the same path as phone login, but goes through loginWithSms with only the profile
        // and id fields.
        login(dataManager.loginWithSms(String.valueOf(type), nickname, sex, avatar, province, city, openid, unionid));
    }

    /**
     * 账号密码：服务器校验后返回账号对应的 openid，交给界面继续登录
     */
    public void loginByAccount(String userName, String password) {
        view.showLoadingDialog();
        addSubscription(dataManager.getLoginAudit(userName, password)
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<LoginAuditModelBean>(view) {
                    @Override
                    public void onNext(LoginAuditModelBean bean) {
                        view.dismissLoadingDialog();
                        // Only the openid from the audit result reaches the view, through
                        // showMessage. No token is stored on this path.
                        view.showMessage(bean.getopenid());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Shared tail of phone and third-party login. extractData unwraps the BaseResponse so that
     * onNext receives the LoginBean. On success the loading dialog stays up until loadUserDetail
     * closes it.
     */
    public final void login(Observable<BaseResponse<LoginBean>> request) {
        view.showLoadingDialog();
        addSubscription(request
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<LoginBean>(view) {
                    @Override
                    public void onNext(LoginBean loginBean) {
                        // Token, user id and shown id are all written before loadUserDetail
                        // starts.
                        UserPrefs.putPref(UserPrefs.TOKEN, loginBean.getToken());
                        UserPrefs.putPref(UserPrefs.USER_ID, loginBean.getUser_id());
                        UserPrefs.putPref(UserPrefs.USER_ID_SHOW, loginBean.getUser_id_authcode());
                        loadUserDetail();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                    }
                }));
    }

    /**
     * Ends every successful login. Details are saved only on success, but both branches dismiss
     * the dialog and call onLoginSuccess. A failed detail request therefore still finishes the
     * login, with the token already stored by login.
     */
    public final void loadUserDetail() {
        addSubscription(dataManager.getUserDetail()
                .compose(RxUtils.ioToMain())
                .compose(RxUtils.extractData())
                .subscribeWith(new BaseErrorObserver<UserDetailBean>(view) {
                    @Override
                    public void onNext(UserDetailBean userDetailBean) {
                        UserPrefs.saveUserDetail(userDetailBean);
                        view.dismissLoadingDialog();
                        view.onLoginSuccess();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        view.dismissLoadingDialog();
                        view.onLoginSuccess();
                    }
                }));
    }
}
