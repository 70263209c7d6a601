package com.tbruyelle.rxpermissions2;

/**
 * Stand-in for RxPermissions' Permission (com.github.tbruyelle:rxpermissions is not served here):
 * one runtime permission and the user's answer to it.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
