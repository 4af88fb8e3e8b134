/*
 * Lets a caller in another process query and drive one linkd connection through Binder: its
 * status, its session id and whether it is connected, disconnecting it, and registering a
 * LoginResultListener. The Proxy sends codes 1 to 5 and writes a binder argument only for code 4.
 * The Stub answers each call with the no-exception header, adding an int for the three queries;
 * the boolean travels as 1 or 0.
 */
package sg.bigo.cupid.ipc2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/** Binder interface of the linkd connection in the service process (its wrapper: LinkdWrapper). */
public interface LinkdService extends IInterface {
    int getStatus() throws RemoteException;

    int getSessionId() throws RemoteException;

    void disconnect() throws RemoteException;

    void registerLoginListener(LoginResultListener listener) throws RemoteException;

    boolean isConnected() throws RemoteException;

    abstract class Stub extends Binder implements LinkdService {
        static final String DESCRIPTOR = "sg.bigo.cupid.ipc2.LinkdService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static LinkdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LinkdService) {
                return (LinkdService) iin;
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
            // Codes outside 1 to 5 go to Binder's default handling before the token check, which
            // lets the switch below treat every remaining code as 5, isConnected.
            if (code < 1 || code > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    int status = getStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                case 2:
                    int sessionId = getSessionId();
                    reply.writeNoException();
                    reply.writeInt(sessionId);
                    return true;
                case 3:
                    disconnect();
                    reply.writeNoException();
                    return true;
                case 4:
                    // A null binder, sent when no listener was given, reaches
                    // registerLoginListener as null.
                    registerLoginListener(LoginResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                default:
                    boolean connected = isConnected();
                    reply.writeNoException();
                    reply.writeInt(connected ? 1 : 0);
                    return true;
            }
        }

        static final class Proxy implements LinkdService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends call code with the listener (if any) and hands back the reply's int, 0 for none. */
            private int call(int code, LoginResultListener listener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (code == 4) {
                        data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.dataAvail() >= 4 ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getStatus() throws RemoteException {
                return call(1, null);
            }

            @Override
            public int getSessionId() throws RemoteException {
                return call(2, null);
            }

            @Override
            public void disconnect() throws RemoteException {
                call(3, null);
            }

            @Override
            public void registerLoginListener(LoginResultListener listener) throws RemoteException {
                call(4, listener);
            }

            @Override
            public boolean isConnected() throws RemoteException {
                // The Stub writes 1 for connected and 0 otherwise, so any nonzero int reads as
                // true.
                return call(5, null) != 0;
            }
        }
    }
}
