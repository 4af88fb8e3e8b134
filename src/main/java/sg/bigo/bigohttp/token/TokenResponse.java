package sg.bigo.bigohttp.token;

/**
 * Result of a token fetch. Code 0 means success, and token may be null.
 */
public final class TokenResponse {
    int code;
    String token;

    public TokenResponse(String str, @TokenResult.TokenResultCode int i) {
        this.token = str;
        this.code = i;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }
}
