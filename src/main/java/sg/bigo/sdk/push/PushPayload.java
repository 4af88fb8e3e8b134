/*
 * Holds a push message body that travels either as a binary record through ProtoHelper or as a
 * JSON object read by fromJson. size, marshall and unmarshall must agree on the field order:
 * pushId, title, msg, sound, extra, reserved, pushType. getSeqId pulls a sequence id out of the
 * JSON held in reserved. Each method is bracketed by AppMethodBeat.i and o with a matching id for
 * Matrix method tracing, and every return path closes the bracket.
 */
package sg.bigo.sdk.push;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class PushPayload implements Marshallable {
    public String extra;
    public int pushId;
    public int pushType;
    public String reserved;
    public String sound;
    public String title;
    public String msg;

    @Override
    public final int size() {
        AppMethodBeat.i(25291);
        // 8 bytes cover the two ints, pushId and pushType, plus each string's marshalled size; the
        // trailing zeros add nothing. A buffer sized from this must hold exactly what marshall
        // writes.
        int length = ((((((((ProtoHelper.calcMarshallSize(this.title) + 8) + ProtoHelper.calcMarshallSize(this.msg)) + ProtoHelper.calcMarshallSize(this.sound)) + ProtoHelper.calcMarshallSize(this.extra)) + ProtoHelper.calcMarshallSize(this.reserved)) + 0) + 0) + 0);
        AppMethodBeat.o(25291);
        return length;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buf) {
        AppMethodBeat.i(25292);
        // The write order must mirror unmarshall exactly, with pushType last, or the two sides
        // read shifted fields.
        buf.putInt(this.pushId);
        ProtoHelper.marshall(buf, this.title);
        ProtoHelper.marshall(buf, this.msg);
        ProtoHelper.marshall(buf, this.sound);
        ProtoHelper.marshall(buf, this.extra);
        ProtoHelper.marshall(buf, this.reserved);
        buf.putInt(this.pushType);
        AppMethodBeat.o(25292);
        return buf;
    }

    @Override
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        AppMethodBeat.i(25293);
        // A buffer too short for any field makes ByteBuffer throw BufferUnderflowException, which
        // is not caught here.
        this.pushId = buf.getInt();
        this.title = ProtoHelper.unMarshallShortString(buf);
        this.msg = ProtoHelper.unMarshallShortString(buf);
        this.sound = ProtoHelper.unMarshallShortString(buf);
        this.extra = ProtoHelper.unMarshallShortString(buf);
        this.reserved = ProtoHelper.unMarshallShortString(buf);
        this.pushType = buf.getInt();
        AppMethodBeat.o(25293);
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(25294);
        String str = "PushPayload{pushId=" + this.pushId + ", title='" + this.title + '\'' + ", msg='" + this.msg + '\'' + ", sound='" + this.sound + '\'' + ", extra='" + this.extra + '\'' + ", reserved='" + this.reserved + '\'' + ", pushType=" + this.pushType + '}';
        AppMethodBeat.o(25294);
        return str;
    }

    /**
     * Empty or null text gives null. Every key is required, since getInt and getString throw on a
     * missing key; any failure is logged with the raw json and yields null, so the caller gets
     * either a fully filled payload or null.
     */
    public static PushPayload fromJson(String json) {
        AppMethodBeat.i(25295);
        if (TextUtils.isEmpty(json)) {
            AppMethodBeat.o(25295);
            return null;
        }
        PushPayload payload = new PushPayload();
        try {
            JSONObject jSONObject = new JSONObject(json);
            payload.pushId = jSONObject.getInt("key_push_id");
            payload.title = jSONObject.getString("key_title");
            payload.msg = jSONObject.getString("key_msg");
            payload.sound = jSONObject.getString("key_sound");
            payload.extra = jSONObject.getString("key_extra");
            payload.reserved = jSONObject.getString("key_reserved");
            payload.pushType = jSONObject.getInt("key_push_type");
            AppMethodBeat.o(25295);
            return payload;
        } catch (Exception e) {
            TraceLog.e("bigo-push", "Exception:" + e + "\njson:" + json);
            AppMethodBeat.o(25295);
            return null;
        }
    }

    /**
     * reserved is read as JSON: {"seqid":"42"} gives 42. Malformed JSON, a missing seqid or a
     * value outside the long range each end in a caught exception and 0, as does an empty
     * reserved.
     */
    public final long getSeqId() {
        AppMethodBeat.i(25296);
        if (TextUtils.isEmpty(this.reserved)) {
            AppMethodBeat.o(25296);
            return 0;
        }
        long j = 0;
        try {
            j = Long.valueOf(new JSONObject(this.reserved).optString("seqid")).longValue();
            AppMethodBeat.o(25296);
            return j;
        } catch (JSONException e) {
            e.printStackTrace();
            AppMethodBeat.o(25296);
            return j;
        } catch (NumberFormatException e2) {
            e2.printStackTrace();
            AppMethodBeat.o(25296);
            return j;
        }
    }
}
