package com.yanzhenjie.andserver;

import org.apache.httpcore.protocol.HttpRequestHandler;

/**
 * Stand-in for AndServer 1.1's RequestHandler (only AndServer 1.0.2, on another HTTP library, is
 * served here): answers one request. It is httpcore's HttpRequestHandler, so a handler can be
 * registered with httpcore's server as it is.
 */
public interface RequestHandler extends HttpRequestHandler {
}
