package sg.bigo.core.component2;

/**
 * Component host.
 *
 * @see Component
 * @see BaseComponent
 */
public interface ComponentHost {

}
