package sg.bigo.opensdk.rtm.internal.socks;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** SOCKS5 user/password request (RFC 1929): version, then each of the two as a length byte and bytes. */
public final class SocksAuthRequest {
    public byte version;
    public String userName;
    public String password;

    public ByteBuffer marshall() {
        byte[] user = userName == null ? new byte[0] : userName.getBytes(StandardCharsets.UTF_8);
        byte[] pass = password == null ? new byte[0] : password.getBytes(StandardCharsets.UTF_8);
        ByteBuffer bb = ByteBuffer.allocate(3 + user.length + pass.length).order(Endian.BYTE_ORDER);
        bb.put(version).put((byte) user.length).put(user).put((byte) pass.length).put(pass);
        bb.flip();
        return bb;
    }
}
