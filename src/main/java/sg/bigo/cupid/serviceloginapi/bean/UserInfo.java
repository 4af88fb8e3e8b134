/*
 * Plain profile record of a logged-in user (uid, nickname, avatar URL and gender), with a toString
 * that prints every field for logging.
 */
package sg.bigo.cupid.serviceloginapi.bean;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class UserInfo {
    public int gender;
    public String headImgUrl;
    public String nickName;
    public String uid;

    public final String toString() {
        AppMethodBeat.i(49761);
        // Null fields print as null.
        String result = "UserInfo{uid='" + this.uid + '\'' + ", nickName='" + this.nickName + '\'' + ", headImgUrl='" + this.headImgUrl + '\'' + ", gender=" + this.gender + '}';
        AppMethodBeat.o(49761);
        return result;
    }
}
