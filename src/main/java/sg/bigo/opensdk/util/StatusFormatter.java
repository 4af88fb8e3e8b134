/*
 * Builds newline-terminated text from a status code and numeric parameters, and joins long arrays
 * with commas and sets with spaces.
 */
package sg.bigo.opensdk.util;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.Set;

public final class StatusFormatter {
    public static String formatStatus(int status, long param, long param2) {
        AppMethodBeat.i(29504);
        // For example, formatStatus(3, 10, 20) yields "status 3 param 10 param2 20\n".
        String stream = new String();
        stream += "status " + status + " param " + param + " param2 " + param2 + "\n";
        AppMethodBeat.o(29504);
        return stream;
    }

    /**
     * joinLongs puts a comma before every element, so status 7 with {1,2} gives "status 7 ,1,2\n".
     * A null array gives "status 7 \n".
     */
    public static final String formatStatusArray(int status, long param[]) {
        AppMethodBeat.i(29505);
        String stream = "status " + status + " ";
        stream += joinLongs(param);
        stream += "\n";
        AppMethodBeat.o(29505);
        return stream;
    }


    /**
     * A null or empty array gives ""; otherwise each element is preceded by a comma, with no
     * trailing separator.
     */
    public static final <T> String joinLongs(long[] c) {
        AppMethodBeat.i(29506);
        if (c == null) {
            AppMethodBeat.o(29506);
            return "";
        }

        String ret = "";
        int size = c.length;
        for (int i=0; i<size; i++) {
            ret = ret + "," + c[i];
        }
        AppMethodBeat.o(29506);
        return ret;
    }

    /**
     * Appends each element's toString followed by one space, in the set's iteration order. A null
     * set gives "", and a null element throws NullPointerException.
     */
    public static final <T> String joinSet(Set<T> c) {
        AppMethodBeat.i(29507);
        String ret = "";
        if (c != null) {
            Iterator<T> it = c.iterator();
            while (it.hasNext()) {
                ret = ret + it.next().toString() + " ";
            }
        }
        AppMethodBeat.o(29507);
        return ret;
    }
}
