/*
 * Encodes statistics data into bytes for one protocol type; EventReporter uses one instance per
 * type.
 */
package sg.bigo.sdk.blivestat.info.dispatch;

import android.content.Context;
import android.util.Pair;

import java.util.List;
import java.util.Map;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

public interface ProtoCodec {

    byte[] EMPTY_BYTES = new byte[0];

    /**
     * The version argument is the group key chosen by sendEvents; the backupEvts list is passed on
     * to the sender.
     */
    byte[] packEvents(Context ctx, String version, List<BigoCommonEvent> events, Map<String, String> extras, List<Pair<String, Long>> backupEvts);

    byte[] packStatics(BaseStaticsInfo staticsInfo);

    byte[] packInfo(IInfo info);
}
