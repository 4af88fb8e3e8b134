/*
 * Each of marshall, size and unmarshall lets StaticsInfo handle its whole layout first and only
 * then deals with the extra countryCode string, so the country field always comes last in the
 * record.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.sdk.blivestat.config2.ActionCodes;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Daily report record: the StaticsInfo layout with countryCode appended, sent under
 * typeCodeD.
 */
public class DailyReportInfo extends StaticsInfo implements Serializable {
    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        super.marshall(buf);
        ProtoHelper.marshall(buf, countryCode);
        return buf;
    }


    @Override
    public int size() {
        // The record grows only by the size of the countryCode string that marshall appends.
        int size = super.size() + ProtoHelper.calcMarshallSize(countryCode);
        return size;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        super.unmarshall(buf);
        // super.unmarshall already converts its own underflow, so this try covers only the
        // trailing countryCode read.
        try {
            countryCode = ProtoHelper.unMarshallShortString(buf);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return ActionCodes.typeCodeD;
    }

    @Override
    public String toString() {
        // super.toString adds the StaticsInfo fields and, through uri(), prints typeCodeD.
        return " BigoDailyReport { : country=" + countryCode
                + "}" + super.toString();
    }
}
