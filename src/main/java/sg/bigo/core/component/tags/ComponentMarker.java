package sg.bigo.core.component.tags;

/**
 * This interface merely offers a way to define modules.<br>
 *
 */

public interface ComponentMarker {

}
