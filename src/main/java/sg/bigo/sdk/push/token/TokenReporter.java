/*
 * Calls that send a uid's tokens or token changes, each answering through a callback;
 * sendTokenBatch carries several ClientToken entries along with a bind uid, selected type, client
 * version and platform.
 */
package sg.bigo.sdk.push.token;

import java.util.List;

import sg.bigo.sdk.push.Callback2;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.UidWrapper;

public interface TokenReporter {
    void deleteToken(UidWrapper uidWrapper, Callback2<Integer> callback2);

    void invalidateToken(UidWrapper uidWrapper, Callback2<Integer> callback2);

    void sendTokenBatch(UidWrapper uidWrapper, UidWrapper bindUidWrapper, int selectType, int clientVersion, int platform, List<ClientToken> list, TokenCallback callback);

    void uploadToken(UidWrapper uidWrapper, String token, int tokenType, Callback2<Integer> callback);
}
