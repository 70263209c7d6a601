package cn.daltaro.zld.zip.zipcommonlib.mvp.ui.unzip.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.api.ApiServiceWrapper;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import cn.daltaro.zld.zip.zipcommonlib.R;
import server.AppServer;

/**
 * The unzip screen's member gate, with the config the stand-in server serves: a user without VIP
 * who asks to extract two archives at once is sent to the VIP page and nothing is extracted.
 */
@RunWith(RobolectricTestRunner.class)
public class ComfirUnzipActivityGateTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void batchUnzipSendsAUserWithoutVipToTheVipPage() throws Exception {
        AppServer server = AppServer.startLocal();
        server.setConfig("check_mode", "");
        server.setConfig("fn_json", "{\"free_uncompress_num\":{\"value\":3}}");
        // As the main screen loads it at the start.
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        assertFalse(AppConfig.isAuditMode());
        assertFalse(AppConfig.isVip());

        File one = zip("one.zip");
        File two = zip("two.zip");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComfirUnzipActivity.class);
        intent.putExtra(ComfirUnzipActivity.KEY_UNZIP_PATH, GsonUtils.toJson(Arrays.asList(one.getPath(), two.getPath())));
        ComfirUnzipActivity activity = Robolectric.buildActivity(ComfirUnzipActivity.class, intent).setup().get();

        activity.findViewById(R.id.btn_unzip).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getDataString(), next.getDataString().contains("/vipCombo?"));
        assertTrue(activity.isFinishing());
        assertFalse(new File(activity.outPath, "one").exists());
        assertFalse(new File(activity.outPath, "two").exists());
    }

    private File zip(String name) throws Exception {
        File f = new File(tmp.getRoot(), name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry("a.txt"));
            out.write("hello".getBytes());
            out.closeEntry();
        }
        return f;
    }
}
