/*
 * Response message carrying the server's result code and activity config collections keyed by
 * activity type, encoded as seq, resCode, then the map. size, marshall and unmarshall all follow
 * that one order, and size is 8 bytes for the two ints plus the map size that ProtoHelper
 * computes.
 */
package sg.bigo.cupid.servicemainpage.banner.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigCollectionInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetCommonActivityRes implements IProtocol {
    public int resCode;
    public int seq;
    public Map<Integer, CommonActivityConfigCollectionInfo> type2activities;

    public final int uri() {
        // Protocol id of this response, separate from the request's 249483.
        return 249739;
    }

    public GetCommonActivityRes() {
        AppMethodBeat.i(37394);
        // The map starts empty and unmarshall hands this same instance to ProtoHelper to fill, so
        // it is non-null after decoding unless it has been reassigned.
        this.type2activities = new HashMap();
        AppMethodBeat.o(37394);
    }

    public final int seq() {
        return this.seq;
    }

    public final void setSeq(int seq) {
        this.seq = seq;
    }

    public final int size() {
        AppMethodBeat.i(37395);
        int calcMarshallSize = 8 + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(this.type2activities);
        AppMethodBeat.o(37395);
        return calcMarshallSize;
    }

    public final String toString() {
        AppMethodBeat.i(37396);
        String str = "PCS_GetCommonActivityRes{seqId=" + this.seq + ",resCode=" + this.resCode + ",type2activities=" + this.type2activities + "}";
        AppMethodBeat.o(37396);
        return str;
    }

    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(37397);
        byteBuffer.putInt(this.seq);
        byteBuffer.putInt(this.resCode);
        // Values are written by ProtoHelper as CommonActivityConfigCollectionInfo, so any change
        // to that type's encoding changes this message.
        sg.bigo.svcapi.proto.ProtoHelper.marshall(byteBuffer, this.type2activities, CommonActivityConfigCollectionInfo.class);
        AppMethodBeat.o(37397);
        return byteBuffer;
    }

    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(37398);
        try {
            this.seq = byteBuffer.getInt();
            this.resCode = byteBuffer.getInt();
            // Keys are read as Integer and values as CommonActivityConfigCollectionInfo, matching
            // the classes used in marshall.
            sg.bigo.svcapi.proto.ProtoHelper.unMarshall(byteBuffer, this.type2activities, Integer.class, CommonActivityConfigCollectionInfo.class);
            AppMethodBeat.o(37398);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(37398);
            throw invalidProtocolData;
        }
    }
}
