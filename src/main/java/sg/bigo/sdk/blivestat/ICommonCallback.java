/*
 * Callback with no arguments and no result; the caller learns only that onCallback ran.
 */
package sg.bigo.sdk.blivestat;

public interface ICommonCallback {
    void onCallback();
}
