/*
 * Runs the archive recovery flow end to end. It writes a real ZIP and a byte copy of it named
 * lost.txt, resets storage grants and the scan, points the config at a local server that serves a
 * free extraction quota, then opens the list through RecoverListNavigator from the main screen.
 * Once the title shows the count, it taps the title's right button and then recover. It checks the
 * Intent handed to the unzip screen, then runs that screen until the archive is extracted. settle
 * waits on the title and on the extracted file's length.
 */
package cn.misatix.data.recover.core.mvp.reccover.zip;

import static server.StandInWait.settle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.blankj.utilcode.util.GsonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.ApiServiceWrapper;
import app.config7.ConfigHelper;
import app.recover2.RecoverListNavigator;
import cn.daltaro.zld.compression.unzip.ui.main.activity.MainActivity;
import cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity.ComfirUnzipActivity;
import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.dao.FileScanDataDao;
import cn.misatix.data.recover.core.mvp.reccover.RecoverListSetup;
import server.AppServer;

/**
 * The archive recovery list as RecoverListNavigator opens it (the whole storage): it lists the
 * ZIP, and its button hands the selected archive to the unzip screen, which extracts it on the
 * free quota the server config gives.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipRecoverListNewActivityTest {

    @Test
    public void scanFindsArchivesAndTheSelectedOneIsExtracted() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Download/old");
        dir.mkdirs();
        File zip = new File(dir, "lost.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("found again".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        // lost.txt has the same bytes as the ZIP but a .txt name; the title count of 1 below shows
        // that only the .zip is listed.
        Files.write(new File(dir, "lost.txt").toPath(), Files.readAllBytes(zip.toPath()));
        RecoverListSetup.grantStorageAndFreshScan();
        AppServer server = AppServer.startLocal();
        // Config values are set on the local server first, then fetched once with blockingFirst
        // and applied. This way the quota of 3 free extractions is in place before any screen
        // reads it.
        server.setConfig("check_mode", "");
        server.setConfig("fn_json", "{\"free_uncompress_num\":{\"value\":3}}");
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // openZipList only starts an Intent from main; the next line takes that Intent and builds
        // the list activity from it.
        RecoverListNavigator.openZipList(main, "压缩包", 1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        ZipRecoverListNewActivity activity = Robolectric.buildActivity(ZipRecoverListNewActivity.class, intent).setup().get();
        // The title carries the label followed by the count in parentheses, so it is checked only
        // once the scan has listed one file.
        settle(() -> "压缩包(1)".equals(((TextView) activity.findViewById(R.id.tv_title_two)).getText().toString()));
        assertEquals("lost.zip", activity.fileAdapter.getData().get(0).getFile().getName());

        Thread.sleep(400);
        // Each sleep keeps the next tap outside the click debounce window.
        activity.findViewById(R.id.tv_right_two).performClick();
        Thread.sleep(400);
        activity.findViewById(R.id.ll_recover).performClick();
        Intent unzip = shadowOf(activity).getNextStartedActivity();
        // The path extra is a JSON array of paths, so one selected archive gives a one-element
        // list holding its path.
        assertEquals(GsonUtils.toJson(Arrays.asList(zip.getPath())), unzip.getStringExtra(ComfirUnzipActivity.KEY_UNZIP_PATH));
        // Stops the scan and clears the DAO's static instance before the unzip screen runs.
        activity.fileScanViewModel.stopScan();
        FileScanDataDao.instance = null;

        ComfirUnzipActivity unzipScreen = Robolectric.buildActivity(ComfirUnzipActivity.class, unzip).setup().get();
        unzipScreen.findViewById(R.id.btn_unzip).performClick();
        // The archive's base name becomes a folder under outPath, so a.txt lands at lost/a.txt.
        File extracted = new File(unzipScreen.outPath, "lost/a.txt");
        // Waits for all 11 bytes of the text, so a partly written file is never read.
        settle(() -> extracted.length() == "found again".length());
        assertEquals("found again", new String(Files.readAllBytes(extracted.toPath()), StandardCharsets.UTF_8));
    }
}
