/*
 * Maps a codec type to a shared ProtoCodec: 1 gives the HttpRecord singleton, 2 gives the
 * PbStatsEncoder singleton, and any other value returns null, which callers must handle.
 */
package sg.bigo.sdk.blivestat.info.dispatch;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.blivestat.info.protobuf.PbStatsEncoder;
import sg.bigo.sdk.blivestat.info.dispatch.stats.HttpRecord;

public class InfoQueueFactory {

    public static ProtoCodec create(int type) {
        AppMethodBeat.i(10732);
        ProtoCodec codec = null;
        switch (type) {
            case 1:
                codec = HttpRecord.getInstance();
                break;
            case 2:
                codec = PbStatsEncoder.getInstance();
                break;
        }
        AppMethodBeat.o(10732);
        return codec;
    }

}
