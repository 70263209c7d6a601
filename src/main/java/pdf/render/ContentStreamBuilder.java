/*
 * Turns a RenderInput into a serialized content stream by walking a ContentSink through one fixed
 * sequence of calls. The sink's own RenderContext supplies the page info, source, form objects,
 * paths, matrices and paints that are passed back into later calls. The context's content stream
 * is written out at the end. The document source is opened and closed around the drawing calls,
 * and the result is fully buffered in memory.
 */
package pdf.render;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.pdmodel.interactive.form.c_2;
import com.tom_roush.pdfbox.pdmodel.interactive.form.p_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import drawing.GraphicObject;
import graphics.GraphicsMatrix;
import graphics.GraphicsParams;
import model.PaintValue;
import model.StreamObject;
import output.StreamWriter;
import page.DocumentSource;
import page.PageInfo;
import page.PagePath;

/**
 * Drives a {@link ContentSink} through a fixed sequence of calls
 * and serializes the resulting content stream.
 */
public class ContentStreamBuilder
{

    public final ContentSink sink;

    public ContentStreamBuilder(ContentSink sink){
        this.sink=sink;
    }

    /**
     * Context getters are interleaved with sink calls, so each getter sees the context as the
     * preceding sink calls left it. Reordering calls and getters can change the arguments a sink
     * receives.
     */
    public InputStream buildStream(RenderInput request) throws IOException
    {

        RenderContext state = sink.createContext();
        sink.beginPage();
        sink.setRequest(request);

        PageInfo pageInfo=state.getPageInfo();
        sink.setTextState(pageInfo);

        DocumentSource resources = state.getSource();
        // The finally block closes the source whether the drawing steps succeed or throw. The
        // calls from createContext to setTextState run before it and are outside that guard. A
        // null source makes close throw NullPointerException, which replaces any earlier
        // exception.
        try {
        sink.openDocument(resources);

        c_2 acroForm=state.getAcroForm();
        sink.drawFormField(acroForm);

        p_2 formDocument=state.getFormDocument();
        sink.drawAnnotation(formDocument,pageInfo,"");
        sink.drawFieldAppearance(acroForm,formDocument);

        sink.setTransform(request.getTransform());

        AffineTransform pdfRenderAT = state.getTransform();

        sink.drawAcroForm(formDocument,request);

        sink.setLineDash(request.getLineDash());
        GraphicsParams extGState = state.getExtGState();

        sink.drawImage(resources,request.getBitmap());
        sink.closeText(resources);

        GraphicsMatrix textPath= state.getPath();
        sink.endContent();

        PagePath path= state.getClipPath();
        sink.showGlyphs(path,textPath,extGState);
        sink.drawAnnotations(state.getGlyphRun(),formDocument);
        sink.beginText(resources);
        sink.flush();

        PagePath linePath=state.getLinePath();
        sink.fillPathArea(linePath, state.getTextMatrix(), extGState);
        GraphicObject shape=state.getImage();
        sink.drawXObject(shape,path);
        sink.saveState(resources);

        GraphicsMatrix ctm=state.getMatrix();
        sink.restoreState();

        PagePath pathBuffer= state.getPathBuffer();
        sink.showText(pathBuffer,linePath,ctm, extGState,pdfRenderAT,state.getTextState());
        sink.strokePath(linePath, extGState);
        sink.drawGlyphRun(shape,pageInfo,linePath,pathBuffer, path,state.getColorSpace());

        PaintValue s= state.getStroke();
        PaintValue f= state.getFill();
        PaintValue l= state.getPaint();
        // NI is the same object as ctm, so setColorParams receives one matrix twice.
        GraphicsMatrix NI=ctm;
        sink.setColorParams(textPath,ctm,NI,s,f,l,request);

        sink.finishPage(resources);
        sink.clipPath(formDocument,path);

        StreamObject stream = state.getContentStream();
        InputStream result=serialize(stream);
        new StringBuilder().append("stream returning started, size= ").append(result.available());
        return result;
        } finally {
            resources.close();
        }

    }

    /**
     * Writes the whole stream into memory and returns a reader over a copy of those bytes, so
     * reading the result does not depend on the document source staying open.
     */
    public final InputStream serialize(StreamObject contentStream) throws IOException
    {
        ByteArrayOutputStream os=new ByteArrayOutputStream();
        StreamWriter writer=new StreamWriter(os);
        writer.write(contentStream);
        writer.close();
        ByteArrayInputStream is=new ByteArrayInputStream(os.toByteArray());
        return is;
    }

    public RenderContext createState()
    {
        return sink.createContext();
    }
}
