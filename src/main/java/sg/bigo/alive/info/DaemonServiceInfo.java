/*
 * Parcelable list of service class names that DaemonInfo carries. It is built in one of three
 * ways: from Service classes, using their canonical names; from a string set, which is how
 * DaemonService restores it from preferences; or from a parcel. The list is written with
 * writeStringList and read back with createStringArrayList, so both sides agree on a plain
 * string-list layout.
 */
package sg.bigo.alive.info;

import android.app.Service;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class DaemonServiceInfo implements Parcelable {
    public static final Parcelable.Creator<DaemonServiceInfo> CREATOR;
    private final List<String> mServiceName;

    static {
        AppMethodBeat.i(10063);
        CREATOR = new Parcelable.Creator<DaemonServiceInfo>() {
            @Override
            public final DaemonServiceInfo createFromParcel(Parcel parcel) {
                AppMethodBeat.i(10057);
                DaemonServiceInfo daemonServiceInfo = new DaemonServiceInfo(parcel);
                AppMethodBeat.o(10057);
                return daemonServiceInfo;
            }

            @Override
            public final DaemonServiceInfo[] newArray(int i) {
                return new DaemonServiceInfo[i];
            }
        };
        AppMethodBeat.o(10063);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @SafeVarargs
    public <T extends Service> DaemonServiceInfo(Class<T>... clsArr) {
        AppMethodBeat.i(10058);
        this.mServiceName = new ArrayList();
        for (Class<T> cls : clsArr) {
            this.mServiceName.add(cls.getCanonicalName());
        }
        AppMethodBeat.o(10058);
    }

    public DaemonServiceInfo(Set<String> set) {
        AppMethodBeat.i(10059);
        // Copies the set into a new ArrayList, so the order follows the set's iteration order.
        // Later changes to the set do not reach this list.
        this.mServiceName = new ArrayList(set);
        AppMethodBeat.o(10059);
    }

    public final List<String> getServiceName() {
        return this.mServiceName;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(10060);
        parcel.writeStringList(this.mServiceName);
        AppMethodBeat.o(10060);
    }

    protected DaemonServiceInfo(Parcel parcel) {
        AppMethodBeat.i(10061);
        // Pairs with writeStringList in writeToParcel. Any change to one side must be made to the
        // other.
        this.mServiceName = parcel.createStringArrayList();
        AppMethodBeat.o(10061);
    }

    public final String toString() {
        AppMethodBeat.i(10062);
        String str = "DaemonServiceInfo{mServiceName=" + this.mServiceName + "}";
        AppMethodBeat.o(10062);
        return str;
    }
}
