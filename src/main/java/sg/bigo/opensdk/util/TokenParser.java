/*
 * Turns a token string into a TokenInfo that carries its uid and expiry time. The text from
 * character 35 on is Base64-decoded into a ByteBuffer and unmarshalled as a TokenMessage. Any
 * failure is logged, and the result is then a TokenInfo with uid and expiry 0, so callers always
 * receive an object holding the original token.
 */
package sg.bigo.opensdk.util;

import android.util.Base64;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import sg.bigo.opensdk.api.struct.TokenInfo;
import sg.bigo.opensdk.lbs.proto.TokenMessage;

public final class TokenParser {
    public static TokenInfo parse(String token) {
        AppMethodBeat.i(29508);
        try {
            // A null token or one shorter than 35 characters throws here and reaches the fallback
            // below.
            byte[] decodedToken = Base64.decode(token.substring(35), Base64.DEFAULT);
            ByteBuffer buf = ByteBuffer.wrap(decodedToken);
            buf.put(decodedToken);

            ((Buffer) buf).rewind();

            // The buffer's position is reset to 0 just above, so unmarshall reads from the start
            // of the decoded bytes.
            TokenMessage tokenMessage = new TokenMessage();
            tokenMessage.unmarshall(buf);
            TokenInfo tokenInfo = new TokenInfo(token, tokenMessage.body.uid, tokenMessage.body.expireTime);
            AppMethodBeat.o(29508);
            return tokenInfo;
        } catch (Throwable e) {
            Logger.error("TokenUtils", "parse token error " + e.toString());
        }

        // Fallback for any Throwable: it keeps the token string and sets uid and expiry to 0.
        TokenInfo tokenInfo = new TokenInfo(token, 0, 0);
        AppMethodBeat.o(29508);
        return tokenInfo;
    }
}
