/*
 * Defines a one-way Binder IPC contract for push messages, read receipts, enable switches and
 * event reports, using the descriptor string as the interface token. PushDataStub is the receiving
 * side: onTransact checks the token, unpacks the arguments in a fixed order for each transaction
 * code, and calls the abstract method a subclass implements. PushDataProxy is the sending side: it
 * writes the same fields in the same order into a Parcel and sends it with the one-way flag, so
 * callers never read a reply. Any change to a field's order or type must be made in both the proxy
 * method and the matching stub case.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface PushDataInterface extends IInterface {
    /**
     * Transaction code 2. uid and bundle may be null; each is sent behind a 1/0 presence int.
     */
    void pushMessage(UidWrapper uid, long pushId, int pushType, int flags, int ttl, long timestamp, String appKey, Bundle bundle, byte[] data, String eventId, String eventParam) throws RemoteException;

    /**
     * Transaction code 3. The id and token arrays travel as parcel arrays, and size is sent as a
     * separate int.
     */
    void pushMessages(UidWrapper toWho, long pushId, int pushType, int flags, int ttl, long[] uids, String[] pushTokens, int size) throws RemoteException;

    /**
     * Transaction code 5. setOfflineEnabled uses code 6 with the same flag-then-two-ints layout.
     */
    void setPushEnabled(boolean enabled, int mcc, int rconnt) throws RemoteException;

    void setMessageRead(UidWrapper uid, long pushId, int pushType, boolean success) throws RemoteException;

    void setOfflineEnabled(boolean enabled, int mcc, int rconnt) throws RemoteException;

    /**
     * Transaction code 1. It carries an int appId alongside a string appKey.
     */
    void reportEvent(int rcode, int rttfb, int event, long pushId, String appKey, int appId, String extra) throws RemoteException;

    /**
     * Base class for the receiving process. A subclass implements the six methods and is handed
     * out as the Binder.
     */
    abstract class PushDataStub extends Binder implements PushDataInterface {
        public PushDataStub() {
            // Registers this object as the local implementation for the descriptor, so
            // queryLocalInterface in the same process returns it instead of a proxy.
            attachInterface(this, "sg.bigo.sdk.push.IPushDataBinder");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION is answered with the descriptor; every other code is
            // dispatched by the switch.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                boolean pushEnabled = false;
                boolean offlineEnabled = false;
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException when the caller wrote a
                        // different interface token, so a mismatched client fails before any field
                        // is read.
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // Java evaluates arguments left to right, so these reads consume the
                        // parcel in exactly the order the proxy wrote them: three ints, a long, a
                        // string, an int, a string.
                        reportEvent(data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readString(), data.readInt(), data.readString());
                        return true;
                    case 2:
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // A nonzero leading int means a UidWrapper follows; zero means null, and
                        // no object data was written. The Bundle is guarded the same way, and
                        // createByteArray returns null when the proxy wrote a null array.
                        pushMessage(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null, data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.readLong(), data.readString(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null, data.createByteArray(), data.readString(), data.readString());
                        return true;
                    case 3:
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // Reads a long array and a string array as written by writeLongArray and
                        // writeStringArray. The explicit size int that follows is passed through
                        // without being compared to the array lengths.
                        pushMessages(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null, data.readLong(), data.readInt(), data.readInt(), data.readInt(), data.createLongArray(), data.createStringArray(), data.readInt());
                        return true;
                    case 4:
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // The last int is decoded as a boolean, and any nonzero value means true.
                        setMessageRead(data.readInt() != 0 ? UidWrapper.CREATOR.createFromParcel(data) : null, data.readLong(), data.readInt(), data.readInt() != 0);
                        return true;
                    case 5:
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // The enable flag is the first int in the parcel, so it is read here,
                        // before the two ints passed in the call.
                        if (data.readInt() != 0) {
                            pushEnabled = true;
                        }
                        setPushEnabled(pushEnabled, data.readInt(), data.readInt());
                        return true;
                    case 6:
                        data.enforceInterface("sg.bigo.sdk.push.IPushDataBinder");
                        // Same layout as case 5: the flag first, then two ints.
                        if (data.readInt() != 0) {
                            offlineEnabled = true;
                        }
                        setOfflineEnabled(offlineEnabled, data.readInt(), data.readInt());
                        return true;
                    default:
                        // Unknown codes fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Lets a remote caller confirm which interface this Binder implements.
                reply.writeString("sg.bigo.sdk.push.IPushDataBinder");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side wrapper around a remote IBinder. It holds no other state, so one instance
         * can serve every call.
         */
        public static final class PushDataProxy implements PushDataInterface {
            private IBinder remote;

            public PushDataProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void reportEvent(int rcode, int rttfb, int event, long pushId, String appKey, int appId, String extra) throws RemoteException {
                AppMethodBeat.i(25271);
                // The parcel comes from the shared pool and is recycled in finally, even when
                // transact throws RemoteException.
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    data.writeInt(rcode);
                    data.writeInt(rttfb);
                    data.writeInt(event);
                    data.writeLong(pushId);
                    data.writeString(appKey);
                    data.writeInt(appId);
                    data.writeString(extra);
                    // Flag 1 is IBinder.FLAG_ONEWAY: transact returns without waiting, so no reply
                    // parcel is passed and the receiver's own exceptions are not seen here.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(25271);
                }
            }

            @Override
            public final void pushMessage(UidWrapper uid, long pushId, int pushType, int flags, int ttl, long timestamp, String appKey, Bundle bundle, byte[] data, String eventId, String eventParam) throws RemoteException {
                AppMethodBeat.i(25272);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    // Writes 1 and then the object, or just 0, matching the presence check in the
                    // stub's case 2.
                    if (uid != null) {
                        _data.writeInt(1);
                        uid.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeLong(pushId);
                    _data.writeInt(pushType);
                    _data.writeInt(flags);
                    _data.writeInt(ttl);
                    _data.writeLong(timestamp);
                    _data.writeString(appKey);
                    if (bundle != null) {
                        _data.writeInt(1);
                        bundle.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // A null array is written as length -1 and arrives as null on the other side.
                    _data.writeByteArray(data);
                    _data.writeString(eventId);
                    _data.writeString(eventParam);
                    this.remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25272);
                }
            }

            @Override
            public final void pushMessages(UidWrapper toWho, long pushId, int pushType, int flags, int ttl, long[] toUid, String[] posIdKeys, int size) throws RemoteException {
                AppMethodBeat.i(25273);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    if (toWho != null) {
                        data.writeInt(1);
                        toWho.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(pushId);
                    data.writeInt(pushType);
                    data.writeInt(flags);
                    data.writeInt(ttl);
                    data.writeLongArray(toUid);
                    data.writeStringArray(posIdKeys);
                    data.writeInt(size);
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(25273);
                }
            }

            @Override
            public final void setMessageRead(UidWrapper uid, long pushId, int pushType, boolean success) throws RemoteException {
                int i;
                AppMethodBeat.i(25274);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    if (uid != null) {
                        data.writeInt(1);
                        uid.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeLong(pushId);
                    data.writeInt(pushType);
                    // The boolean travels as an int: 1 for true, 0 for false.
                    if (success) {
                        i = 1;
                    } else {
                        i = 0;
                    }
                    data.writeInt(i);
                    this.remote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(25274);
                }
            }

            @Override
            public final void setPushEnabled(boolean enable, int mcc, int rcode) throws RemoteException {
                AppMethodBeat.i(25275);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    _data.writeInt(enable ? 1 : 0);
                    _data.writeInt(mcc);
                    _data.writeInt(rcode);
                    this.remote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(25275);
                }
            }

            @Override
            public final void setOfflineEnabled(boolean enable, int uid, int pushType) throws RemoteException {
                AppMethodBeat.i(25276);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.IPushDataBinder");
                    data.writeInt(enable ? 1 : 0);
                    data.writeInt(uid);
                    data.writeInt(pushType);
                    this.remote.transact(6, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(25276);
                }
            }
        }
    }
}
