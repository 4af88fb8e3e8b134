package sg.bigo.core.component.bus;

/**
 * Subscribing to and leaving the component bus.
 */
public interface BusOperations {
    void register(BusSubscriber subscriber);

    void unregister(BusSubscriber subscriber);
}
