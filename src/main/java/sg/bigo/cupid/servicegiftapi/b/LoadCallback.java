/*
 * Reports a finished load, or a failed one with an int code.
 */
package sg.bigo.cupid.servicegiftapi.b;

public interface LoadCallback {
    void onLoaded();

    void onLoadError(int res);
}
