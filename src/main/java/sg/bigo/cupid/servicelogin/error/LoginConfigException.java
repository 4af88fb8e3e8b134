/*
 * Login exception preset to error code 3001, for a configuration failure known only by its
 * message.
 */
package sg.bigo.cupid.servicelogin.error;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LoginConfigException extends LoginException {
    public LoginConfigException(String msg) {
        super(msg);
        AppMethodBeat.i(44602);
        setCode(3001);
        AppMethodBeat.o(44602);
    }
}
