/*
 * Holds one server address, packed as an int, together with its TCP and UDP port lists, and
 * converts it to and from the binary protocol form through the Marshallable methods. size,
 * marshall and unmarshall must agree on one layout: the 4-byte address first, then the TCP list,
 * then the UDP list, with each list encoded by ProtoCodec. toString gives a readable form for
 * logs.
 */
package sg.bigo.opensdk.rtm;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.opensdk.util.NetworkUtils;

public class IpInfo implements Serializable, Marshallable {
    private static final long serialVersionUID = 1L;

    public int ip;
    public List<Short> tcpPorts;
    public List<Short> udpPorts;

    /**
     * Both lists start empty, so toString and marshall work on a new object, and unmarshall has
     * lists to fill.
     */
    public IpInfo() {
        AppMethodBeat.i(28395);
        tcpPorts = new ArrayList<Short>();
        udpPorts = new ArrayList<Short>();
        AppMethodBeat.o(28395);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28396);
        StringBuilder builder = new StringBuilder();
        // The address is formatted by NetworkUtils.intToIp, and each port is followed by a space;
        // ports are signed shorts, so a value above 32767 prints as a negative number.
        builder.append(NetworkUtils.intToIp(ip)).append("|");
        builder.append("Tcp Ports ");
        for (Short tcpPort : tcpPorts) {
            builder.append(tcpPort).append(" ");
        }
        builder.append("Udp Ports ");
        for (Short udpPort : udpPorts) {
            builder.append(udpPort).append(" ");
        }
        String string = builder.toString();
        AppMethodBeat.o(28396);
        return string;
    }

    @Override
    public int size() {
        AppMethodBeat.i(28397);
        // The 4 is the int address, plus whatever ProtoCodec needs for each list; callers that
        // allocate a buffer of exactly this size overflow if it is smaller than what marshall
        // writes.
        int i = 4 + ProtoCodec.calcMarshallSize(tcpPorts) + ProtoCodec.calcMarshallSize(udpPorts);
        AppMethodBeat.o(28397);
        return i;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer in) {
        AppMethodBeat.i(28398);
        // putInt uses the byte order the caller set on the buffer, and the buffer ProtoCodec
        // returns is the one handed back, so callers must use the return value.
        in.putInt(ip);
        in = ProtoCodec.marshall(in, tcpPorts, Short.class);
        in = ProtoCodec.marshall(in, udpPorts, Short.class);
        AppMethodBeat.o(28398);
        return in;
    }

    @Override
    public void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28399);
        try {
            // Fields are read in the same order marshall writes them, and the port lists are
            // filled in place.
            ip = in.getInt();
            ProtoCodec.unMarshall(in, tcpPorts, Short.class);
            ProtoCodec.unMarshall(in, udpPorts, Short.class);
        } catch (final BufferUnderflowException e) {
            // A buffer that ends early surfaces as InvalidProtocolData, and the trace exit is
            // closed before the throw.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28399);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(28399);
    }

}
