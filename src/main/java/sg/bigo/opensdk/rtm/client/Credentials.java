/*
 * Holds an app id and a token, both final and set only in the constructor, and returns them from
 * the RtmMember user-id and user-name getters.
 */
package sg.bigo.opensdk.rtm.client;

import sg.bigo.opensdk.rtm.RtmMember;

public final class Credentials extends RtmMember {

    private final String token;
    private final String appId;

    public Credentials(String appId, String token) {
        this.appId = appId;
        this.token = token;
    }

    @Override
    public String getUserId() {
        return appId;
    }

    @Override
    public String getUserName() {
        return token;
    }

}
