/*
 * Generic callback that delivers typed results plus a separate completion signal.
 */
package sg.bigo.sdk.push;

public interface Callback2<T> {
    void notifyComplete();

    void notifyResult(T t);
}
