/*
 * Converts proto link-server entries into HostAddress records, and reads the network country code
 * from TelephonyManager.
 */
package live.sg.bigo.sdk.network.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.crypt.proto.LinkdInfo;
import live.sg.bigo.svcapi.network.HostAddress;

public final class NetworkUtils {

    /**
     * 从proto的linkd信息转换成可保存的HostPort信息
     */
    public static List<HostAddress> convertNetInfos(List<LinkdInfo> infos) {
        List<HostAddress> hps = new ArrayList<>(infos.size());
        for (LinkdInfo e : infos) {
            // Skips entries with an empty host or a null port list.
            if (!TextUtils.isEmpty(e.host) && e.ports != null) {
                short[] ports = new short[e.ports.size()];
                for (int i = 0; i < e.ports.size(); i++) {
                    // Each port is narrowed to short, keeping its 16-bit pattern. For example,
                    // 65535 is stored as -1.
                    ports[i] = e.ports.get(i).shortValue();
                }
                hps.add(new HostAddress(e.ip, e.host, ports));
            }
        }
        return hps;
    }

    public static String getCountryIso(Context context) {
        TelephonyManager tm =
            (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns an empty string when no TelephonyManager exists or when the phone type is 4.
        if (tm != null && tm.getPhoneType() != 4) {
            return tm.getNetworkCountryIso();
        } else {
            return "";
        }
    }
}
