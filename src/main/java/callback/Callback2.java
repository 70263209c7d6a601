package callback;

/**
 * A no-argument callback: the close button of the wheel progress dialog, a cancelled archive job.
 * onCancel is the one method to implement (a lambda or method reference will do); onCallback is
 * the same call under the other name callers use.
 */
public interface Callback2 {

    default void onCallback() {
        onCancel();
    }

    void onCancel();
}
