/*
 * Carries one app update description: newest and minimum version codes, download URL, language,
 * prompt text, display name, MD5 and an optional list of patches. Instances are built either
 * through the setters or by copying the SDK's own AppVersion in fromSdkAppVersion. They cross
 * Android component boundaries as a Parcelable, with writeToParcel and readFromParcel mirroring
 * each other field by field. The AppMethodBeat.i/o pairs bracket method bodies for tracing and
 * carry no data.
 */
package sg.bigo.cupid.servicesettingapi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class AppVersion implements Parcelable {

    /**
     * Only set through setResCode or parcel reading; fromSdkAppVersion leaves it at 0.
     */
    private int resCode;
    private int versionCode;// 最新的版本
    private int miniVersionCode; // 最低升级的版本
    private String url;
    private String lang;
    private String explain; // 升级提示内容
    private String versionName;// 用户显示的版本名称
    private String md5Value;
    private PatchInfo[] patchInfos; //补丁信息

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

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

    @Override
    public String toString() {
        AppMethodBeat.i(47278);
        String s = "AppVersion [versionCode=" + versionCode + ", miniVersionCode=" + miniVersionCode + ", url=" + url
                + ", lang=" + lang + ", explain=" + explain + ", versionName=" + versionName + ", md5=" + md5Value
                + ", resCode=" + resCode + "]";
        AppMethodBeat.o(47278);
        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(47279);
        dest.writeInt(versionCode);
        dest.writeInt(miniVersionCode);
        dest.writeString(url);
        dest.writeString(lang);
        dest.writeString(explain);
        dest.writeString(versionName);
        dest.writeString(md5Value);
        dest.writeInt(resCode);
        AppMethodBeat.o(47279);
    }

    /**
     * Public, so it can refill an existing instance; it overwrites the same fields in the same
     * order that writeToParcel writes them.
     */
    public void readFromParcel(Parcel dest) {
        AppMethodBeat.i(47280);
        versionCode = dest.readInt();
        miniVersionCode = dest.readInt();
        url = dest.readString();
        lang = dest.readString();
        explain = dest.readString();
        versionName = dest.readString();
        md5Value = dest.readString();
        resCode = dest.readInt();
        AppMethodBeat.o(47280);
    }

    public AppVersion() {

    }

    /**
     * Android looks up this static field by name to rebuild AppVersion objects from a Parcel, so
     * it must stay public, static and named CREATOR.
     */
    public static final Creator<AppVersion> CREATOR;

    static {
        AppMethodBeat.i(47283);
        CREATOR = new Creator() {

            @Override
            public Object createFromParcel(Parcel dest) {
                AppMethodBeat.i(47277);
                AppVersion version = new AppVersion(dest);
                AppMethodBeat.o(47277);
                return version;
            }

            @Override
            public Object[] newArray(int size) {
                // Returns a typed AppVersion[] so callers that unparcel arrays get the concrete
                // element type.
                return new AppVersion[size];
            }
        };
        AppMethodBeat.o(47283);
    }

    /**
     * Reached only through CREATOR.createFromParcel, which hands it a Parcel positioned at the
     * start of this object's data.
     */
    private AppVersion(Parcel dest) {
        AppMethodBeat.i(47281);
        readFromParcel(dest);
        AppMethodBeat.o(47281);
    }

    /**
     * Never returns null: a null sdkVersion yields a default object with zero codes and null
     * strings. patchInfos stays null unless the SDK array has at least one entry; otherwise each
     * entry is copied in order, so two SDK patches give a two-element array at indexes 0 and 1.
     */
    public static AppVersion fromSdkAppVersion(live.sg.bigo.svcapi.options.AppVersion sdkVersion) {
        AppMethodBeat.i(47282);
        AppVersion result = new AppVersion();
        live.sg.bigo.svcapi.options.AppVersion.PatchInfo[] patchImfos = null;
        if (sdkVersion != null) {
            result.versionCode = sdkVersion.getVersionCode();
            result.miniVersionCode = sdkVersion.getMiniVersionCode();
            result.url = sdkVersion.getUrl();
            result.lang = sdkVersion.getLang();
            result.explain = sdkVersion.getExplain();
            result.versionName = sdkVersion.getVersionName();
            result.md5Value = sdkVersion.getMd5Value();
            patchImfos = sdkVersion.getPatchInfos();
        }
        if (patchImfos != null && patchImfos.length > 0) {
            AppVersion.PatchInfo[] pis = new AppVersion.PatchInfo[patchImfos.length];
            int i = 0;
            for (live.sg.bigo.svcapi.options.AppVersion.PatchInfo patchInfo : patchImfos) {
                AppVersion.PatchInfo pi = new AppVersion.PatchInfo();
                pi.patchCode = patchInfo.patchVersionCode;
                pi.patchUrl = patchInfo.patchUrl;
                pi.patchMd5 = patchInfo.patchMd5Value;
                // patchPath takes the SDK's size text, matching this field's own note.
                pi.patchPath = patchInfo.patchSizeText;
                pis[i] = pi;
                i++;
            }
            result.patchInfos = pis;
        }
        AppMethodBeat.o(47282);
        return result;
    }

    /**
     * Fields are package-private with no accessors; in this file they are filled only by
     * fromSdkAppVersion.
     */
    public static final class PatchInfo {
        int patchCode;//补丁版本号
        String patchUrl;
        String patchMd5;
        String patchPath; //补丁大小
    }
}
