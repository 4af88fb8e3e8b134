/*
 * Null-tolerant emptiness checks for collections, arrays and maps, plus a de-duplication of lists
 * that keeps the original order.
 */
package sg.bigo.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CollectionUtils {
    public static <D> boolean isEmpty(Collection<D> c) {
        AppMethodBeat.i(9150);
        boolean empty = c == null || c.isEmpty();
        AppMethodBeat.o(9150);
        return empty;
    }

    public static <D> boolean isEmpty(D[] values) {
        return values == null || values.length == 0;
    }

    public static <D, R> boolean isEmpty(Map<D, R> m) {
        AppMethodBeat.i(9151);
        boolean empty = m == null || m.isEmpty();
        AppMethodBeat.o(9151);
        return empty;
    }

    /**
     * Keeps the first occurrence of each element by equals/hashCode, in the original order; for
     * example [a, b, a, c] gives [a, b, c]. A null or empty list yields null, not an empty list,
     * and origin must be mutable because it is rewritten.
     */
    public static <T> List<T> distinct(List<T> origin) {
        AppMethodBeat.i(9152);
        // The cast picks the Collection overload of isEmpty.
        if (isEmpty((Collection) origin)) {
            AppMethodBeat.o(9152);
            return null;
        }
        Set<T> temp = new HashSet();
        List<T> result = new ArrayList();
        for (T value : origin) {
            if (temp.add(value)) {
                result.add(value);
            }
        }
        temp.clear();
        // The caller's list is refilled with the distinct values, so it holds what is returned.
        origin.clear();
        origin.addAll(result);
        AppMethodBeat.o(9152);
        return result;
    }
}
