/*
 * Opens LoginActivity from the /loginActy deep link against a fresh local AppServer, then drives
 * the code-login fragment's fields and buttons. A valid number gets a code and signs in, which
 * stores the token and the login type. A number the server refuses leaves the token and the screen
 * unchanged. An empty number is refused by a toast shown after only idling the main looper.
 */
package cn.daltaro.zld.compression.unzip.ui.login;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.config7.UserPrefs;
import cn.daltaro.zld.compression.unzip.R;
import server.AppServer;

/**
 * The login page as the program opens it (the /loginActy deep link): one-click login is not
 * available here, so the code-login page shows; SMS code sign-in goes to the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    AppServer server;

    @Before
    public void startServer() throws Exception {
        server = AppServer.startLocal();
    }

    LoginActivity openLogin() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("scheme://" + RuntimeEnvironment.getApplication().getPackageName() + "/loginActy"));
        // The activity class is resolved from the manifest's filter for the link rather than
        // named. If the link is no longer routed, resolveActivity returns null and the test fails
        // here.
        intent.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login fragment and its view appear after setup, so the fields are touched only once
        // both exist.
        settle(() -> activity.loginFragment != null && activity.loginFragment.getView() != null);
        return activity;
    }

    /** The app's toasts share one custom view; this is its message. */
    public static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // Reads the tv_content text view of the toast's custom view. Returns null when no toast
        // has been shown.
        return toast == null ? null
                : ((android.widget.TextView) toast.getView().findViewById(R.id.tv_content)).getText().toString();
    }

    @Test
    public void smsCodeSignInReachesTheServerAndKeepsTheToken() throws Exception {
        LoginActivity activity = openLogin();
        LoginFragment page = activity.loginFragment;
        page.checkBox.setChecked(true);
        page.edPhone.setText("13800138000");
        page.tvSedCode.performClick();
        settle(() -> "验证码已发送".equals(toastText()));
        page.edCode.setText("123456");
        // Advances the looper two seconds of virtual time, so delayed posts after the code request
        // run before the login tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(400); // the page's double-click guard counts wall time (300 ms)
        page.getView().findViewById(R.id.bt_login).performClick();
        // A successful login finishes the activity.
        settle(activity::isFinishing);
        assertFalse(((String) UserPrefs.getPref(UserPrefs.TOKEN, "")).isEmpty());
        // An SMS-code sign-in records login_type_jl as phone_code.
        assertEquals("phone_code", app.config2.ConfigPrefs.getPref("login_type_jl", ""));
    }

    @Test
    public void aNumberTheServerRefusesShowsItsMessageAndSignsNobodyIn() throws Exception {
        LoginActivity activity = openLogin();
        LoginFragment page = activity.loginFragment;
        page.checkBox.setChecked(true);
        // A number starting with 2, for which the server answers with its own error message.
        page.edPhone.setText("23800138000");
        page.tvSedCode.performClick();
        settle(() -> "手机号格式错误".equals(toastText()));
        // No code was sent, so the resend countdown does not start.
        assertEquals("验证码", page.tvSedCode.getText().toString());

        // The token and toast count are taken before the login tap, so the test can wait for a new
        // toast and check that the token is unchanged.
        Object token = UserPrefs.getPref(UserPrefs.TOKEN, "");
        int toasts = ShadowToast.shownToastCount();
        page.edCode.setText("123456");
        Thread.sleep(400); // the page's double-click guard counts wall time (300 ms)
        page.getView().findViewById(R.id.bt_login).performClick();
        // Waits on the toast count rather than the text, since the expected message is the same
        // one already shown for the code request.
        settle(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("手机号格式错误", toastText());
        assertEquals(token, UserPrefs.getPref(UserPrefs.TOKEN, ""));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void anEmptyPhoneNumberIsRefusedWithoutARequest() {
        LoginActivity activity = openLogin();
        LoginFragment page = activity.loginFragment;
        page.checkBox.setChecked(true);
        page.tvSedCode.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请输入正确的手机号码", toastText());
    }
}
