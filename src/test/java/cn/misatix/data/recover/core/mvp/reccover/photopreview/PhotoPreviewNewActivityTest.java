/*
 * Previews and exports, through PhotoPreviewNewActivity, a JPEG embedded at a known offset inside
 * a cache file. The test writes the cache file itself and describes the embedded image in an
 * ImageInfo: offsets, size, type and suffix. It passes that ImageInfo as JSON under
 * KEY_IMAGE_INFO, which is how the activity receives its photo. waitFor pumps the main looper
 * until the decoded bitmap is on the image view. The recover button, confirmation dialog and
 * export folder are then checked in that order.
 */
package cn.misatix.data.recover.core.mvp.reccover.photopreview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;

import com.blankj.utilcode.util.GsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.misatix.data.recover.core.R;
import cn.misatix.data.recover.core.recover.entity.ImageInfo;
import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;
import paths.PathConfig;

/**
 * Previewing one photo found inside a cache file: the embedded JPEG is shown, and exporting it
 * (confirmed in the dialog) writes exactly its bytes into the export folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPreviewNewActivityTest {

    /**
     * Polls for up to 10 seconds in 20 ms steps, idling the main looper each round so the
     * preview's posted load can finish.
     */
    static void waitFor(BooleanSupplier done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void cachedPhotoIsShownAndExported() throws Exception {
        // A flat 40×30 colour is enough here, because the offsets are supplied directly rather
        // than found by a scan. The width of 40 is checked against the shown bitmap.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        byte[] bytes = jpeg.toByteArray();
        File cache = new File(Environment.getExternalStorageDirectory(), "app/cache/imgcache.0");
        cache.getParentFile().mkdirs();
        // The 700 zero bytes before and 100 after the JPEG mean a correct preview and export must
        // honour the offsets rather than use the whole file.
        try (FileOutputStream out = new FileOutputStream(cache)) {
            out.write(new byte[700]);
            out.write(bytes);
            out.write(new byte[100]);
        }
        ImageInfo info = new ImageInfo();
        info.setImgPath(cache.getPath());
        info.setCache(1);
        info.setImageType(ImageType.IMAGECACHE);
        info.setImageSuffix(ImageSuffix.JPEG);
        // The head index is the JPEG's first byte. The tail index points at its two-byte
        // end-of-image marker. For a 1000-byte JPEG, head is 700 and tail is 1698, so the image
        // spans bytes 700 through 1699.
        info.setHeadIndex(700);
        info.setTailIndex(700 + bytes.length - 2);
        info.setImgSize(bytes.length);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoPreviewNewActivity.class)
                .putExtra(PhotoPreviewNewActivity.KEY_IMAGE_INFO, GsonUtils.toJson(info))
                .putExtra(PhotoPreviewNewActivity.KEY_TYPE, 0);
        PhotoPreviewNewActivity activity = Robolectric.buildActivity(PhotoPreviewNewActivity.class, intent).setup().get();
        waitFor(() -> activity.imageView.getDrawable() instanceof BitmapDrawable);
        // A width of 40 shows the drawable is the decoded embedded JPEG rather than a placeholder.
        assertEquals(40, ((BitmapDrawable) activity.imageView.getDrawable()).getBitmap().getWidth());
        assertEquals("立即恢复", activity.recoverText.getText().toString());

        // The confirmation dialog is read straight from ShadowDialog after the click, and its
        // right button confirms the export.
        activity.findViewById(R.id.ll_recover).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.findViewById(cn.daltaro.zld.zip.zipcommonlib.R.id.tv_dialog_right_btn).performClick();
        File[] exported = new File(PathConfig.EXPORT_DIR).listFiles();
        // The export finishes after the click returns, so the folder is polled until it holds
        // exactly one file. The byte comparison then shows only the embedded range was written,
        // without the padding around it.
        waitFor(() -> new File(PathConfig.EXPORT_DIR).listFiles() != null && new File(PathConfig.EXPORT_DIR).listFiles().length == 1);
        exported = new File(PathConfig.EXPORT_DIR).listFiles();
        assertArrayEquals(bytes, Files.readAllBytes(exported[0].toPath()));
    }
}
