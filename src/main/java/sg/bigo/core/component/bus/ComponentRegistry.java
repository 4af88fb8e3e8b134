package sg.bigo.core.component.bus;

/**
 * The registry of the bus.
 */
public interface ComponentRegistry {
}
