/*
 * Single no-argument hook, onStart, with no return value.
 */
package live.sg.bigo.svcapi.options;

public interface Startable {
    void onStart();
}
