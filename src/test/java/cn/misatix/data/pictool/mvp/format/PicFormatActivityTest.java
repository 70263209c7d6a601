/*
 * Converts a picked JPEG to PNG through PicFormatActivity's buttons and checks the file written to
 * the album directory. The test sets selectedFile directly, clicks the PNG format and then submit,
 * and polls the album directory while idling the main looper. Native graphics mode lets
 * BitmapFactory really decode the result, so its MIME type and width can be checked.
 */
package cn.misatix.data.pictool.mvp.format;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import app.config4.PathConstants;
import cn.misatix.data.pictool.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicFormatActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void convertsTheChosenJpegToPngInTheAlbum() throws Exception {
        File photo = folder.newFile("cat.jpg");
        // A 30 × 20 black JPEG. Its width is checked again on the output, so the conversion must
        // keep the size.
        ImageIO.write(new BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "jpg", photo);
        PicFormatActivity activity = Robolectric.buildActivity(PicFormatActivity.class).setup().get();
        // What the album picker hands back.
        activity.selectedFile = photo;
        // The format must be chosen before submit, because submit converts to the chosen format.
        activity.findViewById(R.id.tv_png).performClick();
        activity.findViewById(R.id.tv_submit).performClick();

        File[] out = null;
        // The conversion runs in the background. This polls up to 100 × 50 ms, about 5 s, for an
        // album file whose name starts with 转格式_ and ends with _cat.png.
        for (int i = 0; i < 100 && (out == null || out.length == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            out = new File(PathConstants.CAMERA_DIR).listFiles((dir, name) -> name.startsWith("转格式_") && name.endsWith("_cat.png"));
        }
        assertEquals(1, out.length);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, which is enough for the MIME type and the
        // width.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(out[0].getPath(), options);
        assertEquals("image/png", options.outMimeType);
        assertEquals(30, options.outWidth);
    }
}
