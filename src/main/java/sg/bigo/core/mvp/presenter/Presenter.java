package sg.bigo.core.mvp.presenter;

/**
 * This class used as a role of presenter.
 * 
 */

public interface Presenter {

}
