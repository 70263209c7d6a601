/*
 * Extracts an archive from the downloads list end to end. startApp brings up the server,
 * serveFreeUnzips sets a free extraction config, and all-files access is granted before the ZIP is
 * written. The test opens FileListActivity and waits for the archive's row. A tap on that row
 * opens the presenter's ComfirUnzipDialog, whose unzip view is then pressed. The test ends when
 * the extracted entry has its full length and the screen is finishing.
 */
package cn.misatix.file.manager.ui.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static server.TestStart.startApp;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.common.DebouncedClickListener;
import app.config4.PathConstants;
import cn.daltaro.zld.zip.zipcommonlib.config.Constants;
import cn.daltaro.zld.zip.zipcommonlib.core.localbean.FileBean;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.common.dialog.ComfirUnzipDialog;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2FragmentTest;
import server.AppServer;

/**
 * Extract from the downloads list: tapping an archive opens the quick unzip dialog (zipcommonlib's
 * ComfirUnzipDialog), whose unzip button extracts it into the unzip folder on a free extraction of
 * the config the stand-in server serves.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityUnzipTest {

    @Test
    public void anArchiveInTheDownloadsListIsExtractedThroughTheQuickDialog() throws Exception {
        AppServer server = startApp();
        // a total-size cap of 2 GB: the small archive is under it
        UnzipPageV2FragmentTest.serveFreeUnzips(server, "2048");
        // the user has granted all-files access
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Written into the first entry of downloadDirs, the folder this list reads.
        File archive = new File(Constants.downloadDirs[0], "fetched.zip");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            // The entry sits in a sub folder, so the path check below also shows that folders
            // inside the archive are created.
            out.putNextEntry(new ZipEntry("sub/a.txt"));
            out.write("hello".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }

        // as the home page's downloads entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtras(FileListActivity.createArguments(4, false));
        FileListActivity activity = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        settle(() -> indexOf(activity, archive) >= 0);
        // A measure and a layout in a fixed 480 x 4000 area make the RecyclerView bind rows, so
        // findViewHolderForAdapterPosition can return a holder for the row.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 4000);
        activity.recyclerView.findViewHolderForAdapterPosition(indexOf(activity, archive)).itemView.performClick();
        ComfirUnzipDialog dialog = activity.presenter.downloadDialog;
        // Zeroing the shared debounce time lets the unzip tap through right after the row tap.
        DebouncedClickListener.lastClickTime = 0;
        dialog.unzipView.performClick();

        // The archive's base name, fetched, becomes the folder under unzipDir, and sub/a.txt keeps
        // its path inside it.
        File extracted = new File(PathConstants.unzipDir, "fetched/sub/a.txt");
        // 5 is the byte length of hello; the screen also closes itself once extraction is done.
        settle(() -> extracted.length() == 5 && activity.isFinishing());
        assertEquals("hello", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Adapter position of the file's row: its index in the data plus the number of header rows,
     * e.g. index 0 with one header gives 1; -1 if the path is not listed.
     */
    private static int indexOf(FileListActivity activity, File file) {
        int i = 0;
        for (FileBean bean : activity.fileAdapter.getData()) {
            if (bean.getPath().equals(file.getPath())) {
                return i + activity.fileAdapter.getHeaderLayoutCount();
            }
            i++;
        }
        return -1;
    }
}
