/*
 * Describes one IPv4 address packed into an int together with its TCP and UDP port lists, and
 * moves it to and from a ByteBuffer through Marshallable. marshall writes ip, then the TCP list,
 * then the UDP list, and unmarshall reads them back in that same order, so the two must change
 * together. size adds the 4 ip bytes to what ProtoHelper reports for each list.
 */
package live.sg.bigo.svcapi.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class IpInfo implements Serializable, Marshallable {
    private static final long serialVersionUID = 1L;

    public int ip;
    public List<Short> tcpPorts;
    public List<Short> udpPorts;

    public IpInfo() {
        AppMethodBeat.i(16797);
        // The lists start empty rather than null so toString, size and marshall work on a fresh
        // object, and unmarshall has lists to pass to ProtoHelper.
        tcpPorts = new ArrayList<>();
        udpPorts = new ArrayList<>();
        AppMethodBeat.o(16797);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(16798);
        StringBuilder builder = new StringBuilder();
        // For example, ip 0x0100007F prints as 127.0.0.1.
        int address = ip;
        // ip is stored with the first octet in the lowest byte
        builder.append((address & 0xff) + "." + (address >>> 8 & 0xff) + "." + (address >>> 16 & 0xff) + "."
                + (address >>> 24 & 0xff));
        builder.append("|");
        builder.append("Tcp Ports ");
        // Ports print as signed Short values, so port 65535 shows as -1.
        for (Short port : tcpPorts) {
            builder.append(port);
            builder.append(" ");
        }
        builder.append("Udp Ports ");
        for (Short port : udpPorts) {
            builder.append(port);
            builder.append(" ");
        }
        String str = builder.toString();
        AppMethodBeat.o(16798);
        return str;
    }

    @Override
    public int size() {
        AppMethodBeat.i(16799);
        // The 4 counts the ip int; this must match what marshall writes, since CompressPacket.pack
        // allocates exactly this many bytes for it.
        int size = ProtoHelper.calcMarshallSize(tcpPorts) + 4 + ProtoHelper.calcMarshallSize(udpPorts);
        AppMethodBeat.o(16799);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(16800);
        buffer.putInt(ip);
        ByteBuffer result = ProtoHelper.marshall(ProtoHelper.marshall(buffer, tcpPorts, Short.class), udpPorts,
                Short.class);
        AppMethodBeat.o(16800);
        return result;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(16801);
        try {
            ip = buffer.getInt();
            ProtoHelper.unMarshall(buffer, tcpPorts, Short.class);
            ProtoHelper.unMarshall(buffer, udpPorts, Short.class);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(16801);
            throw invalidProtocolData;
        }
        AppMethodBeat.o(16801);
    }
}
