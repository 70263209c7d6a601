package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the list of compressed pictures changed.
 */
public class PicCompressUpdateEvent {
}
