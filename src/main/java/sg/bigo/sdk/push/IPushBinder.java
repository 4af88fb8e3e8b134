/*
 * Defines a cross-process push service contract over Android Binder, with two sides: Stub, which a
 * service extends to receive calls, and Proxy, which a client gets from Stub.asInterface to make
 * them. A Proxy method writes the interface token and its arguments into a pooled Parcel and sends
 * them under a fixed transaction code. For two-way codes it then reads back an exception header
 * and any result. Stub.onTransact checks the token, reads the same fields in the same order and
 * calls the matching abstract method. Codes 8 to 13 are sent one-way, so their callers do not wait
 * and get back neither a result nor a service-side exception.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder contract for the push service. Each method maps to one transaction code, and both Stub
 * and Proxy must keep the parameter order shown here as the wire order.
 */
public interface IPushBinder extends IInterface {
    /**
     * Code 4, two-way; the listener travels as its binder, and a null listener travels as a null
     * binder.
     */
    void addCallback(ILinkdConnStatListener callback) throws RemoteException;

    void bindAlias(UidWrapper uid, String alias, int tokenType, IIntCallback listener) throws RemoteException;

    /**
     * Code 2, two-way; a null result travels as a 0 marker with no body and arrives as null.
     */
    UidWrapper getCurrentUid() throws RemoteException;

    UidWrapper getDefaultUid() throws RemoteException;

    /**
     * Code 1, two-way; the boolean comes back as an int, and any nonzero value reads as true.
     */
    boolean isConnected() throws RemoteException;

    void registerListener(UidWrapper uid, IIntCallback listener) throws RemoteException;

    void removeCallback(ILinkdConnStatListener callback) throws RemoteException;

    /**
     * Code 8, one-way: the call returns once it is queued, and failures inside the service do not
     * reach the caller.
     */
    void reportStatistics(boolean up, int result, long seq, int appId, int pid, int data, long delay, boolean batch) throws RemoteException;

    /**
     * Code 9, one-way; uid and bundle may be null and each travels behind its own presence marker.
     */
    void sendMessage(UidWrapper uid, long seq, int appId, int pid, int streamer, long uin, String topic, Bundle bundle, byte[] data, String url, String metadata) throws RemoteException;

    /**
     * Code 10, one-way; the uids and aliases arrays are written with length prefixes, so either
     * may be null.
     */
    void sendMessages(UidWrapper uid, long seq, int appId, int pid, int streamer, long[] uids, String[] aliases, int expire) throws RemoteException;

    /**
     * Code 16, two-way; the boolean travels as int 1 or 0.
     */
    void setEnabled(boolean isClientInfoId) throws RemoteException;

    void setNetworkPolicy(boolean batch, int mobile, int wifi) throws RemoteException;

    void setQuietMode(boolean quiet, int begin, int end) throws RemoteException;

    void setReceiptFlag(UidWrapper uid, long seq, int appId, boolean listener) throws RemoteException;

    void unregisterListener(UidWrapper uid, IIntCallback listener) throws RemoteException;

