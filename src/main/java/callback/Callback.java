package callback;

/**
 * Another name of callback.Callback2.
 */
public interface Callback extends callback.Callback2 {
}
