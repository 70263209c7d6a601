/*
 * Two checks of EXIF handling on real JPEG files. The first writes make and model tags and opens
 * ClearExifInfoActivity with the path under PHOTO_INFO. It checks the listed tag count, presses
 * clear and polls until the activity finishes. It then expects exactly one no_exif.jpg copy in the
 * camera directory with neither tag, while the source keeps its make. The second calls
 * ExifPresenter.readExifInfo directly and checks how a GPS latitude is formatted.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;
import java.util.Map;

import javax.imageio.ImageIO;

import app.compress.ExifPresenter;
import app.config4.PathConstants;
import cn.misatix.imagetotext.module_pic_compress.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClearExifInfoActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheTagsAndWritesACopyWithoutThem() throws Exception {
        File photo = folder.newFile("photo.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_MAKE, "Maker");
        exif.setAttribute(ExifInterface.TAG_MODEL, "Model X");
        // saveAttributes rewrites the file, so the activity reads these tags from disk.
        exif.saveAttributes();

        Bundle bundle = new Bundle();
        bundle.putString("PHOTO_INFO", photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearExifInfoActivity.class).putExtras(bundle);
        ClearExifInfoActivity activity = Robolectric.buildActivity(ClearExifInfoActivity.class, intent).setup().get();
        // make, model and flash
        assertEquals(3, activity.exifInfoList.getAdapter().getItemCount());

        activity.findViewById(R.id.mClearExifInfo).performClick();
        // Clearing finishes after the click returns. Each pass sleeps 50 ms and then drains the
        // main looper, giving up after 100 passes (about 5 seconds), and the assertion below then
        // reports the timeout.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // The count of one holds only if the camera directory held no file ending in no_exif.jpg
        // before the click.
        File[] copies = new File(PathConstants.CAMERA_DIR).listFiles((dir, name) -> name.endsWith("no_exif.jpg"));
        assertEquals(1, copies.length);
        ExifInterface cleaned = new ExifInterface(copies[0].getPath());
        assertNull(cleaned.getAttribute(ExifInterface.TAG_MAKE));
        assertNull(cleaned.getAttribute(ExifInterface.TAG_MODEL));
        // Re-reading the source shows the tags were removed from a separate copy and the original
        // file was left unchanged.
        assertEquals("Maker", new ExifInterface(photo.getPath()).getAttribute(ExifInterface.TAG_MAKE));
    }

    @Test
    public void gpsSecondsAreShownAsTheirValue() throws Exception {
        File photo = folder.newFile("gps.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        ExifInterface exif = new ExifInterface(photo.getPath());
        // as phones write them: seconds in hundredths
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "30/1,15/1,2012/100");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.saveAttributes();

        Map<String, String> info = new ExifPresenter().readExifInfo(Collections.singletonList(photo.getPath()));
        assertEquals("北纬：30°15'20.12\"", info.get("GPS信息："));
    }
}
