/*
 * Single method that returns the server's time as a long.
 */
package live.sg.bigo.svcapi.options;

public interface ServerClock {

    long getServerTime();

}
