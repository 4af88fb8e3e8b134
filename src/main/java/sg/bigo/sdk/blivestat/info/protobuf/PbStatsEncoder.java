/*
 * Supplies a ProtoCodec for the pb path that does not encode BaseStaticsInfo or IInfo payloads:
 * packStatics and packInfo throw UnsupportedOperationException for any argument.
 */
package sg.bigo.sdk.blivestat.info.protobuf;

import android.content.Context;
import android.util.Pair;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;
import sg.bigo.sdk.blivestat.info.dispatch.ProtoCodec;

public class PbStatsEncoder implements ProtoCodec {

    @Override
    public byte[] packEvents(Context context, String appKey, List<BigoCommonEvent> events, Map<String, String> reserveMap, List<Pair<String, Long>> publicFiled) {
        return EMPTY_BYTES;
    }

    @Override
    public byte[] packStatics(BaseStaticsInfo info) {
        // The exception is built before AppMethodBeat.o so that the exit trace is recorded and
        // paired with the entry trace before the throw leaves the method.
        AppMethodBeat.i(10733);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("BaseStaticsInfo not support by pb");
        AppMethodBeat.o(10733);
        throw unsupportedOperationException;
    }

    @Override
    public byte[] packInfo(IInfo base) {
        // Same pattern as packStatics: the exit trace is recorded first, then the exception is
        // thrown.
        AppMethodBeat.i(10734);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("IInfo not support by pb");
        AppMethodBeat.o(10734);
        throw unsupportedOperationException;
    }

    public static PbStatsEncoder getInstance() {
        return null;
    }
}
