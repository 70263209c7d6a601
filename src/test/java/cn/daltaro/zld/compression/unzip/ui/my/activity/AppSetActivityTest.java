/*
 * Opens the settings screen through its /appSet deep link under Robolectric, with user 6161 signed
 * in on the local AppServer. The tests cover logging out, deleting the account through
 * DelUserActivity and revoking privacy consent. Each path runs through a confirm dialog and checks
 * both the server maps and the local login state. tap waits out the wall-time click guard and
 * idles the main looper after each click, so dialogs and posted work exist before the next step.
 */
package cn.daltaro.zld.compression.unzip.ui.my.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.config7.UserPrefs;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import server.AppServer;

/**
 * Settings, signed in (the /appSet deep link): logging out, deleting the account (on the server
 * stand-in) and revoking the privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSetActivityTest {
    AppServer server;

    @Before
    public void signIn() throws Exception {
        // The token, user id and nickname are all stored locally, so the deletion test can check
        // they are cleared.
        server = startApp();
        JsonObject user = new JsonObject();
        user.addProperty("user_id", "6161");
        user.addProperty("nickname", "leaver");
        server.users.put("6161", user);
        server.tokens.put("token6161", "6161");
        UserPrefs.putPref(UserPrefs.TOKEN, "token6161");
        UserPrefs.putPref(UserPrefs.USER_ID, "6161");
        UserPrefs.putPref(UserPrefs.NICKNAME, "leaver");
        ConfigHelper.putPref("is_agree_privacy", true);
    }

    static void tap(View view) throws InterruptedException {
        Thread.sleep(400); // the screens' double-click guards count wall time (300 ms)
        view.performClick();
        // Idling runs what the click posted, such as showing a dialog, before the next step looks
        // for it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves the deep link through the package manager to the activity the manifest declares for
     * it, then builds AppSetActivity with that intent. If nothing declares the link,
     * resolveActivity yields null and the test fails here.
     */
    AppSetActivity openSettings() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("scheme://" + RuntimeEnvironment.getApplication().getPackageName() + "/appSet"));
        intent.setClassName(RuntimeEnvironment.getApplication(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Robolectric.buildActivity(AppSetActivity.class, intent).setup().get();
    }

    @Test
    public void logoutSignsOutOnTheServerAndClosesSettings() throws Exception {
        AppSetActivity settings = openSettings();
        assertEquals(View.VISIBLE, settings.btnLogout.getVisibility());
        tap(settings.btnLogout);
        // The right button confirms the logout; the server must then drop token6161.
        tap(settings.logoutDialog.dialog.findViewById(cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_right_btn));
        settle(settings::isFinishing);
        assertFalse(AppConfig.isLoggedIn());
        assertFalse(server.tokens.containsKey("token6161"));
    }

    @Test
    public void deletingTheAccountRemovesItOnTheServerAndReturnsToTheMainScreen() throws Exception {
        AppSetActivity settings = openSettings();
        tap(settings.llItemUnsubscribe);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DelUserActivity.class.getName(), next.getComponent().getClassName());

        DelUserActivity delUser = Robolectric.buildActivity(DelUserActivity.class, next).setup().get();
        tap(delUser.findViewById(R.id.btn_submit));
        // Submitting opens a confirm dialog, and its right button sends the deletion; the test
        // then waits for the jump to MainActivity.
        tap(delUser.hitDialog.dialog.findViewById(cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_right_btn));
        settle(() -> shadowOf(delUser).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(),
                shadowOf(delUser).getNextStartedActivity().getComponent().getClassName());
        assertFalse(server.users.containsKey("6161"));
        assertFalse(AppConfig.isLoggedIn());
        // The deleted user is gone here too: later requests carry the temporary id.
        assertEquals(UserPrefs.TEMP_USER_ID, UserPrefs.getUserId());
        // The default "?" would come back if the key were absent, so an empty string shows the
        // nickname was overwritten with "".
        assertEquals("", UserPrefs.getPref(UserPrefs.NICKNAME, "?"));
    }

    @Test
    public void revokingTheConsentClearsItAndSignsOut() throws Exception {
        AppSetActivity settings = openSettings();
        tap(settings.findViewById(R.id.ll_recall));
        // Here the left button of the revoke dialog confirms; afterwards consent is false and the
        // user is signed out.
        tap(settings.revokeDialog.dialog.findViewById(cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_left_btn));
        assertFalse((boolean) ConfigHelper.getPref("is_agree_privacy", true));
        assertFalse(AppConfig.isLoggedIn());
    }
}
