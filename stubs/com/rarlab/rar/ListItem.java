package com.rarlab.rar;

/**
 * Stand-in for RARLAB's ListItem (the native RAR library's entry bean, not served here): one entry
 * of an archive as RarJni lists it. mtime is in epoch milliseconds; selected is the preview
 * list's row state.
 */
public class ListItem {
    public String name;
    public boolean dir;
    public boolean encrypted;
    public long size;
    public long mtime;
    public boolean selected;
}
