package com.zxy.tiny.common;

/** Stand-in for Tiny's FileResult (com.zxy.android:tiny is not served here): where a compressed image went. */
public class FileResult {
    public boolean success;
    public String outfile;
    public Throwable throwable;
}
