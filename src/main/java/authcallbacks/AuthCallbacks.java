package authcallbacks;

import contract.BasePresenter;
import view.BaseView;

public interface AuthCallbacks {

    interface AuthPageListener extends BaseView {
        // Called once the SMS code is sent. LoginActivity answers it with the Activity.onBackPressed
        // it inherits, so a rename would change what that screen does.
        void onBackPressed();

        void onLoginSuccess();

        void onDismiss();

        /**
         * 提示信息
         */
        void showMessage(String msg);
    }

    /**
     * Presenter bound to an AuthPageListener view. Every login result field except status arrives
     * as a separate string.
     */
    interface LoginResultCallback extends BasePresenter<AuthPageListener> {
        /**
         * 登录结果回调
         */
        void onLoginResult(int status, String token, String msg, String openId, String uid, String nick_name, String photo_url, String show_ads);
    }

}
