package com.yanzhenjie.andserver.upload;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.commons.fileupload.util.Streams;
import org.apache.httpcore.Header;
import org.apache.httpcore.HttpEntity;
import org.apache.httpcore.HttpEntityEnclosingRequest;
import org.apache.httpcore.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndServer 1.1's HttpFileUpload (not served here): commons-fileupload reading the
 * parts of a multipart request received by httpcore, in their order, each stored by the factory.
 */
public class HttpFileUpload extends FileUpload {
    public HttpFileUpload(FileItemFactory factory) {
        super(factory);
    }

    public List<FileItem> parseRequest(final HttpRequest request) throws FileUploadException {
        final HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
        List<FileItem> items = new ArrayList<>();
        try {
            FileItemIterator parts = getItemIterator(new UploadContext() {
                @Override
                public long contentLength() {
                    return entity == null ? 0 : entity.getContentLength();
                }

                @Override
                public String getCharacterEncoding() {
                    Header header = entity == null ? null : entity.getContentEncoding();
                    return header == null ? null : header.getValue();
                }

                @Override
                public String getContentType() {
                    Header header = request.getFirstHeader("Content-Type");
                    return header == null ? null : header.getValue();
                }

                @Override
                @Deprecated
                public int getContentLength() {
                    return (int) contentLength();
                }

                @Override
                public InputStream getInputStream() throws IOException {
                    return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
                }
            });
            while (parts.hasNext()) {
                FileItemStream part = parts.next();
                FileItem item = getFileItemFactory().createItem(part.getFieldName(), part.getContentType(),
                        part.isFormField(), part.getName());
                try (InputStream in = part.openStream(); OutputStream out = item.getOutputStream()) {
                    Streams.copy(in, out, false);
                }
                item.setHeaders(part.getHeaders());
                items.add(item);
            }
        } catch (IOException e) {
            throw new FileUploadException(e.getMessage(), e);
        }
        return items;
    }
}
