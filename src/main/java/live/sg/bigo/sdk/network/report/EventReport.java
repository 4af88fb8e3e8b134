/*
 * Holds one event report message: client identity fields plus a list of EventRecord entries, each
 * a numeric uri with a list of string values. size, marshall and unmarshall must agree on field
 * order and widths, since size is computed to match the byte count marshall writes. toString
 * renders the report for logs, naming each record's uri through UriNames.
 */
package live.sg.bigo.sdk.network.report;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class EventReport implements IProtocol {
    public int appId;
    public long uid;
    public byte platform;
    public String country;
    public byte netType;
    /**
     * Created empty in the constructor so size, marshall and toString can walk it without a null
     * check; unmarshall hands this same instance to ProtoHelper to read into.
     */
    public ArrayList<EventRecord> eventList;

    public EventReport() {
        AppMethodBeat.i(15012);
        this.eventList = new ArrayList();
        AppMethodBeat.o(15012);
    }

    public int uri() {
        // Fixed message id; toString prints the same 667 literally, so a change here must be made
        // there too.
        return 667;
    }

    public int seq() {
        // No sequence number travels with this message: seq always reports 0 and setSeq discards
        // its argument.
        return 0;
    }

    public void setSeq(int i) {
    }

    public int size() {
        AppMethodBeat.i(15013);
        // The 14 fixed bytes are appId (4), uid (8), platform (1) and netType (1); the country
        // string and the record list add their own ProtoHelper-computed lengths.
        int marshallSize = ((((4 + 8) + 1) + 1) + ProtoHelper.calcMarshallSize(this.country)) + ProtoHelper.calcMarshallSize(this.eventList);
        AppMethodBeat.o(15013);
        return marshallSize;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15014);
        // Wire order is appId, uid, platform, netType, country, eventList, and unmarshall reads in
        // exactly this order, so reordering one side without the other breaks decoding.
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.put(this.platform);
        byteBuffer.put(this.netType);
        ProtoHelper.marshall(byteBuffer, this.country);
        ProtoHelper.marshall(byteBuffer, this.eventList, EventRecord.class);
        AppMethodBeat.o(15014);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15015);
        this.appId = byteBuffer.getInt();
        this.uid = byteBuffer.getLong();
        this.platform = byteBuffer.get();
        this.netType = byteBuffer.get();
        this.country = ProtoHelper.unMarshallShortString(byteBuffer);
        ProtoHelper.unMarshall(byteBuffer, this.eventList, EventRecord.class);
        AppMethodBeat.o(15015);
    }

    public String toString() {
        AppMethodBeat.i(15016);
        StringBuilder stringBuilder = new StringBuilder("------ PProtoEventReport ------");
        stringBuilder.append("\nuri:");
        stringBuilder.append(667);
        stringBuilder.append("\nappId:");
        stringBuilder.append(this.appId);
        stringBuilder.append("\nuid:");
        stringBuilder.append(this.uid);
        stringBuilder.append("\nplatform:");
        stringBuilder.append(this.platform);
        stringBuilder.append("\ncountry:");
        stringBuilder.append(this.country);
        stringBuilder.append("\nnetType:");
        stringBuilder.append(this.netType);
        stringBuilder.append("\n-- eventList --");
        // Each record line shows the uri's registered name or the UriNames fallback, then the
        // record itself, e.g. "(2|155)(667) -> (667 -> [a, b])" when uri 667 has no registered
        // name.
        for (EventRecord eventRecord : this.eventList) {
            stringBuilder.append("\n  ");
            stringBuilder.append(UriNames.nameOf(eventRecord.uri));
            stringBuilder.append(" -> ");
            stringBuilder.append(eventRecord);
        }
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(15016);
        return stringBuilder2;
    }

    /**
     * One event: a uri written as a 4-byte int, followed by the ProtoHelper-encoded list of
     * strings.
     */
    public static class EventRecord implements Marshallable {
        int uri;
        /**
         * Non-null from construction, so size and marshall can measure and write it directly.
         */
        ArrayList<String> values;

        public EventRecord() {
            AppMethodBeat.i(15007);
            this.values = new ArrayList();
            AppMethodBeat.o(15007);
        }

        public int size() {
            AppMethodBeat.i(15008);
            // 4 bytes for uri plus the encoded length of the string list.
            int marshallSize = 4 + ProtoHelper.calcMarshallSize(this.values);
            AppMethodBeat.o(15008);
            return marshallSize;
        }

        public ByteBuffer marshall(ByteBuffer byteBuffer) {
            AppMethodBeat.i(15009);
            byteBuffer.putInt(this.uri);
            ProtoHelper.marshall(byteBuffer, this.values, String.class);
            AppMethodBeat.o(15009);
            return byteBuffer;
        }

        public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
            AppMethodBeat.i(15010);
            this.uri = byteBuffer.getInt();
            ProtoHelper.unMarshall(byteBuffer, this.values, String.class);
            AppMethodBeat.o(15010);
        }

        public String toString() {
            AppMethodBeat.i(15011);
            // Relies on ArrayList's own formatting, e.g. uri 5 with values a and b gives "(5 ->
            // [a, b])".
            String str = "(" + this.uri + " -> " + this.values + ")";
            AppMethodBeat.o(15011);
            return str;
        }
    }
}
