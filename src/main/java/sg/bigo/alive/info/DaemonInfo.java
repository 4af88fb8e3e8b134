/*
 * Parcelable bundle of the keep-alive settings: the service names to bind, held in a
 * DaemonServiceInfo, and a job flag that defaults to true. DaemonService receives it in an intent
 * extra, stores it in DaemonManager and saves its fields to preferences. When none is set, it
 * rebuilds one from those preferences. The parcel layout is one byte for the flag followed by the
 * nested DaemonServiceInfo, and writeToParcel and the Parcel constructor must keep that order.
 */
package sg.bigo.alive.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public final class DaemonInfo implements Parcelable {
    public static final Parcelable.Creator<DaemonInfo> CREATOR;
    private boolean isJobAlive;
    private DaemonServiceInfo mServiceInfo;

    static {
        AppMethodBeat.i(10056);
        CREATOR = new Parcelable.Creator<DaemonInfo>() {
            @Override
            public final DaemonInfo createFromParcel(Parcel parcel) {
                AppMethodBeat.i(10051);
                DaemonInfo daemonInfo = new DaemonInfo(parcel);
                AppMethodBeat.o(10051);
                return daemonInfo;
            }

            @Override
            public final DaemonInfo[] newArray(int i) {
                return new DaemonInfo[i];
            }
        };
        AppMethodBeat.o(10056);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    protected DaemonInfo(Parcel parcel) {
        AppMethodBeat.i(10054);
        this.isJobAlive = true;
        // Any non-zero byte reads as true, while writeToParcel only ever writes 1 or 0. This
        // replaces the default set on the line above.
        this.isJobAlive = parcel.readByte() != 0;
        // Passes DaemonServiceInfo's class loader so that class's CREATOR can be resolved when
        // unparcelling.
        this.mServiceInfo = (DaemonServiceInfo) parcel.readParcelable(DaemonServiceInfo.class.getClassLoader());
        AppMethodBeat.o(10054);
    }

    public DaemonInfo(DaemonServiceInfo daemonServiceInfo) {
        this.isJobAlive = true;
        this.mServiceInfo = daemonServiceInfo;
    }

    public final boolean isJobAlive() {
        return this.isJobAlive;
    }

    public final void setJobAlive(boolean isJobAlive) {
        this.isJobAlive = isJobAlive;
    }

    /**
     * Returns the list held inside DaemonServiceInfo, not a copy, so changes a caller makes show
     * up in this object.
     */
    public final List<String> getServiceInfo() {
        AppMethodBeat.i(10052);
        List<String> serviceName = this.mServiceInfo.getServiceName();
        AppMethodBeat.o(10052);
        return serviceName;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(10053);
        parcel.writeByte(this.isJobAlive ? (byte) 1 : (byte) 0);
        parcel.writeParcelable(this.mServiceInfo, i);
        AppMethodBeat.o(10053);
    }

    public final String toString() {
        AppMethodBeat.i(10055);
        String str = "DaemonInfo{, isJobAlive=" + this.isJobAlive + ", mServiceInfo=" + this.mServiceInfo + "}";
        AppMethodBeat.o(10055);
        return str;
    }
}
