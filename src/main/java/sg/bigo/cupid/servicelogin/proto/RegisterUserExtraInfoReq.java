/*
 * Request carrying user profile fields: a long seqId, two shorts for sex and married, an int age,
 * then the name, avatar and location strings. marshall writes these fields and unmarshall reads
 * them in the same order, and size must match what marshall writes.
 */
package sg.bigo.cupid.servicelogin.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Request of PCS_RegisterUserExtraInfoReq carrying the user's extra profile info.
 */
public final class RegisterUserExtraInfoReq implements IProtocol {

  public static int URI = 0x184;

  @Override public int uri() {
    return URI;
  }

  @Override public int seq() {
    // The cast keeps only the low 32 bits of seqId.
    return (int) seqId;
  }

  @Override public void setSeq(int _seq) {
    this.seqId = _seq;
  }

  public long seqId;
  public short sex;
  public short married;
  public int age;
  public String name;
  public String avatar;
  public String location;

  @Override public int size() {
    // 16 fixed bytes (8 + 2 + 2 + 4) plus each string's ProtoHelper size.
    return 8 + 2 + 2 + 4 + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(name) + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(avatar)
        + sg.bigo.svcapi.proto.ProtoHelper.calcMarshallSize(location);
  }

  /**
   * Prints every field by name, for logging.
   */
  @Override public String toString() {
    return "PCS_RegisterUserExtraInfoReq{" + "seqId="
        + seqId
        + ","
        + "sex="
        + sex
        + ","
        + "married"
        + "="
        + married
        + ","
        + "age"
        + "="
        + age
        + ","
        + "name"
        + "="
        + name
        + ","
        + "avatar"
        + "="
        + avatar
        + ","
        + "location"
        + "="
        + location
        + "}";
  }

  @Override public ByteBuffer marshall(ByteBuffer out) {
    // This field order is the wire layout; changing it here without changing unmarshall breaks
    // decoding.
    out.putLong(seqId);
    out.putShort(sex);
    out.putShort(married);
    out.putInt(age);
    sg.bigo.svcapi.proto.ProtoHelper.marshall(out, name);
    sg.bigo.svcapi.proto.ProtoHelper.marshall(out, avatar);
    sg.bigo.svcapi.proto.ProtoHelper.marshall(out, location);
    return out;
  }

  @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    try {
      seqId = in.getLong();
      sex = in.getShort();
      married = in.getShort();
      age = in.getInt();
      name = ProtoHelper.unMarshallShortString(in);
      avatar = ProtoHelper.unMarshallShortString(in);
      location = ProtoHelper.unMarshallShortString(in);
    } catch (BufferUnderflowException e) {
      throw new InvalidProtocolData(e);
    }
  }
}
