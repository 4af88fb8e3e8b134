/*
 * Input filter that rejects any edit pushing the weighted length past maxLength, where every
 * character counts one and each one in the U+4E00 to U+9FA5 range counts one more, tallied by
 * countChineseChars.
 */
package sg.bigo.cupid.featuremainpage.input;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featuremainpage.MainPageResources;

/**
 * Limits input length, counting each Chinese character twice.
 */
public final class WordLengthFilter implements InputFilter {
    int maxLength;
    String chineseRegex = "[\\u4e00-\\u9fa5]";

    public WordLengthFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        AppMethodBeat.i(37383);
        // Weighted length of the existing text outside the replaced range, e.g. "ab中文" is 4 chars
        // plus 2 matches = 6.
        String kept = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length()).toString();
        int length = kept.length() + countChineseChars(kept);
        int length2 = source.toString().length() + countChineseChars(source.toString());
        // With maxLength 10 and kept weight 6, inserting 你好 (weight 4) reaches 10 and is accepted,
        // while 你好a (weight 5) makes 11, so the whole insertion is dropped rather than trimmed.
        if (length + length2 > this.maxLength) {
            Toast.makeText(AppContext.getApplicationContext(), AppContext.getApplicationContext().getString(MainPageResources.FeatureMainPageStringKeys.mainpage_startliving_error_tip_over_word), 0).show();
            // The o call must run before each return so the trace pair opened at entry stays
            // balanced.
            AppMethodBeat.o(37383);
            return "";
        }
        AppMethodBeat.o(37383);
        // Returning source unchanged accepts the edit as typed.
        return source;
    }

    private int countChineseChars(String str) {
        int result;
        AppMethodBeat.i(37384);
        Matcher matcher = Pattern.compile(this.chineseRegex).matcher(str);
        int count = 0;
        while (matcher.find()) {
            // The pattern has no groups, so groupCount() is 0 and this loop adds exactly one per
            // match.
            for (int i = 0; i <= matcher.groupCount(); i++) {
                count++;
            }
        }
        result = count;
        AppMethodBeat.o(37384);
        return result;
    }
}
