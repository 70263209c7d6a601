/*
 * Declares the callbacks a page renderer receives while a content stream is being built, each
 * handing over pieces of state such as paths, matrices, graphics parameters, paints, form objects
 * or the target bitmap. ContentStreamBuilder first asks createContext for a RenderContext. It then
 * reads each argument from that context or from the RenderInput, invokes these methods in its own
 * fixed order, and calls clipPath last before it serializes the context's content stream.
 */
package pdf.render;

import android.graphics.Bitmap;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.pdmodel.interactive.form.c_2;
import com.tom_roush.pdfbox.pdmodel.interactive.form.p_2;

import java.io.IOException;

import drawing.GraphicObject;
import graphics.GraphicsMatrix;
import graphics.GraphicsParams;
import model.ColorSpaceValue;
import model.PaintValue;
import page.DocumentSource;
import page.PageInfo;
import page.PagePath;
import text.TextState;

public interface ContentSink
{
    public abstract void beginText(DocumentSource source);

    public abstract void openDocument(DocumentSource source);

    public abstract void beginPage();

    public abstract void flushText(DocumentSource source) throws IOException;

    public abstract void closeText(DocumentSource source);

    public abstract void fillPathArea(PagePath pathBuffer, GraphicsMatrix textNI, GraphicsParams extGState);

    public abstract void drawGlyphRun(GraphicObject image, PageInfo pageInfo, PagePath path, PagePath pathBuffer, PagePath clipPath, ColorSpaceValue colorSpace);

    public abstract void showGlyphs(PagePath clipPath, GraphicsMatrix paintPath, GraphicsParams extGState);

    /**
     * Receives the context's transform in pdfRenderAT, while setTransform receives the one taken
     * from the RenderInput, so the two can differ.
     */
    public abstract void showText(PagePath pathBuffer, PagePath path, GraphicsMatrix paintPath, GraphicsParams extGState, AffineTransform pdfRenderAT, TextState textState) throws IOException;

    public abstract void drawFieldAppearance(c_2 acroForm, p_2 formDocument) throws IOException;

    public abstract void strokePath(PagePath path, GraphicsParams extGState) throws IOException;

    public abstract void finishPage(DocumentSource source);

    public abstract void flush();

    public abstract void restoreState();

    @Deprecated
    public abstract void writeRawData(byte[] data);

    @Deprecated
    public abstract void writeRawBytes(byte[] data);

    public abstract void drawXObject(GraphicObject shape, PagePath clipPath);

    public abstract void saveState(DocumentSource source);

    public void drawAcroForm(p_2 formDocument,RenderInput request) throws IOException;

    public abstract void drawFormField(c_2 acroForm) throws IOException;

    /**
     * ContentStreamBuilder reads almost every later argument from the context returned here, so
     * the values it holds decide what the other callbacks receive.
     */
    public abstract RenderContext createContext();

    public abstract void setRequest(RenderInput request);

    /**
     * ContentStreamBuilder passes the same matrix as both matrix and pdfNI and the context's path
     * matrix as linePath, with stroke, fill and paint in that order.
     */
    public abstract void setColorParams(GraphicsMatrix linePath, GraphicsMatrix matrix, GraphicsMatrix pdfNI, PaintValue s, PaintValue f, PaintValue l, RenderInput request) throws IOException;

    public abstract void drawImage(DocumentSource source, Bitmap bitmap) throws IOException;

    public abstract void clipPath(p_2 formDocument, PagePath path) throws IOException;

    public abstract void endContent();

    public abstract void setLineDash(int[] lineDash);

    public abstract void setTransform(AffineTransform at);

    public abstract void drawAnnotations(GraphicObject pattern, p_2 formDocument) throws IOException;

    public abstract void drawAnnotation(p_2 formDocument, PageInfo pageInfo, String label) throws IOException;

    public abstract void setTextState(PageInfo pageInfo) throws IOException;
}
