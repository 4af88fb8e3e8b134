/*
 * Defines a one-method Binder interface that reports a sent message, possibly across processes.
 * The Stub turns an incoming transaction into a call to onMessageSent, and the Proxy turns a call
 * into a transaction. The Proxy writes the interface token, then chatId, the flag as an int,
 * messageId and status, and sends them as transaction code 1. The Stub checks the token and reads
 * the fields back in that same order, so a change to the field order on one side must be made on
 * the other as well.
 */
package sg.bigo.sdk.message;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface ISendMessageInternalListener extends IInterface {

    abstract class Stub extends Binder implements ISendMessageInternalListener {

        /**
         * Caller-side half: it packs the arguments into a Parcel and sends them to the remote
         * binder it wraps.
         */
        public static final class Proxy implements ISendMessageInternalListener {
            private IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override // sg.bigo.sdk.message.ISendMessageInternalListener
            public final void onMessageSent(long chatId, boolean flag, long messageId, int status) throws RemoteException {
                AppMethodBeat.i(15852);
                Parcel obtain = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("sg.bigo.sdk.message.ISendMessageInternalListener");
                    obtain.writeLong(chatId);
                    // The flag travels as an int, 1 or 0, and the Stub turns any nonzero value
                    // back into true.
                    obtain.writeInt(flag ? 1 : 0);
                    obtain.writeLong(messageId);
                    obtain.writeInt(status);
                    // One-way call: no reply parcel
                    this.remote.transact(1, obtain, null, 1);
                } finally {
                    // Because recycle runs in finally, the Parcel goes back to the pool even when
                    // transact throws.
                    obtain.recycle();
                    AppMethodBeat.o(15852);
                }
            }
        }

        public Stub() {
            // Registers this object under the descriptor, so a same-process lookup by that
            // descriptor can hand back this object itself instead of a Proxy.
            attachInterface(this, "sg.bigo.sdk.message.ISendMessageInternalListener");
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only method call. INTERFACE_TRANSACTION answers a descriptor query,
            // and any other code falls through to Binder's default handling.
            if (code != 1) {
                if (code != IBinder.INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString("sg.bigo.sdk.message.ISendMessageInternalListener");
                return true;
            }
            // Rejects a parcel whose token does not match, then reads the fields in the order the
            // Proxy wrote them: long, int, long, int.
            data.enforceInterface("sg.bigo.sdk.message.ISendMessageInternalListener");
            onMessageSent(data.readLong(), data.readInt() != 0, data.readLong(), data.readInt());
            return true;
        }
    }

    void onMessageSent(long chatId, boolean flag, long messageId, int status) throws RemoteException;
}
