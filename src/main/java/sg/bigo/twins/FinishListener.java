/*
 * Callback with a single no-argument method, onFinish, and no return value.
 */
package sg.bigo.twins;

public interface FinishListener {
    void onFinish();
}
