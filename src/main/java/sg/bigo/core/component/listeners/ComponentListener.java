package sg.bigo.core.component.listeners;

/**
 * A listener that a {@link ComponentListenerRegistry} manages.
 */
public interface ComponentListener {
}
