/*
 * Delivers a login or connect outcome over Binder: code 1 reports success with no data, and code 2
 * carries a result code, a message and an optional NextStepData. The receiving side subclasses
 * Stub. A holder of the IBinder calls asInterface and gets either the local object or a Proxy that
 * marshals the arguments. Each call waits for the reply, so an exception the receiver writes is
 * rethrown to the caller by readException.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import sg.bigo.cupid.usersystem.login.NextStepData;

/** Binder callback of a login or linkd connect: success, or the failure code, text and next step. */
public interface LoginResultListener extends IInterface {
    void onLoginSuccess() throws RemoteException;

    void onLoginResult(int code, String msg, NextStepData data) throws RemoteException;

    abstract class Stub extends Binder implements LoginResultListener {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.LoginResultListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LoginResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LoginResultListener) {
                return (LoginResultListener) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Only the descriptor query and codes 1 and 2 are handled here; other codes go to
            // Binder's default handling.
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onLoginSuccess();
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The reads follow Proxy.onLoginResult's writes: int code, string message,
                    // then the marker and the step's own fields; reading in another order would
                    // misplace every later value.
                    int resCode = data.readInt();
                    String msg = data.readString();
                    // a leading 1 marks a next step that follows, 0 none
                    NextStepData step = data.readInt() != 0 ? NextStepData.CREATOR.createFromParcel(data) : null;
                    onLoginResult(resCode, msg, step);
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        static final class Proxy implements LoginResultListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onLoginSuccess() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(1, data, reply, 0);
                    reply.readException();
                } finally {
                    // Recycled in finally so both parcels return to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onLoginResult(int code, String msg, NextStepData step) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(code);
                    data.writeString(msg);
                    // A null step is sent as the single marker 0, so the Stub passes null to
                    // onLoginResult; otherwise the marker 1 comes first and writeToParcel appends
                    // the step's fields, which NextStepData.CREATOR reads back on the other side.
                    if (step != null) {
                        data.writeInt(1);
                        step.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
