package sg.bigo.sdk.message.database2;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class StringSanitizer {
    public static String removeNullChars(String s) {
        AppMethodBeat.i(16542);
        if (s != null) {
            String removeNulls = s.replace("\u0000", "");
            AppMethodBeat.o(16542);
            return removeNulls;
        }
        AppMethodBeat.o(16542);
        return null;
    }
}
