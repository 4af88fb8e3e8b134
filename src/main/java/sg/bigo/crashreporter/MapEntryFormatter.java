/*
 * Turns a map into one "key=value" string per entry. It works on a copy and logs the entry count.
 * Order follows HashMap iteration and so is unspecified, and a null value prints as "key=null".
 */
package sg.bigo.crashreporter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sg.bigo.log.TraceLog;

public final class MapEntryFormatter {
    static List<String> toKeyValueList(HashMap<String, String> entries) {
        AppMethodBeat.i(14090);
        HashMap copy = new HashMap(entries);
        TraceLog.e("NativeLogcatRecord", "MinidumpLogcatPrepender : hiveMap.size = " + copy.size());
        List lines = new ArrayList();
        for (String key : (Set<String>) copy.keySet()) {
            lines.add(key + "=" + ((String) copy.get(key)));
        }
        AppMethodBeat.o(14090);
        return lines;
    }
}
