/*
 * Adds an mcc int, an sdkversion byte and a rom string after the StaticsInfo layout, and can only
 * be written: unmarshall always throws, and uri() is the inherited 0.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.ProtoHelper;

public class HeadBaseStaticsInfo extends StaticsInfo {

    public int mcc;
    public byte sdkversion;
    public String rom;

    @Override
    public int size() {
        // 4 and 1 are the widths that putInt and put write, so size is super.size() + 5 plus the
        // size of the rom string.
        int size = super.size() + 4 + 1 + ProtoHelper.calcMarshallSize(rom);
        return size;
    }


    @Override
    public ByteBuffer marshall(final ByteBuffer out) {
        super.marshall(out);
        out.putInt(mcc);
        out.put(sdkversion);
        ProtoHelper.marshall(out, rom);
        return out;
    }

    @Override
    public String toString() {
        return "HeadBaseStaticsInfo{" +
                "mcc=" + mcc +
                ", sdkversion=" + sdkversion +
                ", rom=" + rom +
                "}" + super.toString();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException("HeadBaseStaticsInfo do not support unmarshall.");
    }
}
