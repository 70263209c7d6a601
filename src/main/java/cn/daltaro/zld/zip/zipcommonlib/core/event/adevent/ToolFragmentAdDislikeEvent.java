package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Posted when the user closed the tools page ad.
 */
public class ToolFragmentAdDislikeEvent {
}
