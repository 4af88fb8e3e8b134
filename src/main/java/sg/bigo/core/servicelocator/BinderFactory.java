package sg.bigo.core.servicelocator;

/**
 * Creates the binder of a service on its first query.
 */
public interface BinderFactory<T> {
    T createService();
}
