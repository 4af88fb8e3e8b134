package sg.bigo.core.component.bus;

/**
 * The subscriber of the message bus.
 */
public interface BusSubscriber<T extends BusEvent> {

    /**
     * The event types to subscribe to. If this is null or empty, the bus ignores the subscriber.
     */
    T[] getTypes();

}
