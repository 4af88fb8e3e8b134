/*
 * Pairs a push type with a token string: create fills the token from TokenStorage for that type,
 * while the two-argument constructor holds a token about to be saved.
 */
package sg.bigo.sdk.push.token;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class TokenInfo2 {
    final int type;
    String token;

    private TokenInfo2(int type) {
        this.type = type;
    }

    TokenInfo2(int type, String token) {
        this.type = type;
        this.token = token;
    }

    static TokenInfo2 create(int type) {
        AppMethodBeat.i(25587);
        TokenInfo2 tokenInfo = new TokenInfo2(type);
        tokenInfo.token = TokenStorage.getSavedToken(type);
        AppMethodBeat.o(25587);
        return tokenInfo;
    }
}
