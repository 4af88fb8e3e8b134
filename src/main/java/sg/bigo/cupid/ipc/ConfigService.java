/*
 * Carries a set of configuration values across processes through Binder: timestamps, strings, byte
 * arrays, numeric and boolean flags, and a ProxyInfo. A caller turns a raw binder into a
 * ConfigService with Stub.asInterface. In the same process that returns the serving object itself;
 * otherwise it returns a Proxy that packs each call into a Parcel, sends it under a numbered
 * transaction code and unpacks the reply. On the serving side, a concrete Stub subclass supplies
 * the method bodies, and Stub.onTransact maps each code back to one of them. The descriptor
 * string, the codes and the field order of each call make up the contract both sides must share.
 */
package sg.bigo.cupid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.proxy.ProxyInfo;

/**
 * Every method declares RemoteException because a call through Proxy can fail in the Binder
 * transport, for example when the serving process has died. Calls made on a local Stub go straight
 * to the implementation and need no parceling.
 */
public interface ConfigService extends IInterface {
    long getTimestamp() throws RemoteException;

    void setVersion(int version) throws RemoteException;

    void setTimestamp(long timestamp) throws RemoteException;

    void setName(String name) throws RemoteException;

    /**
     * The four arguments travel in declaration order, string, string, long, int, under transaction
     * code 38. Both the Proxy writer and the Stub reader depend on that order.
     */
    void store(String secret, String alias, long id, int ver) throws RemoteException;

    long getExpireTime() throws RemoteException;

    void setRetryCount(int count) throws RemoteException;

    void setExpireTime(long expire) throws RemoteException;

    void setUrl(String url) throws RemoteException;

    String getToken() throws RemoteException;

    void setUserId(long userId) throws RemoteException;

    void setSecret(String secret) throws RemoteException;

    String getAppKey() throws RemoteException;

    void setAppKey(String appKey) throws RemoteException;

    void setRegion(String region) throws RemoteException;

    byte[] getPayload() throws RemoteException;

    void setToken(String token) throws RemoteException;

    byte[] getKeyBytes() throws RemoteException;

    int getType() throws RemoteException;

    int getStatus() throws RemoteException;

    String getHost() throws RemoteException;

    int getPort() throws RemoteException;

    byte getFlag() throws RemoteException;

    long getUserId() throws RemoteException;

    String getRegion() throws RemoteException;

    boolean isEnabled() throws RemoteException;

    boolean isDebug() throws RemoteException;

    boolean isReady() throws RemoteException;

    void reset() throws RemoteException;

    String getName() throws RemoteException;

    int getVersion() throws RemoteException;

    /**
     * The result may be null; on the wire it is framed with a presence marker ahead of the
     * object's own fields.
     */
    ProxyInfo getProxyInfo() throws RemoteException;

    String getUrl() throws RemoteException;

    int getRetryCount() throws RemoteException;

    String getAlias() throws RemoteException;

    String getSecret() throws RemoteException;

    long getCreateTime() throws RemoteException;

    String getSessionKey() throws RemoteException;

    /**
     * Server-side base class. A subclass implements the ConfigService methods, and Binder delivers
     * incoming calls to onTransact, which unpacks them and invokes those methods on this same
     * object.
     */
    abstract class Stub extends Binder implements ConfigService {
        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it from
            // the same process, so asInterface can skip the Proxy. The string must equal the one
            // Proxy writes with writeInterfaceToken and onTransact checks with enforceInterface.
            attachInterface(this, "sg.bigo.cupid.ipc.IYYConfig");
        }

