/*
 * Callback reporting an action's completion, its failure with code and texts, or a token.
 */
package sg.bigo.cupid.serviceloginapi.callback;

public interface ActionCallback {
    void onDone();

    void onFail(int resCode, String message, String detail, String extra);

    void onToken(String token);
}
