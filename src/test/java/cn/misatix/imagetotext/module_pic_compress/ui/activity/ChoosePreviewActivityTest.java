/*
 * Opens the preview screen with the path of a 40 by 30 PNG under the PREVIEW_PHOTO key. It checks
 * that photoView shows a drawable of that size, and that the left navigation arrow finishes the
 * activity.
 */
package cn.misatix.imagetotext.module_pic_compress.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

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

import javax.imageio.ImageIO;

import cn.misatix.imagetotext.module_pic_compress.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChoosePreviewActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void showsThePickedPhotoAndTheBackArrowCloses() throws Exception {
        File photo = folder.newFile("photo.png");
        // ImageIO writes a real PNG from the JVM side, so the activity decodes an actual image and
        // not an empty file; the drawable's intrinsic size is expected to match its 40 by 30
        // pixels.
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", photo);
        // As the compress screens open it: the photo's path under PREVIEW_PHOTO.
        Bundle bundle = new Bundle();
        bundle.putString("PREVIEW_PHOTO", photo.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChoosePreviewActivity.class).putExtras(bundle);
        ChoosePreviewActivity activity = Robolectric.buildActivity(ChoosePreviewActivity.class, intent).setup().get();

        Drawable shown = activity.photoView.getDrawable();
        assertEquals(40, shown.getIntrinsicWidth());
        assertEquals(30, shown.getIntrinsicHeight());

        activity.findViewById(R.id.iv_navigation_bar_left).performClick();
        // isFinishing is true once finish has been called, so the check holds without running the
        // rest of the lifecycle.
        assertTrue(activity.isFinishing());
    }
}
