package cn.daltaro.zld.zip.zipcommonlib.core.event;

/**
 * Posted when a payment succeeded and the user detail was reloaded.
 */
public class PaySuccessEvent {
}
