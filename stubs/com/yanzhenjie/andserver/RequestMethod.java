package com.yanzhenjie.andserver;

/** Stand-in for AndServer 1.1's RequestMethod (not served here): the HTTP methods a handler takes. */
public enum RequestMethod {
    GET, POST, PUT, DELETE, HEAD, OPTIONS, PATCH, TRACE
}
