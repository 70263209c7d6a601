/*
 * Drives sharing end to end under Robolectric. Each test starts the app against the local
 * AppServer, writes note.txt to external storage with all-files access allowed, and opens the
 * phone-storage screen from the main screen's home tab. It then selects one file and taps the
 * operation bar's share entry. One test checks that an empty file is refused and that a non-empty
 * one starts a chooser wrapping a SEND intent with a content URI. The other turns on the VIP limit
 * for sharing in the server config and checks that the user is sent to the VIP page instead.
 */
package app.zip.filelist;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.app.AppOpsManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.api.ApiServiceWrapper;
import app.config7.ConfigHelper;
import app.util3.ToastUtils;
import cn.daltaro.zld.compression.unzip.R;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.misatix.file.manager.ui.activity.FileManagerActivity;
import server.AppServer;

/**
 * Share: the phone-storage screen opened from the home tab posts ShareFileEvent from its
 * operation bar; the main screen's presenter hands the file to the system share sheet through
 * the FileProvider, or asks a user without VIP to buy it when the server limits sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainPresenterShareTest {
    AppServer server;
    File file;

    @Before
    public void start() throws Exception {
        server = startApp();
        // Marks the privacy consent as given, so MainActivity shows its own screen rather than
        // opening the splash.
        ConfigHelper.putPref("is_agree_privacy", true);
        file = new File(Environment.getExternalStorageDirectory(), "note.txt");
        Files.write(file.toPath(), "hello".getBytes());
        // the user has granted all-files access
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        AppOpsManager appOps = RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(),
                RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    /** The home tab's phone-storage entry, with the main screen running behind it. */
    FileManagerActivity openStorage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(400); // the taps' double-click guards count wall time
        // ButterKnife's click guard is static and may be left off by an earlier test: call the handler
        main.onViewClicked(main.findViewById(R.id.ll_tab_home));
        // The page fragment's view may not exist right after the tab tap, so the test waits for it
        // before looking up the zoom container.
        settle(() -> main.fileFragment.mainPageFragment.getView() != null);
        main.fileFragment.mainPageFragment.onViewClicked(main.fileFragment.mainPageFragment.getView().findViewById(R.id.ll_container_zoom));
        // Robolectric only records the started intent, so the storage screen is built from that
        // intent by hand.
        Intent opened = shadowOf(main).getNextStartedActivity();
        FileManagerActivity storage = Robolectric.buildActivity(FileManagerActivity.class, opened).setup().get();
        // Waits until the storage screen's file list has been filled.
        settle(() -> !storage.fileList.isEmpty());
        return storage;
    }

    static void share(FileManagerActivity storage, File file) {
        // The selection is set directly rather than by tapping a row, and always holds exactly one
        // path.
        storage.selectedPaths.clear();
        storage.selectedPaths.add(file.getPath());
        // Resetting the static last-click time lets this click pass the debounce guard even right
        // after a previous share.
        app.common.DebouncedClickListener.lastClickTime = 0;
        storage.opView.findViewById(cn.misatix.file.manager.R.id.ll_container_share).performClick();
        // Runs the posted main-looper work, so the toast or started activity is in place when
        // share returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOperationBarSharesAFileThroughTheSystemShareSheet() throws Exception {
        FileManagerActivity storage = openStorage();
        // an empty file is refused
        File empty = new File(file.getParent(), "empty.txt");
        Files.write(empty.toPath(), new byte[0]);
        share(storage, empty);
        assertEquals("文件大小为0,不能分享", ToastUtils.mMessageView.getText().toString());
        // The refusal starts no activity, so the next share's chooser is the first started intent.
        assertNull(shadowOf(storage).getNextStartedActivity());

        share(storage, file);
        Intent chooser = shadowOf(storage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The authority is the package name plus ".fileprovider". Reading the URI back through the
        // content resolver confirms that the provider serves the file's bytes.
        assertEquals(storage.getPackageName() + ".fileprovider", uri.getAuthority());
        assertEquals("hello", new String(storage.getContentResolver().openInputStream(uri).readAllBytes()));
    }

    @Test
    public void aUserWithoutVipIsSentToTheVipPageWhenTheServerLimitsSharing() throws Exception {
        // In export_vip_config only share_vip is on, so only sharing is limited to VIP users.
        server.setConfig("fn_add_json", "{\"export_vip_config\":{\"save_album_vip\":\"off\",\"share_vip\":\"on\","
                + "\"other_software_open_vip\":\"off\",\"file_path_vip\":\"off\"}}");
        try {
            // as the start loads the config
            ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
            FileManagerActivity storage = openStorage();
            share(storage, file);
            Intent next = shadowOf(storage).getNextStartedActivity();
            assertTrue(next.getDataString(), next.getDataString().contains("/vipCombo?"));
            // Only the VIP page is started; no share chooser follows it.
            assertNull(shadowOf(storage).getNextStartedActivity());
        } finally {
            // Removed in finally, so the changed config is dropped even when an assertion fails.
            server.config.remove("fn_add_json");
        }
    }
}
