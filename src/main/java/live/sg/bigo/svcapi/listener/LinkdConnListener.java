/*
 * Receives cookie changes keyed by an int id, and integer status updates.
 */
package live.sg.bigo.svcapi.listener;

public interface LinkdConnListener {
    void onLinkdConnCookieChanged(int id, byte[] cookie);

    void onLinkdConnStat(int stat);
}
