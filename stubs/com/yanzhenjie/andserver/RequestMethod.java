package com.yanzhenjie.andserver;

/**
 * Stand-in for AndServer 1.1's RequestMethod (AndServer 1.1 is not served): the HTTP methods a
 * handler's RequestMapping allows.
 */
public enum RequestMethod {
    GET, HEAD, POST, PUT, PATCH, DELETE, OPTIONS, TRACE
}
