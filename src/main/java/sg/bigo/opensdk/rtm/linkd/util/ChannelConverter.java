/*
 * Converts ChannelInfo entries into ServerAddress values, keeping the id and host and narrowing
 * each port to a short.
 */
package sg.bigo.opensdk.rtm.linkd.util;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.ServerAddress;
import sg.bigo.opensdk.rtm.linkd.lbs.proto.ChannelInfo;

public final class ChannelConverter {
    public static List<ServerAddress> convert(List<ChannelInfo> list) {
        AppMethodBeat.i(29137);
        // Sized to the input, which must not be null because size() is called on it.
        ArrayList arrayList = new ArrayList(list.size());
        for (ChannelInfo channelInfo : list) {
            // Entries without a host or port list are skipped.
            if (!TextUtils.isEmpty(channelInfo.host) && channelInfo.ports != null) {
                // An empty but non-null port list still yields an entry, with no ports.
                short[] ports = new short[channelInfo.ports.size()];
                for (int i = 0; i < channelInfo.ports.size(); i++) {
                    // shortValue keeps the low 16 bits, so ports above 32767 become negative; for
                    // example, 40000 is stored as -25536.
                    ports[i] = channelInfo.ports.get(i).shortValue();
                }
                arrayList.add(new ServerAddress(channelInfo.id, channelInfo.host, ports));
            }
        }
        AppMethodBeat.o(29137);
        return arrayList;
    }
}
