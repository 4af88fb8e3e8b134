/*
 * A HashMap of string fields that serves as a fluent IStatReport builder: the put methods add
 * fields and return this, and the report methods hand the map itself to BLiveStatisSDK under an
 * event id.
 */
package sg.bigo.sdk.blivestat;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.Map;

public class GNStatReportWrapper extends HashMap<String, String> implements IStatReport {
    @Override
    public IStatReport putData(String key, String value) {
        AppMethodBeat.i(10556);
        // Empty or null keys and null values are dropped, but an empty value is kept.
        if (!(TextUtils.isEmpty(key) || value == null)) {
            put(key, value);
        }
        AppMethodBeat.o(10556);
        return this;
    }

    @Override
    public IStatReport putData(String key, @BLiveStatisConstants.PbDataType String dataType,
            @BLiveStatisConstants.PbValueType String valueType, String value) {
        AppMethodBeat.i(10557);
        // Encodes the types into the key: key "cost" with data type "D" and value type "V" is
        // stored as "cost#D#V".
        String str = key + "#" + dataType + "#" + valueType;
        IStatReport putData = putData(str, value);
        AppMethodBeat.o(10557);
        return putData;
    }

    @Override
    public IStatReport putMap(Map<String, String> eventReportMap) {
        AppMethodBeat.i(10558);
        if (eventReportMap != null) {
            // Unlike putData, entries are copied without filtering empty keys or null values.
            putAll(eventReportMap);
        }
        AppMethodBeat.o(10558);
        return this;
    }

    @Override
    public IStatReport putMessageName(String messageName) {
        AppMethodBeat.i(10559);
        if (!TextUtils.isEmpty(messageName)) {
            // Stored under a reserved key, so it counts toward size() and is enough on its own to
            // let a report go out.
            put("__pb_message_type__", messageName);
        }
        AppMethodBeat.o(10559);
        return this;
    }

    @Override
    public void reportDefer(String eventId) {
        AppMethodBeat.i(10560);
        // The shorter overloads default useOldChannel to false and statType to 1.
        reportDefer(eventId, false, 1);
        AppMethodBeat.o(10560);
    }

    @Override
    public void reportDefer(String eventId, int statType) {
        AppMethodBeat.i(10561);
        reportDefer(eventId, false, statType);
        AppMethodBeat.o(10561);
    }

    @Override
    public void reportDefer(String eventId, boolean useOldChannel) {
        AppMethodBeat.i(10562);
        reportDefer(eventId, useOldChannel, 1);
        AppMethodBeat.o(10562);
    }

    @Override
    public void reportDefer(String eventId, boolean useOldChannel, int statType) {
        AppMethodBeat.i(10563);
        // Nothing is sent when the event id is empty or the map has no entries.
        if (!TextUtils.isEmpty(eventId) && size() > 0) {
            BLiveStatisSDK.instance().reportGeneralEventDefer(eventId, this, useOldChannel, statType);
        }
        AppMethodBeat.o(10563);
    }

    @Override
    public void reportImmediately(String eventId) {
        AppMethodBeat.i(10564);
        reportImmediately(eventId, 1);
        AppMethodBeat.o(10564);
    }

    @Override
    public void reportImmediately(String eventId, int statType) {
        AppMethodBeat.i(10565);
        if (!TextUtils.isEmpty(eventId) && size() > 0) {
            BLiveStatisSDK.instance().reportGeneralEventImmediately(eventId, this, statType);
        }
        AppMethodBeat.o(10565);
    }
}
