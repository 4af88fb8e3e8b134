/*
 * Holds one statistics event with common device context (timestamps, location, network, extra log
 * tags) and converts it to and from a ByteBuffer under a fixed uri. Callers fill the context with
 * fillCommonInfo and set eventId and eventInfo. size() then gives the byte count that marshall
 * writes, and unmarshall reads the fields back in the same order. collectTime is set locally but
 * is never written or read by the wire format.
 */
package sg.bigo.sdk.blivestat.info;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.sdk.blivestat.config.IStatisConfig;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.utils.CommonInfoUtil;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public class BigoCommonEvent implements Serializable, IInfo {
    public long time;
    public long longitude;
    public long latitude;

    public String net;
    public Map<String, String> logExtra;

    public String eventId;
    public Map<String, String> eventInfo;
    /**
     * collectTime is always the local wall clock at fill time, even when time comes from the
     * adjusted timestamp, and it is left out of both marshall and size.
     */
    public long collectTime;

    public BigoCommonEvent() {
        AppMethodBeat.i(10726);
        // Every new event starts with logExtra holding "initialize" set to "false". unmarshall
        // replaces this map, so the entry only survives on events built locally.
        logExtra = new HashMap<>();
        logExtra.put("initialize", "false");
        AppMethodBeat.o(10726);
    }

    public void fillCommonInfo(Context context, final IStatisConfig config) {
        AppMethodBeat.i(10731);
        // time
        if(config != null && config.getCommonInfoProvider().getAdjustedTs() != 0) {
            time = config.getCommonInfoProvider().getAdjustedTs();
        } else {
            time = System.currentTimeMillis();
        }
        collectTime = System.currentTimeMillis();
        //net
        if(context != null) {
            int netWorkType = CommonInfoUtil.getNetWorkType(context);
            net = CommonInfoUtil.netTypeName(netWorkType);
        }

        // A null config leaves longitude and latitude at their previous values, which are 0 on a
        // fresh event.
        if(config != null) {
            longitude = config.getCommonInfoProvider().getLongitude();
            latitude = config.getCommonInfoProvider().getLatitude();
        }

        AppMethodBeat.o(10731);
    }

    @Override
    public int uri() {
        return 0x41A01;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer data) {
        AppMethodBeat.i(10728);
        // The write order here must stay identical to the read order in unmarshall, since the
        // format carries no field tags.
        data.putLong(time);
        data.putLong(longitude);
        data.putLong(latitude);
        ProtoHelper.marshall(data, net);
        ProtoHelper.marshall(data, logExtra, String.class);
        ProtoHelper.marshall(data, eventId);
        ProtoHelper.marshall(data, eventInfo, String.class);
        AppMethodBeat.o(10728);
        return data;
    }

    @Override
    public int size() {
        AppMethodBeat.i(10727);
        // The 24 bytes cover the three longs time, longitude and latitude at 8 bytes each. The
        // rest comes from ProtoHelper for the strings and maps, so any field added to marshall
        // must be added here too.
        int size = 24
                + ProtoHelper.calcMarshallSize(net)
                + ProtoHelper.calcMarshallSize(logExtra)
                + ProtoHelper.calcMarshallSize(eventId)
                + ProtoHelper.calcMarshallSize(eventInfo);
        AppMethodBeat.o(10727);
        return size;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(10730);
        String info = "BigoCommonEvent{" +
                "time='" + time + "', " +
                "lng='" + longitude + "', " +
                "lat='" + latitude + "', " +
                "net='" + net + "', " +
                "log_extra=" + logExtra + ", " +
                "event_id='" + eventId + "', " +
                "event_info=" + eventInfo +
                '}';
        AppMethodBeat.o(10730);
        return info;
    }

    @Override
    public void unmarshall(ByteBuffer data) throws InvalidProtocolData {
        AppMethodBeat.i(10729);
        try {
            this.time = data.getLong();
            this.longitude = data.getLong();
            this.latitude = data.getLong();
            this.net = ProtoHelper.unMarshallShortString(data);
            this.logExtra = new HashMap<>();
            ProtoHelper.unMarshall(data, this.logExtra, String.class, String.class);
            this.eventId = ProtoHelper.unMarshallShortString(data);
            this.eventInfo = new HashMap<>();
            ProtoHelper.unMarshall(data, this.eventInfo, String.class, String.class);
            AppMethodBeat.o(10729);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(10729);
            throw invalidProtocolData;
        }
    }

}
