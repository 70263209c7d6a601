package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted after the feedback replies were marked read on the server.
 */
public class FeedBackReadEvent {
}
