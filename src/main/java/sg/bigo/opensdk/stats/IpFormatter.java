/*
 * Formats the proxy address lists from an LBS reply as dotted quads joined by "|", for the channel
 * stats.
 */
package sg.bigo.opensdk.stats;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.List;

import sg.bigo.opensdk.rtm.IpInfo;

public final class IpFormatter {

    // The int holds the address in little-endian byte order
    private static String ipToString(int ip) {
        AppMethodBeat.i(29468);
        // putInt writes big-endian, so reading the array from index 3 down puts the low byte
        // first. For example, 0x0100007F gives the bytes 01 00 00 7F, which print as 127.0.0.1.
        // Masking with 255 keeps each byte unsigned.
        byte[] array = ByteBuffer.allocate(4).putInt(ip).array();
        int[] octets = new int[4];
        for (int index = 0; index < 4; index++) {
            octets[index] = array[3 - index] & 255;
        }
        String format = String.format("%d.%d.%d.%d", Integer.valueOf(octets[0]), Integer.valueOf(octets[1]), Integer.valueOf(octets[2]), Integer.valueOf(octets[3]));
        AppMethodBeat.o(29468);
        return format;
    }

    public static String ipListToString(List<IpInfo> list) {
        AppMethodBeat.i(29469);
        String joined = "";
        // Both a null list and an empty list give "".
        if (list == null) {
            AppMethodBeat.o(29469);
            return joined;
        }
        for (IpInfo ipInfo : list) {
            // The separator is added only once joined is non-empty. That works because every
            // formatted address is non-empty, so only the first entry skips the "|".
            if (TextUtils.isEmpty(joined)) {
                joined = joined + ipToString(ipInfo.ip);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(joined);
                sb.append("|");
                sb.append(ipToString(ipInfo.ip));
                joined = sb.toString();
            }
        }
        AppMethodBeat.o(29469);
        return joined;
    }
}
