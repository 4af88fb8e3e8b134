/*
 * Holds a key and a public value and prints both as "rtmAttribute {key: ..., value: ...}"; a null
 * field prints as null.
 */
package sg.bigo.opensdk.rtm;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class RtmAttribute {

    private String key;

    public String value;

    @Override
    public final String toString() {
        AppMethodBeat.i(28400);
        String str = "rtmAttribute {key: " + this.key + ", value: " + this.value + "}";
        AppMethodBeat.o(28400);
        return str;
    }
}
