/*
 * Logging out clears the saved user info through UserPrefs, then posts LogoutEvent and
 * UpdataUserInfoEvent on the shared RxBus so subscribed pages can refresh.
 */
package app.event;

import app.config7.UserPrefs;

import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.UpdataUserInfoEvent;

/**
 * 本地登录状态：退出时清除保存的用户信息，并通知各页面刷新。
 */
public class LoginManager {
    public static LoginManager instance;

    /**
     * Created lazily on the first call; synchronized so concurrent first calls share one instance.
     */
    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logout() {
        UserPrefs.clearUserInfo();
        RxBus.getInstance().post(new LogoutEvent());
        RxBus.getInstance().post(new UpdataUserInfoEvent());
    }
}
