package com.yanzhenjie.andserver.upload;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileItemFactory;
import org.apache.commons.fileupload.FileUpload;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.UploadContext;
import org.apache.httpcore.Header;
import org.apache.httpcore.HttpEntity;
import org.apache.httpcore.HttpEntityEnclosingRequest;
import org.apache.httpcore.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for AndServer 1.1's HttpFileUpload (AndServer 1.1 is not served): commons-fileupload's
 * multipart parser over an org.apache.httpcore request.
 */
public class HttpFileUpload {
    private final FileUpload upload;

    public HttpFileUpload(FileItemFactory factory) {
        upload = new FileUpload(factory);
    }

    public List<FileItem> parseRequest(HttpRequest request) throws FileUploadException {
        final HttpEntity entity = request instanceof HttpEntityEnclosingRequest
                ? ((HttpEntityEnclosingRequest) request).getEntity() : null;
        final Header type = request.getFirstHeader("Content-Type");
        Map<String, List<FileItem>> fields = upload.parseParameterMap(new UploadContext() {
            @Override
            public long contentLength() {
                return entity == null ? 0 : entity.getContentLength();
            }

            @Override
            public String getCharacterEncoding() {
                return "utf-8";
            }

            @Override
            public String getContentType() {
                return type == null ? null : type.getValue();
            }

            @Override
            public int getContentLength() {
                return (int) contentLength();
            }

            @Override
            public InputStream getInputStream() throws IOException {
                return entity == null ? new ByteArrayInputStream(new byte[0]) : entity.getContent();
            }
        });
        List<FileItem> items = new ArrayList<>();
        // Unlike AndServer, whose parseRequest lists the parts in body order, this list groups the
        // parts by field name in the parameter map's iteration order.
        for (List<FileItem> field : fields.values()) items.addAll(field);
        return items;
    }
}
