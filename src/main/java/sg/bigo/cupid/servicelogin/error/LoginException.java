/*
 * Checked login exception carrying an integer code, which stays -1 unless set through the
 * message-and-code constructor or setCode; the Throwable constructors leave it at -1.
 */
package sg.bigo.cupid.servicelogin.error;

public class LoginException extends Exception {
    private int mCode = -1;

    public LoginException(String msg) {
        super(msg);
    }

    public LoginException(String msg, int code) {
        super(msg);
        mCode = code;
    }

    public LoginException(String msg, Throwable t) {
        super(msg, t);
    }

    public LoginException(Throwable t) {
        super(t);
    }

    public int getCode() {
        return mCode;
    }

    public void setCode(int code) {
        mCode = code;
    }
}
