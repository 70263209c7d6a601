package cn.misatix.data.recover.core.mvp.reccover.document;

import static server.StandInWait.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import app.recover2.RecoverListNavigator;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import constant.EncryptedDirs;
import server.AppServer;

/**
 * The document recovery list as the home page's document entry opens it (RecoverListNavigator,
 * the whole storage): it lists the PDF and, after select-all and the confirmation, copies it into
 * the document output folder.
 */
@RunWith(RobolectricTestRunner.class)
public class DocRecoverListNewActivityTest {

    @Test
    public void scanFindsDocumentsAndExportCopiesTheSelection() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/old");
        dir.mkdirs();
        StringBuilder body = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog >> endobj\n");
        while (body.length() < 40 * 1024) {
            body.append("% filler line of the lost report\n");
        }
        byte[] pdf = body.append("%%EOF\n").toString().getBytes(StandardCharsets.US_ASCII);
        Files.write(new File(dir, "report.pdf").toPath(), pdf);
        Files.write(new File(dir, "report.bin").toPath(), pdf);
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("emulated");
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                92, app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);

        // A fresh scan engine: list screens of earlier tests in this JVM still observe the old one.
        FileScanDataDao.instance = null;
        AppServer.startLocal();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecoverListNavigator.openDocAllList(main, "文档", 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        DocRecoverListNewActivity activity = Robolectric.buildActivity(DocRecoverListNewActivity.class, intent).setup().get();
        settle(() -> "文档(1)".equals(((TextView) activity.findViewById(R.id.tv_title_two)).getText().toString()));
        assertEquals("report.pdf", activity.fileAdapter.getData().get(0).getFile().getName());

        Thread.sleep(400);
        activity.findViewById(R.id.tv_right_two).performClick();
        ShadowDialog.reset();
        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();
        File copy = new File(EncryptedDirs.DOCUMENT_DIR, "report.pdf");
        settle(() -> copy.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(copy.toPath()));
        activity.viewModel.stopScan();
        FileScanDataDao.instance = null;
    }
}
