package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Posted when the user closed the "My" page ad.
 */
public class MyFragmentAdDislikeEvent {
}
