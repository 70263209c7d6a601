/*
 * Holds the mutable state of one page render: the document source, page info, form objects, paths,
 * matrices, graphics parameters, paints, text state and the content stream being built. Every
 * field is public and also reachable through plain getters and setters, which store and return
 * references without checks. Each value therefore stays null until something sets it.
 * ContentStreamBuilder obtains an instance from its sink and reads these values as arguments for
 * later sink calls. toStream serializes the content stream and closes the source in one step.
 */
package pdf.render;

import com.tom_roush.harmony.awt.geom.AffineTransform;
import com.tom_roush.pdfbox.pdmodel.interactive.form.c_2;
import com.tom_roush.pdfbox.pdmodel.interactive.form.i_2;
import com.tom_roush.pdfbox.pdmodel.interactive.form.p_2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import drawing.GraphicObject;
import graphics.GraphicsMatrix;
import graphics.GraphicsParams;
import marker.Marker;
import model.ColorSpaceValue;
import model.PaintValue;
import model.ResourceDictionary;
import model.StreamObject;
import output.StreamWriter;
import page.DocumentSource;
import page.PageInfo;
import page.PagePath;
import state.GraphicsState;
import text.TextState;

public class RenderContext{

	public GraphicsState graphicsState;
	public DocumentSource source;

	/**
	 * The stream that ContentStreamBuilder.serialize and toStream write out; both hand it to
	 * StreamWriter as it stands.
	 */
	public StreamObject contentStream;

	public PageInfo pageInfo;
	public PagePath clipPath;

	/**
	 * getPath returns this GraphicsMatrix, and ContentStreamBuilder passes it to showGlyphs and as
	 * the linePath argument of setColorParams.
	 */
	public GraphicsMatrix path;

	public GraphicsParams extGState;

	public ColorSpaceValue colorSpace;
	/**
	 * Returned by getMatrix. ContentStreamBuilder uses it as the ctm for showText and passes it
	 * twice to setColorParams.
	 */
	public GraphicsMatrix matrix;
	public PaintValue paint;

	/**
	 * Exposed through getGlyphRun and setGlyphRun rather than accessors of its own name;
	 * ContentStreamBuilder hands it to drawAnnotations.
	 */
	public GraphicObject shape;
	public ResourceDictionary formResources;
	public PaintValue stroke;
	public PagePath pathBuffer;
	public GraphicsMatrix textMatrix;
	/**
	 * Kept apart from shape: getImage returns this field, which ContentStreamBuilder passes to
	 * drawXObject and drawGlyphRun.
	 */
	public GraphicObject image;
	public PagePath linePath;
	public PaintValue fill;
	public TextState textState;
	public ResourceDictionary pageResources;

	public p_2 formDocument;
	public c_2 acroForm;
	/**
	 * setAnnotations stores the caller's list itself, so later changes the caller makes to that
	 * list show through getAnnotations.
	 */
	public List<i_2> annotations;
	public GraphicsParams fontMap;
	/**
	 * ContentStreamBuilder reads this as pdfRenderAT for showText; the transform given to the
	 * sink's setTransform comes from the RenderInput instead.
	 */
	public AffineTransform transform;



	public Marker marker;
	public GraphicObject shading;
	public StreamObject getContentStream() {
		return contentStream;
	}

	public ResourceDictionary getPageResources() {
		return pageResources;
	}

	public void setAcroForm(c_2 form){
		this.acroForm =form;
	}

	public void setFormResources(ResourceDictionary resources) {
		this.formResources =resources;
	}

	public void setAnnotations(List<i_2> currpageAnnots) {
		this.annotations =currpageAnnots;
	}

	public void setTransform(AffineTransform transform) {
		this.transform =transform;
	}

	public void setMarker(Marker marker) {
		this.marker =marker;
	}

	public void setExtGState(GraphicsParams extGState) {

		this.extGState =extGState;
	}

	public GraphicObject getGlyphRun() {
		return shape;
	}

