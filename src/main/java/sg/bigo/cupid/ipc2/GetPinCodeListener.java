/*
 * Carries one int result code across a Binder boundary to a listener: the receiving side
 * subclasses Stub and implements onPinCode, while a sender holding an IBinder calls asInterface
 * and gets either the local object itself or a Proxy. The Proxy writes the interface token and the
 * int under transaction code 1, and Stub.onTransact checks the token and reads the int back in the
 * same order. The call passes flags 0, so the sender waits for the reply, and readException
 * rethrows any exception the receiver wrote into it.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder callback of LbsService.requestPinCode: the result code of the pin code request. */
public interface GetPinCodeListener extends IInterface {
    void onPinCode(int resCode) throws RemoteException;

    abstract class Stub extends Binder implements GetPinCodeListener {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.GetPinCodeListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static GetPinCodeListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface finds the object only when it lives in this process, so calls
            // then go straight to it without parceling; a binder from another process gets wrapped
            // in a Proxy instead.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof GetPinCodeListener) {
                return (GetPinCodeListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onPinCode(data.readInt());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static final class Proxy implements GetPinCodeListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onPinCode(int resCode) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resCode);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
