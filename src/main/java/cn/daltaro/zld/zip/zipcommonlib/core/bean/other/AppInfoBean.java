/*
 * Holds one app record in nine fields: icon, name, package name and path, version name and code,
 * size, a system flag and a selected flag. Each field has both a getter and a setter.
 */
package cn.daltaro.zld.zip.zipcommonlib.core.bean.other;

import android.graphics.drawable.Drawable;

public class AppInfoBean {
    /**
     * Holds a live Drawable reference, not a copy of it, so the drawable stays reachable for as
     * long as this bean does.
     */
    public Drawable icon;
    public String name;
    public String packageName;
    public String packagePath;
    public String versionName;
    public int versionCode;
    /**
     * size is a long that reads 0 until set; this class does not fix its unit.
     */
    public long size;
    public boolean system;
    /**
     * selected starts false and is changed only through setSelected or the public field; it is
     * independent of system.
     */
    public boolean selected;

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
