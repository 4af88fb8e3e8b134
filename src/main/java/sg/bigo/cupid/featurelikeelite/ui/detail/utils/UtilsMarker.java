/*
 * Declares an empty marker interface with no members.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

public interface UtilsMarker {
}
