/*
 * A Parcelable video record that holds only basic post fields. It is filled from a ServerVideo by
 * readFromProto, turned into a VideoPost by toVideoPost, and passed between components through a
 * Parcel. The three readFromProto overloads chain to the four-argument form, which does the field
 * copying. writeToParcel and readFromParcel must visit the same fields in the same order, and
 * CREATOR relies on that to rebuild an item.
 */
package sg.bigo.cupid.featurelikeelite.proto.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.servicelikeeliteapi.ServerVideo;

/**
 * 只有基本信息的数据结构
 */
@Keep
public class VideoSimpleItem implements Parcelable {
    /**
     * The post's identity: the pullers dedupe on it, loadById matches on it, and it is the first
     * value written to a Parcel.
     */
    public long post_id;
    public String cover_text;
    public String video_url;
    public String name;
    public String country;
    public String country_flag;
    public int like_count;
    public String cover_url;
    public int poster_uid;
    public int post_time;
    public String msg_text;
    public int video_width;
    public int video_height;
    public String avatarUrl;
    /**
     * Starts out non-null. readFromProto leaves it alone, so only a Parcel round trip or a direct
     * assignment changes it.
     */
    public String dispatchId = "";
    public String resizeCoverUrl;


    /**
     * Delegates with clipCover set to true.
     */
    public void readFromProto(ServerVideo serverVideo, boolean clipUrl) {
        readFromProto(serverVideo, clipUrl, true);
    }

    /**
     * Delegates with splitCover set to false, so the two-argument call ends in the four-argument
     * form with (clipUrl, true, false).
     */
    public void readFromProto(ServerVideo serverVideo, boolean clipUrl, boolean clipCover) {
        readFromProto(serverVideo, clipUrl, clipCover, false);
    }

    /**
     * Copies nine fields from the server record. Fields it does not assign, such as like_count,
     * country, country_flag, cover_text and dispatchId, keep whatever the item already held, so on
     * a new item they stay at their defaults.
     */
    public void readFromProto(ServerVideo serverVideo, boolean clipUrl, boolean clipCover, boolean splitCover) {
        this.post_id = serverVideo.postId;
        this.poster_uid = serverVideo.posterUid;
        this.msg_text = serverVideo.msgText;
        this.video_url = serverVideo.videoUrl;
        this.cover_url = serverVideo.coverUrl;
        this.video_width = serverVideo.videoWidth;
        this.video_height = serverVideo.videoHeight;
        this.avatarUrl = serverVideo.avatarUrl;
        this.name = serverVideo.name;
    }

    /**
     * Builds a new VideoPost from ten of this item's fields, with name stored as nick_name.
     * cover_text, country, country_flag, dispatchId and resizeCoverUrl are not carried over.
     */
    public VideoPost toVideoPost() {
        VideoPost videoPost = new VideoPost();
        videoPost.post_id = post_id;
        videoPost.poster_uid = poster_uid;
        videoPost.video_height = video_height;
        videoPost.video_width = video_width;
        videoPost.video_url = video_url;
        videoPost.nick_name = name;
        videoPost.cover_url = cover_url;
        videoPost.msg_text = msg_text;
        videoPost.like_count = like_count;
        videoPost.avatarUrl = avatarUrl;
        return videoPost;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is a contract with readFromParcel. A field added, removed or moved here
        // must change at the same position there, or every later value is read into the wrong
        // field.
        dest.writeLong(post_id);
        dest.writeInt(poster_uid);
        dest.writeInt(like_count);
        dest.writeString(msg_text);
        dest.writeString(cover_text);
        dest.writeString(video_url);
        dest.writeString(cover_url);
        dest.writeInt(video_width);
        dest.writeInt(video_height);
        dest.writeString(name);
        dest.writeString(avatarUrl);
        dest.writeString(dispatchId);
        dest.writeString(country);
        dest.writeString(country_flag);
        dest.writeString(resizeCoverUrl);
    }

    public void readFromParcel(Parcel in) {
        // Reads back in exactly the order writeToParcel wrote: long, two ints, four strings, two
        // ints, then six strings.
        this.post_id = in.readLong();
        this.poster_uid = in.readInt();
        this.like_count = in.readInt();
        this.msg_text = in.readString();
        this.cover_text = in.readString();
        this.video_url = in.readString();
        this.cover_url = in.readString();
        this.video_width = in.readInt();
        this.video_height = in.readInt();
        this.name = in.readString();
        this.avatarUrl = in.readString();
        this.dispatchId = in.readString();
        this.country = in.readString();
        this.country_flag = in.readString();
        this.resizeCoverUrl = in.readString();
    }

    /**
     * Required by the Parcelable contract. It builds an empty item and then fills it with
     * readFromParcel, so it needs the public no-argument constructor.
     */
    public static final Creator<VideoSimpleItem> CREATOR = new Creator<VideoSimpleItem>() {
        @Override
        public VideoSimpleItem createFromParcel(Parcel source) {
            VideoSimpleItem item = new VideoSimpleItem();
            item.readFromParcel(source);
            return item;
        }

        @Override
        public VideoSimpleItem[] newArray(int size) {
            return new VideoSimpleItem[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        return "VideoSimpleItem{" +
                "post_id=" + post_id +
                ", poster_uid=" + poster_uid +
                ", post_time=" + post_time +
                ", like_count=" + like_count +
                ", msg_text='" + msg_text + '\'' +
                ", cover_text='" + cover_text + '\'' +
                ", video_url='" + video_url + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", video_width=" + video_width +
                ", video_height=" + video_height +
                ", name='" + name + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", dispatchId='" + dispatchId + '\'' +
                ", country='" + country + '\'' +
                ", country_flag='" + country_flag + '\'' +
                '}';
    }
}
