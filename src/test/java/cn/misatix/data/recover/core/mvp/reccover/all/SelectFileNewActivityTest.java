package cn.misatix.data.recover.core.mvp.reccover.all;

import static cn.misatix.data.recover.core.mvp.reccover.all.AllRecoverListNewActivityTest.row;
import static server.StandInWait.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config4.PathConstants;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.compression.unzip.ui.main.fragment.MainPageV2Fragment;
import cn.misatix.data.recover.core.R;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2FragmentTest;
import server.AppServer;

/**
 * The archive picker as the home page's zip tile opens it: it lists the archive in the WeChat
 * download folder, and a tap opens the quick unzip dialog, which extracts it on the free quota
 * the server config gives.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectFileNewActivityTest {

    @Test
    public void theZipTilePicksAnArchiveAndTheQuickDialogExtractsIt() throws Exception {
        // The third of the configured WeChat scan folders.
        File dir = new File(AppConfig.WECHAT_SCAN_DIRS[2]);
        dir.mkdirs();
        File zip = new File(dir, "photos.zip");
        // Closing the ZipOutputStream writes the central directory, so the archive is complete
        // before any scan reads it.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("list.txt"));
            out.write("one photo".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        Application application = RuntimeEnvironment.getApplication();
        // The same storage setup as RecoverListSetup.grantStorageAndFreshScan, without resetting
        // the scan engine.
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) application.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OP_MANAGE_EXTERNAL_STORAGE, application.getApplicationInfo().uid, application.getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppServer server = AppServer.startLocal();
        // a total-size cap of 2 GB: the small archive is under it
        UnzipPageV2FragmentTest.serveFreeUnzips(server, "2048");

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tab and tile handlers as ButterKnife binds them (its click debouncer is a static flag
        // that an earlier test's click can leave off).
        main.onViewClicked(main.findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_tab_home));
        // The home fragment and its view are awaited, since the zip tile is looked up in that view
        // next.
        settle(() -> main.fileFragment.mainPageFragment != null && main.fileFragment.mainPageFragment.getView() != null);
        MainPageV2Fragment home = main.fileFragment.mainPageFragment;
        home.onViewClicked(home.getView().findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_container_zip));
        // Runs the click's posted work so the picker intent is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        SelectFileNewActivity picker = Robolectric.buildActivity(SelectFileNewActivity.class, intent).setup().get();
        // The title count and the adapter are awaited separately, and then the single row must be
        // the archive.
        settle(() -> "压缩包(1)".equals(picker.tvTitle.getText().toString()));
        settle(() -> picker.fileAdapter.getData().size() == 1);
        assertEquals(zip.getPath(), picker.fileAdapter.getData().get(0).getPath());

        // row lays the list out 480 px wide so position 0 has a holder; the dialog is taken
        // straight after the tap, with no wait.
        row(picker.rvFiles, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Zeroed between the row tap and the unzip tap, which follow each other with no pause.
        DebouncedClickListener.lastClickTime = 0;
        dialog.findViewById(R.id.tv_unzip).performClick();
        // The entry is expected under a folder named after the archive without .zip.
        File extracted = new File(PathConstants.unzipDir, "photos/list.txt");
        // Nine bytes, the length of "one photo"; the length check also waits until the write is
        // complete.
        settle(() -> extracted.length() == "one photo".length());
        assertEquals("one photo", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void onAndroid11TheGrantBarExplainsAndOpensTheFolderPicker() throws Exception {
        // SDK_INT is a static field shared by every test in the JVM, so it is saved here and put
        // back in finally.
        int sdk = Build.VERSION.SDK_INT;
        // An Android 11 phone: files under Android/data need a folder grant, which the bar above the list asks for.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.R);
        try {
            // Built without an intent; the grant bar is tapped, and its popup's right button
            // confirms.
            SelectFileNewActivity picker = Robolectric.buildActivity(SelectFileNewActivity.class).setup().get();
            picker.llEmpower.performClick();
            DebouncedClickListener.lastClickTime = 0;
            picker.storagePermissionPopup.dialog.findViewById(R.id.tv_dialog_right_btn).performClick();
            // ACTION_OPEN_DOCUMENT_TREE is the system folder picker.
            assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, shadowOf(picker).getNextStartedActivity().getAction());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
