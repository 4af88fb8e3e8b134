/*
 * Sends three lbs requests over Binder to the object that serves them and returns each one's
 * boolean answer: a pin code request for a phone number, a forwarded payload, and a location
 * report with the device details. A caller obtains the interface through Stub.asInterface, and its
 * Proxy writes the token and arguments under codes 1, 2 and 3. Stub.onTransact checks the token,
 * reads the arguments back in the same order and calls the implementation. Each request also
 * carries a callback binder, which the serving side receives as a proxy of the callback interface.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface of the lbs requests in the service process (its wrapper: LbsWrapper): the pin
 * code, a forwarded request, and the phone binding (reportLocation).
 */
public interface LbsService extends IInterface {
    boolean requestPinCode(long phone, GetPinCodeListener listener) throws RemoteException;

    boolean sendForward(String tk, long dstUid, byte[] payload, int uri, byte[] forwardCookie, ForwardCommonCallback callback) throws RemoteException;

    boolean reportLocation(String ln, long appId, byte[] cityLoc, long uid, int sex, int age, int loginCount, int source,
                           String phoneType, String macAddr, byte[] imsi, int nat, String ip, int loc,
                           BindPhoneCallback callback) throws RemoteException;

    abstract class Stub extends Binder implements LbsService {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.LbsService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LbsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LbsService) {
                return (LbsService) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each request case leaves its answer here and breaks, so the shared tail below writes
            // the reply; only the descriptor query and unknown codes return early.
            boolean result;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    // The read order, long then binder, must mirror what the Proxy writes; a null
                    // binder sent for a missing listener comes back as a null listener, since
                    // asInterface returns null for null.
                    result = requestPinCode(data.readLong(), GetPinCodeListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    result = sendForward(data.readString(), data.readLong(), data.createByteArray(), data.readInt(),
                            data.createByteArray(), ForwardCommonCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    // Fifteen values are read in exactly the order Proxy.reportLocation writes
                    // them: string, long, bytes, long, four ints, two strings, bytes, int, string,
                    // int, binder. Swapping any two in either place shifts every later read and
                    // mixes up the fields.
                    result = reportLocation(data.readString(), data.readLong(), data.createByteArray(), data.readLong(),
                            data.readInt(), data.readInt(), data.readInt(), data.readInt(), data.readString(),
                            data.readString(), data.createByteArray(), data.readInt(), data.readString(), data.readInt(),
                            BindPhoneCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
            // The reply holds the no-exception header followed by the boolean as an int, 1 for
            // true and 0 for false, which Proxy.call reads in that order.
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }

        static final class Proxy implements LbsService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the written arguments under code and reads the boolean result. */
            private boolean call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            private static Parcel start() {
                // The token written first is what enforceInterface checks on the receiving side,
                // so every request is built on a parcel from here.
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public boolean requestPinCode(long phone, GetPinCodeListener listener) throws RemoteException {
                Parcel data = start();
                data.writeLong(phone);
                // asBinder of a Stub listener is the listener itself, so the receiving process
                // gets a binder it can call back into.
                data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                return call(1, data);
            }

            @Override
            public boolean sendForward(String tk, long dstUid, byte[] payload, int uri, byte[] forwardCookie, ForwardCommonCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(tk);
                data.writeLong(dstUid);
                data.writeByteArray(payload);
                data.writeInt(uri);
                data.writeByteArray(forwardCookie);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return call(2, data);
            }

            @Override
            public boolean reportLocation(String ln, long appId, byte[] cityLoc, long uid, int sex, int age, int loginCount, int source,
                                          String phoneType, String macAddr, byte[] imsi, int nat, String ip, int loc,
                                          BindPhoneCallback callback) throws RemoteException {
                Parcel data = start();
                data.writeString(ln);
                data.writeLong(appId);
                data.writeByteArray(cityLoc);
                data.writeLong(uid);
                data.writeInt(sex);
                data.writeInt(age);
                data.writeInt(loginCount);
                data.writeInt(source);
                data.writeString(phoneType);
                data.writeString(macAddr);
                data.writeByteArray(imsi);
                data.writeInt(nat);
                data.writeString(ip);
                data.writeInt(loc);
                data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                return call(3, data);
            }
        }
    }
}
