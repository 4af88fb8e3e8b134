/*
 * Carries version codes, several strings including an md5Value, an interval and an optional array
 * of PatchInfo entries, with getters and setters, and copies them through an Android Parcel.
 * writeToParcel and readFromParcel must handle the same fields in the same order, patch block
 * included, because the reader relies on position alone. CREATOR rebuilds an object through the
 * private Parcel constructor, which calls readFromParcel.
 */
package live.sg.bigo.svcapi.options;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class AppVersion implements Parcelable {

    private int versionCode;
    private int miniVersionCode;
    private String url;
    private String lang;
    private String explain;
    private String versionName;
    private String md5Value;
    private String buttonUrl;
    private long interval;
    private String title;

    /**
     * Plain holder for one patch entry. It is not Parcelable itself, so AppVersion writes its four
     * fields inline.
     */
    public static final class PatchInfo {
        public int patchVersionCode;
        public String patchUrl;
        public String patchMd5Value;
        public String patchSizeText;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * May be null. toString and writeToParcel both check for null before iterating.
     */
    private PatchInfo[] patchInfos;
    public int getMiniVersionCode() {
        return miniVersionCode;
    }

    public void setMiniVersionCode(int miniVersionCode) {
        this.miniVersionCode = miniVersionCode;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getMd5Value() {
        return md5Value;
    }

    public void setMd5Value(String md5Value) {
        this.md5Value = md5Value;
    }

    public PatchInfo[] getPatchInfos() {
        return patchInfos;
    }

    public void setPatchInfos(PatchInfo[] patchInfos) {
        this.patchInfos = patchInfos;
    }

    public String getButtonUrl() {
        return buttonUrl;
    }

    public void setButtonUrl(String buttonUrl) {
        this.buttonUrl = buttonUrl;
    }

    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(16752);
        StringBuilder b = new StringBuilder();
        b.append("AppVersion [versionCode=");
        b.append(versionCode);
        b.append(", miniVersionCode=");
        b.append(miniVersionCode);
        b.append(", url=");
        b.append(url);
        b.append(", lang=");
        b.append(lang);
        b.append(", explain=");
        b.append(explain);
        b.append(", versionName=");
        b.append(versionName);
        b.append(", md5Value=");
        b.append(md5Value);
        b.append(", buttonUrl");
        b.append(buttonUrl);
        b.append(", title");
        b.append(title);
        b.append(", interval");
        b.append(interval);
        // The patch block is appended only when there is at least one entry, so null and empty
        // arrays print the same.
        if (patchInfos != null && patchInfos.length > 0) {
            b.append(" [");
            for (PatchInfo info : patchInfos) {
                b.append("PatchInfo [");
                b.append("patchVersionCode");
                b.append(info.patchVersionCode);
                b.append(", patchUrl=");
                b.append(info.patchUrl);
                b.append(", patchMd5Value=");
                b.append(info.patchMd5Value);
                b.append(", patchSizeText=");
                b.append(info.patchSizeText);
                b.append("] ");
            }
            b.append("]");
        }
        b.append("]");
        String sb = b.toString();
        AppMethodBeat.o(16752);
        return sb;
    }

    public AppVersion() {
    }
    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(16753);
        // Seven leading fields in a fixed order. readFromParcel reads them in the same order, so a
        // field inserted here needs the same change there.
        dest.writeInt(versionCode);
        dest.writeInt(miniVersionCode);
        dest.writeString(url);
        dest.writeString(lang);
        dest.writeString(explain);
        dest.writeString(versionName);
        dest.writeString(md5Value);
        // A count is always written before the entries, and null writes 0. For two entries the
        // layout is the int 2, then two groups of int, string, string, string.
        if (patchInfos == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(patchInfos.length);
            for (PatchInfo info : patchInfos) {
                dest.writeInt(info.patchVersionCode);
                dest.writeString(info.patchUrl);
                dest.writeString(info.patchMd5Value);
                dest.writeString(info.patchSizeText);
            }
        }
        // These three come after the patch block, so the reader reaches them only after consuming
        // exactly the count of entries written.
        dest.writeString(buttonUrl);
        dest.writeString(title);
        dest.writeLong(interval);
        AppMethodBeat.o(16753);
    }

    /**
     * Public, so an existing object can be refilled. Every field is overwritten, including the
     * patch array.
     */
    public void readFromParcel(Parcel parcel) {
        AppMethodBeat.i(16754);
        versionCode = parcel.readInt();
        miniVersionCode = parcel.readInt();
        url = parcel.readString();
        lang = parcel.readString();
        explain = parcel.readString();
        versionName = parcel.readString();
        md5Value = parcel.readString();

        // With n of 0 no array is created and patchInfos is left null, so an empty array comes
        // back as null.
        int n = parcel.readInt();
        // Cleared first so that a refilled object does not keep patches from an earlier read.
        patchInfos = null;
        // A zero or negative count skips the loop. Otherwise the array is allocated with length n
        // on the first pass and filled in order.
        for (int i = 0; i < n; i++) {
            if (patchInfos == null) {
                patchInfos = new PatchInfo[n];
            }
            patchInfos[i] = new PatchInfo();
            patchInfos[i].patchVersionCode = parcel.readInt();
            patchInfos[i].patchUrl = parcel.readString();
            patchInfos[i].patchMd5Value = parcel.readString();
            patchInfos[i].patchSizeText = parcel.readString();
        }
        buttonUrl = parcel.readString();
        title = parcel.readString();
        interval = parcel.readLong();
        AppMethodBeat.o(16754);
    }

    /**
     * Uses the raw Creator type: createFromParcel returns Object, and newArray returns an
     * AppVersion array of the requested size.
     */
    public static final Parcelable.Creator<AppVersion> CREATOR = new Parcelable.Creator() {

        public Object createFromParcel(Parcel in) {
            AppMethodBeat.i(16751);
            AppVersion appVersion = new AppVersion(in);
            AppMethodBeat.o(16751);
            return appVersion;
        }

        public Object[] newArray(int size) {
            return new AppVersion[size];
        }
    };

    /**
     * Private, so only CREATOR builds an instance from a Parcel. All reading is delegated to
     * readFromParcel.
     */
    private AppVersion(Parcel in) {
        AppMethodBeat.i(16755);
        readFromParcel(in);
        AppMethodBeat.o(16755);
    }
}
