/*
 * Scan result that describes either a whole image file or a byte slice of a cache file. The two
 * cases are told apart by cache == 1 through isCache. ImageLoader2 reads imgPath, then either
 * imgSize or the headIndex/tailIndex range. The same object also serves as a list row: itemType
 * picks the row layout, select and position hold list state, and name holds a group title.
 */
package cn.misatix.data.recover.core.recover.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

import cn.misatix.data.recover.core.recover.util.ImageSuffix;
import cn.misatix.data.recover.core.recover.util.ImageType;

/**
 * 扫描到的一张图片：普通文件，或缓存文件中 headIndex 到 tailIndex+1 的一段
 */
public class ImageInfo implements MultiItemEntity, Serializable {
    public String imgPath;
    public long imgSize;
    /**
     * Display text kept apart from imgSize; nothing in this class converts one into the other.
     */
    public String imgSizeStr;
    public int imgWidth;
    public int imgHeight;
    public long createTime;
    /**
     * Defaults until a scanner sets them: a plain image of unknown format.
     */
    public ImageType imageType = ImageType.IMAGE;
    public ImageSuffix imageSuffix = ImageSuffix.UNKNOWN;
    /**
     * Only the value 1 marks a cache slice; 0, the default, and any other value count as a plain
     * file.
     */
    public int cache;
    /**
     * Byte offset in the cache file where the slice starts; the loader reads tailIndex + 2 -
     * headIndex bytes from here.
     */
    public long headIndex;
    public long tailIndex;
    /**
     * Returned through getItemType to the multi-type adapter; rows of another kind must set a
     * different value.
     */
    public int itemType = 1;
    /**
     * Selection and index used by list pages; they are not derived from the scan data.
     */
    public boolean select;
    public int position;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public long getImgSize() {
        return imgSize;
    }

    public void setImgSize(long imgSize) {
        this.imgSize = imgSize;
    }

    public String getImgSizeStr() {
        return imgSizeStr;
    }

    public void setImgSizeStr(String imgSizeStr) {
        this.imgSizeStr = imgSizeStr;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public ImageType getImageType() {
        return imageType;
    }

    public void setImageType(ImageType imageType) {
        this.imageType = imageType;
    }

    public ImageSuffix getImageSuffix() {
        return imageSuffix;
    }

    public void setImageSuffix(ImageSuffix imageSuffix) {
        this.imageSuffix = imageSuffix;
    }

    public int getCache() {
        return cache;
    }

    public boolean isCache() {
        return cache == 1;
    }

    public void setCache(int cache) {
        this.cache = cache;
    }

    public long getHeadIndex() {
        return headIndex;
    }

    public void setHeadIndex(long headIndex) {
        this.headIndex = headIndex;
    }

    public long getTailIndex() {
        return tailIndex;
    }

    public void setTailIndex(long tailIndex) {
        this.tailIndex = tailIndex;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    // 日期分组行的标题
    public String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
