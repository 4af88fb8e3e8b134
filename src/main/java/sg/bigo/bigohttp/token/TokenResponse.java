/*
 * The result of a token fetch, holding the token text and a code, where only 0 means success.
 */
package sg.bigo.bigohttp.token;

public final class TokenResponse {
    int code;
    String token;

    public TokenResponse(String token, @TokenResult.TokenResultCode int code) {
        this.token = token;
        this.code = code;
    }

    public final boolean isSuccess() {
        return this.code == 0;
    }
}
