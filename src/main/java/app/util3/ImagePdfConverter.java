package app.util3;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.utils.Lists;

public class ImagePdfConverter {

    /**
     * Images are re-encoded at the given quality into new_document, which is written to outputPath
     * only if every page gets through. Any early return closes both documents first and hands
     * inputPath and outputPath to FileUtils.c instead.
     */
    public static void compressPdfImages(Context context, String inputPath, String outputPath, int quality) throws IOException {
        // Load the PDF document
        nf.a_2.b(context);
        ag.e document = ag.e.U(new File(inputPath));
        ag.e new_document = new ag.e();
        document.C1(new ag.g_2());
        // With zero pages the loop never runs, so this branch keeps outputPath from being left
        // unwritten.
        if (document.z().F() == 0) {
            // No pages: copy the original file unchanged
            document.close();
            new_document.close();
            FileUtils.copy(inputPath, outputPath);
            return;
        }
        // Iterate through the pages
        for (ag.m_2 page : document.z()) {
            ag.m_2 new_page = new ag.m_2();
            new_page.Z(page.F());
            if (page.e() != null) {
                // Iterate through the images on the page
                if (Lists.newArrayList(page.e().Y().iterator()).size() == 0) {
                    // Nothing to compress: copy the original file unchanged
                    document.close();
                    new_document.close();
                    FileUtils.copy(inputPath, outputPath);
                    return;
                }
                for (vf.i_2 name : page.e().Y()) {
                    ng.d_2 pdxObject = page.e().X(name);
                    if (pdxObject == null) {
                        continue;
                    }
                    if (pdxObject instanceof rg.e) {
                        Bitmap image1 = ((rg.e) pdxObject).D();
                        byte[] bytes = ImageUtils.compressByQuality(image1, quality);
                        rg.e image = rg.e.B(document, bytes, "");

                        // new_page took page.F() above, so the image is fitted to the source
                        // page's size.
                        float pageWidth = new_page.F().p();
                        float pageHeight = new_page.F().e();

                        // Get the image dimensions
                        float imageWidth = image.getWidth();
                        float imageHeight = image.getHeight();

                        // Scale the image to fit the page while keeping its aspect ratio
                        float scaleX = pageWidth / imageWidth;
                        float scaleY = pageHeight / imageHeight;
                        float scale = Math.min(scaleX, scaleY);

                        float adjustedWidth = imageWidth * scale;
                        float adjustedHeight = imageHeight * scale;

                        PDPageContentStream contentStream = new PDPageContentStream(new_document, new_page);
                        contentStream.W(image, (pageWidth - adjustedWidth) / 2, (pageHeight - adjustedHeight) / 2, adjustedWidth, adjustedHeight);
                        contentStream.close();
                    } else if (pdxObject instanceof qg.a_2) {
                        qg.a_2 pdfImage = new qg.a_2(pdxObject.p());
                        PDPageContentStream contentStream = new PDPageContentStream(new_document, new_page);
                        contentStream.U(pdfImage);
                        contentStream.close();
                    }
                    new_document.a(new_page);
                }
            } else {
                document.close();
                new_document.close();
                FileUtils.copy(inputPath, outputPath);
                return;
            }

        }

        // This is reached only when no early return fired. It is the only place new_document is
        // saved.
        new_document.w1(outputPath);

        // Close the document
        document.close();
        new_document.close();
    }
}
