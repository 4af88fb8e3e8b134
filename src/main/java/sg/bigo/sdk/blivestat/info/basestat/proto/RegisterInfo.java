/*
 * The parent's layout is written, sized and read in full before countryCode, so the register
 * record is StaticsInfo's record followed by one trailing string.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Register record: the StaticsInfo layout with countryCode appended, sent under typeCodeC.
 */
public class RegisterInfo extends StaticsInfo implements Serializable {

    @Override
    public ByteBuffer marshall(final ByteBuffer out) {
        super.marshall(out);
        ProtoHelper.marshall(out, countryCode);
        return out;
    }

    @Override
    public int size() {
        // The extra size is exactly that of the countryCode string appended by marshall.
        int size = super.size() + ProtoHelper.calcMarshallSize(countryCode);
        return size;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        super.unmarshall(buf);
        // Parent fields are read and their underflow converted inside super.unmarshall; only the
        // final country string is guarded here.
        try {
            countryCode = ProtoHelper.unMarshallShortString(buf);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return ActionCodes.typeCodeC;
    }

    @Override
    public String toString() {
        // The appended StaticsInfo text includes uri(), which resolves to typeCodeC for this
        // class.
        return " BigoRegister { : country=" + countryCode
                + "}" + super.toString();
    }


}
