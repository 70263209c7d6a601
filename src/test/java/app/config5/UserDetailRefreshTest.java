package app.config5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ApiServiceWrapper;
import app.config7.UserPrefs;
import app.event.RxBus;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.auth.LoginBean;
import cn.daltaro.zld.zip.zipcommonlib.core.event.auth.LogoutEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The user-detail refresh (AppConfig.refreshUserInfo, run after a payment) through the app's own
 * network code to the stand-in server: the reply is stored in the user prefs, and a
 * login-expired reply (-10022) clears the stored user once.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDetailRefreshTest {

    @Test
    public void refreshStoresTheUserAndAnExpiredLoginClearsIt() throws Exception {
        AppServer.startLocal();
        // Signs in by phone code as the login popup does; the stand-in makes the user from the phone.
        LoginBean login = ApiServiceWrapper.getInstance()
                .loginByPassword("5", "", "", "", "", "", "13812345678", "13812345678", "13812345678", "1234", "1")
                .blockingFirst().getData();
        UserPrefs.putPref(UserPrefs.TOKEN, login.getToken());
        UserPrefs.putPref(UserPrefs.USER_ID, login.getUser_id());

        AppConfig.refreshUserInfo();
        waitFor(() -> "138****5678".equals(UserPrefs.getPref(UserPrefs.NICKNAME, "")));
        assertEquals("U" + login.getUser_id(), UserPrefs.getPref(UserPrefs.USER_ID_SHOW, ""));
        assertEquals(0, UserPrefs.getPref(UserPrefs.IS_VIP, -1));

        // The server ends the session (api/login/logout); the next refresh gets -10022.
        List<Object> logouts = new ArrayList<>();
        RxBus.getInstance().toObservable(LogoutEvent.class).subscribe(logouts::add);
        ApiServiceWrapper.getInstance().reportCrash().blockingFirst();
        AppConfig.refreshUserInfo();
        waitFor(() -> "".equals(UserPrefs.getPref(UserPrefs.TOKEN, "?")));
        assertEquals("", UserPrefs.getPref(UserPrefs.NICKNAME, "?"));
        assertEquals(1, logouts.size());
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
