/*
 * Builds two lazily created IpInfo test endpoints with fixed TCP and UDP port lists, and offers
 * helpers that turn a host string into a packed IPv4 int.
 */
package sg.bigo.opensdk.test;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

import sg.bigo.opensdk.rtm.IpInfo;

public class TestConfig {

    public static IpInfo TEST_MS;
    public static IpInfo TEST_VS;

    public static int str2Ip(String ip) {
        AppMethodBeat.i(29471);
        int ipAddr1, ipAddr2, ipAddr3, ipAddr4;
        InetAddress address;
        try {
            address = InetAddress.getByName(ip);
            byte[] byteaddr = address.getAddress();
            ipAddr1 = byte2int(byteaddr[0]); // 1st octet
            ipAddr2 = byte2int(byteaddr[1]); // 2nd octet
            ipAddr3 = byte2int(byteaddr[2]); // 3rd octet
            ipAddr4 = byte2int(byteaddr[3]); // 4th octet
        } catch (UnknownHostException e) {
            AppMethodBeat.o(29471);
            return 0;
        }
        AppMethodBeat.o(29471);
        return (ipAddr4 << 24) | (ipAddr3 << 16) | (ipAddr2 << 8) | (ipAddr1 << 0);
    }


    /**
     * Yields the unsigned value of the byte, the same as x & 0xff: for -64 (0xC0) the low seven
     * bits give 0x40, the sign bit is set, so 0x80 is added back for 192.
     */
    public static int byte2int(byte x) {
        int z = x & 0x7f;
        int msb = 0x80;
        z = (msb & x) == msb ? z | msb : z;
        return z;
    }

    public static IpInfo getTestMsChannelInfo() {
        AppMethodBeat.i(29472);
        // Built on the first call and cached in the static field; later calls return the same
        // object, so changes callers make to its lists persist.
        if (TEST_MS == null) {
            short[]tcpPorts = new short[] {18065, 2290, 8467, 19065, 8858, 1467, 4451, 2467, 868, 18565, 552};
            short[] udpPorts = new short[] {8467, 8665, 552, 17037, 868, 1467, 18065, 2467, 4451};
            TEST_MS = new IpInfo();
            TEST_MS.ip = str2Ip("203.0.113.10");
            TEST_MS.tcpPorts = new ArrayList<>();
            for (short tcpPort : tcpPorts) {
                TEST_MS.tcpPorts.add(tcpPort);
            }
            TEST_MS.udpPorts = new ArrayList<>();
            for (short udpPort : udpPorts) {
                TEST_MS.udpPorts.add(udpPort);
            }
        }
        IpInfo info = TEST_MS;
        AppMethodBeat.o(29472);
        return info;
    }

    public static IpInfo getTestVsChannelInfo() {
        AppMethodBeat.i(29473);
        if (TEST_VS == null) {
            short[]tcpPorts = new short[] {8479, 2479, 880, 1479, 12936, 7986, 23113, 13133, 13633, 14133};
            short[] udpPorts = new short[] {8479, 2479, 883, 1479, 12936, 7986, 23113, 13133, 12988};
            TEST_VS = new IpInfo();
            // Assigned as an already packed int instead of going through str2Ip.
            TEST_VS.ip = -2048404633;
            TEST_VS.tcpPorts = new ArrayList<>();
            for (short tcpPort : tcpPorts) {
                TEST_VS.tcpPorts.add(tcpPort);
            }
            TEST_VS.udpPorts = new ArrayList<>();
            for (short udpPort : udpPorts) {
                TEST_VS.udpPorts.add(udpPort);
            }
        }
        IpInfo info = TEST_VS;
        AppMethodBeat.o(29473);
        return info;
    }
}
