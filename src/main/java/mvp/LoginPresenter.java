/*
 * Adds login entry points on top of presenter.LoginPresenter. Each one passes its arguments
 * straight to an inherited method: sendSmsCode, loginByPhone, or login with the data manager's
 * request.
 */
package mvp;

/**
 * 登录页的登录：验证码、第三方与一键登录，沿用 presenter.LoginPresenter 的请求与回调。
 */
public class LoginPresenter extends presenter.LoginPresenter {

    public void sendVerifyCode(int verifyType, String mobile) {
        sendSmsCode(verifyType, mobile);
    }

    /**
     * 微信 / QQ（带 openid）或手机号 + 验证码
     */
    public void login(int type, String nickname, String sex, String avatar, String province, String city,
                      String openid, String unionid, String mobile, String verifyCode, String verifyType, String vendorType) {
        loginByPhone(type, nickname, sex, avatar, province, city, openid, unionid, mobile, verifyCode, verifyType, vendorType);
    }

    /**
     * 一键登录：运营商 token 作为验证码提交
     */
    public void oneClickLogin(String type, String nickname, String sex, String avatar, String province, String city,
                              String openid, String unionid, String mobile, String token, String verifyType, String vendorType) {
        // The carrier token goes into the verify-code slot of dataManager.login. The request that
        // call returns is passed to the inherited login overload.
        login(dataManager.login(type, nickname, sex, avatar, province, city, openid, unionid, mobile, token, verifyType, vendorType));
    }
}
