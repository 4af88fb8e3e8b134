/*
 * An unchecked exception that carries a numeric protocol error code, which getMessage appends to
 * the message. For example, new ProtocolException(13) has the message "null,errorCode: 13",
 * because StringBuilder appends a null message as "null".
 */
package sg.bigo.cupid.util.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ProtocolException extends RuntimeException {
    private int errorCode;

    public ProtocolException(int errorCode) {
        this(errorCode, null);
    }

    public ProtocolException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    @Override
    public String getMessage() {
        AppMethodBeat.i(49638);
        String message = super.getMessage();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(message);
        stringBuilder.append(",errorCode: ");
        stringBuilder.append(this.errorCode);
        message = stringBuilder.toString();
        AppMethodBeat.o(49638);
        return message;
    }
}
