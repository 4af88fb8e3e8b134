/*
 * Signs the string's bytes with SignUtil.sign3 and returns the signature Base64-encoded as a
 * String, or an empty string when signing yields null.
 */
package sg.bigo.bigohttp.helper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.apache.commons.codec.binary.Base64;

import sg.bigo.sdk.exchangekey.SignUtil;

public final class SignHelperImpl implements ISignHelper {
    @Override
    public final String makeSign(String content) {
        AppMethodBeat.i(10171);
        // getBytes() uses the platform default charset, so the signed bytes depend on it.
        byte[] signBytes = SignUtil.sign3(content.getBytes());
        if (signBytes != null) {
            final Base64 encoder = new Base64();
            String signature = new String(encoder.encode(signBytes));
            AppMethodBeat.o(10171);
            return signature;
        }
        AppMethodBeat.o(10171);
        return "";
    }
}
