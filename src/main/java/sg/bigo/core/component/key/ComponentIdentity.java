package sg.bigo.core.component.key;

/**
 * Identity of a component host.
 */
public interface ComponentIdentity {
}
