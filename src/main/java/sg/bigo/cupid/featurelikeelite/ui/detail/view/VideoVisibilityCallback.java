/*
 * Declares one query, isReady, that implementors answer with a readiness flag.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.view;

public interface VideoVisibilityCallback {

  boolean isReady();
}
