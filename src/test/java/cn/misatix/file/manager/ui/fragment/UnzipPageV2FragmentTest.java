/*
 * Tests the unzip tab on MainActivity and offers serveFreeUnzips to other tests. The extraction
 * test writes a one-entry zip into PathConstants.UNZIP_DIR, waits until the tab lists it, lays out
 * the list so its row exists, clicks it, picks extract in the dialog, builds ComfirUnzipActivity
 * from the recorded intent and clicks its button. The layout test checks that the nav bar swaps
 * its more icon for the select-all bar. indexOf maps a file to its adapter position, headers
 * included.
 */
package cn.misatix.file.manager.ui.fragment;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.app.AppOpsManager;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.api.ApiServiceWrapper;
import app.common.DebouncedClickListener;
import app.config4.PathConstants;
import app.config7.ConfigHelper;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import server.AppServer;

/**
 * Extract from the unzip tab of the main screen: an archive in the tab's list opens the
 * extract-or-preview dialog; "extract" opens the unzip screen, whose button extracts it next to
 * itself, on a free extraction of the config the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class UnzipPageV2FragmentTest {

    @Test
    public void anArchiveInTheListIsExtractedThroughTheDialogAndTheUnzipScreen() throws Exception {
        AppServer server = startApp();
        // Null leaves the total-size cap unset.
        serveFreeUnzips(server, null);
        ConfigHelper.putPref("is_agree_privacy", true);
        // the user has granted all-files access
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        File archive = new File(PathConstants.UNZIP_DIR, "inner.zip");
        archive.getParentFile().mkdirs();
        // The single entry sits in a sub folder, so extracting next to the archive into a folder
        // named after it gives inner/sub/a.txt.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("sub/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UnzipPageV2Fragment tab = main.unzipFragment;
        // The list loads asynchronously; indexOf stays -1 until the adapter exists and holds the
        // archive.
        settle(() -> indexOf(tab, archive) >= 0);
        // Robolectric lays out nothing by itself; measuring and laying out at 480 by 4000 makes
        // the RecyclerView bind row views, without which findViewHolderForAdapterPosition returns
        // null.
        tab.fileRecycler.measure(0, 0);
        tab.fileRecycler.layout(0, 0, 480, 4000);
        tab.fileRecycler.findViewHolderForAdapterPosition(indexOf(tab, archive)).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // DebouncedClickListener.lastClickTime is static; zeroing it keeps the row click just made
        // from making the dialog's click count as a double tap.
        DebouncedClickListener.lastClickTime = 0;
        dialog.findViewById(R.id.tv_extract).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ComfirUnzipActivity.class.getName(), next.getComponent().getClassName());

        ComfirUnzipActivity unzip = Robolectric.buildActivity(ComfirUnzipActivity.class, next).setup().get();
        Thread.sleep(400); // the screen's double-click guard counts wall time
        unzip.findViewById(R.id.btn_unzip).performClick();
        // The unzip screen finishes itself once the extraction is done, so its finishing marks the
        // point to read the output.
        settle(unzip::isFinishing);
        File extracted = new File(PathConstants.UNZIP_DIR, "inner/sub/a.txt");
        assertEquals("hello", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void theTabShowsOneBarAtATimeAndTheListGetsTheRoomLeft() throws Exception {
        startApp();
        ConfigHelper.putPref("is_agree_privacy", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View tab = main.unzipFragment.getView();
        assertTrue(tab.findViewById(R.id.iv_nav_more).isShown());
        assertFalse(tab.findViewById(R.id.tv_nav_allselec).isShown());
        // A list height above zero shows the list got the room left under the bar after layout.
        assertTrue(main.unzipFragment.fileRecycler.getHeight() > 0);

        tab.findViewById(R.id.iv_nav_more).performClick();
        assertTrue(tab.findViewById(R.id.tv_nav_allselec).isShown());
        assertFalse(tab.findViewById(R.id.iv_nav_more).isShown());
    }

    /**
     * Review mode off, three free extractions and the total-size cap in MB (null: none), applied
     * as the app applies the server's config; the cap is then no longer served.
     */
    public static void serveFreeUnzips(AppServer server, String maxSizeMb) {
        // An empty check_mode is what turns review mode off; fn_json carries the free extraction
        // count of 3.
        server.setConfig("check_mode", "");
        server.setConfig("fn_json", "{\"free_uncompress_num\":{\"value\":3}}");
        if (maxSizeMb != null) {
            server.setConfig("jieya_maxsize", maxSizeMb);
        }
        // Fetches the common config list from the server and waits for it with blockingFirst, then
        // applies it through the same path the app uses.
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        // Removing the entry changes only what the server answers next; the value already applied
        // stays in effect.
        server.config.remove("jieya_maxsize");
    }

    /**
     * Adapter positions count header views before the data, so the data index is offset by the
     * header count: with one header, a file second in the data is at position 2. Returns -1 while
     * the adapter is null or no bean has the file's path.
     */
    private static int indexOf(UnzipPageV2Fragment tab, File file) {
        if (tab.fileAdapter == null) {
            return -1;
        }
        int i = 0;
        for (FileBean bean : tab.fileAdapter.getData()) {
            if (bean.getPath().equals(file.getPath())) {
                return i + tab.fileAdapter.getHeaderLayoutCount();
            }
            i++;
        }
        return -1;
    }
}
