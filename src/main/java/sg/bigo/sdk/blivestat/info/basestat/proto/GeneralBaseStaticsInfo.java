/*
 * Puts a caller-supplied byte array after the BaseStaticsInfo fields and sends it under a type
 * code the caller chooses; records are written but not read back.
 */
package sg.bigo.sdk.blivestat.info.basestat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;

public class GeneralBaseStaticsInfo extends BaseStaticsInfo {
    private int mUri;
    private byte[] mContent;

    public GeneralBaseStaticsInfo(byte[] content, int uri) {
        this.mContent = content;
        this.mUri = uri;
    }

    @Override
    public int size() {
        // content must be non-null. With 10 bytes of content, size is super.size() + 10.
        int size = super.size() + mContent.length;
        return size;
    }

    @Override
    public ByteBuffer marshall(final ByteBuffer out) {
        super.marshall(out);
        out.put(mContent);
        return out;
    }


    @Override
    public void unmarshall(final ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException("Not support yet");
    }

    @Override
    public int uri() {
        return mUri;
    }
}
