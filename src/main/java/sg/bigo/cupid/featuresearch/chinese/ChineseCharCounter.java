/*
 * Counts how many characters of a string fall in the range U+4E00 to U+9FA5.
 */
package sg.bigo.cupid.featuresearch.chinese;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ChineseCharCounter {
    // Matches a single CJK unified ideograph.
    private static String chinesePattern = "[\\u4e00-\\u9fa5]";

    public static int countChineseChars(String content) {
        AppMethodBeat.i(36651);
        Matcher m = Pattern.compile(chinesePattern).matcher(content);
        int count = 0;
        while (m.find()) {
            // The pattern has no groups, so groupCount() is 0 and this loop adds exactly one per
            // match; for "ab中文" the result is 2.
            for (int i = 0; i <= m.groupCount(); i++) {
                count++;
            }
        }
        AppMethodBeat.o(36651);
        return count;
    }
}
