package sg.bigo.core.component2;

/**
 * A component that {@link ComponentRegistry} initializes lazily.
 */
public interface Component {
    boolean isInitialized();

    void initialize();
}
