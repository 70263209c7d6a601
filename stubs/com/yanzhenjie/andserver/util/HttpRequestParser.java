package com.yanzhenjie.andserver.util;

import org.apache.httpcore.HttpEntity;
import org.apache.httpcore.HttpEntityEnclosingRequest;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** Stand-in for AndServer 1.1's HttpRequestParser (not served here): reads a request's body. */
public class HttpRequestParser {
    /** The body as text in the charset its content type names (UTF-8 otherwise); "" without a body. */
    public static String getContentFromBody(HttpRequest request) throws IOException {
        if (!(request instanceof HttpEntityEnclosingRequest)) {
            return "";
        }
        HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
        return entity == null ? "" : EntityUtils.toString(entity, StandardCharsets.UTF_8);
    }
}
