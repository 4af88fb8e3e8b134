/*
 * Holds a video post that is decoded from the server's wire format by unmarshall and passed
 * between Android components as a Parcelable. It can't be encoded back to the wire, because size
 * and marshall always throw. writeToParcel and readFromParcel must keep the same field order, and
 * both write extraInfo as a count followed by key/value string pairs. CREATOR builds each instance
 * through the no-arg constructor, which allocates the empty extraInfo map that readFromParcel and
 * unmarshall then fill. allowToPlay and isLikedByCurrentUser turn check_status and is_like into
 * flags.
 */
package sg.bigo.cupid.featurelikeelite.proto;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class VideoPost implements Parcelable, Marshallable {
    /**
     * These are the values stored in check_status. allowToPlay blocks only 2, 3 and 4.
     */
    public static final int CHECK_STATUS_COPYRIGHT_PIRACY = 13;
    public static final int CHECK_STATUS_DELETE = 5;
    public static final int CHECK_STATUS_LET_DOWN = 4;
    public static final int CHECK_STATUS_NOT_PASS = 2;
    public static final int CHECK_STATUS_PASS = 1;
    public static final int CHECK_STATUS_PRIVATE_CHECKED_NOT_PASS = 12;
    public static final int CHECK_STATUS_PRIVATE_CHECKED_PASS = 11;
    public static final int CHECK_STATUS_PRIVATE_WAITING_CHECK = 10;
    public static final int CHECK_STATUS_REJECT = 3;
    public static final int CHECK_STATUS_TODO = 0;
    public static final Parcelable.Creator<VideoPost> CREATOR;

    static {
        AppMethodBeat.i(45566);
        CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                AppMethodBeat.i(45557);
                // Going through the constructor guarantees extraInfo exists before readFromParcel
                // puts entries into it.
                VideoPost videoPost = new VideoPost();
                videoPost.readFromParcel(parcel);
                AppMethodBeat.o(45557);
                return videoPost;
            }

            @Override
            public final Object[] newArray(int i) {
                return new VideoPost[i];
            }
        };
        AppMethodBeat.o(45566);
    }

    public String avatarUrl;
    public int check_status;
    public String cover_url;
    public int durTime;
    public HashMap<String, String> extraInfo;
    public byte is_like;
    public int like_count;
    public String msg_text;
    public String nick_name;
    public long post_id;
    public int poster_uid;
    public int video_height;
    public String video_url;
    public int video_width;

    public boolean allowToPlay() {
        int i = this.check_status;
        switch (i) {
            case 2:
            case 3:
            case 4:
                return false;
            default:
                return true;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getLabel() {
        return "";
    }

    public VideoPost() {
        AppMethodBeat.i(45558);
        // Both unmarshall and readFromParcel add to this map rather than replacing it, so it must
        // be non-null before either runs.
        this.extraInfo = new HashMap<>();
        AppMethodBeat.o(45558);
    }

    @Override
    public int size() {
        AppMethodBeat.i(45559);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(45559);
        throw unsupportedOperationException;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(45560);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(45560);
        throw unsupportedOperationException;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(45561);
        // Wire layout: a long id, an int uid, five short strings, three ints, one byte, two more
        // ints, then a String-to-String map. Reads must follow the sender's order exactly.
        this.post_id = byteBuffer.getLong();
        this.poster_uid = byteBuffer.getInt();
        this.nick_name = ProtoHelper.unMarshallShortString(byteBuffer);
        this.avatarUrl = ProtoHelper.unMarshallShortString(byteBuffer);
        this.msg_text = ProtoHelper.unMarshallShortString(byteBuffer);
        this.video_url = ProtoHelper.unMarshallShortString(byteBuffer);
        this.cover_url = ProtoHelper.unMarshallShortString(byteBuffer);
        this.video_width = byteBuffer.getInt();
        this.video_height = byteBuffer.getInt();
        this.like_count = byteBuffer.getInt();
        this.is_like = byteBuffer.get();
        this.check_status = byteBuffer.getInt();
        this.durTime = byteBuffer.getInt();
        // The existing map is handed over to be filled with String keys and values.
        ProtoHelper.unMarshall(byteBuffer, this.extraInfo, String.class, String.class);
        AppMethodBeat.o(45561);
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        AppMethodBeat.i(45562);
        parcel.writeLong(this.post_id);
        parcel.writeInt(this.poster_uid);
        parcel.writeString(this.nick_name);
        parcel.writeString(this.avatarUrl);
        parcel.writeString(this.msg_text);
        parcel.writeString(this.video_url);
        parcel.writeString(this.cover_url);
        parcel.writeInt(this.video_width);
        parcel.writeInt(this.video_height);
        parcel.writeInt(this.like_count);
        parcel.writeByte(this.is_like);
        parcel.writeInt(this.check_status);
        parcel.writeInt(this.durTime);
        // The entry count goes first so readFromParcel knows how many pairs follow. For example,
        // two entries write 2, then k1, v1, k2, v2.
        parcel.writeInt(this.extraInfo.size());
        for (Map.Entry<String, String> entry : this.extraInfo.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
        AppMethodBeat.o(45562);
    }

    private void readFromParcel(Parcel parcel) {
        AppMethodBeat.i(45563);
        this.post_id = parcel.readLong();
        this.poster_uid = parcel.readInt();
        this.nick_name = parcel.readString();
        this.avatarUrl = parcel.readString();
        this.msg_text = parcel.readString();
        this.video_url = parcel.readString();
        this.cover_url = parcel.readString();
        this.video_width = parcel.readInt();
        this.video_height = parcel.readInt();
        this.like_count = parcel.readInt();
        this.is_like = parcel.readByte();
        this.check_status = parcel.readInt();
        this.durTime = parcel.readInt();
        // This reads the count that writeToParcel wrote, then that many key/value pairs. A count
        // of 0 or less adds nothing, and a repeated key keeps the last value read.
        int readInt = parcel.readInt();
        for (int i = 0; i < readInt; i++) {
            this.extraInfo.put(parcel.readString(), parcel.readString());
        }
        AppMethodBeat.o(45563);
    }

    public boolean isLikedByCurrentUser() {
        // Any non-zero byte counts as liked, such as 1 or -1.
        return this.is_like != 0;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45564);
        // check_status and durTime are left out of this text, and is_like is printed as a number
        // rather than a character.
        String str = "VideoPost{post_id=" + this.post_id + ", poster_uid=" + this.poster_uid + ", nick_name=" + this.nick_name + ", avatarUrl=" + this.avatarUrl + ", msg_text=" + this.msg_text + ", video_url=" + this.video_url + ", cover_url=" + this.cover_url + ", video_width=" + this.video_width + ", video_height=" + this.video_height + ", like_count=" + this.like_count + ", is_like=" + ((int) this.is_like) + ", extraInfo=" + this.extraInfo + '}';
        AppMethodBeat.o(45564);
        return str;
    }
}
