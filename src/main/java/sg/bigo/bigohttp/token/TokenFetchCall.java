/*
 * Adapts ITokenHelper's callback-based fetchToken to AsynToSyn.AsynCall, so TokenInterceptor can
 * wait for a token result synchronously.
 */
package sg.bigo.bigohttp.token;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;

import sg.bigo.bigohttp.Callback;
import sg.bigo.bigohttp.utils.AsynToSyn;

public final class TokenFetchCall implements AsynToSyn.AsynCall<TokenResponse, IOException> {
    private ITokenHelper tokenHelper;

    public TokenFetchCall(ITokenHelper tokenHelper) {
        this.tokenHelper = tokenHelper;
    }

    /**
     * Passes the callback straight to the helper, which decides when to complete it.
     */
    public final void call(Callback<TokenResponse> callback) throws IOException {
        AppMethodBeat.i(10247);
        this.tokenHelper.fetchToken(callback);
        AppMethodBeat.o(10247);
    }
}
