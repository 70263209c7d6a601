package listener;

/**
 * Another name of callback.Callback2.
 */
public interface Callback2 extends callback.Callback2 {
}
