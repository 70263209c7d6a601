package bus;

import app.event.RxBus;

/**
 * Another name of the one event bus, app.event.RxBus: what is posted here reaches every
 * subscriber of RxBus and of its other names.
 */
public class RxEventBus {

    public static RxBus getInstance() {
        return RxBus.getInstance();
    }
}
