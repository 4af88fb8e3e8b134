package sg.bigo.bigohttp.token;

import sg.bigo.bigohttp.Callback;

/**
 * Source of the "bigo-cookie" token: the cached one, or a fresh fetch that ends in the callback.
 */
public interface ITokenHelper {
    String getToken();

    void fetchToken(Callback<TokenResponse> callback);
}
