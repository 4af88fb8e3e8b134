/*
 * Plain result record of a login call, holding status code, uid, account, next step, error text,
 * phone and raw ticket and payload bytes.
 */
package sg.bigo.cupid.serviceloginapi.bean;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class LoginResultData {
    public String account;
    public String errorInfo;
    public int nextStep;
    public byte[] payload;
    public long phone;
    public int resCode;
    public byte[] ticket;
    public long uid;

    public final String toString() {
        AppMethodBeat.i(49757);
        // The payload and ticket byte arrays are left out; phone is printed inside quotes although
        // it is a long.
        String str = "LoginResultData{resCode=" + this.resCode + ", uid=" + this.uid + ", account='" + this.account + '\'' + ", nextStep=" + this.nextStep + ", errorInfo='" + this.errorInfo + '\'' + ", phone='" + this.phone + '\'' + '}';
        AppMethodBeat.o(49757);
        return str;
    }
}
