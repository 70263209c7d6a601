package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when the list of compressed videos changed.
 */
public class VideoCompressUpdateEvent {
}
