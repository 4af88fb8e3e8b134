/*
 * Defines a one-way Binder callback that another process uses to report the outcome of a token
 * upload: a result code, and for onTokensReported a list of ClientToken entries. TokenUploadStub
 * is subclassed by the receiver; it verifies the descriptor and turns each transaction code into a
 * method call. TokenUploadProxy, visible only in this package, packs the same fields and sends
 * them without waiting for a reply. Code 1 carries an int and a typed list, code 2 carries only an
 * int, and both sides must keep that order.
 */
package sg.bigo.sdk.push;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public interface TokenUploadCallback extends IInterface {
    /**
     * Transaction code 1. The list holds the tokens the other side reports as invalid.
     */
    void onTokensReported(int resCode, List<ClientToken> invalidTokens) throws RemoteException;

    void onUploadResult(int resCode) throws RemoteException;

    abstract class TokenUploadStub extends Binder implements TokenUploadCallback {
        public TokenUploadStub() {
            // Lets a same-process queryLocalInterface for this descriptor return the stub itself
            // instead of a proxy.
            attachInterface(this, "sg.bigo.sdk.push.ITokenUploadCallback");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != IBinder.INTERFACE_TRANSACTION) {
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException if the caller's token differs,
                        // before the result code is read.
                        data.enforceInterface("sg.bigo.sdk.push.ITokenUploadCallback");
                        // createTypedArrayList rebuilds each entry with ClientToken.CREATOR and
                        // yields null when the proxy wrote a null list.
                        onTokensReported(data.readInt(), data.createTypedArrayList(ClientToken.CREATOR));
                        return true;
                    case 2:
                        data.enforceInterface("sg.bigo.sdk.push.ITokenUploadCallback");
                        onUploadResult(data.readInt());
                        return true;
                    default:
                        // Codes other than 1 and 2 fall through to Binder's default handling.
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers the descriptor query so a remote caller can confirm the interface.
                reply.writeString("sg.bigo.sdk.push.ITokenUploadCallback");
                return true;
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Holds only the remote IBinder, and every call is fire-and-forget.
         */
        static final class TokenUploadProxy implements TokenUploadCallback {
            private IBinder remote;

            TokenUploadProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void onTokensReported(int resCode, List<ClientToken> invalidTokens) throws RemoteException {
                AppMethodBeat.i(25277);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.ITokenUploadCallback");
                    data.writeInt(resCode);
                    // Writes the list size and then each element, or -1 for a null list, matching
                    // createTypedArrayList in the stub.
                    data.writeTypedList(invalidTokens);
                    // Flag 1 is FLAG_ONEWAY, so no reply parcel is used and the call does not
                    // block on the receiver.
                    this.remote.transact(1, data, null, 1);
                } finally {
                    data.recycle();
                    AppMethodBeat.o(25277);
                }
            }

            @Override
            public final void onUploadResult(int resCode) throws RemoteException {
                AppMethodBeat.i(25278);
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("sg.bigo.sdk.push.ITokenUploadCallback");
                    data.writeInt(resCode);
                    // Same one-way send as code 1, carrying only the result code.
                    this.remote.transact(2, data, null, 1);
                } finally {
                    // Recycled in finally, so the pooled parcel is returned even if transact
                    // throws.
                    data.recycle();
                    AppMethodBeat.o(25278);
                }
            }
        }
    }
}
