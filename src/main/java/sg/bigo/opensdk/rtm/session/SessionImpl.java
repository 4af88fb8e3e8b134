/*
 * Implements the empty SessionApi by holding the RtmLinkdBase connection passed to its
 * constructor.
 */
package sg.bigo.opensdk.rtm.session;

import sg.bigo.opensdk.rtm.internal.RtmLinkdBase;

public final class SessionImpl implements SessionApi {

    private RtmLinkdBase connection;

    public SessionImpl(RtmLinkdBase connection) {
        this.connection = connection;
    }
}
