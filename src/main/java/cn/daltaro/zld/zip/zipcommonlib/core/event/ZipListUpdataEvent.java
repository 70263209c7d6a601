package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the created-archives list changed.
 */
public class ZipListUpdataEvent {
}
