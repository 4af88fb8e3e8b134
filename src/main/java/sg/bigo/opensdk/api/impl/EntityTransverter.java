/*
 * Converts SDK-side value objects into the structures the media and video layers take, copying
 * fields one by one in two static methods that keep no state. A null input gives null back;
 * otherwise each call builds a new object or a new list.
 */
package sg.bigo.opensdk.api.impl;

import com.ralbevan.mobile.mediasdk.MediaServerAddr;
import com.ralbevan.mobile.videosdk.YYVideoInterface;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.opensdk.api.struct.VideoRenderInfo;
import sg.bigo.opensdk.rtm.IpInfo;

public class EntityTransverter {

    /**
     * The private constructor means the class is only used through its static methods.
     */
    private EntityTransverter() {

    }
    public static YYVideoInterface.InteractiveUserInfo toInteractiveUserInfo(VideoRenderInfo info) {
        AppMethodBeat.i(28029);
        if (info == null) {
            AppMethodBeat.o(28029);
            return null;
        }

        YYVideoInterface.InteractiveUserInfo interactiveUserInfo = new YYVideoInterface.InteractiveUserInfo();

        interactiveUserInfo.uid = info.uid;
        // The casts to short keep only the low 16 bits, so values above 32767 wrap: a right edge
        // of 40000 becomes -25536. Orientation is narrowed the same way.
        interactiveUserInfo.left = (short) info.clipBounds.left;
        interactiveUserInfo.top = (short) info.clipBounds.top;
        interactiveUserInfo.right = (short) info.clipBounds.right;
        interactiveUserInfo.bottom = (short) info.clipBounds.bottom;
        interactiveUserInfo.orientation = (short) info.orientation;

        AppMethodBeat.o(28029);
        return interactiveUserInfo;
    }

    public static List<MediaServerAddr> toIpInfoList(List<IpInfo> ipInfos) {
        AppMethodBeat.i(28030);
        if (ipInfos == null) {
            AppMethodBeat.o(28030);
            return null;
        }
        // An empty input list yields a new empty list, not null, and the output keeps the input
        // order with one address per entry.
        List<MediaServerAddr> mediaServerAddrs = new ArrayList<>();
        for (IpInfo ipInfo : ipInfos) {
            MediaServerAddr addr = new MediaServerAddr();
            addr.ip = ipInfo.ip;
            addr.tcpPorts = ipInfo.tcpPorts;
            addr.udpPorts = ipInfo.udpPorts;
            mediaServerAddrs.add(addr);
        }
        AppMethodBeat.o(28030);
        return mediaServerAddrs;
    }

}
