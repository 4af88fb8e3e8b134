package sg.bigo.core.mvp.mode;

/**
 * This class used as a role of model.
 * 
 */

public interface MvpModel {

}
