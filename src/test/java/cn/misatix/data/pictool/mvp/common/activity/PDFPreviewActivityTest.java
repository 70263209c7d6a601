/*
 * Opens PDFPreviewActivity on a file path and checks that it loads the pdf.js viewer page from the
 * app assets with the path as its file parameter. The test then reads the bundled viewer page and
 * script from the AssetManager. This shows the page refers to the script by a relative path that
 * exists in the assets.
 */
package cn.misatix.data.pictool.mvp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class PDFPreviewActivityTest {

    @Test
    public void thePdfOpensInTheViewerPageThatShipsWithPdfJs() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PDFPreviewActivity.class)
                .putExtra(PDFPreviewActivity.KEY_PATH, "/sdcard/a b.pdf").putExtra(PDFPreviewActivity.KEY_DOCUMENT_ID, -1L);
        PDFPreviewActivity activity = Robolectric.buildActivity(PDFPreviewActivity.class, intent).setup().get();
        String url = shadowOf(activity.webView).getLastLoadedUrl();
        // The path goes through URL encoding, so "/" becomes %2F and the space becomes %20.
        // "/sdcard/a b.pdf" therefore arrives as file=%2Fsdcard%2Fa%20b.pdf.
        assertEquals("file:///android_asset/pdfjs/web/viewer.html?file=%2Fsdcard%2Fa%20b.pdf", url);

        AssetManager assets = activity.getAssets();
        try (InputStream page = assets.open("pdfjs/web/viewer.html")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            String html = new Scanner(page, "UTF-8").useDelimiter("\\A").next();
            // viewer.html sits in pdfjs/web, so ../build/pdf.min.js resolves to the asset opened
            // next.
            assertTrue(html.contains("../build/pdf.min.js"));
        }
        try (InputStream pdfjs = assets.open("pdfjs/build/pdf.min.js")) {
            assertTrue(new Scanner(pdfjs, "UTF-8").useDelimiter("\\A").next().contains("getDocument"));
        }
    }
}
