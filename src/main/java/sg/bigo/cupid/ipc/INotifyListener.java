/*
 * Binder interface for a single callback, onNotify, which carries an int code and a Map across
 * processes. Proxy packs the arguments into a Parcel under the interface descriptor, makes a
 * blocking transaction with code 1, and then rethrows any exception the remote side wrote. Stub
 * reads the arguments back in the same order in onTransact and calls its own onNotify.
 */
package sg.bigo.cupid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

public interface INotifyListener extends IInterface {

    void onNotify(int code, Map data) throws RemoteException;

    abstract class Stub extends Binder implements INotifyListener {

        static final class Proxy implements INotifyListener {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void onNotify(int code, Map data) throws RemoteException {
                AppMethodBeat.i(48541);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.INotifyListener");
                    _data.writeInt(code);
                    _data.writeMap(data);
                    // Flag 0 makes the call wait for the reply, which is why a reply Parcel is
                    // obtained and checked with readException.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a pool and are returned to it on every path,
                    // including when transact throws.
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(48541);
                }
            }
        }

        public Stub() {
            attachInterface(this, "sg.bigo.cupid.ipc.INotifyListener");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            if (code == 1) {
                data.enforceInterface("sg.bigo.cupid.ipc.INotifyListener");
                // Arguments are read in the order the proxy wrote them; the map comes back as a
                // HashMap, with values loaded through this class's loader.
                onNotify(data.readInt(), data.readHashMap(getClass().getClassLoader()));
                reply.writeNoException();
                return true;
            } else if (code != IBinder.INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString("sg.bigo.cupid.ipc.INotifyListener");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
