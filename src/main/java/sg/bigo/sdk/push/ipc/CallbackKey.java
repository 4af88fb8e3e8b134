/*
 * Identifies one push registration by an enabled flag, a type and a subType, with an equality that
 * matches enabled keys more loosely than disabled ones, so list lookups such as contains and
 * remove follow these rules.
 */
package sg.bigo.sdk.push.ipc;

import com.tencent.matrix.trace.core.AppMethodBeat;

final class CallbackKey {
    final boolean enabled;
    final int subType;
    final int type;

    CallbackKey(boolean enabled2, int type2, int subType2) {
        this.type = type2;
        this.subType = subType2;
        this.enabled = enabled2;
    }

    @Override
    public final int hashCode() {
        AppMethodBeat.i(25490);
        // The hash comes from the joined string form, e.g. enabled true, type 3 and subType 7 give
        // the hash of "true_3_7".
        int hashCode = new StringBuilder().append(this.enabled).append("_").append(this.type).append("_").append(this.subType).toString().hashCode();
        AppMethodBeat.o(25490);
        return hashCode;
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CallbackKey)) {
            return false;
        }
        CallbackKey that = (CallbackKey) o;
        // Enabled keys match on type alone; the others also need the same subType.
        if (this.enabled) {
            return that.enabled && this.type == that.type;
        }
        if (that.enabled || this.type != that.type || this.subType != that.subType) {
            return false;
        }
        return true;
    }
}
