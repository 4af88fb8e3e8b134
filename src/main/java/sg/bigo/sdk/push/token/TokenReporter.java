package sg.bigo.sdk.push.token;

import java.util.List;

import sg.bigo.sdk.push.Callback2;
import sg.bigo.sdk.push.ClientToken;
import sg.bigo.sdk.push.UidWrapper;

/**
 * Server-side token operations. Results arrive through callbacks, not return values.
 */
public interface TokenReporter {
    void deleteToken(UidWrapper uidWrapper, Callback2<Integer> callback2);

    void invalidateToken(UidWrapper uidWrapper, Callback2<Integer> callback2);

    void sendTokenBatch(UidWrapper uidWrapper, UidWrapper uidWrapper2, int i, int i2, int i3, List<ClientToken> list, TokenCallback tokenCallback);

    void uploadToken(UidWrapper uidWrapper, String str, int i, Callback2<Integer> callback2);
}