        /**
         * A null binder yields null. A binder whose local interface is a ConfigService is returned
         * as is, with no parceling. Any other binder is wrapped in a new Proxy, so repeated calls
         * create separate wrappers around the same remote object.
         */
        public static ConfigService asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object attached under this descriptor only when the
            // binder lives in the calling process; for a remote binder it returns null and the
            // Proxy branch runs.
            IInterface queryLocalInterface = iBinder.queryLocalInterface("sg.bigo.cupid.ipc.IYYConfig");
            if ((queryLocalInterface != null) && (queryLocalInterface instanceof ConfigService)) {
                return (ConfigService) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * Runs in the serving process for each incoming call. i is the transaction code, parcel
         * holds the caller's token and arguments, and parcel2 receives the reply. i2 carries the
         * call flags and is used only when passing unknown codes to the superclass. Returning true
         * tells Binder the code was handled.
         */
        @Override
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            boolean isEnabled;
            boolean isDebug;
            boolean isReady;
            // Interface descriptor query
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString("sg.bigo.cupid.ipc.IYYConfig");
                return true;
            }
            // Codes 1 to 38 must equal the numbers each Proxy method passes to transact. Changing
            // or reusing a number would route a caller built against the old mapping to the wrong
            // method, and a new method needs a fresh code on both sides.
            switch (i) {
                case 1:
                    // enforceInterface reads the token that writeInterfaceToken put at the front
                    // of the request and throws SecurityException if the descriptor differs. Each
                    // case does this first, so a mismatched client fails before any method runs
                    // and before any argument is read.
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    long timestamp = getTimestamp();
                    // The exception header must be written before the value, because the Proxy
                    // calls readException first and only then reads the result. If getTimestamp
                    // throws, this line is never reached and the exception leaves onTransact for
                    // the Binder framework to handle.
                    parcel2.writeNoException();
                    parcel2.writeLong(timestamp);
                    return true;
                case 2:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    long expireTime = getExpireTime();
                    parcel2.writeNoException();
                    parcel2.writeLong(expireTime);
                    return true;
                case 3:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String token = getToken();
                    parcel2.writeNoException();
                    parcel2.writeString(token);
                    return true;
                case 4:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String appKey = getAppKey();
                    parcel2.writeNoException();
                    parcel2.writeString(appKey);
                    return true;
                case 5:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    byte[] payload = getPayload();
                    parcel2.writeNoException();
                    // writeByteArray encodes a null array as a length of -1. createByteArray on
                    // the Proxy side turns that back into null, so an absent payload arrives as
                    // null rather than as an empty array.
                    parcel2.writeByteArray(payload);
                    return true;
                case 6:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    byte[] keyBytes = getKeyBytes();
                    parcel2.writeNoException();
                    parcel2.writeByteArray(keyBytes);
                    return true;
                case 7:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    int type = getType();
                    parcel2.writeNoException();
                    parcel2.writeInt(type);
                    return true;
                case 8:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    int status = getStatus();
                    parcel2.writeNoException();
                    parcel2.writeInt(status);
                    return true;
                case 9:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String host = getHost();
                    parcel2.writeNoException();
                    parcel2.writeString(host);
                    return true;
                case 10:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    int port = getPort();
                    parcel2.writeNoException();
                    parcel2.writeInt(port);
                    return true;
                case 11:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    byte flag = getFlag();
                    parcel2.writeNoException();
                    // A single byte is written here, and Proxy.getFlag reads it back with
                    // readByte. Both sides use the byte variants, so the reply holds exactly this
                    // one value after the header.
                    parcel2.writeByte(flag);
                    return true;
                case 12:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    long userId = getUserId();
                    parcel2.writeNoException();
                    parcel2.writeLong(userId);
                    return true;
                case 13:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String region = getRegion();
                    parcel2.writeNoException();
                    parcel2.writeString(region);
                    return true;
                case 14:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    isEnabled = isEnabled();
                    parcel2.writeNoException();
                    // The boolean travels as an int, 1 for true and 0 for false. The Proxy treats
                    // any non-zero value as true, so a reply of 1 makes isEnabled() return true on
                    // the caller's side.
                    parcel2.writeInt(isEnabled ? 1 : 0);
                    return true;
                case 15:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    isDebug = isDebug();
                    parcel2.writeNoException();
                    parcel2.writeInt(isDebug ? 1 : 0);
                    return true;
                case 16:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    isReady = isReady();
                    parcel2.writeNoException();
                    parcel2.writeInt(isReady ? 1 : 0);
                    return true;
                case 17:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    // reset takes no arguments and returns nothing, so the reply holds only the
                    // no-exception header. The Proxy still waits for it and calls readException,
                    // so a failure on the serving side reaches the caller.
                    reset();
                    parcel2.writeNoException();
                    return true;
                case 18:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String name = getName();
                    parcel2.writeNoException();
                    parcel2.writeString(name);
                    return true;
                case 19:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    // readString returns null when the caller wrote null, so setName may receive
                    // null. The value sits right after the token, where Proxy.setName wrote it.
                    setName(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 20:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    int version = getVersion();
                    parcel2.writeNoException();
                    parcel2.writeInt(version);
                    return true;
                case 21:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    // The int is read directly after the token; reading a different type here
                    // would misread what Proxy.setVersion wrote.
                    setVersion(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 22:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    ProxyInfo proxyInfo = getProxyInfo();
                    parcel2.writeNoException();
                    // A nullable Parcelable is framed with a marker int: 1 followed by the
                    // object's fields, or 0 alone for null. Proxy.getProxyInfo reads the marker
                    // first and calls ProxyInfo.CREATOR only when it is non-zero.
                    if (proxyInfo != null) {
                        parcel2.writeInt(1);
                        // Flag 1 is Parcelable.PARCELABLE_WRITE_RETURN_VALUE, which tells the
                        // object it is being written as the return value of a call.
                        proxyInfo.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                case 23:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String url = getUrl();
                    parcel2.writeNoException();
                    parcel2.writeString(url);
                    return true;
                case 24:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    int retryCount = getRetryCount();
                    parcel2.writeNoException();
                    parcel2.writeInt(retryCount);
                    return true;
                case 25:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setRetryCount(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 26:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setUrl(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 27:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String alias = getAlias();
                    parcel2.writeNoException();
                    parcel2.writeString(alias);
                    return true;
                case 28:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    // setTimestamp and the other setters below follow one pattern: token check,
                    // read exactly one argument of the type the Proxy wrote, invoke, then write
                    // only the exception header.
                    setTimestamp(parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 29:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String secret = getSecret();
                    parcel2.writeNoException();
                    parcel2.writeString(secret);
                    return true;
                case 30:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setSecret(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 31:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setExpireTime(parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 32:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    long createTime = getCreateTime();
                    parcel2.writeNoException();
                    parcel2.writeLong(createTime);
                    return true;
                case 33:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setUserId(parcel.readLong());
                    parcel2.writeNoException();
                    return true;
                case 34:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setAppKey(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 35:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setRegion(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 36:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    String sessionKey = getSessionKey();
                    parcel2.writeNoException();
                    parcel2.writeString(sessionKey);
                    return true;
                case 37:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    setToken(parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 38:
                    parcel.enforceInterface("sg.bigo.cupid.ipc.IYYConfig");
                    // Java evaluates these arguments left to right, so the request is read as
                    // string, string, long, int. Proxy.store writes them in that order, and
                    // changing the order on one side alone would hand mismatched bytes to each
                    // parameter.
                    store(parcel.readString(), parcel.readString(), parcel.readLong(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 38 go to Binder.onTransact, which handles the framework's
                    // own codes and otherwise returns false, telling the caller the transaction
                    // was not understood.
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * A Stub is itself the Binder, so it returns this. Passing the object over IPC then hands
         * out the binder that onTransact serves.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements ConfigService {
            /**
             * The binder every call is sent through. It is set once by the constructor and is also
             * what asBinder hands out.
             */
            private IBinder remote;

            Proxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                // Returning the wrapped binder means that passing this Proxy into another Binder
                // call forwards the original remote object, not a new wrapper.
                return this.remote;
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final long getTimestamp() throws RemoteException {
                // AppMethodBeat.i and AppMethodBeat.o from the Matrix trace library mark method
                // entry and exit under the same id. The exit call sits in finally, so it runs
                // whether the call returns or throws; each method below pairs them the same way.
                AppMethodBeat.i(48572);
                // Parcel.obtain takes parcels from a shared pool. Both are returned with recycle
                // in finally, and neither may be used after that.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    // Flag 0 makes this a two-way call: the thread blocks until the serving side
                    // has filled obtain2, so these methods should not be called where blocking is
                    // a problem.
                    this.remote.transact(1, obtain, obtain2, 0);
                    // readException consumes the header written by writeNoException, or rethrows
                    // an exception the serving side wrote in its place, so no result is read from
                    // a failed reply.
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48572);
                }
            }

            /**
             * Code 2; the request holds only the token, and the reply's long follows the exception
             * header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final long getExpireTime() throws RemoteException {
                AppMethodBeat.i(48573);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48573);
                }
            }

            /**
             * Code 3. readString yields null if the service returned null, so callers have to
             * allow for a null token.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getToken() throws RemoteException {
                AppMethodBeat.i(48574);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48574);
                }
            }

            /**
             * Code 4; same framing as getToken, with one string after the header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getAppKey() throws RemoteException {
                AppMethodBeat.i(48575);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48575);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final byte[] getPayload() throws RemoteException {
                AppMethodBeat.i(48576);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    // createByteArray allocates a new array in this process from the reply, so the
                    // caller owns it. A length marker of -1 yields null instead of an array.
                    return obtain2.createByteArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48576);
                }
            }

            /**
             * Code 6; framed exactly like getPayload, including the null case.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final byte[] getKeyBytes() throws RemoteException {
                AppMethodBeat.i(48577);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(6, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.createByteArray();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48577);
                }
            }

            /**
             * Code 7; one int after the header. No range check is made on either side, so any int
             * the service returns reaches the caller.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final int getType() throws RemoteException {
                AppMethodBeat.i(48578);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(7, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48578);
                }
            }

            /**
             * Code 8; same framing as getType.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final int getStatus() throws RemoteException {
                AppMethodBeat.i(48579);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(8, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48579);
                }
            }

            /**
             * Code 9; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getHost() throws RemoteException {
                AppMethodBeat.i(48580);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(9, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48580);
                }
            }

            /**
             * Code 10; the port arrives as a plain int with no range check on either side.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final int getPort() throws RemoteException {
                AppMethodBeat.i(48581);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(10, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48581);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final byte getFlag() throws RemoteException {
                AppMethodBeat.i(48582);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(11, obtain, obtain2, 0);
                    obtain2.readException();
                    // Matches the writeByte in case 11 of onTransact; reading an int here would
                    // consume a different amount of data than was meant.
                    return obtain2.readByte();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48582);
                }
            }

            /**
             * Code 12; one long after the header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final long getUserId() throws RemoteException {
                AppMethodBeat.i(48583);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(12, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48583);
                }
            }

            /**
             * Code 13; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getRegion() throws RemoteException {
                AppMethodBeat.i(48584);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(13, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48584);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final boolean isEnabled() throws RemoteException {
                // z starts as true and is cleared only when the reply int is 0, so any non-zero
                // int, not just 1, reads as true.
                boolean z = true;
                AppMethodBeat.i(48585);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(14, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48585);
                }
            }

            /**
             * Code 15; decoded like isEnabled, with 0 as false and every other int as true.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final boolean isDebug() throws RemoteException {
                boolean z = true;
                AppMethodBeat.i(48586);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(15, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48586);
                }
            }

            /**
             * Code 16; decoded like isEnabled.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final boolean isReady() throws RemoteException {
                boolean z = true;
                AppMethodBeat.i(48587);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(16, obtain, obtain2, 0);
                    obtain2.readException();
                    if (obtain2.readInt() == 0) {
                        z = false;
                    }
                    return z;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48587);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void reset() throws RemoteException {
                AppMethodBeat.i(48588);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(17, obtain, obtain2, 0);
                    // There is no result to read, but readException is still needed to surface a
                    // failure of reset on the serving side.
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48588);
                }
            }

            /**
             * Code 18; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getName() throws RemoteException {
                AppMethodBeat.i(48589);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(18, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48589);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setName(String name) throws RemoteException {
                AppMethodBeat.i(48590);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    // The argument goes directly after the token, where case 19 of onTransact
                    // reads it; a null name is written and read back as null.
                    obtain.writeString(name);
                    this.remote.transact(19, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48590);
                }
            }

            /**
             * Code 20; one int after the header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final int getVersion() throws RemoteException {
                AppMethodBeat.i(48591);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(20, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48591);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setVersion(int version) throws RemoteException {
                AppMethodBeat.i(48592);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    // Written after the token as one int, which case 21 reads with readInt.
                    obtain.writeInt(version);
                    this.remote.transact(21, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48592);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final ProxyInfo getProxyInfo() throws RemoteException {
                ProxyInfo proxyInfo;
                AppMethodBeat.i(48593);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(22, obtain, obtain2, 0);
                    obtain2.readException();
                    // The marker written by case 22 decides the result: 0 gives null, and any
                    // other value means ProxyInfo fields follow in the reply.
                    if (obtain2.readInt() != 0) {
                        // ProxyInfo.CREATOR reads the object's fields from the current reply
                        // position, right after the marker.
                        proxyInfo = ProxyInfo.CREATOR.createFromParcel(obtain2);
                    } else {
                        proxyInfo = null;
                    }
                    return proxyInfo;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48593);
                }
            }

            /**
             * Code 23; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getUrl() throws RemoteException {
                AppMethodBeat.i(48594);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(23, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48594);
                }
            }

            /**
             * Code 24; one int after the header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final int getRetryCount() throws RemoteException {
                AppMethodBeat.i(48595);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(24, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readInt();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48595);
                }
            }

            /**
             * Code 25; the count is sent as one int with no check, so negative values reach the
             * service unchanged.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setRetryCount(int count) throws RemoteException {
                AppMethodBeat.i(48596);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeInt(count);
                    this.remote.transact(25, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48596);
                }
            }

            /**
             * Code 26; the url travels as one string, and null is preserved.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setUrl(String url) throws RemoteException {
                AppMethodBeat.i(48597);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeString(url);
                    this.remote.transact(26, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48597);
                }
            }

            /**
             * Code 27; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getAlias() throws RemoteException {
                AppMethodBeat.i(48598);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(27, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48598);
                }
            }

            /**
             * Code 28; the timestamp travels as one long after the token.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setTimestamp(long timestamp) throws RemoteException {
                AppMethodBeat.i(48599);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeLong(timestamp);
                    this.remote.transact(28, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48599);
                }
            }

            /**
             * Code 29; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getSecret() throws RemoteException {
                AppMethodBeat.i(48600);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(29, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48600);
                }
            }

            /**
             * Code 30; one string argument, null preserved.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setSecret(String secret) throws RemoteException {
                AppMethodBeat.i(48601);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeString(secret);
                    this.remote.transact(30, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48601);
                }
            }

            /**
             * Code 31; one long argument after the token.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setExpireTime(long expire) throws RemoteException {
                AppMethodBeat.i(48602);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeLong(expire);
                    this.remote.transact(31, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48602);
                }
            }

            /**
             * Code 32; one long after the header.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final long getCreateTime() throws RemoteException {
                AppMethodBeat.i(48603);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(32, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readLong();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48603);
                }
            }

            /**
             * Code 33; one long argument after the token.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setUserId(long userId) throws RemoteException {
                AppMethodBeat.i(48604);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeLong(userId);
                    this.remote.transact(33, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48604);
                }
            }

            /**
             * Code 34; one string argument, null preserved.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setAppKey(String appKey) throws RemoteException {
                AppMethodBeat.i(48605);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeString(appKey);
                    this.remote.transact(34, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48605);
                }
            }

            /**
             * Code 35; one string argument, null preserved.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setRegion(String region) throws RemoteException {
                AppMethodBeat.i(48606);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeString(region);
                    this.remote.transact(35, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48606);
                }
            }

            /**
             * Code 36; the string may be null.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final String getSessionKey() throws RemoteException {
                AppMethodBeat.i(48607);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    this.remote.transact(36, obtain, obtain2, 0);
                    obtain2.readException();
                    return obtain2.readString();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48607);
                }
            }

            /**
             * Code 37; one string argument, null preserved.
             */
            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void setToken(String token) throws RemoteException {
                AppMethodBeat.i(48608);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    obtain.writeString(token);
                    this.remote.transact(37, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48608);
                }
            }

            @Override // sg.bigo.cupid.ipc.ConfigService
            public final void store(String secret, String alias, long id, int ver) throws RemoteException {
                AppMethodBeat.i(48609);
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.cupid.ipc.IYYConfig");
                    // Code 38. The fields are written as string, string, long, int, which is the
                    // order onTransact evaluates its reads. For example, store("a", "b", 7L, 2)
                    // arrives as secret "a", alias "b", id 7 and ver 2 only while both sides keep
                    // this order.
                    obtain.writeString(secret);
                    obtain.writeString(alias);
                    obtain.writeLong(id);
                    obtain.writeInt(ver);
                    this.remote.transact(38, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                    AppMethodBeat.o(48609);
                }
            }
        }
    }
}
