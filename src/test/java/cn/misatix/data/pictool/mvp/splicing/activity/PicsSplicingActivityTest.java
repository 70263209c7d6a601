/*
 * Checks the saved output of the splicing screen on real image files. Each test writes solid JPEGs
 * with AWT, starts PicsSplicingActivity with the pictures and type 0, and drives its dialogs. It
 * then collects the ShareFileEvent posted on RxBus and reads the shared file's size and MIME type
 * from its header. Native graphics mode lets BitmapFactory decode real files. One test watermarks
 * two pictures that are stacked vertically; the other stitches a photo whose EXIF says it is
 * turned by 90 degrees.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.event.RxBus;
import app.settings.AppConstants;
import cn.daltaro.zld.zip.zipcommonlib.core.event.file.ShareFileEvent;
import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicsSplicingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fills a width x height RGB image with blue and writes it as PNG when the name ends in png,
     * else as JPEG. Parent folders are created first because the fixed QRCODE_PATH file may have
     * no folder yet.
     */
    private File picture(File file, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(Color.BLUE);
        graphics.fillRect(0, 0, width, height);
        file.getParentFile().mkdirs();
        ImageIO.write(image, file.getName().endsWith("png") ? "png" : "jpg", file);
        return file;
    }

    /**
     * Checks the condition, then sleeps 50 ms and runs the main looper, for at most 200 rounds
     * (about 10 s). It returns without failing, so the assertion after it is what reports a
     * timeout.
     */
    private void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void watermarkedPicturesAreSharedAsOneLongJpeg() throws Exception {
        picture(new File(AppConstants.QRCODE_PATH), 30, 30);
        ArrayList<FileBean> pictures = new ArrayList<>();
        // Sizes 60x80 and 120x40; the widths also name the files, which keeps the two names
        // distinct, as TemporaryFolder.newFile fails on a name that already exists.
        for (int[] size : new int[][]{{60, 80}, {120, 40}}) {
            FileBean bean = new FileBean();
            bean.setSrcImgPath(picture(folder.newFile(size[0] + ".jpg"), size[0], size[1]).getPath());
            pictures.add(bean);
        }
        List<ShareFileEvent> shared = new ArrayList<>();
        // Subscribed before the activity exists, so an event posted at any point of the flow is
        // collected.
        RxBus.getInstance().toObservable(ShareFileEvent.class).subscribe(shared::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsSplicingActivity.class)
                .putExtra("data", pictures).putExtra("type", 0);
        PicsSplicingActivity activity = Robolectric.buildActivity(PicsSplicingActivity.class, intent).setup().get();

        activity.findViewById(R.id.ll_container_save_mark).performClick();
        activity.watermarkInputDialog.getInputEdit().setText("防盗");
        activity.watermarkInputDialog.rightButton.performClick();
        // Watermarking finishes after the click returns; the wait is on the second picture getting
        // an output path.
        idleUntil(() -> activity.fileList.get(1).getOpImgPath() != null);
        assertNotNull(activity.fileList.get(1).getOpImgPath());

        Thread.sleep(600);
        activity.findViewById(R.id.ll_container_share).performClick();
        activity.shareDialog.getInputEdit().setText("长图");
        activity.shareDialog.rightButton.performClick();
        idleUntil(() -> !shared.isEmpty());

        File out = shared.get(0).files.get(0);
        assertEquals("长图.jpg", out.getName());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile read only the header: width, height and MIME type
        // are filled in, while no bitmap is returned.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out.getPath(), options);
        assertEquals("image/jpeg", options.outMimeType);
        // 60 wide: 80 + 120x40 scaled to 60x20 + a 40 high logo strip
        assertEquals(60, options.outWidth);
        assertEquals(140, options.outHeight);
    }

    @Test
    public void aCameraPhotoTurnedByItsExifIsStitchedUpright() throws Exception {
        picture(new File(AppConstants.QRCODE_PATH), 30, 30);
        File photo = picture(folder.newFile("camera.jpg"), 80, 40);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // An 80x40 photo tagged as turned by 90 degrees; saveAttributes writes the tag into the
        // file. The expected output is 40 wide, so the stitcher must apply the rotation.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        ArrayList<FileBean> pictures = new ArrayList<>();
        pictures.add(new FileBean());
        pictures.get(0).setSrcImgPath(photo.getPath());
        List<ShareFileEvent> shared = new ArrayList<>();
        RxBus.getInstance().toObservable(ShareFileEvent.class).subscribe(shared::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicsSplicingActivity.class)
                .putExtra("data", pictures).putExtra("type", 0);
        PicsSplicingActivity activity = Robolectric.buildActivity(PicsSplicingActivity.class, intent).setup().get();

        // Opens the share dialog directly; no watermark step comes first here.
        activity.showShareDialog();
        activity.shareDialog.getInputEdit().setText("竖图");
        activity.shareDialog.rightButton.performClick();
        idleUntil(() -> !shared.isEmpty());

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(shared.get(0).files.get(0).getPath(), options);
        // upright 40x80, then the 40 high logo strip
        assertEquals(40, options.outWidth);
        assertEquals(120, options.outHeight);
    }
}
