/*
 * Receives the data value of a broadcast whose uri matches a registration.
 */
package sg.bigo.kyiv;

public interface ValueCallback2 {

    void onValue(Object value);

}
