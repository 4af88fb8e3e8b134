/*
 * Builder contract for one statistics event: the put methods add string fields and return an
 * IStatReport for chaining, and the report methods send the event under an id, either deferred or
 * immediately.
 */
package sg.bigo.sdk.blivestat;

import java.util.Map;

public interface IStatReport {
    IStatReport putData(String key, String value);

    IStatReport putData(String key, @BLiveStatisConstants.PbDataType String dataType,
            @BLiveStatisConstants.PbValueType String valueType, String value);

    IStatReport putMap(Map<String, String> map);

    IStatReport putMessageName(String messageName);

    void reportDefer(String eventId);

    void reportDefer(String eventId, int statType);

    void reportDefer(String eventId, boolean useOldChannel);

    void reportDefer(String eventId, boolean useOldChannel, int statType);

    void reportImmediately(String eventId);

    void reportImmediately(String eventId, int statType);
}
