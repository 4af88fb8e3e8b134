/*
 * Holds one push token with its type and uptime, and turns it into and out of a binary buffer
 * through the Marshallable methods. size, marshall and unmarshall must agree on the field order:
 * int type, long uptime, then the token string. The static mapType and toBaseType convert between
 * base token types and per-build type codes, with -1 for values they do not handle.
 */
package sg.bigo.sdk.push.token;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.sdk.push.PushConfig;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public class TokenInfo3 implements Marshallable {
    public int tokenType;
    public long uptime;
    public String token;

    public TokenInfo3() {
    }

    public TokenInfo3(int type, long time, String token) {
        this.tokenType = type;
        this.uptime = time;
        this.token = token;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public int size() {
        AppMethodBeat.i(25611);
        // Four bytes for the int type plus eight for the long uptime give the fixed 12, and the
        // helper adds the encoded length of the token.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.token) + 12;
        AppMethodBeat.o(25611);
        return calcMarshallSize;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(25612);
        // The buffer carries no field tags, so this write order must match the read order in
        // unmarshall.
        byteBuffer.putInt(this.tokenType);
        byteBuffer.putLong(this.uptime);
        ProtoHelper.marshall(byteBuffer, this.token);
        AppMethodBeat.o(25612);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(25613);
        this.tokenType = byteBuffer.getInt();
        this.uptime = byteBuffer.getLong();
        // The token is read back with the short-string reader, so it is expected in that encoding.
        this.token = ProtoHelper.unMarshallShortString(byteBuffer);
        AppMethodBeat.o(25613);
    }

    public final String describe() {
        AppMethodBeat.i(25614);
        String str = "tokenType:" + this.tokenType + ", uptime:" + this.uptime + ", token:" + this.token;
        AppMethodBeat.o(25614);
        return str;
    }

    // Maps a base token type to the type used for this build; -1 if unsupported.
    public static int mapType(int i) {
        AppMethodBeat.i(25615);
        // Both flags compare two different fixed literals, so each is false, and every branch
        // below takes its non-alternate value.
        boolean equalsIgnoreCase = "alpha".equalsIgnoreCase("release");
        boolean equalsIgnoreCase2 = "huawei".equalsIgnoreCase("release");
        // With fallback on, only base type 1 gets a code, 22 since the flag is false. Types 2, 3
        // and all others give -1.
        if (PushConfig.isFallbackEnabled()) {
            if (i != 1) {
                if (i != 2) {
                    AppMethodBeat.o(25615);
                    return i != 3 ? -1 : -1;
                }
                AppMethodBeat.o(25615);
                return -1;
            }
            AppMethodBeat.o(25615);
            return equalsIgnoreCase ? 23 : 22;
        }
        // Without fallback, types 1, 2, 3, 31 and 32 map to themselves, so 3 yields 3. Any other
        // value yields -1.
        if (i == 1) {
            AppMethodBeat.o(25615);
            return equalsIgnoreCase ? 6 : 1;
        }
        if (i == 2) {
            AppMethodBeat.o(25615);
            return equalsIgnoreCase ? 7 : 2;
        }
        if (i == 3) {
            AppMethodBeat.o(25615);
            return equalsIgnoreCase ? 8 : equalsIgnoreCase2 ? 24 : 3;
        }
        switch (i) {
            case 31:
                AppMethodBeat.o(25615);
                return equalsIgnoreCase ? 33 : 31;
            case 32:
                AppMethodBeat.o(25615);
                return equalsIgnoreCase ? 34 : 32;
            default:
                AppMethodBeat.o(25615);
                return -1;
        }
    }

    // Reverses mapType: returns the base token type, or -1 if unknown.
    public static int toBaseType(int i) {
        // Per-build codes fold back to their base: 6, 22 and 23 give 1, 7 gives 2, 8 gives 3, 33
        // gives 31 and 34 gives 32. For example, mapType(1) with fallback gives 22, and 22 maps
        // back to 1.
        if (i == 1) {
            return 1;
        }
        if (i == 2) {
            return 2;
        }
        if (i != 3) {
            if (i != 6) {
                if (i != 7) {
                    if (i != 8) {
                        if (i != 22 && i != 23) {
                            if (i != 31 && i != 33) {
                                if (i != 32 && i != 34) {
                                    return -1;
                                }
                                return 32;
                            }
                            return 31;
                        }
                        return 1;
                    }
                    return 3;
                }
                return 2;
            }
            return 1;
        }
        return 3;
    }
}
