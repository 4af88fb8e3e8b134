/*
 * Wire form of the upload-token request: three ints written and read in the order seqId, appId,
 * type. size() reports 12 bytes, the three 4-byte ints, and has to change whenever marshall writes
 * another field. seq and setSeq expose seqId to the protocol layer, and uri() returns the fixed
 * identifier this message reports.
 */
package sg.bigo.cupid.servicecontactinfo.uploadImage.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * PCS_GetUpLoadAuthToken
 * 获取文件上传认证Token
 */
public final class StorageTokenReq implements IProtocol, Marshallable {
    public int seqId;
    public int appId;
    public int type;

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
        return 12;
    }

    @Override
    public int uri() {
        return 1312285;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(44945);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PCS_GetUploadAuthToken");
        stringBuilder.append("{");
        stringBuilder.append("seqId=").append(this.seqId);
        stringBuilder.append(",appId=").append(this.appId);
        stringBuilder.append(",type=").append(this.type);
        stringBuilder.append("}");
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(44945);
        return stringBuilder2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer inBuf) {
        AppMethodBeat.i(44946);
        // This order must match unmarshall; the byte order is whatever inBuf is currently set to.
        inBuf.putInt(this.seqId);
        inBuf.putInt(this.appId);
        inBuf.putInt(this.type);
        AppMethodBeat.o(44946);
        return inBuf;
    }

    @Override
    public void unmarshall(ByteBuffer outBuf) throws InvalidProtocolData {
        AppMethodBeat.i(44947);
        // A buffer shorter than 12 bytes throws BufferUnderflowException, which is rethrown as
        // InvalidProtocolData; fields read before the underflow keep their new values.
        try {
            this.seqId = outBuf.getInt();
            this.appId = outBuf.getInt();
            this.type = outBuf.getInt();
            AppMethodBeat.o(44947);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(44947);
            throw invalidProtocolData;
        }
    }
}
