package sg.bigo.core.component.listeners;

/**
 *
 * <p>This tag just tags the modules .</p>
 *
 */

public interface ComponentTag {

}
