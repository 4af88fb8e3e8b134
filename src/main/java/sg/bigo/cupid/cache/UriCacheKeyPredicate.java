/*
 * Matches Fresco cache keys whose URI string equals a given uri, for scanning the bitmap memory
 * cache.
 */
package sg.bigo.cupid.cache;

import android.text.TextUtils;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.internal.Predicate;
import com.tencent.matrix.trace.core.AppMethodBeat;

final class UriCacheKeyPredicate implements Predicate {
    final String uri;

    UriCacheKeyPredicate(String uri) {
        this.uri = uri;
    }

    /**
     * Null input never matches. Non-null input is cast to CacheKey, so other types throw
     * ClassCastException. TextUtils.equals treats two nulls as equal.
     */
    @Override
    public final boolean apply(Object input) {
        AppMethodBeat.i(48498);
        boolean res;
        if (input == null) {
            res = false;
        } else {
            res = TextUtils.equals(((CacheKey) input).getUriString(), uri);
        }
        AppMethodBeat.o(48498);
        return res;
    }
}
