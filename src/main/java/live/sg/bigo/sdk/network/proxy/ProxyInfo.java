/*
 * Holds one proxy endpoint (an address kept as an int and a port kept as a short) with optional
 * auth credentials, and lets it travel through an Android Parcel or Java serialization. The three
 * constructors take raw values, another LinkdConnection or a Parcel. Each fills the same four
 * fields, then builds the "ip:port" text that toString returns. Because the port is a signed
 * short, every place that turns it back into a number masks it with 0xFFFF.
 */
package live.sg.bigo.sdk.network.proxy;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import live.sg.bigo.svcapi.network.LinkdConnection;
import live.sg.bigo.svcapi.util.IpUtil;

public class ProxyInfo implements Parcelable, Serializable, LinkdConnection {
    private int mProxyIp = 0;
    private short mProxyPort = 0;
    private String mAuthUserName;
    private String mAuthPassword;
    private String mProxyIpStr = null;

    public ProxyInfo(int proxyIp, short proxyPort, String userName, String authPassword) {
        AppMethodBeat.i(15058);
        mProxyIp = proxyIp;
        mProxyPort = proxyPort;
        mAuthUserName = userName;
        mAuthPassword = authPassword;

        // The mask undoes sign extension: port 65535 is stored as (short) -1 and still prints as
        // 65535.
        mProxyIpStr = IpUtil.intToIp(mProxyIp) + ":" + (mProxyPort & 0xFFFF);
        AppMethodBeat.o(15058);
    }

    /**
     * Copies the four values through the LinkdConnection getters and rebuilds the label rather
     * than reading it from the source.
     */
    public ProxyInfo(LinkdConnection proxy) {
        AppMethodBeat.i(15059);
        mProxyIp = proxy.getProxyIp();
        mProxyPort = proxy.getProxyPort();
        mAuthUserName = proxy.getUserName();
        mAuthPassword = proxy.getPassword();

        mProxyIpStr = IpUtil.intToIp(mProxyIp) + ":" + (mProxyPort & 0xFFFF);
        AppMethodBeat.o(15059);
    }

    @Override
    public int getProxyIp() {
        return mProxyIp;
    }

    @Override
    public short getProxyPort() {
        return mProxyPort;
    }

    public InetSocketAddress getSocketAddress() {
        AppMethodBeat.i(15060);
        // The masked port lies in 0..65535, the range InetSocketAddress accepts.
        InetSocketAddress socketAddress = new InetSocketAddress(IpUtil.intToIp(mProxyIp), mProxyPort & 0xFFFF);
        AppMethodBeat.o(15060);
        return socketAddress;
    }

    public InetAddress getInetAddress() {
        AppMethodBeat.i(15061);
        InetAddress inetAddress = null;
        // Any failure while converting the address text is swallowed, so callers get null instead
        // of an exception.
        try {
            inetAddress = InetAddress.getByName(IpUtil.intToIp(mProxyIp));
        } catch (Exception e) {
        }
        AppMethodBeat.o(15061);
        return inetAddress;
    }

    public boolean isAuthEnabled() {
        AppMethodBeat.i(15062);
        // Both the user name and the password must be non-null and non-empty; either one alone
        // does not count.
        boolean isAuthEnabled = !TextUtils.isEmpty(mAuthUserName)
            && !TextUtils.isEmpty(mAuthPassword);
        AppMethodBeat.o(15062);
        return isAuthEnabled;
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
        AppMethodBeat.i(15064);
        // This order is the read order of the Parcel constructor; the short port is widened to an
        // int for writing.
        dest.writeInt(mProxyIp);
        dest.writeInt(mProxyPort);
        dest.writeString(mAuthUserName);
        dest.writeString(mAuthPassword);
        AppMethodBeat.o(15064);
    }

    public static final Parcelable.Creator<ProxyInfo> CREATOR = new Parcelable.Creator<ProxyInfo>() {
        @Override
        public ProxyInfo createFromParcel(Parcel in) {
            AppMethodBeat.i(15057);
            ProxyInfo proxyInfo = new ProxyInfo(in);
            AppMethodBeat.o(15057);
            return proxyInfo;
        }

        @Override
        public ProxyInfo[] newArray(int size) {
            return new ProxyInfo[size];
        }
    };

    public ProxyInfo(Parcel in) {
        AppMethodBeat.i(15063);
        mProxyIp = in.readInt();
        // Narrowing back is lossless because the value was written from a short.
        mProxyPort = (short)in.readInt();
        mAuthUserName = in.readString();
        mAuthPassword = in.readString();
        mProxyIpStr = IpUtil.intToIp(mProxyIp) + ":" + (mProxyPort & 0xFFFF);
        AppMethodBeat.o(15063);
    }
}
