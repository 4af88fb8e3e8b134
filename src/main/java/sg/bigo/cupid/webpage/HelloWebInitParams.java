/*
 * Holds the options for opening a web page (URL, title, page id, top-bar and title styling,
 * soft-input mode, a uid and several display flags) and carries them between Android components as
 * a Parcelable. Callers fill a Builder, whose constructor sets defaults and whose few setters
 * override them, and build() copies the builder's values into a new instance. writeToParcel and
 * the Parcel constructor must stay in the same field order, because a Parcel holds no field names.
 * Booleans pass through the private byte helpers on both sides.
 */
package sg.bigo.cupid.webpage;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class HelloWebInitParams implements Parcelable {

    /**
     * The framework uses this to rebuild instances: createFromParcel delegates to the Parcel
     * constructor, and newArray returns an array whose slots are all null.
     */
    public static final Creator<HelloWebInitParams> CREATOR = new Creator<HelloWebInitParams>() {
        public HelloWebInitParams createFromParcel(Parcel source) {
            AppMethodBeat.i(49641);
            HelloWebInitParams params = new HelloWebInitParams(source);
            AppMethodBeat.o(49641);
            return params;
        }

        public HelloWebInitParams[] newArray(int size) {
            return new HelloWebInitParams[size];
        }
    };

    private String mUrl;
    private String mTitle;
    private int mPageId;
    private boolean mSkipWebPage;
    private int mTopBarBgColorRes;
    private int mTitleColor;
    private int mTopBarBackIconId;
    /**
     * The Builder raises this flag only in setReportFakeUri, so it tells whether mReportFakeUri
     * was set at all; a mReportFakeUri of 0 with the flag false means no value was given.
     */
    private boolean mHasFakeUri;
    private int mReportFakeUri;
    private boolean mFollowWebTitle;
    private boolean mIsHideExitBtn;
    private boolean mNeedTopBar;
    private boolean mIsTitleBold;
    private boolean mIsShowTopProgressBar;
    private boolean mIsReportUriByHttp;
    private int mSoftInputMode;
    private boolean mIsHasSoftInputMode;
    private long mUid;


    /**
     * Collects the values for HelloWebInitParams. Fields with no setter here keep the constructor
     * default or Java's zero and false; for example, skipWebPage stays false and topBarBgColorRes
     * stays 0.
     */
    public static final class Builder {
        // 必须参数，初始url和title
        String url;
        String title;
        // 非必须参数
        int pageId;
        int topBarBgColorRes; // 可不传
        int titleColor; // 可不传
        int topBarBackIconId; // 可不传
        boolean hasFakeUri;
        int reportFakeUri;
        boolean followWebTitle;
        boolean isHideExitBtn;
        boolean skipWebPage;   // 客户端打开url的时候，该字段用来设置是否走WebPage
        boolean needTopBar;
        boolean isFullScreen;
        boolean isTitleBold;
        boolean isShowTopProgressBar;
        boolean isShowTopBar;
        boolean isReportUriByHttp;
        int softInputMode;
        boolean isHasSoftInputMode;
        long uid;

        /**
         * url and title are stored as given, with no null or empty check. The defaults are: page
         * id PAGE_ID_DEFAULT, exit button hidden, top bar needed, title bold and following the web
         * page title, no top progress bar, no fake URI, no soft-input mode and uid 0.
         */
        public Builder(String url, String title) {
            this.url = url;
            this.title = title;
            pageId = HelloWebInitParams.PAGE_ID_DEFAULT;
            hasFakeUri = false;
            isHideExitBtn = true;
            needTopBar =true;
            isFullScreen = false;
            followWebTitle = true;
            isTitleBold = true;
            isShowTopProgressBar = false;
            isShowTopBar=true;
            isReportUriByHttp = false;
            isHasSoftInputMode = false;
            uid = 0;
        }

        public final Builder setPageId(int pageId) {
            this.pageId = pageId;
            return this;
        }

        public final Builder setUid(long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Stores the value and also sets hasFakeUri. Calling setReportFakeUri(0) therefore gives
         * isHasFakeUri() true with getReportFakeUri() 0, which differs from never calling it.
         */
        public final Builder setReportFakeUri(int fakeUri) {
            this.reportFakeUri = fakeUri;
            this.hasFakeUri = true;
            return this;
        }

        public final Builder setFollowWebTitle(boolean followWebTitle) {
            this.followWebTitle = followWebTitle;
            return this;
        }

        /**
         * Each call returns a new instance holding the builder's current values, so later setter
         * calls on the builder do not change instances already built.
         */
        public final HelloWebInitParams build() {
            AppMethodBeat.i(49642);
            HelloWebInitParams params = new HelloWebInitParams(this);
            AppMethodBeat.o(49642);
            return params;
        }
    }

    HelloWebInitParams(Builder builder) {
        mUrl = builder.url;
        mTitle = builder.title;
        mPageId = builder.pageId;
        mSkipWebPage = builder.skipWebPage;
        mTopBarBgColorRes = builder.topBarBgColorRes;
        mTitleColor = builder.titleColor;
        mTopBarBackIconId = builder.topBarBackIconId;
        mHasFakeUri = builder.hasFakeUri;
        mReportFakeUri = builder.reportFakeUri;
        mFollowWebTitle = builder.followWebTitle;
        mIsHideExitBtn = builder.isHideExitBtn;
        mNeedTopBar = builder.needTopBar;
        mIsTitleBold = builder.isTitleBold;
        mIsShowTopProgressBar = builder.isShowTopProgressBar;
        mIsReportUriByHttp = builder.isReportUriByHttp;
        mSoftInputMode = builder.softInputMode;
        mIsHasSoftInputMode = builder.isHasSoftInputMode;
        mUid = builder.uid;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: two strings, the page id, then
     * the mixed ints and booleans, and finally the uid as a long. A null source returns early and
     * leaves Java defaults (null strings, 0, false). Those differ from the Builder defaults; for
     * example, isHideExitBtn is false here but true from the Builder.
     */
    public HelloWebInitParams(Parcel source) {
        AppMethodBeat.i(49643);
        // The early return still calls AppMethodBeat.o with the same id as the entry call, as each
        // exit path in this class does.
        if (source == null) {
            AppMethodBeat.o(49643);
            return;
        }
        mUrl = source.readString();
        mTitle = source.readString();
        mPageId = source.readInt();
        mSkipWebPage = readParcelBoolean(source);
        mTopBarBgColorRes = source.readInt();
        mTitleColor = source.readInt();
        mTopBarBackIconId = source.readInt();
        mHasFakeUri = readParcelBoolean(source);
        mReportFakeUri = source.readInt();
        mFollowWebTitle = readParcelBoolean(source);
        mIsHideExitBtn = readParcelBoolean(source);
        mNeedTopBar =readParcelBoolean(source);
        mIsTitleBold = readParcelBoolean(source);
        mIsShowTopProgressBar = readParcelBoolean(source);
        mIsReportUriByHttp= readParcelBoolean(source);
        mSoftInputMode = source.readInt();
        mIsHasSoftInputMode = readParcelBoolean(source);
        mUid = source.readLong();
        AppMethodBeat.o(49643);
    }

    /**
     * Returns 0 because every parceled field is a primitive or a string, so none is a file
     * descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the byte layout the Parcel constructor reads back. A field added, removed or
     * moved here must change there too, or every later read shifts onto the wrong bytes. The flags
     * argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(49644);
        dest.writeString(mUrl);
        dest.writeString(mTitle);
        dest.writeInt(mPageId);
        writeParcelBoolean(dest, mSkipWebPage);
        dest.writeInt(mTopBarBgColorRes);
        dest.writeInt(mTitleColor);
        dest.writeInt(mTopBarBackIconId);
        writeParcelBoolean(dest, mHasFakeUri);
        dest.writeInt(mReportFakeUri);
        writeParcelBoolean(dest, mFollowWebTitle);
        writeParcelBoolean(dest, mIsHideExitBtn);
        writeParcelBoolean(dest, mNeedTopBar);
        writeParcelBoolean(dest, mIsTitleBold);
        writeParcelBoolean(dest, mIsShowTopProgressBar);
        writeParcelBoolean(dest, mIsReportUriByHttp);
        dest.writeInt(mSoftInputMode);
        writeParcelBoolean(dest, mIsHasSoftInputMode);
        dest.writeLong(mUid);
        AppMethodBeat.o(49644);
    }

    /**
     * Lists every parceled field for logging; the page id appears under the label mPageid.
     */
    @Override
    public String toString() {
        AppMethodBeat.i(49645);
        String str = "HelloWebInitParams{" +
                "mUrl='" + mUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mPageid=" + mPageId +
                ", mSkipWebPage=" + mSkipWebPage +
                ", mTopBarBgColorRes=" + mTopBarBgColorRes +
                ", mTitleColor=" + mTitleColor +
                ", mTopBarBackIconId=" + mTopBarBackIconId +
                ", mHasFakeUri=" + mHasFakeUri +
                ", mReportFakeUri=" + mReportFakeUri +
                ", mFollowWebTitle=" + mFollowWebTitle +
                ", mIsHideExitBtn=" + mIsHideExitBtn +
                ", mNeedTopBar=" + mNeedTopBar +
                ", mIsTitleBold=" + mIsTitleBold +
                ", mIsShowTopProgressBar=" + mIsShowTopProgressBar +
                ", mIsReportUriByHttp=" + mIsReportUriByHttp +
                ", mSoftInputMode=" + mSoftInputMode +
                ", mIsHasSoftInputMode=" + mIsHasSoftInputMode +
                ", mUid=" + mUid +
                '}';
        AppMethodBeat.o(49645);
        return str;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Changes only this instance; a copy already written to a Parcel keeps the old URL.
     */
    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getPageId() {
        return mPageId;
    }

    public long getUid() {
        return mUid;
    }

    public boolean isSkipWebPage() {
        return mSkipWebPage;
    }

    public int getTopBarBgColorRes() {
        return mTopBarBgColorRes;
    }

    public int getTitleColor() {
        return mTitleColor;
    }

    public int getTopBarBackIconId() {
        return mTopBarBackIconId;
    }

    public boolean isHasFakeUri() {
        return mHasFakeUri;
    }

    public int getReportFakeUri() {
        return mReportFakeUri;
    }

    public boolean isFollowWebTitle() {
        return mFollowWebTitle;
    }

    public void setHideExitBtn(boolean mIsHideExitBtn) {
        this.mIsHideExitBtn = mIsHideExitBtn;
    }

    public boolean isHideExitBtn() {
        return mIsHideExitBtn;
    }

    public boolean isNeedTopBar() {
        return mNeedTopBar;
    }

    public boolean isTitleBold() {
        return mIsTitleBold;
    }

    public boolean isShowTopProgressBar() {
        return mIsShowTopProgressBar;
    }

    public boolean isReportUriByHttp() {
        return mIsReportUriByHttp;
    }

    public int getSoftInputMode() {
        return mSoftInputMode;
    }

    public boolean isHasSoftInputMode() {
        return mIsHasSoftInputMode;
    }

    /**
     * Encodes a boolean as one byte, 1 for true and 0 for false, for readParcelBoolean to decode.
     */
    private void writeParcelBoolean(Parcel dest, boolean val) {
        AppMethodBeat.i(49646);
        dest.writeByte(val ? (byte) 1 : (byte) 0);
        AppMethodBeat.o(49646);
    }

    /**
     * Returns true only for byte 1; any other byte, such as 2, decodes as false.
     */
    private boolean readParcelBoolean(Parcel source) {
        AppMethodBeat.i(49647);
        if (source.readByte() == 1) {
            AppMethodBeat.o(49647);
            return true;
        }
        AppMethodBeat.o(49647);
        return false;
    }

    /**
     * Page id that the Builder constructor assigns when setPageId is not called.
     */
    public static final int PAGE_ID_DEFAULT = 0;
    public static final String KEY_INIT_PARAMS = "init_params";
}
