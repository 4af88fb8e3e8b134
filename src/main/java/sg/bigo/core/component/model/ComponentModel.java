package sg.bigo.core.component.model;

/**
 * The model type that a component host carries.
 */
public interface ComponentModel {
}
