/*
 * Turns a host name and a port list into socket addresses, one per nextAddress call, stepping
 * through the ports round-robin from a random start and resolving the name with a fresh DNS lookup
 * each time.
 */
package live.sg.bigo.svcapi.network;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

import sg.bigo.log.Log;

public final class HostAddress {
    private int ip;
    private String host;
    private short[] ports;
    /**
     * -1 until the first nextAddress picks a random start; after that it stays between 0 and
     * ports.length - 1.
     */
    private int portIndex = -1;

    /**
     * Init model
     *
     * @param ip    IP
     * @param host  Host name
     * @param ports Port list
     */
    public HostAddress(int ip, String host, short[] ports) {
        this.ip = ip;
        this.host = host;
        this.ports = ports;
    }

    /**
     * Get next address
     *
     * @return Next address
     */
    public final InetSocketAddress nextAddress() {
        AppMethodBeat.i(16792);
        short port = (short) 80;
        if (ports != null && ports.length > 0) {
            if (portIndex < 0) {
                portIndex = new Random().nextInt(ports.length);
            }
            port = ports[portIndex];
            // With ports {80, 443} and a start of 1, calls give 443, 80, 443; the index advances
            // even if the lookup below fails. Null or empty ports use 80 and leave the index
            // alone.
            portIndex = (portIndex + 1) % ports.length;
        }
        InetAddress address = null;
        try {
            address = InetAddress.getByName(host);
        } catch (UnknownHostException e) {
            Log.w("NetworkUtil", "get InetAddress by name failed", e);
        }
        if (address != null) {
            // Masking maps the signed short to 0..65535, so a stored -1 becomes port 65535.
            InetSocketAddress inetSocketAddress = new InetSocketAddress(address, port & 0xFFFF);
            AppMethodBeat.o(16792);
            return inetSocketAddress;
        } else {
            AppMethodBeat.o(16792);
            // A failed lookup is logged and reported as null, so callers have to check the result.
            return null;
        }
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(16793);
        String str = host + ":" + Arrays.toString(ports);
        AppMethodBeat.o(16793);
        return str;
    }
}
