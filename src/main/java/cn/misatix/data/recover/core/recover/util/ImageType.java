/*
 * Tags an ImageInfo as a whole file (IMAGE) or a cache-file slice (IMAGECACHE).
 */
package cn.misatix.data.recover.core.recover.util;

/**
 * 图片来源：普通图片文件，或缓存文件中截取的一段
 */
public enum ImageType {
    IMAGE,
    IMAGECACHE
}
