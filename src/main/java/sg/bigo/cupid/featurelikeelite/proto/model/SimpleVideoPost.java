/*
 * Holds one video post decoded from a binary protocol buffer and carries it between Android
 * components as a Parcelable. unmarshall fills the fixed fields in wire order, then loads two
 * keyed attribute maps: one keyed to strings (mapStrAttr) and one keyed to integers (mapIntAttr).
 * Most getters read a single map entry by a literal short key and return null, 0, false or "" when
 * the entry is absent. writeToParcel and readFromParcel must write and read the same fields in the
 * same order. The class only decodes: size and marshall always throw.
 */
package sg.bigo.cupid.featurelikeelite.proto.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class SimpleVideoPost implements Parcelable, Marshallable
{
    /**
     * The getters below use these numbers as literal keys. Check status, like-id halves and the
     * KEY_INT_ATTR values index mapIntAttr, and the string keys index mapStrAttr. The two maps are
     * separate, so one number, such as 2, can mean different things in each.
     */
    public static final short KEY_CHECK_STATUS = (short) 2;
    public static final short KEY_INT_ATTR_CHINA_BAN = 9;
    public static final short KEY_INT_ATTR_EVENT_FANS_CNT = 8;
    public static final short KEY_INT_ATTR_EVENT_POST_CNT = 7;
    public static final short KEY_INT_ATTR_FOLLOW_TYPE = 6;
    public static final short KEY_INT_ATTR_IS_DUET_ORIGINAL_POST = 11;
    public static final short KEY_INT_ATTR_IS_SOUND_FIRST_POST = 10;
    private static final short KEY_INT_ATTR_NEED_HIDE_POST_TIME = 12;
    public static final short KEY_INT_ATTR_VIDEO_PRIVACY_SWITCH = 14;
    public static final short KEY_INT_ATTR_VIDEO_SHARES = 5;
    public static final short KEY_LIKE_ID_HIGH = (short) 0;
    public static final short KEY_LIKE_ID_LOW = (short) 1;
    public static final short KEY_STR_ATTR_ACQUAINT_INFO = 19;
    public static final short KEY_STR_ATTR_DUET_TOPIC_INFO = 24;
    public static final short KEY_STR_ATTR_EVENT_OWNER_NAME = 20;
    public static final short KEY_STR_ATTR_MEDAL = 13;
    public static final short KEY_STR_ATTR_MUSIC_ID_NAME = 11;
    public static final short KEY_STR_ATTR_VIDEO_AT_INFO = 17;
    public static final short KEY_STR_ATTR_VIDEO_COUNTRY = 15;
    public static final short KEY_STR_ATTR_VIDEO_COUNTRY_FLAG = 16;
    public static final short KEY_STR_ATTR_VIDEO_LABEL_INFO = 18;
    public static final short KEY_STR_ATTR_WATER_URL = 12;
    public static final short KEY_STR_DISTANCE = 5;
    public static final short KEY_STR_EVENT_MAIN_TITLE = 2;
    public static final short KEY_STR_EVENT_TAG_INFO = 10;
    public static final short KEY_STR_EVENT_VICE_TITLE = 3;
    public static final short KEY_STR_HOT_COMENT = 25;
    public static final short KEY_STR_POSTER_AVATAR = 0;
    public static final short KEY_STR_POSTER_NAME = 2;
    public static final short KEY_STR_POSTER_ORGIN_NAME = 6;
    public static final short KEY_STR_POST_RECOMMEND = 3;
    public static final short KEY_STR_TOPIC_INFO_TYPE = 4;
    public static final short KEY_TOPIC_COVER_PLAN_B = 26;
    public static final int POST_TYPE_AD = 101;
    public static final int POST_TYPE_VIDEO = 1;
    public static final Creator<SimpleVideoPost> CREATOR;
    public static final short STR_ATTR_COVER_TEXT = 23;
    public static final short STR_ATTR_LIVE_INFO = 22;
    public static final short STR_ATTR_SOUND_ID_INFO = 21;
    /**
     * These are the values getPostIsRecommend returns for the recommendation-source strings it
     * recognises; 0 means none matched.
     */
    public static final int TYPE_RECOMMENDED_CONTACT = 3;
    public static final int TYPE_RECOMMENDED_FACEBOOK = 2;
    public static final int TYPE_RECOMMENDED_OFFICIAL = 1;
    public static final int VALUE_CHINA_BAN = 1;
    public int comment_count;
    public String cover_url;
    /**
     * Created empty in the constructor and filled in place by unmarshall or readFromParcel, so
     * getters can call size() and containsKey without a null check.
     */
    public HashMap<Short, Integer> mapIntAttr;
    public HashMap<Short, String> mapStrAttr;
    public int like_count;
    public String msg_text;
    public int play_count;
    public long post_id;
    public int post_time;
    public int poster_uid;
    public int video_height;
    public String video_url;
    public int video_width;
    
    /**
     * Builds the Parcelable CREATOR once at class load; the AppMethodBeat i/o calls bracket each
     * method with matching ids for tracing.
     */
    static
    {
        AppMethodBeat.i(45615);
        CREATOR = new Creator<SimpleVideoPost>()
        {
            public final SimpleVideoPost createFromParcel(Parcel parcel)
            {
                AppMethodBeat.i(45586);
                // The no-arg constructor must run first, because readFromParcel adds entries into
                // maps it expects to exist.
                SimpleVideoPost post = new SimpleVideoPost();
                post.readFromParcel(parcel);
                AppMethodBeat.o(45586);
                return post;
            }
            
            public final SimpleVideoPost[] newArray(int i)
            {
                SimpleVideoPost[] posts = new SimpleVideoPost[i];
                return posts;
            }
        };
        AppMethodBeat.o(45615);
    }
    
    /**
     * Allocating both maps here keeps them non-null for every instance, including ones that are
     * never decoded.
     */
    public SimpleVideoPost()
    {
        AppMethodBeat.i(45587);
        this.mapStrAttr = new HashMap<>();
        this.mapIntAttr = new HashMap<>();
        AppMethodBeat.o(45587);
    }
    
    /**
     * Throws because the object is never encoded, so callers must not ask it for an encoded
     * length.
     */
    public int size()
    {
        AppMethodBeat.i(45588);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        AppMethodBeat.o(45588);
        throw exception;
    }
    
    /**
     * Always throws UnsupportedOperationException; only the decoding direction is supported.
     */
    public ByteBuffer marshall(ByteBuffer buffer)
    {
        AppMethodBeat.i(45589);
        UnsupportedOperationException exception = new UnsupportedOperationException();
        AppMethodBeat.o(45589);
        throw exception;
    }
    
    /**
     * Reads the fields in fixed order, and each read moves the buffer position forward, so adding
     * or reordering a read shifts every later field. The ints and long use the buffer's current
     * byte order, and a short buffer throws from ByteBuffer.
     */
    public void unmarshall(ByteBuffer buffer)
            throws InvalidProtocolData
    {
        AppMethodBeat.i(45590);
        this.post_id = buffer.getLong();
        this.poster_uid = buffer.getInt();
        this.post_time = buffer.getInt();
        this.like_count = buffer.getInt();
        this.comment_count = buffer.getInt();
        this.play_count = buffer.getInt();
        this.msg_text = ProtoHelper.unMarshallShortString(buffer);
        this.video_url = ProtoHelper.unMarshallShortString(buffer);
        this.cover_url = ProtoHelper.unMarshallShortString(buffer);
        this.video_width = buffer.getInt();
        this.video_height = buffer.getInt();
        // Both maps are decoded after the fixed fields, string map first. Entries are added to the
        // existing maps, so decoding twice into one object merges the entries.
        ProtoHelper.unMarshall(buffer, this.mapStrAttr, Short.class, String.class);
        ProtoHelper.unMarshall(buffer, this.mapIntAttr, Short.class, Integer.class);
        new StringBuilder("mapIntAttr = ").append(this.mapIntAttr.toString());
        AppMethodBeat.o(45590);
    }
    
    /**
     * Rebuilds a 64-bit like id from two 32-bit halves stored under int keys 0 (high) and 1 (low).
     * It returns 0 if either half is missing.
     */
    public long getLikeIdByGetter()
    {
        AppMethodBeat.i(45591);
        Integer high = this.mapIntAttr.get(Short.valueOf((short) 0));
        Integer low = this.mapIntAttr.get(Short.valueOf((short) 1));
        long l = 0L;
        if ((high == null) || (low == null))
        {
            AppMethodBeat.o(45591);
            return 0L;
        }
        try
        {
            // The low half is masked to stop sign extension. For high=1 and low=-1 the result is
            // (1<<32) | 0xFFFFFFFF = 8589934591; without the mask, -1 would widen to all ones and
            // the result would be -1.
            l = ((long) high.intValue() << 32) | (low.intValue() & 0xFFFFFFFFL);
            AppMethodBeat.o(45591);
            return l;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            AppMethodBeat.o(45591);
            return 0L;
        }
    }
    
    /**
     * Returns 0 if the int map is empty or has no key 2; otherwise returns the stored value
     * unchanged.
     */
    public int getCheckStatus()
    {
        AppMethodBeat.i(45592);
        if (this.mapIntAttr.size() <= 0)
        {
            AppMethodBeat.o(45592);
            return 0;
        }
        Integer value = this.mapIntAttr.get(Short.valueOf((short) 2));
        if (value == null)
        {
            AppMethodBeat.o(45592);
            return 0;
        }
        int i = value.intValue();
        AppMethodBeat.o(45592);
        return i;
    }
    
    /**
     * There is no containsKey test here, but HashMap.get already returns null for a missing key,
     * so the result matches the other string getters.
     */
    public String getPosterSmallAvatar()
    {
        AppMethodBeat.i(45593);
        if (this.mapStrAttr.size() > 0)
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 0));
            AppMethodBeat.o(45593);
            return str;
        }
        AppMethodBeat.o(45593);
        return null;
    }
    
    public String getPosterNickname()
    {
        AppMethodBeat.i(45594);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 2))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 2));
            AppMethodBeat.o(45594);
            return str;
        }
        AppMethodBeat.o(45594);
        return null;
    }
    
    /**
     * Maps the string under key 3 to a recommendation type: "bigo" gives 1, "facebook" gives 2,
     * "contact" gives 3. Any other string, a null value or a missing key gives 0. TextUtils.equals
     * also handles a null value.
     */
    public int getPostIsRecommend()
    {
        AppMethodBeat.i(45595);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 3))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 3));
            if (TextUtils.equals(str, "bigo"))
            {
                AppMethodBeat.o(45595);
                return 1;
            }
            if (TextUtils.equals(str, "facebook"))
            {
                AppMethodBeat.o(45595);
                return 2;
            }
            if (TextUtils.equals(str, "contact"))
            {
                AppMethodBeat.o(45595);
                return 3;
            }
        }
        AppMethodBeat.o(45595);
        return 0;
    }
    
    public String getPosterOrginName()
    {
        AppMethodBeat.i(45596);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 6))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 6));
            AppMethodBeat.o(45596);
            return str;
        }
        AppMethodBeat.o(45596);
        return null;
    }
    
    /**
     * Unlike the other string getters, this returns an empty string rather than null when key 23
     * is absent, so callers can use the result directly as text.
     */
    public String getCoverText()
    {
        AppMethodBeat.i(45597);
        String str;
        if ((this.mapStrAttr != null) && (!this.mapStrAttr.isEmpty()))
        {
            boolean bool = this.mapStrAttr.containsKey(Short.valueOf((short) 23));
            if (bool)
            {
                str = this.mapStrAttr.get(Short.valueOf((short) 23));
                AppMethodBeat.o(45597);
                return str;
            }
        }
        
        str = "";
        AppMethodBeat.o(45597);
        return str;
    }
    
    public String getVideoCountry()
    {
        AppMethodBeat.i(45598);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 15))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 15));
            AppMethodBeat.o(45598);
            return str;
        }
        AppMethodBeat.o(45598);
        return null;
    }
    
    public String getVideoCountryFlag()
    {
        AppMethodBeat.i(45599);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 16))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 16));
            AppMethodBeat.o(45599);
            return str;
        }
        AppMethodBeat.o(45599);
        return null;
    }
    
    /**
     * Returns 0 when the key is absent or maps to null. getEventPostsCount and getEventFansCount
     * follow the same pattern for keys 7 and 8.
     */
    public int getSharesCount()
    {
        AppMethodBeat.i(45600);
        if ((this.mapIntAttr.size() <= 0) || (!this.mapIntAttr.containsKey(Short.valueOf((short) 5))))
        {
            AppMethodBeat.o(45600);
            return 0;
        }
        Integer value = this.mapIntAttr.get(Short.valueOf((short) 5));
        int i = (value != null) ? value.intValue() : 0;
        AppMethodBeat.o(45600);
        return i;
    }
    
    public int getEventPostsCount()
    {
        AppMethodBeat.i(45601);
        if ((this.mapIntAttr.size() <= 0) || (!this.mapIntAttr.containsKey(Short.valueOf((short) 7))))
        {
            AppMethodBeat.o(45601);
            return 0;
        }
        Integer value = this.mapIntAttr.get(Short.valueOf((short) 7));
        int i = (value != null) ? value.intValue() : 0;
        AppMethodBeat.o(45601);
        return i;
    }
    
    public int getEventFansCount()
    {
        AppMethodBeat.i(45602);
        if ((this.mapIntAttr.size() <= 0) || (!this.mapIntAttr.containsKey(Short.valueOf((short) 8))))
        {
            AppMethodBeat.o(45602);
            return 0;
        }
        Integer value = this.mapIntAttr.get(Short.valueOf((short) 8));
        int i = (value != null) ? value.intValue() : 0;
        AppMethodBeat.o(45602);
        return i;
    }
    
    public String getEventOwnerName()
    {
        AppMethodBeat.i(45603);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 20))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 20));
            AppMethodBeat.o(45603);
            return str;
        }
        AppMethodBeat.o(45603);
        return null;
    }
    
    /**
     * True only when the entry under key 10 equals exactly 1. Any other number, or a missing key,
     * gives false. isDuetOriginalPost does the same for key 11.
     */
    public boolean isSoundFirstPost()
    {
        AppMethodBeat.i(45604);
        if ((this.mapIntAttr.size() > 0) && (this.mapIntAttr.containsKey(Short.valueOf((short) 10))))
        {
            boolean bool = this.mapIntAttr.get(Short.valueOf((short) 10)).equals(Integer.valueOf(1));
            AppMethodBeat.o(45604);
            return bool;
        }
        AppMethodBeat.o(45604);
        return false;
    }
    
    public boolean isDuetOriginalPost()
    {
        AppMethodBeat.i(45605);
        if ((this.mapIntAttr.size() > 0) && (this.mapIntAttr.containsKey(Short.valueOf((short) 11))))
        {
            boolean bool = this.mapIntAttr.get(Short.valueOf((short) 11)).equals(Integer.valueOf(1));
            AppMethodBeat.o(45605);
            return bool;
        }
        AppMethodBeat.o(45605);
        return false;
    }
    
    public String getMusicInfo()
    {
        AppMethodBeat.i(45606);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 11))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 11));
            AppMethodBeat.o(45606);
            return str;
        }
        AppMethodBeat.o(45606);
        return null;
    }
    
    public String getSoundInfo()
    {
        AppMethodBeat.i(45607);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 21))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 21));
            AppMethodBeat.o(45607);
            return str;
        }
        AppMethodBeat.o(45607);
        return null;
    }
    
    public String getDuetInfo()
    {
        AppMethodBeat.i(45608);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 24))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 24));
            AppMethodBeat.o(45608);
            return str;
        }
        AppMethodBeat.o(45608);
        return null;
    }
    
    /**
     * Returns true only for the value 1 under key 12; a missing key, a null value or any other
     * number gives false.
     */
    public final boolean needHideFollowPostTime()
    {
        AppMethodBeat.i(45609);
        if ((this.mapIntAttr.size() > 0) && (this.mapIntAttr.containsKey(Short.valueOf((short) 12))))
        {
            Integer value = this.mapIntAttr.get(Short.valueOf((short) 12));
            if ((value != null) && (value.intValue() == 1))
            {
                AppMethodBeat.o(45609);
                return true;
            }
            AppMethodBeat.o(45609);
            return false;
        }
        AppMethodBeat.o(45609);
        return false;
    }
    
    public int describeContents()
    {
        return 0;
    }
    
    /**
     * The write order here must match readFromParcel exactly, because a Parcel has no field names
     * and values are matched by position.
     */
    public void writeToParcel(Parcel parcel, int flags)
    {
        AppMethodBeat.i(45610);
        parcel.writeLong(this.post_id);
        parcel.writeInt(this.poster_uid);
        parcel.writeInt(this.post_time);
        parcel.writeInt(this.like_count);
        parcel.writeInt(this.comment_count);
        parcel.writeInt(this.play_count);
        parcel.writeString(this.msg_text);
        parcel.writeString(this.video_url);
        parcel.writeString(this.cover_url);
        parcel.writeInt(this.video_width);
        parcel.writeInt(this.video_height);
        // Each map is written as its entry count followed by that many key/value pairs, so the
        // reader knows how many pairs to read.
        parcel.writeInt(this.mapStrAttr.size());
        for (Map.Entry<Short, String> entry : this.mapStrAttr.entrySet())
        {
            // The short key is widened to int for the Parcel, and readFromParcel narrows it back
            // to short.
            parcel.writeInt(entry.getKey().shortValue());
            parcel.writeString(entry.getValue());
        }
        parcel.writeInt(this.mapIntAttr.size());
        for (Map.Entry<Short, Integer> entry : this.mapIntAttr.entrySet())
        {
            parcel.writeInt(entry.getKey().shortValue());
            parcel.writeInt(entry.getValue().intValue());
        }
        AppMethodBeat.o(45610);
    }
    
    /**
     * Fills this instance from a Parcel in the order writeToParcel used. Map entries are added to
     * the existing maps, not written over them.
     */
    public void readFromParcel(Parcel parcel)
    {
        AppMethodBeat.i(45611);
        this.post_id = parcel.readLong();
        this.poster_uid = parcel.readInt();
        this.post_time = parcel.readInt();
        this.like_count = parcel.readInt();
        this.comment_count = parcel.readInt();
        this.play_count = parcel.readInt();
        this.msg_text = parcel.readString();
        this.video_url = parcel.readString();
        this.cover_url = parcel.readString();
        this.video_width = parcel.readInt();
        this.video_height = parcel.readInt();
        int i = parcel.readInt();
        int j = 0;
        while (j < i)
        {
            // Java evaluates arguments left to right, so the key int is read before its string
            // value, which matches the write order.
            this.mapStrAttr.put(Short.valueOf((short) parcel.readInt()), parcel.readString());
            j++;
        }
        int k = parcel.readInt();
        int m = 0;
        while (m < k)
        {
            this.mapIntAttr.put(Short.valueOf((short) parcel.readInt()), parcel.readInt());
            m++;
        }
        AppMethodBeat.o(45611);
    }
    
    /**
     * Builds a one-line debug summary that includes the derived like id and both attribute maps.
     */
    public String toString()
    {
        AppMethodBeat.i(45612);
        // poster_uid is printed as unsigned: a stored -1 prints as 4294967295.
        String str = "SimpleVideoPost post_id: " + this.post_id + ",uid:" + (0xFFFFFFFFL & this.poster_uid) + ",time:" + this.post_time + ",like:" + this.like_count + ",comment:" + this.comment_count + ",play:" + this.play_count + ",likeId:" + getLikeIdByGetter() + "mapStrAttr = " + this.mapStrAttr.toString() + "mapIntAttr = " + this.mapIntAttr.toString();
        AppMethodBeat.o(45612);
        return str;
    }
    
    /**
     * Tests bit 1 of a flag word. For value 6 (binary 110), (6>>1)&1 = 1, so this returns true;
     * for value 4 it returns false.
     */
    public static boolean isAllowDownload(int value)
    {
        return ((value >> 1 & 0x1) == 1);
    }
    
    /**
     * Tests bit 2 of the same flag word. For value 6, (6>>2)&1 = 1, so this returns true; for
     * value 2 it returns false.
     */
    public static boolean isAllowComment(int value)
    {
        return ((value >> 2 & 0x1) == 1);
    }
    
    /**
     * Returns null when the string map is empty or has no key 25. getV2CoverUrl does the same for
     * key 26.
     */
    public String getHotCommentStr()
    {
        AppMethodBeat.i(45613);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 25))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 25));
            AppMethodBeat.o(45613);
            return str;
        }
        AppMethodBeat.o(45613);
        return null;
    }
    
    public String getV2CoverUrl()
    {
        AppMethodBeat.i(45614);
        if ((this.mapStrAttr.size() > 0) && (this.mapStrAttr.containsKey(Short.valueOf((short) 26))))
        {
            String str = this.mapStrAttr.get(Short.valueOf((short) 26));
            AppMethodBeat.o(45614);
            return str;
        }
        AppMethodBeat.o(45614);
        return null;
    }
}
