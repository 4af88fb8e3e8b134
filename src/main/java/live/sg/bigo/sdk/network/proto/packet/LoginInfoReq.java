/*
 * Carries four strings: country code, language, mcc and mnc. unmarshall must read them in the
 * order marshall writes them, or each field would take another's value.
 */
package live.sg.bigo.sdk.network.proto.packet;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Sent right after a successful login (uri 512921): the client's country, language and mobile network.
 */
public class LoginInfoReq implements Marshallable {
    public String countryCode;
    public String language;
    public String mcc;
    public String mnc;

    @Override
    public ByteBuffer marshall(ByteBuffer bb) {
        ProtoHelper.marshall(bb, countryCode);
        ProtoHelper.marshall(bb, language);
        ProtoHelper.marshall(bb, mcc);
        ProtoHelper.marshall(bb, mnc);
        return bb;
    }

    @Override
    public int size() {
        // No part of this size is fixed, since each string adds what ProtoHelper.calcMarshallSize
        // counts for it, and it has to name the same four fields as marshall.
        return ProtoHelper.calcMarshallSize(countryCode) + ProtoHelper.calcMarshallSize(language) + ProtoHelper.calcMarshallSize(mcc) + ProtoHelper.calcMarshallSize(mnc);
    }

    @Override
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        try {
            countryCode = ProtoHelper.unMarshallShortString(bb);
            language = ProtoHelper.unMarshallShortString(bb);
            mcc = ProtoHelper.unMarshallShortString(bb);
            mnc = ProtoHelper.unMarshallShortString(bb);
        } catch (BufferUnderflowException e) {
            // In a cut-off buffer, the strings read so far are updated and the rest keep their old
            // values before this throws.
            throw new InvalidProtocolData(e);
        }
    }
}
