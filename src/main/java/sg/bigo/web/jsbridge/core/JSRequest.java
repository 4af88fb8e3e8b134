package sg.bigo.web.jsbridge.core;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Kinds of request that the page sends through the bridge: 1 a plain call, 2 add an event
 * listener, 3 remove it.
 */
final class JSRequest {
    @IntDef({1, 2, 3})
    @Retention(RetentionPolicy.SOURCE)
    @interface RequestType {
    }
}
