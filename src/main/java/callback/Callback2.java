package callback;

/**
 * A no-argument callback: the close button of the wheel progress dialog, a cancelled archive job.
 * Callers implement it under either name; calling one runs the other.
 */
public interface Callback2 {

    default void onCallback() {
        onCancel();
    }

    default void onCancel() {
        onCallback();
    }
}
