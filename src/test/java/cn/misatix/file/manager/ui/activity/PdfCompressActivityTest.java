/*
 * Follows a PDF from the import folder through MainActivity's home tab, ImportActivity's operation
 * bar and PdfCompressActivity, against the server returned by startApp. The first test sets a free
 * quota of one compression, renames the output, checks the output is a byte-for-byte copy of the
 * input and that the screen finishes, then opens the same intent again and expects a VIP link and
 * no new file. The second test deletes the input after the screen opens and expects a failure
 * toast with the screen left open. settle waits on a condition, and idleFor advances the main
 * looper by 300 ms so posted work runs.
 */
package cn.misatix.file.manager.ui.activity;

import static server.StandInWait.settle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static cn.daltaro.zld.compression.unzip.ui.login.LoginActivityTest.toastText;
import static server.TestStart.startApp;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.api.ApiServiceWrapper;
import app.config7.ConfigHelper;
import app.config4.PathConstants;
import app.util3.FilePathHelper;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.misatix.file.manager.R;
import server.AppServer;

/**
 * PDF "compress" from the import screen's operation bar, with the server's free quota (one PDF per hour for a non-VIP user): the output name dialog, the copy into the
 * output folder, and the VIP prompt once the quota is used.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfCompressActivityTest {

    @Test
    public void theImportScreenCompressesOnePdfThenTheQuotaAsksForVip() throws Exception {
        AppServer server = startApp();
        // With time 3600 and num 1, a non-VIP user gets one PDF compression per 3600 seconds.
        server.setConfig("fn_json", "{\"not_vip_free_compress_pdf\":{\"time\":3600,\"num\":1}}");
        try {
            File pdf = new File(FilePathHelper.getImportDir(), "report.pdf");
            pdf.getParentFile().mkdirs();
            Files.write(pdf.toPath(), "%PDF-1.4 report".getBytes());

            // as the start loads the config
            ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
            ConfigHelper.putPref("is_agree_privacy", true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            Thread.sleep(400);
            // ButterKnife's click guard is static and may be left off by an earlier test: call the handler
            main.onViewClicked(main.findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_tab_home));
            // The home fragment's view exists only after the tab switch settles; findViewById on a
            // null view would throw.
            settle(() -> main.fileFragment.mainPageFragment.getView() != null);
            main.fileFragment.mainPageFragment.onViewClicked(main.fileFragment.mainPageFragment.getView().findViewById(cn.daltaro.zld.compression.unzip.R.id.ll_container_import));
            // ImportActivity is built from the intent MainActivity actually started, so it gets
            // the extras the app sends.
            ImportActivity imports = Robolectric.buildActivity(ImportActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            settle(() -> FileManagerActivityTest.names(imports.fileList).contains("report.pdf"));

            // the row's "more" selects the file; one PDF shows the PDF entry of the operation bar
            imports.fileRecyclerView.measure(0, 0);
            // A height of 8000 gives room for every row to get a view holder.
            imports.fileRecyclerView.layout(0, 0, 480, 8000);
            int row = FileManagerActivityTest.names(imports.fileList).indexOf("report.pdf");
            // The row's more icon selects the file rather than opening it.
            imports.fileRecyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.iv_item_more).performClick();
            // The operation bar uses the static DebouncedClickListener guard, so it is reset
            // before the click.
            app.common.DebouncedClickListener.lastClickTime = 0;
            imports.opView.findViewById(R.id.ll_container_pdf).performClick();
            // The started intent is kept in opened so the second run reuses the same input.
            Intent opened = shadowOf(imports).getNextStartedActivity();
            PdfCompressActivity compress = Robolectric.buildActivity(PdfCompressActivity.class, opened).setup().get();
            assertEquals("report.pdf", compress.nameText.getText().toString());
            // The default output name is the prefix followed by the input's name without .pdf.
            assertEquals("压缩_report", compress.outNameText.getText().toString());

            compress.outNameText.performClick();
            compress.renameDialog.getEditText().setText("small");
            // The right button confirms the typed name and writes it into outNameText.
            compress.renameDialog.rightButton.performClick();
            assertEquals("small", compress.outNameText.getText().toString());
            compress.startCompressText.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The output path is ROOT_PATH plus the chosen name plus ".pdf", so "small" becomes
            // small.pdf.
            File out = new File(PathConstants.ROOT_PATH, "small.pdf");
            assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(out.toPath()));
            assertTrue(compress.isFinishing());
            // back to the main screen
            assertTrue(shadowOf(compress).getNextStartedActivity().getDataString().contains("/main"));

            // the quota of one is used: the next start asks for VIP and copies nothing
            PdfCompressActivity again = Robolectric.buildActivity(PdfCompressActivity.class, opened).setup().get();
            // The new screen shows the default name again, so any copy would be 压缩_report.pdf; its
            // absence below shows nothing was written.
            again.startCompressText.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            assertFalse(new File(PathConstants.ROOT_PATH, "压缩_report.pdf").exists());
            Intent vip = shadowOf(again).getNextStartedActivity();
            // The data string is passed as the failure message so a mismatch shows which link was
            // started.
            assertTrue(vip.getDataString(), vip.getDataString().contains("/vipCombo?"));
            // The refused start leaves the screen open.
            assertFalse(again.isFinishing());
        } finally {
            // Removing fn_json keeps this quota out of later tests that use the same server.
            server.config.remove("fn_json");
        }
    }

    @Test
    public void aPdfGoneBeforeTheStartIsNotReportedAsCompressed() throws Exception {
        // No quota is configured here, so the failure below comes from the missing file.
        startApp();
        File pdf = new File(FilePathHelper.getImportDir(), "gone.pdf");
        pdf.getParentFile().mkdirs();
        Files.write(pdf.toPath(), "%PDF-1.4 gone".getBytes());
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfCompressActivity.class)
                .putExtras(PdfCompressActivity.createBundle(pdf.getPath()));
        PdfCompressActivity compress = Robolectric.buildActivity(PdfCompressActivity.class, intent).setup().get();

        // the file is deleted elsewhere while the screen is open
        assertTrue(pdf.delete());
        compress.startCompressText.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The missing input produces the failure toast and the screen is not finished.
        assertEquals("压缩失败", toastText());
        assertFalse(compress.isFinishing());
    }
}
