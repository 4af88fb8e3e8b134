package sg.bigo.core.component.key;

/**
 * Default component key.
 */
public final class DefaultComponentKey implements ComponentKey, ComponentIdentity {
}
