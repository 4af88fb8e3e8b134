package sg.bigo.core.mvp.view;

/**
 * The view side of the MVP pattern, which hosts a presenter.
 */
public interface MvpHost {
}
