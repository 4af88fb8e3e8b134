/*
 * Parcelable holder for a third-party login result: identity, token, authorization code and basic
 * profile. writeToParcel and the Parcel constructor must keep the same field order (openId, code,
 * token, uid, name, headimgurl, gender) because Parcel reads are positional, so a field added to
 * one must be added to the other at the same place.
 */
package sg.bigo.cupid.servicelogin.helper;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class UserAuth implements Parcelable {
    public static final Parcelable.Creator<UserAuth> CREATOR;

    public String name;
    public String uid;
    public String token;
    public String openId;
    public String code;

    public String headimgurl;
    public int gender;

    public UserAuth() {
    }

    public int describeContents() {
        // No file descriptors are written, so the content flags are zero.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(44617);
        dest.writeString(this.openId);
        dest.writeString(this.code);
        dest.writeString(this.token);
        dest.writeString(this.uid);
        dest.writeString(this.name);
        dest.writeString(this.headimgurl);
        dest.writeInt(this.gender);
        AppMethodBeat.o(44617);
    }

    protected UserAuth(Parcel in) {
        AppMethodBeat.i(44618);
        this.openId = in.readString();
        this.code = in.readString();
        this.token = in.readString();
        this.uid = in.readString();
        this.name = in.readString();
        this.headimgurl = in.readString();
        this.gender = in.readInt();
        AppMethodBeat.o(44618);
    }

    static {
        AppMethodBeat.i(44619);
        // The Android framework uses this static CREATOR to rebuild instances; createFromParcel
        // delegates to the protected Parcel constructor.
        CREATOR = new Creator() {
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(44616);
                UserAuth userAuth = new UserAuth(parcel);
                AppMethodBeat.o(44616);
                return userAuth;
            }

            public final Object[] newArray(int size) {
                return new UserAuth[size];
            }
        };
        AppMethodBeat.o(44619);
    }
}
