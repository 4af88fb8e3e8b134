/*
 * marshall, size and unmarshall each run the StaticsInfo step first and then handle countryCode,
 * which keeps the extra string at the end of the record.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Install record: the StaticsInfo layout with countryCode appended, sent under typeCodeA.
 */
public class InstallInfo extends StaticsInfo implements Serializable {
    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        super.marshall(buf);
        ProtoHelper.marshall(buf, countryCode);

        return buf;
    }


    @Override
    public int size() {
        // Grows only by the size of countryCode, the one string that marshall appends.
        int size = super.size() + ProtoHelper.calcMarshallSize(countryCode);
        return size;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        super.unmarshall(buf);
        // super.unmarshall has already converted its own underflow, so only the countryCode read
        // is guarded here.
        try {
            countryCode = ProtoHelper.unMarshallShortString(buf);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return ActionCodes.typeCodeA;
    }

    @Override
    public String toString() {
        // The country prefix is followed by the full StaticsInfo text, whose uri entry shows
        // typeCodeA.
        return " BigoInstall { : country=" + countryCode
                + "}" + super.toString();
    }
}
