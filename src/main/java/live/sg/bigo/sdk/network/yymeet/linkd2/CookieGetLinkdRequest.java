/*
 * Serializes a cookie-based request on top of CookieRequestBase. It adds appCipher, uid, account
 * and cookie, and interleaves them with the inherited fields in its own marshall layout.
 */
package live.sg.bigo.sdk.network.yymeet.linkd2;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.ProtoHelper;

public final class CookieGetLinkdRequest extends CookieRequestBase {
    public String appCipher;
    public long uid;
    public String account;
    public byte[] cookie;

    @Override
    public final int uri() {
        return 920;
    }

    @Override
    public final int size() {
        // Adds 8 for uid plus the three variable fields to the base total. The base already counts
        // seqId, appStr, deviceId, clientVersion, netInfo, clientType, linkStep and redundancy.
        return super.size()
                + 8
                + ProtoHelper.calcMarshallSize(appCipher)
                + ProtoHelper.calcMarshallSize(account)
                + ProtoHelper.calcMarshallSize(cookie);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        // Base and subclass fields are interleaved: appCipher, uid, account and cookie sit between
        // appStr and deviceId. This order must stay in step with both size methods.
        out.putInt(seqId);
        ProtoHelper.marshall(out, appStr);
        ProtoHelper.marshall(out, appCipher);
        out.putLong(uid);
        ProtoHelper.marshall(out, account);
        ProtoHelper.marshall(out, cookie);
        ProtoHelper.marshall(out, deviceId);
        out.putInt(clientVersion);
        netInfo.marshall(out);
        out.put(clientType);
        out.putInt(linkStep);
        ProtoHelper.marshall(out, redundancy);
        return out;
    }

    @Override
    public final String toString() {
        return "BCS_CookieGetLinkd uid=" + uid +
                ", appCipher=" + appCipher +
                ", account=" + account +
                ", cookie=" + (cookie == null ? "null" : cookie.length) +
                ", " + super.toString();
    }
}
