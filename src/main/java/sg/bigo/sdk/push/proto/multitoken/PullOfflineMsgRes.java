/*
 * Response page of offline pushes, with seqId as its sequence through seq and setSeq: a 20-byte
 * header of appId, seqId, uid and resCode, then the notifies list, whose encoding ProtoHelper
 * handles with PushNotifyEntry as the element type.
 */
package sg.bigo.sdk.push.proto.multitoken;

import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.sdk.push.proto.PushNotifyEntry;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * One page of offline pushes; resCode 200 means the page is valid.
 */
public final class PullOfflineMsgRes implements IProtocol {
    public int appId;
    public int seqId;
    public long uid;
    public int resCode;
    /**
     * Created empty with the object, so toString's notifies.size() and the unmarshall target are
     * non-null unless a caller replaces the field.
     */
    public Vector<PushNotifyEntry> notifies = new Vector<>();

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 4+4+8+4 = 20 bytes of header, plus ProtoHelper's size for the notifies list.
        return 4 + 4 + 8 + 4 + ProtoHelper.calcMarshallSize(this.notifies);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.appId);
        buffer.putInt(this.seqId);
        buffer.putLong(this.uid);
        buffer.putInt(this.resCode);
        ProtoHelper.marshall(buffer, this.notifies, PushNotifyEntry.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.appId = buffer.getInt();
            this.seqId = buffer.getInt();
            this.uid = buffer.getLong();
            this.resCode = buffer.getInt();
            // Decodes entries into the existing notifies vector rather than assigning a new one;
            // the class argument gives the entry type.
            ProtoHelper.unMarshall(buffer, this.notifies, PushNotifyEntry.class);
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return 2204;
    }

    @Override
    public String toString() {
        return "seqId=" + seqId + ", uid=" + uid + ", resCode=" + resCode + ", notifies=" + notifies.size();
    }
}
