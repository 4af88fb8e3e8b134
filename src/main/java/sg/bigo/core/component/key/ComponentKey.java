package sg.bigo.core.component.key;

/**
 * Component key.
 */
public interface ComponentKey {
}
