/*
 * Carries one phone-binding result across processes as a binder call. The receiving side extends
 * Stub and implements onBindPhoneResult, and the sending side gets a BindPhoneCallback from
 * asInterface. In the same process, asInterface returns the Stub itself and the call is direct.
 * Otherwise Proxy writes the six arguments into a Parcel, and Stub.onTransact reads them back in
 * the same order under transaction code 1.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder callback of LbsService.reportLocation (the phone binding): the result code, the
 * temporary cookie, the next step, the uid, the auth cookie and the bound phone.
 */
public interface BindPhoneCallback extends IInterface {
    void onBindPhoneResult(int resCode, byte[] tempCookie, int nextStep, long resUid, byte[] authCookie, long phone) throws RemoteException;

    abstract class Stub extends Binder implements BindPhoneCallback {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.BindPhoneCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static BindPhoneCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means the binder lives in this process, so no Proxy or parceling is
            // needed.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof BindPhoneCallback) {
                return (BindPhoneCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query, so a caller can check which interface it has reached.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                // The caller's interface token must equal DESCRIPTOR, and enforceInterface throws
                // on a mismatch.
                data.enforceInterface(DESCRIPTOR);
                // The reads must keep the order Proxy writes: int, bytes, int, long, bytes, long.
                // createByteArray gives null where null was written.
                onBindPhoneResult(data.readInt(), data.createByteArray(), data.readInt(), data.readLong(),
                        data.createByteArray(), data.readLong());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements BindPhoneCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onBindPhoneResult(int resCode, byte[] tempCookie, int nextStep, long resUid, byte[] authCookie, long phone) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resCode);
                    data.writeByteArray(tempCookie);
                    data.writeInt(nextStep);
                    data.writeLong(resUid);
                    data.writeByteArray(authCookie);
                    data.writeLong(phone);
                    // Flags 0 make the call synchronous, so this thread waits for the remote
                    // onTransact. readException then rethrows any exception the remote side
                    // reported.
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
