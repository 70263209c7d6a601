package com.yanzhenjie.andserver;

import org.apache.httpcore.HttpException;
import org.apache.httpcore.HttpRequest;
import org.apache.httpcore.HttpResponse;
import org.apache.httpcore.protocol.HttpContext;

import java.io.IOException;

/**
 * Stand-in for AndServer 1.1's RequestHandler (only AndServer 1.0.2 is served, and its API doesn't
 * fit): one route of the server, answered on org.apache.httpcore.
 */
public interface RequestHandler {
    void handle(HttpRequest request, HttpResponse response, HttpContext context) throws HttpException, IOException;
}
