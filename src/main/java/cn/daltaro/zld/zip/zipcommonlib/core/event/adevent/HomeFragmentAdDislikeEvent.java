package cn.daltaro.zld.zip.zipcommonlib.core.event.adevent;

/**
 * Posted when the user closed the home page ad.
 */
public class HomeFragmentAdDislikeEvent {
}
