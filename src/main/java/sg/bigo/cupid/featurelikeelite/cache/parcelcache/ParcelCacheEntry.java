/*
 * Wraps a Parcelable value with a version code and its class name so it can be written to and
 * rebuilt from a Parcel. The class name is written ahead of the value so that reading can find a
 * class loader before unparcelling the value.
 */
package sg.bigo.cupid.featurelikeelite.cache.parcelcache;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelCacheEntry<T extends Parcelable> implements Parcelable {
    public T data;
    public int versionCode;
    public String mClassName;

    /**
     * Only the class name is set here; the caller fills in data and versionCode before writing.
     */
    public ParcelCacheEntry(Class<T> clazz) {
        this.mClassName = clazz.getName();
    }

    private ParcelCacheEntry(Parcel parcel) {
        this.versionCode = parcel.readInt();
        // Reads must follow the write order in writeToParcel: version code, then class name, then
        // value.
        String className = this.mClassName = parcel.readString();
        try {
            this.data = parcel.readParcelable(Class.forName(className).getClassLoader());
        } catch (ClassNotFoundException e) {
            // If the class cannot be loaded, data stays null and the entry is still returned.
            e.printStackTrace();
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.versionCode);
        dest.writeString(this.mClassName);
        dest.writeParcelable(this.data, flags);
    }

    public static final Creator<ParcelCacheEntry> CREATOR = new Creator<ParcelCacheEntry>() {
        public ParcelCacheEntry createFromParcel(Parcel source) {
            return new ParcelCacheEntry(source);
        }

        public ParcelCacheEntry[] newArray(int size) {
            return new ParcelCacheEntry[size];
        }
    };
}
