/*
 * Carries an error code and an optional message. The one-argument constructor leaves the message
 * empty, and a null message passed to the other constructor prints as null in toString.
 */
package sg.bigo.opensdk.rtm;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class RtmError {
    public int code;
    private String message = "";

    public RtmError(int code) {
        this.code = code;
    }

    public RtmError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(28394);
        String str = "RTM ERROR " + this.code + " " + this.message;
        AppMethodBeat.o(28394);
        return str;
    }
}
