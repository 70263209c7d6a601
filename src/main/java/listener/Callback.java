package listener;

/**
 * Another name of callback.Callback2, whose implementations override either onCancel or
 * onCallback: calling one runs the other.
 */
public interface Callback extends callback.Callback2 {

    @Override
    default void onCancel() {
        onCallback();
    }
}
