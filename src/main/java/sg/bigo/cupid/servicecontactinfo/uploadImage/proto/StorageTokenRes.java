/*
 * Wire form of the upload-token reply, carrying seqId, resCode, the token string and duration.
 * marshall and unmarshall use the same order, with the string encoded by ProtoHelper between
 * resCode and duration. ImageUploader reads only uploadToken, which it sends as the Authorization
 * header.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class StorageTokenRes implements IProtocol {
    public int seqId;
    public int resCode;
    public String uploadToken;
    public int duration;

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        AppMethodBeat.i(44941);
        // Three 4-byte ints (seqId, resCode, duration) plus ProtoHelper's encoded size of the
        // token.
        int size = 12 + ProtoHelper.calcMarshallSize(this.uploadToken);
        AppMethodBeat.o(44941);
        return size;
    }

    @Override
    public int uri() {
        return 1312541;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(44942);
        String str = "PCS_GetUpLoadAuthTokenRes{seqId=" + this.seqId + ",resCode=" + this.resCode + ",uploadToken=" + this.uploadToken + ",duration=" + this.duration + "}";
        AppMethodBeat.o(44942);
        return str;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer inBuf) {
        AppMethodBeat.i(44943);
        inBuf.putInt(this.seqId);
        inBuf.putInt(this.resCode);
        ProtoHelper.marshall(inBuf, this.uploadToken);
        inBuf.putInt(this.duration);
        AppMethodBeat.o(44943);
        return inBuf;
    }

    @Override
    public void unmarshall(ByteBuffer outBuf) throws InvalidProtocolData {
        AppMethodBeat.i(44944);
        try {
            this.seqId = outBuf.getInt();
            this.resCode = outBuf.getInt();
            // The token sits between resCode and duration, so the read order matters: reading
            // duration before it would take bytes from the string.
            this.uploadToken = ProtoHelper.unMarshallShortString(outBuf);
            this.duration = outBuf.getInt();
            AppMethodBeat.o(44944);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(44944);
            throw invalidProtocolData;
        }
    }
}
