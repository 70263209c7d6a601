package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Asks the home screen to open feedback.
 */
public class FeedBackEvent {
}
