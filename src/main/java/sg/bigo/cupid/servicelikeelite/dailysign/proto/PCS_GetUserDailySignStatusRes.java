/*
 * Decodes and encodes the daily sign-in status reply as four 4-byte ints in the fixed order seqId,
 * res, day_timstamp, status; marshall and unmarshall keep that order, and size gives their 16
 * bytes.
 */
package sg.bigo.cupid.servicelikeelite.dailysign.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/** The sender's sign-in of the day the server is in (day_timstamp, seconds): status 1 signed; res 0 when served. */
public final class PCS_GetUserDailySignStatusRes implements IProtocol {
    public static final int URI = 1916673;

    public int seqId;
    public int res;
    /**
     * A signed 4-byte int of seconds, narrower than the long times DailySignStore's setters take.
     */
    public int day_timstamp;
    public int status;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(res);
        out.putInt(day_timstamp);
        out.putInt(status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            res = in.getInt();
            day_timstamp = in.getInt();
            status = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetUserDailySignStatusRes{seqId=" + seqId + ", res=" + res + ", day_timstamp=" + day_timstamp + ", status=" + status + "}";
    }
}
