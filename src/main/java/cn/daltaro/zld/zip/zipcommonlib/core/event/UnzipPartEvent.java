package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when an extraction finished only in part.
 */
public class UnzipPartEvent {
}
