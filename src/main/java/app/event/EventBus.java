package app.event;

/**
 * Another name of the one event bus, app.event.RxBus: what is posted here reaches every
 * subscriber of RxBus and of its other names.
 */
public class EventBus {

    public static RxBus getDefault() {
        return RxBus.getInstance();
    }

    public static RxBus getInstance() {
        return RxBus.getInstance();
    }
}
