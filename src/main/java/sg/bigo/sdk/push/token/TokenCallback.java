/*
 * Receives token-cleared notices, and update results with a list of invalid tokens.
 */
package sg.bigo.sdk.push.token;

import java.util.List;

import sg.bigo.sdk.push.ClientToken;

public interface TokenCallback {
    void onCleared();

    void onTokensUpdated(int resCode, List<ClientToken> invalidTokens);
}
