package sg.bigo.bigohttp.token;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Result codes of a token fetch: 0 success, 1100..1103 the failures that the helpers report.
 */
public final class TokenResult {
    @IntDef({0, 1100, 1101, 1102, 1103})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TokenResultCode {
    }
}
