package sg.bigo.core.component.bus;

/**
 * An event type of the component bus.
 */
public interface BusEvent {
}
