package sg.bigo.core.component.listeners;

/**
 * This interface indicate the class which implement it have the ability of
 * managing {@link ComponentListener}.
 * 
 */

public interface ComponentListenerRegistry {

    /**
     * Paired with removeListener; duplicate handling is left to implementations.
     */
    void addListener(ComponentListener listener);

    void removeListener(ComponentListener listener);
}
