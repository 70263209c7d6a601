/*
 * Carries one compression request's settings to the code that compresses. The five-argument
 * constructor leaves isPreview false, and toString prints every field except isPreview.
 */
package params;

import java.util.Arrays;

/**
 * 图片压缩参数: mode 0 = AI, 1 = 普通 (quality applied); scale is the percent of the sides
 * (100 keeps them, 0 takes targetSize); format 0 original, 1 png, 2/3 jpg, 4 webp.
 */
public class CompressParams {
    public int mode;
    public int quality;
    public int scale;
    /**
     * Used when scale is 0. The array is stored as given, not copied.
     */
    public int[] targetSize;
    public int format;
    /**
     * Has no getter or setter, so read the field directly. Only the six-argument constructor sets
     * it.
     */
    public boolean isPreview;

    public CompressParams(int mode, int quality, int scale, int[] targetSize, int format) {
        this.mode = mode;
        this.quality = quality;
        this.scale = scale;
        this.targetSize = targetSize;
        this.format = format;
    }

    public CompressParams(int mode, int quality, int scale, int[] targetSize, int format, boolean isPreview) {
        this(mode, quality, scale, targetSize, format);
        this.isPreview = isPreview;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public int getScale() {
        return scale;
    }

    public void setScale(int scale) {
        this.scale = scale;
    }

    public int[] getTargetSize() {
        return targetSize;
    }

    public void setTargetSize(int[] targetSize) {
        this.targetSize = targetSize;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the target size's values, for example [800, 600], or null when it
        // is unset.
        return "CompressParams{mode=" + mode + ", quality=" + quality + ", scale=" + scale
                + ", targetSize=" + Arrays.toString(targetSize) + ", format=" + format + "}";
    }
}
