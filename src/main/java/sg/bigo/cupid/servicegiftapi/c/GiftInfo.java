/*
 * Holds one gift's catalogue record and converts it to and from the binary wire form through the
 * Marshallable contract. The bytes carry no field tags, so size, marshall and unmarshall must list
 * the same fields in the same order and widths; reordering or retyping one field in one method
 * shifts every later read. Strings are read back with unMarshallShortString and extraMap as a
 * string-to-string map.
 */
package sg.bigo.cupid.servicegiftapi.c;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class GiftInfo implements Marshallable {
    public static int counter;
    public int giftId;
    public short giftType;
    public String name;
    public String imgUrl;
    public int roomType;
    public int sortKey;
    public byte combo;
    public short showType;
    public short moneyType;
    public int price;
    public String desc;
    public String descUrl;
    public String tagUrl;
    public short giftVersion;
    public byte status;
    public short sendGiftNum;
    public Map<String, String> extraMap = new HashMap<>();

    @Override
    public int size() {
        // Fixed part is 28 bytes: ints giftId, roomType, sortKey, price (16), shorts giftType,
        // showType, moneyType, giftVersion, sendGiftNum (10), bytes combo and status (2); the five
        // strings and extraMap add their ProtoHelper-computed lengths.
        return 4 + 2 + ProtoHelper.calcMarshallSize(name) + ProtoHelper.calcMarshallSize(imgUrl)
                + 4 + 4 + 1 + 2 + 2 + 4
                + ProtoHelper.calcMarshallSize(desc) + ProtoHelper.calcMarshallSize(descUrl) + ProtoHelper.calcMarshallSize(tagUrl)
                + 2 + 1 + 2 + ProtoHelper.calcMarshallSize(extraMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Writes into the caller's buffer, which needs at least size() bytes left; the raw put
        // calls throw BufferOverflowException otherwise.
        out.putInt(giftId);
        out.putShort(giftType);
        ProtoHelper.marshall(out, name);
        ProtoHelper.marshall(out, imgUrl);
        out.putInt(roomType);
        out.putInt(sortKey);
        out.put(combo);
        out.putShort(showType);
        out.putShort(moneyType);
        out.putInt(price);
        ProtoHelper.marshall(out, desc);
        ProtoHelper.marshall(out, descUrl);
        ProtoHelper.marshall(out, tagUrl);
        out.putShort(giftVersion);
        out.put(status);
        out.putShort(sendGiftNum);
        ProtoHelper.marshall(out, extraMap, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A buffer that ends early raises BufferUnderflowException, rewrapped as
        // InvalidProtocolData so callers handle one checked type; fields read before the failure
        // keep their new values.
        try {
            giftId = in.getInt();
            giftType = in.getShort();
            name = ProtoHelper.unMarshallShortString(in);
            imgUrl = ProtoHelper.unMarshallShortString(in);
            roomType = in.getInt();
            sortKey = in.getInt();
            combo = in.get();
            showType = in.getShort();
            moneyType = in.getShort();
            price = in.getInt();
            desc = ProtoHelper.unMarshallShortString(in);
            descUrl = ProtoHelper.unMarshallShortString(in);
            tagUrl = ProtoHelper.unMarshallShortString(in);
            giftVersion = in.getShort();
            status = in.get();
            sendGiftNum = in.getShort();
            // Entries are decoded into the existing extraMap instance rather than a new map.
            ProtoHelper.unMarshall(in, extraMap, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Debug text uses snake_case labels under a VGiftInfo prefix, not the Java field names.
        return "VGiftInfo{" +
                "gift_id=" + giftId +
                ", gift_type=" + giftType +
                ", name='" + name + '\'' +
                ", img_url='" + imgUrl + '\'' +
                ", room_type=" + roomType +
                ", sort_key=" + sortKey +
                ", combo=" + combo +
                ", show_type=" + showType +
                ", money_type=" + moneyType +
                ", price=" + price +
                ", desc='" + desc + '\'' +
                ", desc_url='" + descUrl + '\'' +
                ", tag_url='" + tagUrl + '\'' +
                ", gift_version=" + giftVersion +
                ", status=" + status +
                ", send_gift_num=" + sendGiftNum +
                ", extraMap=" + extraMap +
                '}';
    }
}
