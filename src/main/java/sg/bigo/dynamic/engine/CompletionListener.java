/*
 * Callback that tells the owner a task, identified by a token, has ended.
 */
package sg.bigo.dynamic.engine;

public interface CompletionListener {
    void onFinished(String token);
}
