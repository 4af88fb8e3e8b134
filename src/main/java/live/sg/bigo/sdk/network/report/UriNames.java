/*
 * Maps numeric protocol uris to display names for the report classes' toString output, falling
 * back to a numeric form when no name is registered.
 */
package live.sg.bigo.sdk.network.report;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class UriNames {
    /**
     * Created empty in the static block; nameOf treats a missing entry (null) and an empty string
     * alike.
     */
    private static SparseArray<String> nameTable;

    static {
        AppMethodBeat.i(15027);
        nameTable = new SparseArray();
        AppMethodBeat.o(15027);
    }

    // Without a registered name the uri is shown as "(high|low)(uri)".
    public static String nameOf(int i) {
        AppMethodBeat.i(15026);
        String str = (String) nameTable.get(i);
        if (TextUtils.isEmpty(str)) {
            StringBuilder stringBuilder = new StringBuilder("(");
            // Example: 667 gives 2 (667 >> 8) and 155 (667 & 255), so "(2|155)(667)"; a negative
            // uri keeps its sign in the high part because >> is arithmetic, so -1 gives
            // "(-1|255)(-1)".
            stringBuilder.append(i >> 8);
            stringBuilder.append("|");
            stringBuilder.append(i & 255);
            stringBuilder.append(")(");
            stringBuilder.append(i);
            stringBuilder.append(")");
            String stringBuilder2 = stringBuilder.toString();
            AppMethodBeat.o(15026);
            return stringBuilder2;
        }
        AppMethodBeat.o(15026);
        return str;
    }
}
