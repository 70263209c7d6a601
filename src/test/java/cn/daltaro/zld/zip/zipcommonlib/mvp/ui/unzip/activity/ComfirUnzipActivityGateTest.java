package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static server.StandInWait.settle;
import static server.TestStart.startApp;

import android.app.AppOpsManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.api.ApiServiceWrapper;
import app.config.AppConfig;
import app.config2.ConfigPrefs;
import app.core.AppHolder;
import app.util3.ChannelUtils;
import cn.daltaro.zld.zip.zipcommonlib.R;
import cn.misatix.file.manager.ui.fragment.UnzipPageV2FragmentTest;
import server.AppServer;

/**
 * The unzip screen's member gates, with the config the stand-in server serves: the size cap,
 * batch and a used-up free count send a user without VIP to the VIP page; nothing is extracted.
 */
@RunWith(RobolectricTestRunner.class)
public class ComfirUnzipActivityGateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The caps come before the free count: with free extractions left, an archive over the served
     * total-size cap (jieya_maxsize, MB) and a batch of two each send a user without VIP to the VIP
     * page, and nothing is extracted.
     */
    @Test
    public void theSizeCapAndBatchSendAUserWithoutVipToTheVipPage() throws Exception {
        AppServer server = startApp();
        // As the main screen loads it at the start, with a total-size cap of 1 MB.
        UnzipPageV2FragmentTest.serveFreeUnzips(server, "1");
        assertFalse(AppConfig.isAuditMode());
        assertFalse(AppConfig.isVip());

        byte[] noise = new byte[1100 * 1024];
        new Random(3).nextBytes(noise);
        File big = zip("big.zip", noise);
        ComfirUnzipActivity activity = open(big.getPath());
        activity.findViewById(R.id.btn_unzip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解压_文件大小超限", vipPageFrom(activity));
        assertFalse(new File(activity.outPath, "big").exists());

        File one = zip("one.zip", "hello".getBytes());
        File two = zip("two.zip", "hello".getBytes());
        activity = open(one.getPath(), two.getPath());
        activity.findViewById(R.id.btn_unzip).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("解压_批量解压", vipPageFrom(activity));
        assertFalse(new File(activity.outPath, "one").exists());
        assertFalse(new File(activity.outPath, "two").exists());
    }

    /**
     * The free extractions the stand-in serves (one, in fn_json) are counted on the screen's own
     * success; the next opening, which presses btn_unzip itself, is past the count: the VIP page,
     * nothing extracted. In review mode the served review_mode_free_uncompress_num (2) is compared
     * with the same local count: one more free extraction, then the VIP page.
     */
    @Test
    public void aUsedUpFreeCountSendsTheNextExtractionToTheVipPage() throws Exception {
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        // the user has granted all-files access
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        AppServer server = AppServer.startLocal();
        server.setConfig("check_mode", "");
        server.setConfig("fn_json", "{\"free_uncompress_num\":{\"value\":1}}");
        assertFreeCountCloses("free", 1, false);

        // the review list names this channel and version
        server.setConfig("check_mode", ChannelUtils.getChannel(RuntimeEnvironment.getApplication()) + ":"
                + AppUtils.getAppVersionName(RuntimeEnvironment.getApplication().getPackageName()));
        server.setConfig("fn_json", "{\"free_uncompress_num\":{\"value\":1},\"review_mode_free_uncompress_num\":{\"value\":2}}");
        assertFreeCountCloses("review", 2, true);
    }

    private void assertFreeCountCloses(String name, int used, boolean reviewMode) throws Exception {
        // as the start (HomePresenter.loadCommonConfig) loads it
        ConfigPrefs.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        assertEquals(reviewMode, AppConfig.isAuditMode());
        ComfirUnzipActivity first = open(zip(name + ".zip", "hello".getBytes()).getPath());
        settle(first::isFinishing);
        assertEquals("hello", new String(Files.readAllBytes(new File(first.outPath, name + "/a.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals(used, (int) ConfigPrefs.getPref("local_free_uncompress_zip_num", 0));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // what the run opened (the main screen)
        }

        ComfirUnzipActivity second = open(zip(name + "2.zip", "hello".getBytes()).getPath());
        settle(second::isFinishing);
        assertEquals(reviewMode ? "解压_审核模式_免费次数已用完" : "解压_免费次数已用完", vipPageFrom(second));
        assertFalse(new File(second.outPath, name + "2").exists());
    }

    /** As the lists open the screen; it presses its own btn_unzip 500 ms later. */
    private static ComfirUnzipActivity open(String... archives) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, GsonUtils.toJson(Arrays.asList(archives)));
        return Robolectric.buildActivity(ComfirUnzipActivity.class, intent).setup().get();
    }

    /** The gate that sent the finished screen to the VIP page (the page's clickPostion). */
    private static String vipPageFrom(ComfirUnzipActivity activity) {
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(next.getDataString(), next.getDataString().contains("/vipCombo?"));
        return next.getData().getQueryParameter("clickPostion");
    }

    private File zip(String name, byte[] content) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write(content);
            out.closeEntry();
        }
        return f;
    }
}
