package com.yanzhenjie.andserver;

/**
 * Stand-in for AndServer 1.1's entry point (AndServer 1.1 is not served): hands out the builder of
 * a Server.
 */
public class AndServer {
    public static Server.Builder serverBuilder() {
        return new Server.Builder();
    }
}
