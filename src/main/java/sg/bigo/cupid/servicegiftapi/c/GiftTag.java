/*
 * Two-field wire record, a gift id and a tag type, with a fixed 6-byte encoding: the int, then the
 * short.
 */
package sg.bigo.cupid.servicegiftapi.c;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GiftTag implements Marshallable  {
    public static int counter;
    public int giftId;
    public short tagType;

    @Override
    public int size() {
        return 4 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(giftId);
        out.putShort(tagType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // With under 6 bytes left this raises InvalidProtocolData; if only 4 or 5 remain, giftId
        // is already overwritten.
        try {
            giftId = in.getInt();
            tagType = in.getShort();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