	public void setGlyphRun(GraphicObject shape) {
		this.shape = shape;
	}

	public PagePath getClipPath() {
		return clipPath;
	}

	public GraphicsMatrix getPath() {
		return path;
	}

	public TextState getTextState() {
		return textState;
	}

	public GraphicObject getShading() {
		return shading;
	}

	public PaintValue getStroke() {
		return stroke;
	}

	public PagePath getPathBuffer() {
		return pathBuffer;
	}

	public GraphicsMatrix getMatrix() {
		return matrix;
	}

	public PaintValue getFill() {
		return fill;
	}

	public GraphicObject getImage() {
		return image;
	}

	public void setImage(GraphicObject image) {
		this.image = image;
	}

	public PaintValue getPaint() {
		return paint;
	}

	public PagePath getLinePath() {
		return linePath;
	}

	public GraphicsMatrix getTextMatrix() {
		return textMatrix;
	}

	public PageInfo getPageInfo() {
		return pageInfo;
	}

	public GraphicsState getGraphicsState() {
		return graphicsState;
	}

	public ColorSpaceValue getColorSpace() {
		return colorSpace;
	}

	public void setClipPath(PagePath clipPath) {
		this.clipPath = clipPath;
	}

	public void setPath(GraphicsMatrix path) {
		this.path = path;
	}

	public void setTextState(TextState textState) {
		this.textState = textState;
	}

	public void setShading(GraphicObject shading) {
		this.shading = shading;
	}

	public void setStroke(PaintValue stroke) {
		this.stroke = stroke;
	}

	public void setPathBuffer(PagePath pathBuffer) {
		this.pathBuffer = pathBuffer;
	}

	public void setMatrix(GraphicsMatrix matrix) {
		this.matrix = matrix;
	}

	public void setFill(PaintValue fill) {
		this.fill = fill;
	}

	public void setPaint(PaintValue paint) {
		this.paint = paint;
	}

	public void setLinePath(PagePath linePath) {
		this.linePath = linePath;
	}

	public void setTextMatrix(GraphicsMatrix textMatrix) {
		this.textMatrix = textMatrix;
	}

	public void setPageInfo(PageInfo pageInfo) {
		this.pageInfo = pageInfo;
	}

	public void setGraphicsState(GraphicsState graphicsState) {
		this.graphicsState = graphicsState;
	}

	public void setColorSpace(ColorSpaceValue colorSpace) {
		this.colorSpace = colorSpace;
	}

	public p_2 getFormDocument() {
		return formDocument;
	}

	public void setFormDocument(p_2 formDocument) {
		this.formDocument = formDocument;
	}
	public c_2 getAcroForm() {
		return acroForm;
	}

	public ResourceDictionary getFormResources() {
		return formResources;
	}

	public List<i_2> getAnnotations() {
		return annotations;
	}

	public AffineTransform getTransform() {
		return transform;
	}

	public Marker getMarker() {
		return marker;
	}

	public GraphicsParams getExtGState() {
		return extGState;
	}

	public void setFontMap(GraphicsParams fontMap) {
		this.fontMap = fontMap;
	}
	public GraphicsParams getFontMap() {
		return fontMap;
	}

	public void setSource(DocumentSource document) {
		this.source = document;
	}

	public DocumentSource getSource() {
		return source;
	}


	public void setContentStream(StreamObject contentStream) {
		this.contentStream = contentStream;
	}

	public void setPageResources(ResourceDictionary pageResources) {
		this.pageResources = pageResources;
	}

	/**
	 * Writes the content stream into memory and then closes the source, so call it only once the
	 * render is done. A second call closes the source again, and a failure while writing skips the
	 * close.
	 */
	@Deprecated
	public ByteArrayInputStream toStream() throws IOException {

		StreamObject contentStream = getContentStream();

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StreamWriter writer = new StreamWriter(os);
		writer.write(contentStream);
		writer.close();
		ByteArrayInputStream is = new ByteArrayInputStream(os.toByteArray());
		getSource().close();
		return is;
	}

}
