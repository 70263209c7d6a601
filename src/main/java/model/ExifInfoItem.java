/*
 * A plain holder for one EXIF label and its value, with public fields and matching getters and
 * setters. Both fields start null.
 */
package model;

/**
 * 一条EXIF信息: the label shown and its value.
 */
public class ExifInfoItem {
    public String key;
    public String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
