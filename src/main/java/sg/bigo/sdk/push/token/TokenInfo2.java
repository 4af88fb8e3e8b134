package sg.bigo.sdk.push.token;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class TokenInfo2 {
    final int type;
    String token;

    private TokenInfo2(int i) {
        this.type = i;
    }

    TokenInfo2(int i, String str) {
        this.type = i;
        this.token = str;
    }

    /**
     * Loads the stored token for the type. Callers treat an empty token as absent.
     */
    static TokenInfo2 create(int i) {
        AppMethodBeat.i(25587);
        TokenInfo2 tokenInfo2 = new TokenInfo2(i);
        tokenInfo2.token = TokenStorage.getSavedToken(i);
        AppMethodBeat.o(25587);
        return tokenInfo2;
    }
}
