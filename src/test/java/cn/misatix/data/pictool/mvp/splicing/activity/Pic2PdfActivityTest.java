/*
 * Turns two pictures into a PDF through Pic2PdfActivity and follows the save to the preview
 * screen. The test passes FileBean entries in the "data" extra, clicks save and waits for the next
 * started activity. It then opens the PDF path from that intent with PdfBox and checks the page
 * count and the second page's width. Native graphics mode gives real bitmaps to encode.
 */
package cn.misatix.data.pictool.mvp.splicing.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tom_roush.pdfbox.pdmodel.PDDocument;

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
import java.util.ArrayList;

import javax.imageio.ImageIO;

import cn.misatix.data.pictool.R;
import cn.misatix.data.pictool.core.FileBean;
import cn.misatix.data.pictool.mvp.common.activity.PDFPreviewActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Pic2PdfActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a black JPEG of the given size into the temporary folder and wraps its path in a
     * FileBean as the activity expects.
     */
    private FileBean picture(String name, int width, int height) throws Exception {
        File file = folder.newFile(name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        FileBean bean = new FileBean();
        bean.setSrcImgPath(file.getPath());
        return bean;
    }

    @Test
    public void twoPicturesBecomeATwoPagePdfThatOpensInThePreview() throws Exception {
        ArrayList<FileBean> pictures = new ArrayList<>();
        pictures.add(picture("a.jpg", 60, 80));
        // Sizes differ on purpose: b.jpg is 90 × 40, so its page width can be told apart from
        // a.jpg's 60.
        pictures.add(picture("b.jpg", 90, 40));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Pic2PdfActivity.class).putExtra("data", pictures);
        Pic2PdfActivity activity = Robolectric.buildActivity(Pic2PdfActivity.class, intent).setup().get();
        activity.findViewById(R.id.ll_container_save).performClick();

        Intent next = null;
        // Saving runs off the main thread. This waits up to 200 × 50 ms, about 10 s, idling the
        // main looper so the start of the preview screen is recorded.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PDFPreviewActivity.class.getName(), next.getComponent().getClassName());
        String path = next.getStringExtra(PDFPreviewActivity.KEY_PATH);
        try (PDDocument pdf = PDDocument.load(new File(path))) {
            assertEquals(2, pdf.getNumberOfPages());
            // Page index 1 holds b.jpg, and its media box is 90 wide, so each page takes its width
            // from its own picture rather than a shared page size.
            assertEquals(90, (int) pdf.getPage(1).getMediaBox().getWidth());
        }
    }
}
