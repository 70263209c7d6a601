package rxbus;

/**
 * Another name of the one event bus, app.event.RxBus: what is posted here reaches every
 * subscriber of RxBus and of its other names.
 */
public class RxBus {

    public static app.event.RxBus getDefault() {
        return app.event.RxBus.getInstance();
    }
}
