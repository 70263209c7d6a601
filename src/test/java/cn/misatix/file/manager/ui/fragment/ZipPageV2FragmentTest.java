/*
 * Tests the zip tab in two settings and offers serveFreeZipsAndGrantStorage to other tests. Two
 * tests host ZipPageV2Fragment alone in FileManagerActivity and poll with await, which idles the
 * main looper between sleeps: one writes a file into PathConstants.ZIP_DIR and posts
 * ZipListUpdataEvent over RxBus, the other toggles the edit bar. The main-screen test serves one
 * free zip, goes from the zip tab's button to the picker intent, builds ComfirZipActivity with the
 * picked file, checks the archive and the free-use counter, then checks that a second zip opens
 * the VIP page instead.
 */
package cn.misatix.file.manager.ui.fragment;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import app.api.ApiServiceWrapper;
import app.config2.ConfigPrefs;
import app.config4.PathConstants;
import app.config7.ConfigHelper;
import app.event.RxBus;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.event.ZipListUpdataEvent;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.zip.ComfirZipActivity;
import cn.misatix.file.manager.R;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import cn.misatix.file.manager.ui.activity.SelectFileUnzipActivity;
import server.AppServer;

/**
 * The zip tab: its first page lists the zip output folder, and a finished zip (the event the zip
 * screen posts) makes it list the new archive. On the main screen the tab shows once the config
 * the stand-in server serves turns review mode off; its zip button opens the file picker, which
 * hands the picked files on (SelectFileUnzipActivityTest), and the zip screen's button makes the
 * archive on the one free use the stand-in serves; the next zip goes to the VIP page.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipPageV2FragmentTest {

    @Test
    public void aFinishedZipShowsUpInTheZipList() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        FileManagerActivity host = controller.get();
        ZipPageV2Fragment page = ZipPageV2Fragment.newInstance();
        // commitNow adds the fragment at once, so its view and child list fragment exist before
        // await starts polling.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> page.zipListFragment.fileAdapter != null);

        File made = new File(PathConstants.ZIP_DIR, "made.zip");
        made.getParentFile().mkdirs();
        // The test only checks that a file with this name is listed, so four bytes are enough
        // content.
        Files.write(made.toPath(), new byte[]{'P', 'K', 5, 6});
        // Posted after the file is written so the list reloaded on the event includes it.
        RxBus.getInstance().post(new ZipListUpdataEvent());

        // Compares by path suffix, since the listed path depends on how ZIP_DIR is spelled.
        await(() -> {
            for (FileBean bean : page.zipListFragment.fileAdapter.getData()) {
                if (bean.getPath().endsWith("/made.zip")) {
                    return true;
                }
            }
            return false;
        });
        controller.destroy();
    }

    @Test
    public void selectAllSelectsAgainAfterTheEditModeWasLeft() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileManagerActivity.class)
                .putExtras(FileManagerActivity.createAddZipBundle(false));
        ActivityController<FileManagerActivity> controller = Robolectric.buildActivity(FileManagerActivity.class, intent).setup();
        ZipPageV2Fragment page = ZipPageV2Fragment.newInstance();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        await(() -> page.zipListFragment.fileAdapter != null);

        View root = page.getView();
        // Enters edit mode, selects all, leaves edit mode, enters it again and selects all again;
        // after the second select-all the label must read all_not_select, the text shown while
        // everything is selected.
        root.findViewById(R.id.iv_nav_more).performClick();
        root.findViewById(R.id.tv_nav_allselec).performClick();
        root.findViewById(R.id.tv_nav_cansel).performClick();
        root.findViewById(R.id.iv_nav_more).performClick();
        root.findViewById(R.id.tv_nav_allselec).performClick();
        assertEquals(page.getString(R.string.all_not_select), page.allSelectTv.getText().toString());
        controller.destroy();
    }

    @Test
    public void theZipTabsButtonLeadsToANewArchive() throws Exception {
        // One free zip, used up by the first archive below.
        serveFreeZipsAndGrantStorage(1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View zipTab = main.findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_tab_zip);
        // The zip tab shows only once the applied config has turned review mode off.
        assertEquals(View.VISIBLE, zipTab.getVisibility());
        Thread.sleep(400); // the tab bar's double-click guard counts wall time
        zipTab.performClick();
        settle(() -> main.zipFragment.isVisible() && main.zipFragment.zipListFragment.getView() != null);
        Thread.sleep(400);
        main.zipFragment.zipListFragment.getView().findViewById(R.id.btn_zip).performClick();
        // peek leaves the started intent queued, so getNextStartedActivity on the next line still
        // returns it.
        settle(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(SelectFileUnzipActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        File picked = new File(Environment.getExternalStorageDirectory(), "note.txt");
        Files.write(picked.toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        // The picker screen is skipped: the test builds the intent it would hand on, with
        // getArguments carrying the picked path.
        Intent handedOn = new Intent(RuntimeEnvironment.getApplication(), ComfirZipActivity.class)
                .putExtras(ComfirZipActivity.getArguments(List.of(picked.getPath())));
        ComfirZipActivity zip = Robolectric.buildActivity(ComfirZipActivity.class, handedOn).setup().get();
        Thread.sleep(400);
        zip.findViewById(R.id.btn_zip).performClick();
        // outputPath is read right after the click; the file is opened only after the counter
        // shows the zip finished.
        File made = new File(zip.outputPath);
        // the screen's success message counts the free use
        settle(() -> (int) ConfigPrefs.getPref("local_free_compress_zip_num", 0) == 1);
        // The entry is named by the picked file's bare name, so note.txt sits at the archive's
        // root.
        try (ZipFile archive = new ZipFile(made)) {
            assertEquals("hello", new String(archive.getInputStream(archive.getEntry("note.txt")).readAllBytes(), StandardCharsets.UTF_8));
        }

        // the one free use served is used up: the next zip goes to the VIP page and makes nothing
        File other = new File(Environment.getExternalStorageDirectory(), "other.txt");
        Files.write(other.toPath(), "again".getBytes(StandardCharsets.UTF_8));
        ComfirZipActivity again = Robolectric.buildActivity(ComfirZipActivity.class, new Intent(RuntimeEnvironment.getApplication(), ComfirZipActivity.class)
                .putExtras(ComfirZipActivity.getArguments(List.of(other.getPath())))).setup().get();
        // Empties the queue of recorded starts so the peek after the next click sees only what
        // that click starts.
        while (shadowOf(again).getNextStartedActivity() != null) {
            // what the first zip opened (the main screen)
        }
        Thread.sleep(400);
        again.findViewById(R.id.btn_zip).performClick();
        settle(() -> shadowOf(again).peekNextStartedActivity() != null);
        String vip = shadowOf(again).getNextStartedActivity().getDataString();
        // The URL is passed as the failure message, so a failing run shows where the click led.
        assertTrue(vip, vip.contains("/vipCombo?"));
        // The refused zip must leave no archive behind in ZIP_DIR.
        assertFalse(new File(PathConstants.ZIP_DIR, "other.zip").exists());
    }

    /** Review mode off and the free zips, as the stand-in server serves them; storage granted. */
    public static void serveFreeZipsAndGrantStorage(int freeZips) throws Exception {
        AppServer server = startApp();
        server.setConfig("check_mode", "");
        server.setConfig("fn_json", "{\"free_compress_num\":{\"value\":" + freeZips + "}}");
        // Fetched from the server and applied as the app applies its config, so review mode and
        // the free count take effect before any screen is built.
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        ConfigHelper.putPref("is_agree_privacy", true);
        // the user has granted all-files access and the storage permissions
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /**
     * Polls up to 200 times 50 ms, about 10 s, idling the main looper after each sleep so posted
     * work runs; the final assertTrue fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
