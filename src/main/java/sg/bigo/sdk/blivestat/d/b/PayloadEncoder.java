/*
 * Static encoders for event parameters and info objects; both ignore their arguments and return a
 * zero-length byte array.
 */
package sg.bigo.sdk.blivestat.d.b;

import java.util.Map;

import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

public class PayloadEncoder {
    public static byte[] encodeParams(String action, Map<String, String> params, Map<String, String> extra) {
        return new byte[0];
    }

    public static byte[] encodeInfo(IInfo uriInfo) {
        return new byte[0];
    }
}