    /**
     * Code 14, two-way even though it also takes a callback, so the caller blocks until the
     * service's uploadTokens returns.
     */
    void uploadTokens(UidWrapper uid, UidWrapper bindUid, int selectType, int clientVersion, int platform, List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException;

    /**
     * Service-side base: a subclass implements the interface methods, and onTransact decodes
     * incoming parcels into calls on them.
     */
    public static abstract class Stub extends Binder implements IPushBinder {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // The stub is itself the binder, so handing it to another process exposes this
            // object's onTransact.
            return this;
        }

        /**
         * attachInterface registers this object under the descriptor, so queryLocalInterface on it
         * returns this object and asInterface can skip the Proxy in the same process.
         */
        public Stub() {
            attachInterface(this, "sg.bigo.sdk.push.IPushBinder");
        }

        /**
         * A null binder returns null. A binder that lives in this process and was attached under
         * this descriptor is returned as is, and its calls skip parceling. Any other binder is
         * wrapped in Proxy.
         */
        public static IPushBinder asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("sg.bigo.sdk.push.IPushBinder");
            // The instanceof check covers an object attached under this descriptor that does not
            // implement IPushBinder; such a binder falls through to Proxy.
            if (iin != null && (iin instanceof IPushBinder)) {
                return (IPushBinder) iin;
            }
            return new Proxy(obj);
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is the standard Binder code that asks for the descriptor; the
            // reply carries only that string, with no exception header.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString("sg.bigo.sdk.push.IPushBinder");
                return true;
            }
            // Transaction codes 1 to 16 and the order of reads in each case must match the Proxy
            // writes exactly. Parcel fields carry no tags, so adding, removing or reordering a
            // read on one side shifts every later value on the other.
            switch (code) {
                case 1: {
                    // enforceInterface reads the token that the Proxy wrote first and throws if it
                    // names another interface, so each case calls it before reading any argument.
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    int connected = isConnected() ? 1 : 0;
                    // writeNoException puts an empty exception header ahead of the result;
                    // Proxy.readException consumes it before reading the int.
                    reply.writeNoException();
                    reply.writeInt(connected);
                    return true;
                }
                case 2: {
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    UidWrapper result = getCurrentUid();
                    reply.writeNoException();
                    // Marker 1 followed by the body, or marker 0 alone; flag 1 is
                    // PARCELABLE_WRITE_RETURN_VALUE, which marks the object as a return value,
                    // while the Proxy writes its arguments with flag 0.
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 3: {
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Same reply layout as code 2: header, marker, then the body only when the
                    // marker is 1.
                    UidWrapper result = getDefaultUid();
                    reply.writeNoException();
                    if (result != null) {
                        reply.writeInt(1);
                        result.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // The listener arrives as a binder and is turned back into an
                    // ILinkdConnStatListener through that type's stub helper.
                    addCallback(ILinkdConnStatListener.ILinkdConnStatListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Decoded the same way as code 4.
                    removeCallback(ILinkdConnStatListener.ILinkdConnStatListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Java evaluates arguments left to right, so the marker and the UidWrapper
                    // body are read before alias, tokenType and the listener binder, which is the
                    // Proxy's write order.
                    bindAlias(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null,
                            data.readString(), data.readInt(), IIntCallback.IIntCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    registerListener(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null,
                            IIntCallback.IIntCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Reads up, result, seq, appId, pid, data, delay and batch in declaration
                    // order; seq and delay are longs, so reading either at the wrong width would
                    // misplace every later field.
                    reportStatistics(data.readInt() != 0, data.readInt(), data.readLong(), data.readInt(),
                            data.readInt(), data.readInt(), data.readLong(), data.readInt() != 0);
                    // No writeNoException here: code 8 is one-way and the Proxy passes no reply
                    // parcel to read it from.
                    return true;
                case 9:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // The Bundle has its own marker right after topic, and createByteArray returns
                    // null when the Proxy wrote a null array.
                    sendMessage(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null, data.readLong(),
                            data.readInt(), data.readInt(), data.readInt(), data.readLong(),
                            data.readString(),
                            data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null,
                            data.createByteArray(), data.readString(), data.readString());
                    // One-way, so nothing is written to the reply.
                    return true;
                case 10:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // createLongArray and createStringArray each read a length followed by the
                    // items, and a null array written by the Proxy comes back as null.
                    sendMessages(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null,
                            data.readLong(), data.readInt(), data.readInt(), data.readInt(),
                            data.createLongArray(), data.createStringArray(), data.readInt());
                    // One-way, so nothing is written to the reply.
                    return true;
                case 11:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // The last int becomes the boolean parameter named listener; any nonzero value
                    // is true.
                    setReceiptFlag(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null,
                            data.readLong(), data.readInt(), data.readInt() != 0);
                    // One-way, so nothing is written to the reply.
                    return true;
                case 12:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Reads batch as an int flag, then mobile and wifi, in the order
                    // setNetworkPolicy writes them.
                    setNetworkPolicy(data.readInt() != 0, data.readInt(), data.readInt());
                    return true;
                case 13:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Reads quiet as an int flag, then begin and end; one-way like code 12.
                    setQuietMode(data.readInt() != 0, data.readInt(), data.readInt());
                    return true;
                case 14: {
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // The reads go into locals so their order follows the proxy writes: uid marker
                    // and body, bindUid marker and body, three ints, the typed token list, then
                    // the callback binder.
                    UidWrapper uid = data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null;
                    UidWrapper bindUid = data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null;
                    int selectType = data.readInt();
                    int clientVersion = data.readInt();
                    int platform = data.readInt();
                    // createTypedArrayList builds each ClientToken through its CREATOR, and a null
                    // list written by the Proxy comes back as null.
                    ArrayList<ClientToken> tokens = data.createTypedArrayList(ClientToken.CREATOR);
                    IBinder callbackBinder = data.readStrongBinder();
                    TokenUploadCallback callback;
                    // A null binder gives a null callback, and no descriptor lookup is made.
                    if (callbackBinder == null) {
                        callback = null;
                    } else {
                        // The descriptor string must be the one the callback object was attached
                        // under; otherwise even a callback from this process would be wrapped in
                        // TokenUploadProxy.
                        IInterface iin = callbackBinder.queryLocalInterface("sg.bigo.sdk.push.ITokenUploadCallback");
                        callback = iin != null && iin instanceof TokenUploadCallback
                                ? (TokenUploadCallback) iin : new TokenUploadCallback.TokenUploadStub.TokenUploadProxy(callbackBinder);
                    }
                    uploadTokens(uid, bindUid, selectType, clientVersion, platform, tokens, callback);
                    // Written only after uploadTokens returns; if it throws, Binder reports the
                    // exception in the reply instead.
                    reply.writeNoException();
                    return true;
                }
                case 15:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    unregisterListener(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null,
                            IIntCallback.IIntCallbackStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface("sg.bigo.sdk.push.IPushBinder");
                    // Any nonzero int becomes true.
                    setEnabled(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                default:
                    // Other codes go to Binder, which handles its own system transactions and
                    // returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation: each method marshals its arguments into a Parcel and sends
         * them through remote, and no state is kept besides that binder.
         */
        static final class Proxy implements IPushBinder {
            /**
             * The binder that every transaction goes through; the constructor sets it and nothing
             * changes it afterwards.
             */
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final boolean isConnected() throws RemoteException {
                // AppMethodBeat.i here and AppMethodBeat.o in the finally block bracket the method
                // with the same id, so the trace closes even when transact throws.
                AppMethodBeat.i(25255);
                // Parcels come from a pool and must be recycled exactly once; the finally block
                // does this on every exit path.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // Flag 0 makes the call two-way: this thread blocks until the service has
                    // filled _reply.
                    this.remote.transact(1, _data, _reply, 0);
                    // readException consumes the header written by writeNoException and rethrows
                    // any exception the service reported, so it must come before the result is
                    // read.
                    _reply.readException();
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25255);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final UidWrapper getCurrentUid() throws RemoteException {
                AppMethodBeat.i(25256);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    this.remote.transact(2, _data, _reply, 0);
                    _reply.readException();
                    // Marker 0 means the service returned null, and no body follows it.
                    return _reply.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25256);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final UidWrapper getDefaultUid() throws RemoteException {
                AppMethodBeat.i(25257);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    this.remote.transact(3, _data, _reply, 0);
                    _reply.readException();
                    // Same decoding as getCurrentUid.
                    return _reply.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25257);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void addCallback(ILinkdConnStatListener callback) throws RemoteException {
                AppMethodBeat.i(25258);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // A null callback is sent as a null binder rather than skipped, so the Stub
                    // still reads exactly one binder.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(4, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25258);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void removeCallback(ILinkdConnStatListener callback) throws RemoteException {
                AppMethodBeat.i(25259);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // Same encoding as addCallback under code 5.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    this.remote.transact(5, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25259);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void bindAlias(UidWrapper uid, String alias, int tokenType, IIntCallback listener) throws RemoteException {
                AppMethodBeat.i(25260);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // Marker 1 plus the body for a present uid, or marker 0 alone for null; the
                    // Stub checks the marker before it reads the body.
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // alias, tokenType and the listener binder follow the uid in the order the
                    // Stub reads them for code 6.
                    _data.writeString(alias);
                    _data.writeInt(tokenType);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(6, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25260);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void registerListener(UidWrapper uid, IIntCallback listener) throws RemoteException {
                AppMethodBeat.i(25261);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder follows the uid, matching the Stub's read order for code
                    // 7.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(7, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25261);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void reportStatistics(boolean up, int result, long seq, int appId, int pid, int data, long delay, boolean batch) throws RemoteException {
                AppMethodBeat.i(25262);
                // Only one Parcel is obtained, because one-way calls have no reply to read.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // Each boolean becomes int 1 or 0; the Stub treats any nonzero value as true.
                    _data.writeInt(up ? 1 : 0);
                    _data.writeInt(result);
                    _data.writeLong(seq);
                    _data.writeInt(appId);
                    _data.writeInt(pid);
                    _data.writeInt(data);
                    _data.writeLong(delay);
                    _data.writeInt(batch ? 1 : 0);
                    // Flag 1 is FLAG_ONEWAY: transact returns without waiting, the reply parcel
                    // must be null, and readException is skipped because nothing comes back.
                    this.remote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25262);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void sendMessage(UidWrapper uid, long seq, int appId, int pid, int streamer, long uin, String topic, Bundle bundle, byte[] data, String url, String metadata) throws RemoteException {
                AppMethodBeat.i(25263);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(seq);
                    _data.writeInt(appId);
                    _data.writeInt(pid);
                    _data.writeInt(streamer);
                    _data.writeLong(uin);
                    _data.writeString(topic);
                    // The Bundle gets its own presence marker, which the Stub reads right after
                    // topic.
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // writeByteArray writes a length prefix, with -1 for a null array, so the
                    // three fields after it stay aligned.
                    _data.writeByteArray(data);
                    _data.writeString(url);
                    _data.writeString(metadata);
                    this.remote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25263);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void sendMessages(UidWrapper uid, long seq, int appId, int pid, int streamer, long[] uids, String[] aliases, int expire) throws RemoteException {
                AppMethodBeat.i(25264);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(seq);
                    _data.writeInt(appId);
                    _data.writeInt(pid);
                    _data.writeInt(streamer);
                    // Both arrays are written with a length prefix, and null is encoded as length
                    // -1, which the Stub's create calls turn back into null.
                    _data.writeLongArray(uids);
                    _data.writeStringArray(aliases);
                    _data.writeInt(expire);
                    this.remote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25264);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void setReceiptFlag(UidWrapper uid, long seq, int appId, boolean listener) throws RemoteException {
                AppMethodBeat.i(25265);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(seq);
                    _data.writeInt(appId);
                    // The boolean named listener travels as int 1 or 0 and comes last, after seq
                    // and appId.
                    _data.writeInt(listener ? 1 : 0);
                    this.remote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25265);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void setNetworkPolicy(boolean batch, int mobile, int wifi) throws RemoteException {
                AppMethodBeat.i(25266);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // batch, mobile and wifi go in parameter order; one-way like the other
                    // setters.
                    _data.writeInt(batch ? 1 : 0);
                    _data.writeInt(mobile);
                    _data.writeInt(wifi);
                    this.remote.transact(12, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25266);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void setQuietMode(boolean quiet, int begin, int end) throws RemoteException {
                AppMethodBeat.i(25267);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // quiet, begin and end go in parameter order; no range check is made on begin
                    // or end here.
                    _data.writeInt(quiet ? 1 : 0);
                    _data.writeInt(begin);
                    _data.writeInt(end);
                    this.remote.transact(13, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25267);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void uploadTokens(UidWrapper uid, UidWrapper bindUid, int selectType, int clientVersion, int platform, List<ClientToken> tokens, TokenUploadCallback callback) throws RemoteException {
                AppMethodBeat.i(25268);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // bindUid has its own marker after uid's, so either one can be null on its
                    // own.
                    if (bindUid != null) {
                        _data.writeInt(1);
                        bindUid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(selectType);
                    _data.writeInt(clientVersion);
                    _data.writeInt(platform);
                    // writeTypedList writes the count and then each element behind its own
                    // presence marker; a null list is written as count -1.
                    _data.writeTypedList(tokens);
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Two-way with a reply, unlike codes 8 to 13, so a service-side exception
                    // surfaces in readException below.
                    this.remote.transact(14, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25268);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void unregisterListener(UidWrapper uid, IIntCallback listener) throws RemoteException {
                AppMethodBeat.i(25269);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // The listener binder follows the uid, matching the Stub's read order for code
                    // 15.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(15, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25269);
                }
            }

            @Override // sg.bigo.sdk.push.IPushBinder
            public final void setEnabled(boolean isClientInfoId) throws RemoteException {
                AppMethodBeat.i(25270);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushBinder");
                    // The single boolean travels as int 1 or 0 under code 16, and the call waits
                    // for the reply header.
                    _data.writeInt(isClientInfoId ? 1 : 0);
                    this.remote.transact(16, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(25270);
                }
            }
        }
    }
}
