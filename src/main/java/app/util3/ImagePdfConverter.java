/*
 * Rebuilds a PDF by redrawing each page's XObjects onto a fresh page of the same size. Image
 * XObjects are decoded, re-encoded at the given quality and centred to fit the page. Pages are
 * walked in order: each new_page gets the source media box, receives its images and forms through
 * appended content streams, and is added to new_document, which is saved only after the last page.
 * Both documents are closed in the finally block whichever path is taken.
 */
package app.util3;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.FileUtils;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.DefaultResourceCache;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;

import org.apache.commons.compress.utils.Lists;

public class ImagePdfConverter {

    /**
     * Images are re-encoded at the given quality into new_document, which is written to outputPath
     * only if every page gets through. Any early return closes both documents first and hands
     * inputPath and outputPath to FileUtils.copy instead.
     */
    public static void compressPdfImages(Context context, String inputPath, String outputPath, int quality) throws IOException {
        // Load the PDF document
        PDFBoxResourceLoader.init(context);
        // PDFBoxResourceLoader.init(context) has to run before this load so the Android PDFBox
        // port can find its bundled resources. The source is read from inputPath, and an empty
        // new_document is created to receive the rebuilt pages.
        PDDocument document = PDDocument.load(new File(inputPath));
        PDDocument new_document = new PDDocument();
        try {
            document.setResourceCache(new DefaultResourceCache());
            if (document.getPages().getCount() == 0) {
                // No pages: copy the original file unchanged
                document.close();
                new_document.close();
                FileUtils.copy(inputPath, outputPath);
                return;
            }
            // Iterate through the pages
            for (PDPage page : document.getPages()) {
                PDPage new_page = new PDPage();
                new_page.setMediaBox(page.getMediaBox());
                // A single page with null resources, or with no XObject names, ends the whole
                // conversion with a file copy, even when earlier pages were already rebuilt into
                // new_document.
                if (page.getResources() != null) {
                    // Iterate through the images on the page
                    if (Lists.newArrayList(page.getResources().getXObjectNames().iterator()).size() == 0) {
                        // Nothing to compress: copy the original file unchanged
                        document.close();
                        new_document.close();
                        FileUtils.copy(inputPath, outputPath);
                        return;
                    }
                    for (COSName name : page.getResources().getXObjectNames()) {
                        PDXObject pdxObject = page.getResources().getXObject(name);
                        if (pdxObject == null) {
                            continue;
                        }
                        if (pdxObject instanceof PDImageXObject) {
                            // The image is decoded to a Bitmap, re-encoded by ImageUtils at
                            // quality, and wrapped again as a PDImageXObject, so its pixel size
                            // stays the same and only the encoding changes.
                            Bitmap image1 = ((PDImageXObject) pdxObject).getImage();
                            byte[] bytes = ImageUtils.compressByQuality(image1, quality);
                            PDImageXObject image = PDImageXObject.createFromByteArray(document, bytes, "");

                            // new_page took page.getMediaBox() above, so the image is fitted to the source
                            // page's size.
                            float pageWidth = new_page.getMediaBox().getWidth();
                            float pageHeight = new_page.getMediaBox().getHeight();

                            // Get the image dimensions
                            float imageWidth = image.getWidth();
                            float imageHeight = image.getHeight();

                            // Scale the image to fit the page while keeping its aspect ratio
                            float scaleX = pageWidth / imageWidth;
                            float scaleY = pageHeight / imageHeight;
                            float scale = Math.min(scaleX, scaleY);

                            float adjustedWidth = imageWidth * scale;
                            float adjustedHeight = imageHeight * scale;

                            // APPEND adds a new content stream after the ones already on new_page,
                            // so each image or form drawn earlier for this page is kept; the true
                            // flag compresses the stream.
                            PDPageContentStream contentStream = new PDPageContentStream(new_document, new_page, PDPageContentStream.AppendMode.APPEND, true);
                            try {
                                contentStream.drawImage(image, (pageWidth - adjustedWidth) / 2, (pageHeight - adjustedHeight) / 2, adjustedWidth, adjustedHeight);
                            } finally {
                                contentStream.close();
                            }
                        } else if (pdxObject instanceof PDFormXObject) {
                            // The form is drawn through a new PDFormXObject on the same COS
                            // stream, at its own coordinates, without the scaling applied to
                            // images.
                            PDFormXObject pdfImage = new PDFormXObject(pdxObject.getStream());
                            PDPageContentStream contentStream = new PDPageContentStream(new_document, new_page, PDPageContentStream.AppendMode.APPEND, true);
                            try {
                                contentStream.drawForm(pdfImage);
                            } finally {
                                contentStream.close();
                            }
                        }
                    }
                    new_document.addPage(new_page);
                } else {
                    document.close();
                    new_document.close();
                    FileUtils.copy(inputPath, outputPath);
                    return;
                }

            }

            // Saving is reached only once every page has been added; an exception from any page
            // skips it, and this method then writes nothing to outputPath.
            new_document.save(outputPath);
        } finally {
            // Close the document
            document.close();
            new_document.close();
        }
    }
}
