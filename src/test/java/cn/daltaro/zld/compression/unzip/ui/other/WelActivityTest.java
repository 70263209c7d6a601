package cn.daltaro.zld.compression.unzip.ui.other;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.config4.PathConstants;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;

/**
 * The program's start: the splash asks for the privacy consent; agreeing runs the start-up
 * requests against the server stand-in, the ad stand-in has no splash ad, and the main screen
 * opens on the unzip tab.
 */
@RunWith(RobolectricTestRunner.class)
public class WelActivityTest {

    @Before
    public void startServer() throws Exception {
        // AppHolder keeps the first Application it is given; in one test JVM that is an earlier
        // test's, whose preferences (consent, sign-in) would leak into this one.
        startApp();
    }

    static void tap(Dialog dialog, int id) throws InterruptedException {
        Thread.sleep(400); // the dialogs' double-click guard counts wall time (300 ms)
        dialog.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeingToThePrivacyTermsOpensTheMainScreen() throws Exception {
        // A picture an earlier version compressed into the album is copied into the app's folder once.
        File old = new File(PathConstants.EXTERNAL_PHOTO_COMPRESS_DIR, "old.jpg");
        old.getParentFile().mkdirs();
        Files.write(old.toPath(), new byte[]{1, 2, 3});
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        Dialog privacy = splash.privacyDialog.dialog;
        assertTrue(privacy.isShowing());
        tap(privacy, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_btn_agree);
        assertTrue((boolean) ConfigHelper.getPref("is_agree_privacy", false));
        settle(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new File(PathConstants.INTERNAL_PHOTO_COMPRESS_DIR, "old.jpg").isFile());
        assertTrue((boolean) ConfigHelper.getPref("is_copy_old_pic", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.unzipFragment.isVisible());
        assertFalse(main.fileFragment.isVisible());
        assertTrue(main.findViewById(R.id.ll_tab_unzip).isSelected());
        // The stand-in server names no check_mode, so the app stays in review mode: no zip tab.
        assertEquals(View.GONE, main.findViewById(R.id.ll_tab_zip).getVisibility());
    }

    @Test
    public void disagreeingAsksOnceMoreAndExitLeavesTheApp() throws Exception {
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        tap(splash.privacyDialog.dialog, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_btn_cansel);
        Dialog exit = splash.exitDialog.dialog;
        assertTrue(exit.isShowing());
        assertFalse((boolean) ConfigHelper.getPref("is_agree_privacy", false));
        tap(exit, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_left_btn);
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void agreeingOnTheTermsPreviewStartsTheAppBehindIt() throws Exception {
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        tap(splash.privacyDialog.dialog, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_btn_notagree_use);
        Intent preview = shadowOf(splash).getNextStartedActivity();
        assertEquals(OnlyLookZldActivity.class.getName(), preview.getComponent().getClassName());

        OnlyLookZldActivity look = Robolectric.buildActivity(OnlyLookZldActivity.class, preview).setup().get();
        look.findViewById(R.id.ll_container).performClick();
        tap(look.privacyDialog.dialog, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_btn_agree);
        // The preview's agreement reaches the splash through InitAppEvent; it then starts up.
        settle(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void confirmingTheStoragePermissionDialogGoesOnToTheMainScreen() throws Exception {
        WelActivity splash = Robolectric.buildActivity(WelActivity.class).setup().get();
        splash.showPermissionDialog();
        tap(splash.permissionDialog.dialog, cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_right_btn);
        settle(splash::isFinishing);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
