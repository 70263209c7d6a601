/*
 * Tests the document recovery list on PDF-shaped files written to emulated storage. Each test
 * writes its files and opens the list through open, which resets the scan and waits until the
 * title shows the expected count. It then drives the screen and stops the scan at the end. The pdf
 * helper builds the files, row lays a list out and picks a view in one row, and names reads the
 * list order.
 */
package cn.misatix.data.recover.core.mvp.reccover.document;

import static server.StandInWait.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.config7.ConfigHelper;
import app.recover2.RecoverListNavigator;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.core.bean.other.FileSelectBean;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import constant.EncryptedDirs;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import server.AppServer;

/**
 * The document recovery list as the home page's document entry opens it (RecoverListNavigator,
 * the whole storage): it lists the PDF and, after select-all and the confirmation, copies it into
 * the document output folder; it filters by size and time, sorts, shares and deletes.
 */
@RunWith(RobolectricTestRunner.class)
public class DocRecoverListNewActivityTest {

    /** Opens the list from MainActivity as the navigator does and waits for the scan of {@code count} documents. */
    static DocRecoverListNewActivity open(int count) throws Exception {
        // Fresh scan state and all-files access are set up before the main screen, so the list
        // scans with them.
        RecoverListSetup.grantStorageAndFreshScan();
        AppServer.startLocal();
        ConfigHelper.putPref("is_agree_privacy", true); // else MainActivity turns back to the welcome screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The navigator starts the list from main; the started intent is taken from main's shadow
        // and built into the activity here.
        RecoverListNavigator.openDocAllList(main, "文档", 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DocRecoverListNewActivity activity = Robolectric.buildActivity(DocRecoverListNewActivity.class, intent).setup().get();
        // The wait ends when the title reads the type name with the count in brackets, e.g. 文档(2)
        // for two files.
        settle(() -> ("文档(" + count + ")").equals(((TextView) activity.findViewById(R.id.tv_title_two)).getText().toString()));
        return activity;
    }

    /**
     * Builds ASCII text with a PDF header and catalog (45 bytes) and adds 33-byte filler lines
     * until the length reaches size, then a 6-byte %%EOF line. For example, pdf(40960) takes 1240
     * filler lines to reach 40965 bytes and returns 40971 bytes.
     */
    static byte[] pdf(int size) {
        StringBuilder body = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n");
        while (body.length() < size) {
            body.append("% filler line of the lost report\n");
        }
        return body.append("%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * measure(0, 0) is UNSPECIFIED on both axes; layout then sets a 480x4000 frame so holders
     * exist for the rows, and id picks a child view of that row.
     */
    static View row(RecyclerView list, int position, int id) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void scanFindsDocumentsAndExportCopiesTheSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/old");
        dir.mkdirs();
        byte[] pdf = pdf(40 * 1024);
        Files.write(new File(dir, "report.pdf").toPath(), pdf);
        // Same bytes under a .bin name: the wait for a count of 1 requires that only the .pdf is
        // listed.
        Files.write(new File(dir, "report.bin").toPath(), pdf);
        DocRecoverListNewActivity activity = open(1);
        assertEquals("report.pdf", activity.fileAdapter.getData().get(0).getFile().getName());

        Thread.sleep(400);
        activity.findViewById(R.id.tv_right_two).performClick();
        // Cleared so the dialog awaited next is the export confirmation and not an earlier one.
        ShadowDialog.reset();
        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File copy = new File(EncryptedDirs.DOCUMENT_DIR, "report.pdf");
        settle(() -> copy.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
        // Stopping the scan and clearing the dao's instance leave no scan running or cached for
        // later tests in this JVM.
        activity.viewModel.stopScan();
        FileScanDataDao.instance = null;
    }

    /**
     * The size filter's "1MB以下" keeps only the small PDF; the row's "more" button selects it in
     * edit mode; the op bar shares it (system chooser, content:// URI) and deletes it after the
     * confirm dialog (gone from disk and from the list, the big PDF stays).
     */
    @Test
    public void sizeFilterThenShareAndDeleteTheSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/old");
        dir.mkdirs();
        File small = new File(dir, "small.pdf");
        File big = new File(dir, "big.pdf");
        Files.write(small.toPath(), pdf(40 * 1024));
        // pdf(1200 * 1024) comes out a little over 1200 KB, well above 1 MB, and pdf(40 * 1024)
        // near 40 KB.
        Files.write(big.toPath(), pdf(1200 * 1024));
        DocRecoverListNewActivity activity = open(2);

        Thread.sleep(400);
        activity.findViewById(R.id.ll_size_filter).performClick();
        RecyclerView options = activity.sizeFilterPicker.getContentView().findViewById(R.id.lv_main);
        row(options, 1, R.id.fl_pic).performClick(); // "1MB以下"
        settle(() -> activity.fileAdapter.getData().size() == 1);
        assertEquals("small.pdf", activity.fileAdapter.getData().get(0).getFile().getName());

        row(activity.recyclerView, 0, R.id.iv_item_more).performClick();
        assertEquals(1, activity.selectedFiles.size());
        // Zeroed before every op-bar and dialog click in this test, as the clicks follow each
        // other with no pause.
        app.common.DebouncedClickListener.lastClickTime = 0;
        activity.fileManagerOpView.findViewById(R.id.ll_container_share).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The started intent is a chooser; the ACTION_SEND intent sits inside it as EXTRA_INTENT,
        // where Intent.createChooser puts it.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        ShadowDialog.reset();
        app.common.DebouncedClickListener.lastClickTime = 0;
        activity.fileManagerOpView.findViewById(R.id.ll_container_del).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        app.common.DebouncedClickListener.lastClickTime = 0;
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        settle(() -> !small.exists() && activity.fileAdapter.getData().isEmpty());
        assertTrue(big.exists());
        activity.viewModel.stopScan();
        FileScanDataDao.instance = null;
    }

    /**
     * Joins the listed file names with spaces in list order; trim drops the trailing space.
     */
    static String names(DocRecoverListNewActivity activity) {
        StringBuilder names = new StringBuilder();
        for (FileSelectBean bean : activity.fileAdapter.getData()) names.append(bean.getFile().getName()).append(' ');
        return names.toString().trim();
    }

    /**
     * The sort and time popups re-filter the whole scan result: "从大到小" orders by size, "近30天"
     * drops the PDF changed 40 days ago and keeps the sort, "从旧到新" orders by date.
     */
    @Test
    public void sortOrdersAndTimeFilterOnTheScanResult() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Documents/dated");
        dir.mkdirs();
        // Milliseconds in a day, 86 400 000, as a long: 40 days is 3 456 000 000, which is past
        // the int range.
        long day = 24L * 60 * 60 * 1000;
        String[] names = {"old.pdf", "small.pdf", "big.pdf"};
        int[] kilobytes = {60, 40, 80};
        // Ages in days match names and kilobytes by index: old is 60 KB and 40 days old, small is
        // 40 KB and 2 days, big is 80 KB and 1 day.
        int[] ages = {40, 2, 1};
        for (int i = 0; i < 3; i++) {
            File file = new File(dir, names[i]);
            Files.write(file.toPath(), pdf(kilobytes[i] * 1024));
            file.setLastModified(System.currentTimeMillis() - ages[i] * day);
        }
        DocRecoverListNewActivity activity = open(3);

        Thread.sleep(400);
        activity.findViewById(R.id.iv_sort_filter).performClick();
        // The second sort option; by size from large to small the order is big 80, old 60, small
        // 40.
        row(activity.sortFilterPicker.getContentView().findViewById(R.id.lv_main), 1, R.id.fl_pic).performClick();
        settle(() -> names(activity).equals("big.pdf old.pdf small.pdf"));
        Thread.sleep(400);
        activity.findViewById(R.id.ll_time_filter).performClick();
        activity.timeFilterPicker.getContentView().findViewById(R.id.rl_time_filter_onemonth).performClick();
        // The 30-day filter drops old (40 days), and the remaining two keep the size order.
        settle(() -> names(activity).equals("big.pdf small.pdf"));
        Thread.sleep(400);
        activity.findViewById(R.id.iv_sort_filter).performClick();
        // The fifth sort option; small (2 days) is older than big (1 day), so small comes first.
        row(activity.sortFilterPicker.getContentView().findViewById(R.id.lv_main), 4, R.id.fl_pic).performClick();
        settle(() -> names(activity).equals("small.pdf big.pdf"));
        activity.viewModel.stopScan();
        FileScanDataDao.instance = null;
    }
}
