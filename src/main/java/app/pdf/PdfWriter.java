/*
 * Builds PDFs with pdfbox-android. The list form turns pictures into new pages. The other two
 * forms load an existing PDF, draw over every page in append mode, and save the result under a new
 * path. Each public entry point initialises the library's resources first, and each decode failure
 * surfaces as an IOException.
 */
package app.pdf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.graphics.image.JPEGFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.IOException;
import java.util.List;

import app.core.AppHolder;
import cn.misatix.data.pictool.core.FileBean;

/**
 * 写PDF (pdfbox-android): pictures to pages, a text watermark over every page, or an image
 * stamped in the corner of every page.
 */
public class PdfWriter {

    /**
     * One page per picture, the page as large as the picture; the edited copy is used when there
     * is one.
     */
    public static void write(String pdfPath, List<FileBean> files) throws IOException {
        // Loads pdfbox's Android resources before any document is built, and it is repeated in
        // each writer so any of them can be called first.
        PDFBoxResourceLoader.init(AppHolder.getApplication());
        try (PDDocument document = new PDDocument()) {
            for (FileBean bean : files) {
                // An empty or null edited path falls back to the source picture.
                String path = TextUtils.isEmpty(bean.getOpImgPath()) ? bean.getSrcImgPath() : bean.getOpImgPath();
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                // One unreadable picture aborts the whole PDF, and nothing is written because save
                // runs only after the loop.
                if (bitmap == null) {
                    throw new IOException("图片异常：" + path);
                }
                // One PDF point per pixel, so a 1000×1500 picture gives a 1000×1500 pt page, about
                // 13.9×20.8 inches at 72 pt per inch.
                PDPage page = new PDPage(new PDRectangle(bitmap.getWidth(), bitmap.getHeight()));
                document.addPage(page);
                // JPEG encoding is lossy and drops any transparency in the picture.
                PDImageXObject image = JPEGFactory.createFromImage(document, bitmap);
                try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                    stream.drawImage(image, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                }
                // Freed after each page so that only one decoded picture is held in memory at a
                // time.
                bitmap.recycle();
            }
            // pdfPath must have a parent folder, which is created here when it is missing.
            new File(pdfPath).getParentFile().mkdirs();
            document.save(new File(pdfPath));
        }
    }

    /**
     * Copies src to dst with the text drawn across every page, grey and half transparent.
     */
    public static void write(String src, String dst, String text) throws IOException {
        PDFBoxResourceLoader.init(AppHolder.getApplication());
        try (PDDocument document = PDDocument.load(new File(src))) {
            for (PDPage page : document.getPages()) {
                PDRectangle box = page.getMediaBox();
                // The overlay is one pixel per point of the media box, so an A4 page of 595×842 pt
                // gets a 595×842 bitmap.
                Bitmap mark = textBitmap(text, (int) box.getWidth(), (int) box.getHeight());
                // Lossless encoding keeps the alpha channel, so the page shows through the
                // overlay.
                PDImageXObject image = LosslessFactory.createFromImage(document, mark);
                // APPEND draws over the existing content, and the last true resets the graphics
                // state so transforms left by the page's own content cannot move the overlay.
                try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    stream.drawImage(image, box.getLowerLeftX(), box.getLowerLeftY(), box.getWidth(), box.getHeight());
                }
                mark.recycle();
            }
            document.save(new File(dst));
        }
    }

    /**
     * Copies src to dst with the picture at imagePath in the lower right corner of every page and,
     * when given, the one at logoPath in the lower left; each a fifth of the page wide.
     */
    public static void writeWithImage(String src, String dst, String imagePath, String logoPath) throws IOException {
        PDFBoxResourceLoader.init(AppHolder.getApplication());
        try (PDDocument document = PDDocument.load(new File(src))) {
            PDImageXObject image = loadImage(document, imagePath);
            // A missing logo is skipped silently, whereas an unreadable imagePath throws through
            // loadImage.
            PDImageXObject logo = logoPath != null && new File(logoPath).isFile() ? loadImage(document, logoPath) : null;
            for (PDPage page : document.getPages()) {
                PDRectangle box = page.getMediaBox();
                // On a page 595 pt wide, size is 119 pt, and a 200×100 picture is drawn 119×59.5
                // pt to keep its aspect ratio.
                float size = box.getWidth() / 5;
                try (PDPageContentStream stream = new PDPageContentStream(document, page, PDPageContentStream.AppendMode.APPEND, true, true)) {
                    // Starting at upperRightX minus size puts the picture's right edge on the
                    // page's right edge, resting on the bottom.
                    stream.drawImage(image, box.getUpperRightX() - size, box.getLowerLeftY(), size, size * image.getHeight() / image.getWidth());
                    if (logo != null) {
                        stream.drawImage(logo, box.getLowerLeftX(), box.getLowerLeftY(), size, size * logo.getHeight() / logo.getWidth());
                    }
                }
            }
            document.save(new File(dst));
        }
    }

    public static PDImageXObject loadImage(PDDocument document, String path) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IOException("图片异常：" + path);
        }
        return LosslessFactory.createFromImage(document, bitmap);
    }

    /**
     * The text repeated in rows over a transparent picture of the page's size.
     */
    public static Bitmap textBitmap(String text, int width, int height) {
        // Bitmap creation rejects zero sizes, so each side is at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(110, 128, 128, 128));
        // One sixteenth of the width, never below 12, so a 595-wide page gets text about 37.2 px
        // tall.
        paint.setTextSize(Math.max(12, width / 16f));
        // The canvas is rotated about its centre, so the loops below cover from minus one size to
        // twice the size on each axis, which fills the corners after the tilt.
        canvas.rotate(-30, width / 2f, height / 2f);
        float step = paint.getTextSize() * 4;
        for (float y = -height; y < height * 2; y += step) {
            // Each copy is spaced by the text's width plus four text heights.
            for (float x = -width; x < width * 2; x += paint.measureText(text) + step) {
                canvas.drawText(text, x, y, paint);
            }
        }
        return bitmap;
    }
}
