package sg.bigo.crashreporter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import sg.bigo.log.TraceLog;

public final class MapEntryFormatter {
    /**
     * One "key=value" string per entry, in HashMap iteration order; a null value becomes
     * "key=null".
     */
    static List<String> toKeyValueList(HashMap<String, String> hashMap) {
        AppMethodBeat.i(14090);
        HashMap hashMap2 = new HashMap(hashMap);
        TraceLog.e("NativeLogcatRecord", "MinidumpLogcatPrepender : hiveMap.size = " + hashMap2.size());
        List arrayList = new ArrayList();
        for (String str : (Set<String>) hashMap2.keySet()) {
            arrayList.add(str + "=" + ((String) hashMap2.get(str)));
        }
        AppMethodBeat.o(14090);
        return arrayList;
    }
}
