/*
 * Collects the settings for one render through chainable setters that return this. render then
 * builds the content stream for the input with a new PageContentSink and keeps that stream as the
 * result.
 */
package pdf.render;

import java.io.IOException;
import java.io.InputStream;

public class RenderRequest {

    public int width;

    public int height;

    public RenderInput input;

    /**
     * Null until a render completes; if buildStream throws, the earlier value stays.
     */
    public InputStream result;

    public String locale;

    public String userPassword;

    public String label;

    public boolean enabled;

    public RenderRequest setWidth(int width)
    {
        this.width=width;
        return this;
    }

    public RenderRequest setHeight(int height)
    {
        this.height=height;
        return this;
    }

    public RenderRequest setInput(RenderInput input)
    {
        this.input=input;
        return this;
    }

    public InputStream getResult() {
        return result;
    }

    public void setResult(InputStream result) {
        this.result = result;
    }

    public RenderRequest setLocale(String locale)
    {
        this.locale=locale;
        return this;
    }

    public RenderRequest setUserPassword(String userPassword)
    {
        this.userPassword=userPassword;
        return this;
    }

    public RenderRequest setLabel(String label)
    {
        this.label=label;
        return this;
    }

    public RenderRequest setEnabled(boolean enabled)
    {
        this.enabled=enabled;
        return this;
    }
    /**
     * Builds the content stream for the input and stores it as the result.
     */

    public void render() throws IOException {

        // Each call makes a new sink and builder, so nothing carries over between renders. Of the
        // settings held here, render reads only input.
        ContentSink sink= new PageContentSink();
        ContentStreamBuilder builder = new ContentStreamBuilder(sink);
        setResult(builder.buildStream(getInput()));
    }

    public int getWidth() {
        return width;
    }

    public RenderInput getInput() {
        return input;
    }

    public int getHeight() {
        return height;
    }

    public String getLocale() {
        return locale;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
