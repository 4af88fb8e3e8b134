/*
 * Holds one resolved location with device-state codes and carries it across process boundaries as
 * a Parcelable. The public no-arg constructor stamps the current time. The private Parcel
 * constructor, reached through CREATOR, rebuilds an instance by reading the fields in exactly the
 * order writeToParcel writes them.
 */
package sg.bigo.cupid.servicelocationapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class LocationInfo implements Parcelable {
    /**
     * Android unmarshals Parcelables through this static CREATOR field, and createFromParcel
     * delegates to the private Parcel constructor.
     */
    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        public final LocationInfo createFromParcel(Parcel parcel) {
            AppMethodBeat.i(49762);
            LocationInfo locationInfo = new LocationInfo(parcel);
            AppMethodBeat.o(49762);
            return locationInfo;
        }

        public final LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };
    public static final int LOC_SRC_AMAP_BASE = 200;
    public static final int LOC_SRC_GOOGLE_BASE = 0;
    public double accuracy;
    public String address;
    public String adCode;
    public String city;
    public String country;
    /**
     * -1 is the default for gps_st, gps_sw and loc_pms, and getDeviceLocation2 uses the same value
     * when a key is missing from preferences.
     */
    public int gps_st = -1;
    public int gps_sw = -1;
    public int latitude;
    public String languageCode;
    public int loc_pms = -1;
    public int loc_src = 0;
    public int locationType;
    public int longitude;
    public String originJson;
    public String province;
    public String ssid = "";
    public long timestamp;
    public String zone;

    public LocationInfo() {
        AppMethodBeat.i(49763);
        // Defaults to the creation time, and code that loads a stored location overwrites it.
        this.timestamp = System.currentTimeMillis();
        AppMethodBeat.o(49763);
    }

    /**
     * Does not chain to the no-arg constructor, so timestamp comes only from the parcel. The field
     * initializers for ssid and the -1 codes still run but are overwritten. Each of the 18 reads
     * must match writeToParcel in type and position, since moving or inserting one shifts every
     * later read.
     */
    private LocationInfo(Parcel parcel) {
        AppMethodBeat.i(49764);
        this.country = parcel.readString();
        this.province = parcel.readString();
        this.city = parcel.readString();
        this.zone = parcel.readString();
        this.address = parcel.readString();
        this.latitude = parcel.readInt();
        this.longitude = parcel.readInt();
        this.adCode = parcel.readString();
        this.timestamp = parcel.readLong();
        this.locationType = parcel.readInt();
        this.languageCode = parcel.readString();
        this.originJson = parcel.readString();
        this.loc_src = parcel.readInt();
        this.accuracy = parcel.readDouble();
        this.ssid = parcel.readString();
        this.gps_st = parcel.readInt();
        this.gps_sw = parcel.readInt();
        this.loc_pms = parcel.readInt();
        AppMethodBeat.o(49764);
    }

    public final int describeContents() {
        return 0;
    }

    /**
     * Leaves out country, zone, address and languageCode, so log lines built from it show none of
     * these.
     */
    public final String toString() {
        AppMethodBeat.i(49765);
        String str = " province:" + this.province + " city:" + this.city + " adCode:" + this.adCode + " latitude:" + this.latitude + " longitude:" + this.longitude + " locationType:" + this.locationType + " timestamp:" + this.timestamp + " originJson:" + this.originJson + " loc_src:" + this.loc_src + " accuracy:" + this.accuracy + " ssid:" + this.ssid + " gps_st:" + this.gps_st + " gps_sw:" + this.gps_sw + " loc_pms:" + this.loc_pms;
        AppMethodBeat.o(49765);
        return str;
    }

    /**
     * flags is ignored. String fields may be null, and writeString and readString carry null
     * through unchanged.
     */
    public final void writeToParcel(Parcel parcel, int flags) {
        AppMethodBeat.i(49766);
        parcel.writeString(this.country);
        parcel.writeString(this.province);
        parcel.writeString(this.city);
        parcel.writeString(this.zone);
        parcel.writeString(this.address);
        parcel.writeInt(this.latitude);
        parcel.writeInt(this.longitude);
        parcel.writeString(this.adCode);
        parcel.writeLong(this.timestamp);
        parcel.writeInt(this.locationType);
        parcel.writeString(this.languageCode);
        parcel.writeString(this.originJson);
        parcel.writeInt(this.loc_src);
        parcel.writeDouble(this.accuracy);
        parcel.writeString(this.ssid);
        parcel.writeInt(this.gps_st);
        parcel.writeInt(this.gps_sw);
        parcel.writeInt(this.loc_pms);
        AppMethodBeat.o(49766);
    }
}
