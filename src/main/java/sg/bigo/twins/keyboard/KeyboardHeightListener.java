/*
 * Callback that receives each soft keyboard height measured by the popup.
 */
package sg.bigo.twins.keyboard;

public interface KeyboardHeightListener {
    void onHeightChanged(int height);
}
