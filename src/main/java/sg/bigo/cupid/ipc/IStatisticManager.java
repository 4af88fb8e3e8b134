/*
 * Binder interface for eleven operations, each keyed by an int event_id and sent between
 * processes. Proxy encodes each call as a Parcel that starts with the interface descriptor, then
 * event_id, then at most one more value, and sends it under a fixed transaction code from 1 to 11.
 * Only recordValue, code 1, waits for a reply and returns an int; the other ten are one-way.
 * Stub.onTransact reads each Parcel back in the same field order and calls the implementing
 * method, and asInterface chooses between the local Stub and a Proxy.
 */
package sg.bigo.cupid.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface IStatisticManager extends IInterface {

    void addCount(int event_id, int delta) throws RemoteException;

    void addValue(int event_id, int value) throws RemoteException;

    void disable(int event_id) throws RemoteException;

    void enable(int event_id) throws RemoteException;

    void flush(int event_id) throws RemoteException;

    void reset(int event_id) throws RemoteException;

    /**
     * The only method that returns a value, and the only one whose second parameter is a long.
     */
    int recordValue(int event_id, long value) throws RemoteException;

    void setLimit(int event_id, int limit) throws RemoteException;

    void setThreshold(int event_id, int limit) throws RemoteException;

    void startTiming(int event_id) throws RemoteException;

    void stopTiming(int event_id) throws RemoteException;

    abstract class Stub extends Binder implements IStatisticManager {

        static final class Proxy implements IStatisticManager {

            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Two-way call on code 1: writes event_id and then the long value, blocks for the
             * reply, rethrows any remote exception through readException, and then reads the int
             * result.
             */
            @Override
            public final int recordValue(int event_id, long value) throws RemoteException {
                AppMethodBeat.i(48544);
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    _data.writeLong(value);
                    // Flag 0 is what makes the reply Parcel meaningful here; the one-way methods
                    // below pass flag 1 and a null reply.
                    remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readInt();
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                    AppMethodBeat.o(48544);
                }
            }

            /**
             * Code 2: the second int, named data here and delta in the interface, must follow
             * event_id because case 2 in onTransact reads them in that order.
             */
            @Override
            public final void addCount(int event_id, int data) throws RemoteException {
                AppMethodBeat.i(48545);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    _data.writeInt(data);
                    // One-way send: this returns without waiting for the implementation, so
                    // exceptions thrown there do not reach the caller.
                    remote.transact(2, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48545);
                }
            }

            /**
             * Code 3 carries only event_id after the descriptor; stopTiming uses the same layout
             * under code 4.
             */
            @Override
            public final void startTiming(int event_id) throws RemoteException {
                AppMethodBeat.i(48546);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(3, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48546);
                }
            }

            /**
             * Code 4, matched by case 4 in onTransact; the layout is the descriptor followed by
             * event_id.
             */
            @Override
            public final void stopTiming(int event_id) throws RemoteException {
                AppMethodBeat.i(48547);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(4, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48547);
                }
            }

            /**
             * Code 5, with only event_id after the descriptor.
             */
            @Override
            public final void reset(int event_id) throws RemoteException {
                AppMethodBeat.i(48548);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(5, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48548);
                }
            }

            /**
             * Code 6; enable and disable (code 8) share this layout and differ only in the code.
             */
            @Override
            public final void enable(int event_id) throws RemoteException {
                AppMethodBeat.i(48549);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(6, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48549);
                }
            }

            /**
             * Code 7: event_id and then one int, which case 7 reads back as the two arguments in
             * the same order.
             */
            @Override
            public final void setLimit(int event_id, int value) throws RemoteException {
                AppMethodBeat.i(48550);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    _data.writeInt(value);
                    remote.transact(7, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48550);
                }
            }

            /**
             * Code 8, with event_id as the only argument, mirroring enable.
             */
            @Override
            public final void disable(int event_id) throws RemoteException {
                AppMethodBeat.i(48551);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(8, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48551);
                }
            }

            /**
             * Code 9 uses the same two-int layout as setLimit, so the code is the only thing that
             * decides which of the two methods runs on the far side.
             */
            @Override
            public final void setThreshold(int event_id, int value) throws RemoteException {
                AppMethodBeat.i(48552);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    _data.writeInt(value);
                    remote.transact(9, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48552);
                }
            }

            /**
             * Code 10: event_id and then an int, the same layout that addCount uses under code 2.
             */
            @Override
            public final void addValue(int event_id, int value) throws RemoteException {
                AppMethodBeat.i(48553);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    _data.writeInt(value);
                    remote.transact(10, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48553);
                }
            }

            /**
             * Code 11 is the highest code; any code above it falls to the default branch of
             * onTransact.
             */
            @Override
            public final void flush(int event_id) throws RemoteException {
                AppMethodBeat.i(48554);
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("sg.bigo.cupid.ipc.IStatisticManager");
                    _data.writeInt(event_id);
                    remote.transact(11, _data, null, 1);
                } finally {
                    _data.recycle();
                    AppMethodBeat.o(48554);
                }
            }
        }

        /**
         * attachInterface records this object under the descriptor, which is what lets
         * queryLocalInterface in asInterface find it in the same process.
         */
        public Stub() {
            attachInterface(this, "sg.bigo.cupid.ipc.IStatisticManager");
        }

        /**
         * A null binder gives null and a binder in this process gives the Stub directly; otherwise
         * a new Proxy is built on each call.
         */
        public static IStatisticManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("sg.bigo.cupid.ipc.IStatisticManager");
            if (iin == null || !(iin instanceof IStatisticManager)) {
                return new Proxy(obj);
            }
            return (IStatisticManager) iin;
        }

        /**
         * Dispatches by transaction code. Each case first checks the interface token and then
         * reads arguments in the order the matching Proxy method wrote them.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            boolean _result;
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        int recordValue = recordValue(data.readInt(), data.readLong());
                        // Only case 1 writes a reply: the no-exception marker and then the int
                        // result, which Proxy.recordValue reads in that order.
                        reply.writeNoException();
                        reply.writeInt(recordValue);
                        _result = true;
                        break;
                    case 2:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        // Cases 2 to 11 write nothing to reply, which matches the one-way calls
                        // where the proxy passed a null reply.
                        addCount(data.readInt(), data.readInt());
                        _result = true;
                        break;
                    case 3:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        startTiming(data.readInt());
                        _result = true;
                        break;
                    case 4:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        stopTiming(data.readInt());
                        _result = true;
                        break;
                    case 5:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        reset(data.readInt());
                        _result = true;
                        break;
                    case 6:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        enable(data.readInt());
                        _result = true;
                        break;
                    case 7:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        setLimit(data.readInt(), data.readInt());
                        _result = true;
                        break;
                    case 8:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        disable(data.readInt());
                        _result = true;
                        break;
                    case 9:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        setThreshold(data.readInt(), data.readInt());
                        _result = true;
                        break;
                    case 10:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        addValue(data.readInt(), data.readInt());
                        _result = true;
                        break;
                    case 11:
                        data.enforceInterface("sg.bigo.cupid.ipc.IStatisticManager");
                        flush(data.readInt());
                        _result = true;
                        break;
                    default:
                        // Codes outside 1 to 11 go to Binder's default handling, and its return
                        // value is passed straight back.
                        return super.onTransact(code, data, reply, flags);
                }
                return _result;
            }
            // Reached only for INTERFACE_TRANSACTION: replies with the descriptor so a caller can
            // ask which interface this binder serves.
            reply.writeString("sg.bigo.cupid.ipc.IStatisticManager");
            _result = true;
            return _result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
