/*
 * Holds one post for the detail screen and passes it between components as a Parcelable. Instances
 * come from a VideoSimpleItem, from a VideoPost, or from ad() for an ad slot. updateData refreshes
 * an existing instance from a newer VideoPost, and toVideoSimpleItem converts back the other way.
 * Each converter copies a different subset of fields, and the fields it skips keep their defaults.
 * The parcel carries fourteen fields in a fixed order shared by writeToParcel and the Parcel
 * constructor; postType and ad are not among them.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.proxy.ad.adsdk.Ad;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;

public class VideoDetailData implements Parcelable {

    /**
     * The same id is used by every item built by ad(), so it does not identify a single post.
     */
    public static final long   POST_ID_AD = 1;//详情页展示广告的POST ID

    public long   postId;
    public String videoUrl;
    /**
     * Filled from VideoPost.is_like; it is 0 in items made from a VideoSimpleItem or by ad().
     */
    public byte   likeById;
    /**
     * Starts at 1 and becomes 101 only through ad(); it is not parceled, so a copy read back from
     * a Parcel is 1 again.
     */
    public int    postType = 1;  // 101 广告
    public        String coverUrl;
    public String msgText;
    public String nickName;
    public String avatarUrl;
    public int likeCount;
    public int postUid;
    public int coverWidth;
    public int coverHeight;
    public int check_status;
    public String resizedCoverUrl;

    /**
     * Starts empty; only videoSimplePost2Detail replaces it.
     */
    public String dispatchId = "";

    public Ad ad;

    public static VideoDetailData ad(Ad ad) {
        VideoDetailData item = new VideoDetailData();
        item.postType = 101;
        item.postId =  POST_ID_AD;
        item.ad = ad;
        item.likeById = 0;
        // A random whole number from 5000 to 9999: Math.random() stays below 1, so the largest
        // sum, just under 10000, truncates to 9999.
        item.likeCount = (int) (5000 +  (Math.random() * 5000));
        return item;
    }

    /**
     * Reads in exactly the order writeToParcel writes, and changing one side alone shifts every
     * later field. postType keeps its initializer of 1 and ad stays null.
     */
    protected VideoDetailData(Parcel in) {
        postId = in.readLong();
        likeById = in.readByte();
        videoUrl = in.readString();
        coverUrl = in.readString();
        avatarUrl = in.readString();
        msgText = in.readString();
        nickName = in.readString();
        postUid = in.readInt();
        likeCount = in.readInt();
        coverWidth = in.readInt();
        coverHeight = in.readInt();
        check_status = in.readInt();
        dispatchId = in.readString();
        resizedCoverUrl = in.readString();
    }

    public VideoDetailData() {
    }

    /**
     * likeById and check_status are not copied and stay 0.
     */
    public static VideoDetailData videoSimplePost2Detail(VideoSimpleItem item) {
        VideoDetailData videoItem = new VideoDetailData();
        videoItem. postId = item.post_id;
        videoItem. videoUrl = item.video_url;
        videoItem. msgText = item.msg_text;
        videoItem. coverUrl = item.cover_url;
        videoItem. nickName = item.name;
        videoItem. likeCount = item.like_count;
        videoItem. coverWidth = item.video_width;
        videoItem. coverHeight = item.video_height;
        videoItem. postUid = item.poster_uid;
        videoItem.dispatchId = item.dispatchId;
        videoItem.avatarUrl = item.avatarUrl;
        videoItem.resizedCoverUrl = item.resizeCoverUrl;
        return videoItem;
    }

    /**
     * msgText, avatarUrl, dispatchId and resizedCoverUrl are not copied and keep their defaults.
     */
    public static VideoDetailData videoPost2Detail(VideoPost post) {
        VideoDetailData videoItem = new VideoDetailData();
        videoItem.postId = post.post_id;
        videoItem.videoUrl = post.video_url;
        videoItem.likeById = post.is_like;
        videoItem.coverUrl = post.cover_url;
        videoItem.nickName = post.nick_name;
        videoItem.likeCount = post.like_count;
        videoItem.coverWidth = post.video_width;
        videoItem.coverHeight = post.video_height;
        videoItem.postUid = post.poster_uid;
        videoItem.check_status = post.check_status;
        return videoItem;
    }

    /**
     * Overwrites only the fields a VideoPost carries; dispatchId, resizedCoverUrl, postType and ad
     * keep their current values.
     */
    public void updateData(VideoPost post) {
        postId = post.post_id;
        videoUrl = post.video_url;
        msgText = post.msg_text;
        likeById = post.is_like;
        nickName = post.nick_name;
        likeCount = post.like_count;
        coverWidth = post.video_width;
        coverHeight = post.video_height;
        postUid = post.poster_uid;
        check_status = post.check_status;
        avatarUrl = post.avatarUrl;
        coverUrl = post.cover_url;
    }

    /**
     * coverUrl, postUid, likeById and check_status are not carried over to the new item.
     */
    public  VideoSimpleItem toVideoSimpleItem() {
        VideoSimpleItem item = new VideoSimpleItem();
        item.post_id = postId;
        item.video_url = videoUrl;
        item.msg_text = msgText;
        item.name = nickName;
        item.like_count = likeCount;
        item.video_width = coverWidth;
        item.video_height = coverHeight;
        item.dispatchId = dispatchId;
        item.avatarUrl = avatarUrl;
        item.resizeCoverUrl = resizedCoverUrl;
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back.
        dest.writeLong(postId);
        dest.writeByte(likeById);
        dest.writeString(videoUrl);
        dest.writeString(coverUrl);
        dest.writeString(avatarUrl);
        dest.writeString(msgText);
        dest.writeString(nickName);
        dest.writeInt(postUid);
        dest.writeInt(likeCount);
        dest.writeInt(coverWidth);
        dest.writeInt(coverHeight);
        dest.writeInt(check_status);
        dest.writeString(dispatchId);
        dest.writeString(resizedCoverUrl);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written to the parcel.
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<VideoDetailData> CREATOR = new Creator<VideoDetailData>() {
        @Override
        public VideoDetailData createFromParcel(Parcel in) {
            return new VideoDetailData(in);
        }

        @Override
        public VideoDetailData[] newArray(int size) {
            return new VideoDetailData[size];
        }
    };
}
