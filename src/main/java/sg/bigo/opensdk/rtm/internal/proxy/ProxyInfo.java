/*
 * Holds a proxy endpoint: an IPv4 address packed in an int, a port stored as a short, and optional
 * credentials. It can be built from raw values, from a Parcel, or by copying another ProxyConfig.
 * Every constructor precomputes an "ip:port" string from the int via NetworkUtils.intToIp, and
 * toString returns that string. The Parcel layout is the int address, the port widened to an int,
 * the user name, then the password. writeToParcel and the Parcel constructor must keep that order
 * in step.
 */
package sg.bigo.opensdk.rtm.internal.proxy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import sg.bigo.opensdk.rtm.internal.ProxyConfig;
import sg.bigo.opensdk.util.NetworkUtils;

public class ProxyInfo implements Parcelable, Serializable, ProxyConfig {

    /**
     * Used by Android to rebuild instances from a Parcel through the Parcel constructor, and to
     * allocate typed arrays.
     */
    public static final Parcelable.Creator<ProxyInfo> CREATOR;

    private int mProxyIp;           // Proxy server IP address
    private short mProxyPort;       // Proxy server port
    private String mAuthUserName;   // Authentication username
    private String mAuthPassword;   // Authentication password
    private String mProxyIpStr;

    static {
        AppMethodBeat.i(28813);
        CREATOR = new Parcelable.Creator() {
            @Override
            public final Object createFromParcel(Parcel source) {
                AppMethodBeat.i(28805);
                ProxyInfo info = new ProxyInfo(source);
                AppMethodBeat.o(28805);
                return info;
            }

            @Override
            public final Object[] newArray(int size) {
                return new ProxyInfo[size];
            }
        };
        AppMethodBeat.o(28813);
    }

    public ProxyInfo(int proxyIp, short port, String userName, String password) {
        super();
        AppMethodBeat.i(28806);
        mProxyIp = 0;
        mProxyPort = 0;
        mProxyIpStr = null;

        mProxyIp = proxyIp;
        mProxyPort = port;
        mAuthUserName = userName;
        mAuthPassword = password;
        // The port is concatenated as a signed short, so ports above 32767 print as negative
        // numbers. For example, 65535 prints as -1, while getSocketAddress masks the same value
        // back to 65535.
        mProxyIpStr = NetworkUtils.intToIp(mProxyIp) + ":" + mProxyPort;
        AppMethodBeat.o(28806);
    }

    public ProxyInfo(Parcel source) {
        AppMethodBeat.i(28811);
        mProxyIp = 0;
        mProxyPort = 0;
        mProxyIpStr = null;

        mProxyIp = source.readInt();
        // Reverses the widening done in writeToParcel. Casting back to short restores the original
        // bits, including the negative form of ports above 32767.
        mProxyPort = (short) source.readInt();
        mAuthUserName = source.readString();
        mAuthPassword = source.readString();
        mProxyIpStr = NetworkUtils.intToIp(mProxyIp) + ":" + mProxyPort;
        AppMethodBeat.o(28811);
    }

    public ProxyInfo(ProxyConfig other) {
        AppMethodBeat.i(28807);
        mProxyIp = 0;
        mProxyPort = 0;
        mProxyIpStr = null;

        mProxyIp = other.getProxyIp();
        mProxyPort = other.getProxyPort();
        mAuthUserName = other.getUserName();
        mAuthPassword = other.getPassword();
        mProxyIpStr = NetworkUtils.intToIp(mProxyIp) + ":" + mProxyPort;
        AppMethodBeat.o(28807);
    }

    @Override
    public int getProxyIp() {
        return mProxyIp;
    }

    @Override
    public short getProxyPort() {
        return mProxyPort;
    }

    /**
     * Built from the int IP converted to text, with the stored short port read as unsigned.
     */
    public InetSocketAddress getSocketAddress() {
        AppMethodBeat.i(28808);
        InetSocketAddress result = new InetSocketAddress(NetworkUtils.intToIp(mProxyIp), mProxyPort & 0xFFFF);
        AppMethodBeat.o(28808);
        return result;
    }

    public InetAddress getInetAddress() {
        AppMethodBeat.i(28809);
        try {
            // Returns null instead of throwing when the address text cannot be turned into an
            // InetAddress, so callers must check for null.
            InetAddress result = InetAddress.getByName(NetworkUtils.intToIp(mProxyIp));
            AppMethodBeat.o(28809);
            return result;
        } catch (Exception exp) {
            AppMethodBeat.o(28809);
            return null;
        }
    }

    public boolean isAuthEnabled() {
        AppMethodBeat.i(28810);
        // Auth counts as enabled only when both fields are non-null and non-empty. A user name
        // with a null or empty password yields false.
        boolean result = !TextUtils.isEmpty(mAuthUserName) && !TextUtils.isEmpty(mAuthPassword);
        AppMethodBeat.o(28810);
        return result;
    }

    @Override
    public String getUserName() {
        return mAuthUserName;
    }

    @Override
    public String getPassword() {
        return mAuthPassword;
    }

    @Override
    public String toString() {
        return mProxyIpStr;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        AppMethodBeat.i(28812);
        // The write order must match the read order in the Parcel constructor. Reordering either
        // side shifts every later field.
        dest.writeInt(mProxyIp);
        dest.writeInt((int) mProxyPort);
        dest.writeString(mAuthUserName);
        dest.writeString(mAuthPassword);
        AppMethodBeat.o(28812);
    }
}
