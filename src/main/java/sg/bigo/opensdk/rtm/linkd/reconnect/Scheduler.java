/*
 * Contract for arranging and withdrawing retries of a connection check.
 */
package sg.bigo.opensdk.rtm.linkd.reconnect;

public interface Scheduler {
    void cancel();

    void schedule(boolean active, boolean fastConnect);
}
