/*
 * Holds one member's grade, entry time and a string map of extra values, and encodes them for the
 * wire, for instance as the values of MediaGroupPushData.addUser. The layout is a 4-byte int
 * userGrade, then an 8-byte long enterTimestamp, then the other map; marshall, unmarshall and size
 * must all agree on it.
 */
package sg.bigo.cupid.serviceroom.roommember.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class PUserInfo implements Marshallable {
    public long enterTimestamp;
    public Map<String, String> other;
    public static int defaultGrade;
    public int userGrade;

    public PUserInfo() {
        AppMethodBeat.i(41645);
        // Starts empty so unmarshall can fill it and size can measure it on a fresh object.
        this.other = new HashMap();
        AppMethodBeat.o(41645);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        AppMethodBeat.i(41646);
        // 4 bytes for userGrade plus 8 for enterTimestamp, added to the map's size from
        // ProtoHelper.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.other) + 4 + 8;
        AppMethodBeat.o(41646);
        return calcMarshallSize;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(41647);
        byteBuffer.putInt(this.userGrade);
        byteBuffer.putLong(this.enterTimestamp);
        ProtoHelper.marshall(byteBuffer, this.other, String.class);
        AppMethodBeat.o(41647);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(41648);
        try {
            this.userGrade = byteBuffer.getInt();
            this.enterTimestamp = byteBuffer.getLong();
            ProtoHelper.unMarshall(byteBuffer, this.other, String.class, String.class);
            AppMethodBeat.o(41648);
        } catch (BufferUnderflowException e) {
            // Reads past the buffer's end become InvalidProtocolData; userGrade and enterTimestamp
            // may already hold new values.
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(41648);
            throw invalidProtocolData;
        }
    }

    @Override // java.lang.Object
    public String toString() {
        AppMethodBeat.i(41649);
        String str = "PUserInfo{userGrade=" + this.userGrade + ", enterTimestamp=" + this.enterTimestamp + ", other=" + this.other + '}';
        AppMethodBeat.o(41649);
        return str;
    }
}
