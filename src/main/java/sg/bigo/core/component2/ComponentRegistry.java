package sg.bigo.core.component2;

import sg.bigo.common.Preconditions2;

/**
 * This is the simple component container, it will initialize components lazily.
 *
 * @see #register(Class, Component)
 * @see #get(Class)
 * @see BaseComponent
 */
public final class ComponentRegistry {

    /**
     * A registry of {@link Component}s.
     */
    private static final androidx.collection.ArrayMap<String, Component> components = new androidx.collection.ArrayMap<>();

    /**
     * Register the component in advance.
     *
     * @see #get(Class)
     * @see #components
     */
    public static synchronized <T extends Component> void register(Class<T> componentClass, T component) {
        Preconditions2.requireNonNull(componentClass);
        Preconditions2.requireNonNull(component);
        // Entries are keyed by canonical name, so get must be given the same class that was used
        // at registration.
        String componentName = componentClass.getCanonicalName();
        // The first registration for a name wins. A later register for the same class is ignored,
        // not replaced.
        if (!components.containsKey(componentName)) {
            components.put(componentName, component);
        }
    }

    /**
     * Get the component of the specific class,
     * and it will initialize the component if the component has not been initialized.
     *
     * @return Component
     * @see #register(Class, Component)
     * @see #components
     */
    public static synchronized <T extends Component> T get(Class<T> componentClass) {
        Preconditions2.requireNonNull(componentClass);
        String componentName = componentClass.getCanonicalName();
        Component component = components.get(componentName);
        // An unregistered class fails here instead of returning null.
        Preconditions2.requireNonNull(component);

        // initialize is idempotent by itself. The whole get is synchronized on the class, so
        // concurrent gets run one at a time.
        if (!component.isInitialized()) {
            component.initialize();
        }
        return (T) component;
    }

}
