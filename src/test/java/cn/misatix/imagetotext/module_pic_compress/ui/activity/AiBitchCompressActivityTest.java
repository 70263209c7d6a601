package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import app.api.ApiServiceWrapper;
import app.common.DebouncedClickListener;
import app.config.AppConfig;
import app.config7.ConfigHelper;
import app.core.AppHolder;
import cn.misatix.imagetotext.module_pic_compress.R;
import cn.misatix.imagetotext.module_pic_compress.bean.CompressResult;
import server.AppServer;
import server.StandInWait;

/**
 * The batch screen as the host opens it (its hub is hosted by nothing): a user without VIP, inside
 * the free quota the server's config grants, compresses one photo in common mode.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiBitchCompressActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** The config the main screen loads at the start: 30 free photos an hour, no rating pop-up. */
    static void serveFreeQuota() throws Exception {
        AppServer server = AppServer.startLocal();
        // A test in another sandbox (graphics mode) may hold the port the app was first given, so
        // this one may run elsewhere: point the app's client and domains at it. AppHolder keeps the
        // first Application it is given: point it at this test's.
        ApiServiceWrapper.instance = null;
        AppHolder.application = null;
        AppHolder.init(RuntimeEnvironment.getApplication());
        server.setConfig("fn_json", "{\"not_vip_free_compress_image\":{\"time\":3600,\"num\":30}}");
        ConfigHelper.applyConfigList(ApiServiceWrapper.getInstance().getCommonList().blockingFirst().getData());
        server.config.remove("fn_json");
        assertFalse(AppConfig.isVip());
    }

    static File photo(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, (x * 7) ^ (y * 13) * 0x10101);
        ImageIO.write(image, "jpg", file);
        return file;
    }

    @Test
    public void commonModeCompressesAPhotoAndOpensTheResultScreen() throws Exception {
        serveFreeQuota();
        File source = photo(folder.newFile("a.jpg"), 200, 100);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(source.getPath());
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(AiBitchCompressActivity.EXTRA_PHOTO_INFO, paths);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AiBitchCompressActivity.class).putExtras(bundle);
        AiBitchCompressActivity activity = Robolectric.buildActivity(AiBitchCompressActivity.class, intent).setup().get();

        activity.findViewById(R.id.mCommonCompressRb).performClick();
        int used = (int) ConfigHelper.getPref("local_compress_pic_num", 0);
        activity.findViewById(R.id.mStartCompressTv).performClick();
        DebouncedClickListener.lastClickTime = 0; // the dialog's guard is shared with earlier tests' clicks
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_right_btn).performClick();

        StandInWait.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BitchResultActivity.class.getName(), next.getComponent().getClassName());
        ArrayList<CompressResult> results = next.getExtras().getParcelableArrayList(BitchResultActivity.compressedResultKey);
        File out = new File(results.get(0).getResultPath());
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals(200, options.outWidth);
        assertEquals(100, options.outHeight);
        assertEquals("image/jpeg", options.outMimeType);
        assertTrue(out.length() < source.length());
        assertEquals(used + 1, (int) ConfigHelper.getPref("local_compress_pic_num", 0));
    }
}
