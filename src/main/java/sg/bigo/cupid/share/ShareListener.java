/*
 * Callbacks a share channel uses to report one share's outcome to its caller.
 */
package sg.bigo.cupid.share;

public interface ShareListener {

    void onCancel();

    void onError();

    void onSuccess();

    void onUnsupported();
}
