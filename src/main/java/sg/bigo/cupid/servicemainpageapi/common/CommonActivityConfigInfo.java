/*
 * Describes one operational activity entry and its binary form: two 4-byte ints (id, type), then
 * the title, img and link strings, then a string-to-string extra map. size, marshall and
 * unmarshall must keep that exact field order, or a decode will misread every later field. equals
 * and hashCode both use title, img and link, so equal entries hash alike.
 */
package sg.bigo.cupid.servicemainpageapi.common;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * 运营活动配置
 */

public class CommonActivityConfigInfo implements Serializable, Marshallable {
    public int id;
    public int type;
    public String title; //标题
    public String img;
    public String link;      // url
    public Map<String, String> extra; //额外的配置

    public CommonActivityConfigInfo() {
        AppMethodBeat.i(40910);
        // extra is created here because unmarshall fills this map in place instead of assigning a
        // new one.
        extra = new HashMap<>();
        AppMethodBeat.o(40910);
    }

    @Override
    public int size() {
        AppMethodBeat.i(40911);
        // The fixed 8 covers id and type at 4 bytes each. The rest is whatever ProtoHelper counts
        // for the three strings and the map, so this must change whenever a field is added to
        // marshall.
        int result = 8 +
                ProtoHelper.calcMarshallSize(title) +
                ProtoHelper.calcMarshallSize(img) +
                ProtoHelper.calcMarshallSize(link) +
                ProtoHelper.calcMarshallSize(extra);
        AppMethodBeat.o(40911);
        return result;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(40912);
        // putInt writes in the buffer's byte order, and unmarshall's getInt must read with the
        // same order.
        buffer.putInt(id);
        buffer.putInt(type);
        ProtoHelper.marshall(buffer, title);
        ProtoHelper.marshall(buffer, img);
        ProtoHelper.marshall(buffer, link);
        ProtoHelper.marshall(buffer, extra, String.class);

        AppMethodBeat.o(40912);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(40913);
        id = buffer.getInt();
        type = buffer.getInt();
        // Strings are read back in the same title, img, link order that marshall writes them.
        title = ProtoHelper.unMarshallShortString(buffer);
        img = ProtoHelper.unMarshallShortString(buffer);
        link = ProtoHelper.unMarshallShortString(buffer);
        ProtoHelper.unMarshall(buffer, extra, String.class, String.class);
        AppMethodBeat.o(40913);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(40914);
        String toString = "CommonActivityConfigInfo{" +
                "id=" + id +
                ", type=" + type +
                ", title='" + title + '\'' +
                ", img='" + img + '\'' +
                ", link='" + link + '\'' +
                ", extra=" + extra +
                '}';
        AppMethodBeat.o(40914);
        return toString;
    }

    @Override
    public boolean equals(Object o) {
        AppMethodBeat.i(40915);
        if (this == o) {
            AppMethodBeat.o(40915);
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            AppMethodBeat.o(40915);
            return false;
        }

        CommonActivityConfigInfo that = (CommonActivityConfigInfo) o;

        // Null-safe compare: two null titles count as equal, and a null against a non-null counts
        // as different. img and link follow the same rule.
        if (title != null ? !title.equals(that.title) : that.title != null) {
            AppMethodBeat.o(40915);
            return false;
        }
        if (img != null ? !img.equals(that.img) : that.img != null) {
            AppMethodBeat.o(40915);
            return false;
        }
        if (link != null) {
            boolean equals = link.equals(that.link);
            AppMethodBeat.o(40915);
            return equals;
        }
        boolean equals = that.link == null;
        AppMethodBeat.o(40915);
        return equals;
    }

    @Override
    public int hashCode() {
        AppMethodBeat.i(40916);
        // Uses the same three fields as equals, combined with the usual 31 multiplier. For
        // example, title "a" with img and link null gives 31 * (31 * 97 + 0) + 0 = 93217.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (img != null ? img.hashCode() : 0);
        result = 31 * result + (link != null ? link.hashCode() : 0);
        AppMethodBeat.o(40916);
        return result;
    }
}
