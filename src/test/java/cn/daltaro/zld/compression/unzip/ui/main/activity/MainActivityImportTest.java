/*
 * Starts MainActivity with a VIEW intent for a small zip in the app's cache, after starting the
 * app with its local server. With consent given, the file is copied into the import directory and
 * ImportActivity is started while the file tab stays visible. Without consent, the splash opens,
 * the main screen finishes and nothing is copied. A SEND intent with no file shows the dialog held
 * by appRateHelper and starts nothing.
 */
package cn.daltaro.zld.compression.unzip.ui.main.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.config7.ConfigHelper;
import app.util3.FilePathHelper;
import cn.daltaro.zld.compression.unzip.ui.other.WelActivity;
import cn.misatix.file.manager.ui.activity.ImportActivity;

/** A file another app opens with the main screen (the manifest's VIEW filter). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityImportTest {

    Intent view;

    @Before
    public void setUp() throws Exception {
        startApp();
        File sent = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sent.zip");
        Files.write(sent.toPath(), "PK-sent".getBytes());
        // A file URI with the zip MIME type, matching the manifest's VIEW filter.
        view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(sent), "application/zip");
    }

    @Test
    public void aSentFileIsCopiedInAndShownInTheImportScreen() throws Exception {
        ConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        File copy = new File(FilePathHelper.getImportDir(), "sent.zip");
        // Waits until an activity start is recorded. Peeking leaves the intent in place for
        // getNextStartedActivity below.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertArrayEquals("PK-sent".getBytes(), Files.readAllBytes(copy.toPath()));
        assertEquals(ImportActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.fileFragment.isVisible());
    }

    @Test
    public void beforeTheConsentTheSplashOpensInstead() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, view).setup().get();
        assertEquals(WelActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Finishing in favour of the splash leaves the sent file uncopied.
        assertTrue(!new File(FilePathHelper.getImportDir(), "sent.zip").exists());
    }

    @Test
    public void aSendWithoutAFileShowsTheImportError() throws Exception {
        ConfigHelper.putPref("is_agree_privacy", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_SEND).setType("application/zip")).setup().get();
        // The import error is shown in the dialog held by appRateHelper.
        assertTrue(main.appRateHelper.dialog.isShowing());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
