/*
 * Fixed-layout response: seqId, shortId and resCode are written and read in that order, followed
 * by the information string, whose encoding ProtoHelper handles.
 */
package sg.bigo.cupid.servicelogin.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Protocol response carrying a short id, a result code and information.
 */
public final class ExtraInfoRes implements IProtocol {

  public static int URI = 0x284;

  @Override public int uri() {
    return URI;
  }

  @Override public int seq() {
    // Keeps only the low 32 bits: a seqId of 4294967301 (2^32 + 5) gives 5.
    return (int) seqId;
  }

  /**
   * A negative int is sign-extended, so -1 stays -1 in seqId.
   */
  @Override public void setSeq(int _seq) {
    this.seqId = _seq;
  }

  public long seqId;
  public int shortId;
  public int resCode;
  public String information;

  @Override public int size() {
    // 8 bytes for seqId plus 4 each for shortId and resCode give 16 fixed bytes before the string.
    return 8 + 4 + 4 + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(information);
  }

  @Override public ByteBuffer marshall(ByteBuffer out) {
    out.putLong(seqId);
    out.putInt(shortId);
    out.putInt(resCode);
    sg.bigo.svcapi.proto.ProtoHelper.marshall(out, information);
    return out;
  }

  @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      seqId = in.getLong();
      shortId = in.getInt();
      resCode = in.getInt();
      information = sg.bigo.svcapi.proto.ProtoHelper.unMarshallShortString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }

  @Override public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("seqId=").append(seqId);
    sb.append(", shortId=").append(shortId);
    sb.append(", resCode=").append(resCode);
    sb.append(", information=").append(information);
    return sb.toString();
  }
}
