/*
 * Defines a Binder IPC contract for login operations, with a Stub that receives transactions and a
 * proxy that sends them. asInterface returns the local implementation when the binder lives in the
 * same process and otherwise wraps it in LoginManagerProxy. Each proxy method writes the interface
 * token and its arguments into a Parcel and sends a one-way transaction numbered 1 to 5.
 * onTransact checks the token, reads the arguments in the same order and calls the matching
 * abstract method. No reply parcel is used; listener binders travel along with the calls as strong
 * binders.
 */
package sg.bigo.cupid.usersystem.login;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.ipc.IResultListener;
import sg.bigo.cupid.ipc2.LoginResultListener;

public interface LoginManager extends IInterface {
    void cancelLogin() throws RemoteException;

    void proceedNextStep(long uid, int step, long extra, LoginResultListener loginResultListener) throws RemoteException;

    void loginWithAccount(String account, String password, int type, String extra, long timestamp, LoginResultListener loginResultListener) throws RemoteException;

    void loginWithCookie(long uid, byte[] cookie, LoginResultListener loginResultListener) throws RemoteException;

    void registerListener(IResultListener resultListener) throws RemoteException;

    public static abstract class Stub extends Binder implements LoginManager {
        public Stub() {
            // Registers this object under the descriptor, so queryLocalInterface in the same
            // process returns it and asInterface skips marshalling.
            attachInterface(this, "sg.bigo.cupid.usersystem.login.ILoginManager");
        }

        /**
         * A null binder gives null; a binder whose local interface is missing or not a
         * LoginManager is wrapped in a proxy.
         */
        public static LoginManager asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
            if (localInterface == null || !(localInterface instanceof LoginManager)) {
                return new LoginManagerProxy(binder);
            }
            return (LoginManager) localInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // INTERFACE_TRANSACTION asks for the descriptor and is answered in the reply below;
            // other codes must first pass enforceInterface, which rejects a parcel whose token
            // does not match the descriptor.
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
                        // Java evaluates arguments left to right, so the reads happen in parameter
                        // order: long uid, then the byte array, then the listener binder, exactly
                        // as the proxy writes them.
                        loginWithCookie(data.readLong(), data.createByteArray(), LoginResultListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 2:
                        data.enforceInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
                        // Reads two strings, an int, a string, a long and a binder, matching
                        // loginWithAccount in the proxy; changing either side's order shifts every
                        // later field.
                        loginWithAccount(data.readString(), data.readString(), data.readInt(), data.readString(), data.readLong(), LoginResultListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 3:
                        data.enforceInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
                        proceedNextStep(data.readLong(), data.readInt(), data.readLong(), LoginResultListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    case 4:
                        data.enforceInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
                        cancelLogin();
                        return true;
                    case 5:
                        data.enforceInterface("sg.bigo.cupid.usersystem.login.ILoginManager");
                        registerListener(IResultListener.Stub.asInterface(data.readStrongBinder()));
                        return true;
                    default:
                        // Unknown codes fall back to Binder, so adding a method needs a new code
                        // here and in the proxy.
                        return super.onTransact(code, data, reply, flags);
                }
            }
            reply.writeString("sg.bigo.cupid.usersystem.login.ILoginManager");
            return true;
        }

        /**
         * Client-side proxy; every method follows one pattern and must keep its code and field
         * order in step with onTransact.
         */
        static final class LoginManagerProxy implements LoginManager {
            private IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            LoginManagerProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final void loginWithCookie(long uid, byte[] cookie, LoginResultListener loginResultListener) throws RemoteException {
                AppMethodBeat.i(49443);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.usersystem.login.ILoginManager");
                    data.writeLong(uid);
                    // writeByteArray stores the length, or -1 for null, so createByteArray on the
                    // other side rebuilds a null cookie as null.
                    data.writeByteArray(cookie);
                    // A null listener is written as a null binder rather than failing.
                    IBinder binder = null;
                    if (loginResultListener != null) {
                        binder = loginResultListener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    // Flag 1 is IBinder.FLAG_ONEWAY and no reply parcel is passed, so the call
                    // returns without waiting for the remote method; recycle in finally returns
                    // the Parcel to the pool even if transact throws.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(49443);
                }
            }

            @Override
            public final void loginWithAccount(String account, String password, int type, String extra, long timestamp, LoginResultListener loginResultListener) throws RemoteException {
                AppMethodBeat.i(49444);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.usersystem.login.ILoginManager");
                    data.writeString(account);
                    data.writeString(password);
                    data.writeInt(type);
                    data.writeString(extra);
                    data.writeLong(timestamp);
                    IBinder binder = null;
                    if (loginResultListener != null) {
                        binder = loginResultListener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    this.remote.transact(2, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(49444);
                }
            }

            @Override
            public final void proceedNextStep(long uid, int step, long extra, LoginResultListener loginResultListener) throws RemoteException {
                AppMethodBeat.i(49445);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.usersystem.login.ILoginManager");
                    data.writeLong(uid);
                    data.writeInt(step);
                    data.writeLong(extra);
                    IBinder binder = null;
                    if (loginResultListener != null) {
                        binder = loginResultListener.asBinder();
                    }
                    data.writeStrongBinder(binder);
                    this.remote.transact(3, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(49445);
                }
            }

            @Override
            public final void cancelLogin() throws RemoteException {
                AppMethodBeat.i(49446);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.usersystem.login.ILoginManager");
                    // Only the token is sent, matching case 4, which reads nothing further.
                    this.remote.transact(4, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(49446);
                }
            }

            @Override
            public final void registerListener(IResultListener resultListener) throws RemoteException {
                AppMethodBeat.i(49447);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.cupid.usersystem.login.ILoginManager");
                    // Same null handling as the login calls; case 5 wraps the received binder with
                    // IResultListener.Stub.asInterface.
                    data.writeStrongBinder(resultListener != null ? resultListener.asBinder() : null);
                    this.remote.transact(5, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(49447);
                }
            }
        }
    }
}
