/*
 * Keeps one mutable ImageInfo reference that callers read and replace through its getter and
 * setter.
 */
package recover.holder;

import cn.misatix.data.recover.core.recover.entity.ImageInfo;

public class ImageInfoHolder {
    public ImageInfo info;

    public ImageInfoHolder(ImageInfo info) {
        this.info = info;
    }

    public ImageInfo getInfo() {
        return info;
    }

    public void setInfo(ImageInfo info) {
        this.info = info;
    }
}
