package com.yanzhenjie.andserver.util;

import org.apache.httpcore.HttpEntityEnclosingRequest;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.util.EntityUtils;

import java.io.IOException;

/**
 * Stand-in for AndServer 1.1's HttpRequestParser (AndServer 1.1 is not served): reads a request's
 * body as text.
 */
public class HttpRequestParser {
    public static String getContentFromBody(HttpRequest request) throws IOException {
        if (!(request instanceof HttpEntityEnclosingRequest)) return "";
        HttpEntityEnclosingRequest enclosing = (HttpEntityEnclosingRequest) request;
        if (enclosing.getEntity() == null) return "";
        return EntityUtils.toString(enclosing.getEntity(), "utf-8");
    }
}
