/*
 * Binder callback that reports a token request's outcome: onResult with three ints and a method
 * string, or onError with a code. The stub decodes incoming parcels into these two calls. The
 * nested proxy encodes calls into parcels and sends them one-way to a remote binder. Both sides
 * depend on the shared descriptor string, the two transaction codes and the exact order in which
 * fields are written and read.
 */
package sg.bigo.web.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

public interface AuthTokenListener extends IInterface {
  /**
   * 请求结果
   */
  void onResult(int code, int index, String method, int status) throws RemoteException;

  /**
   * 鉴权错误
   */
  void onError(int code) throws RemoteException;

  /**
   * Subclasses implement onResult and onError; the constructor registers this object under the
   * descriptor that queryLocalInterface later matches.
   */
  abstract class AuthTokenListenerStub extends Binder implements AuthTokenListener {

    public AuthTokenListenerStub() {
      this.attachInterface(this, "sg.bigo.web.security.IGetAuthTokenListener");
    }

    /**
     * No reply is written for either callback, which matches the proxy's one-way sends.
     */
    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
        throws RemoteException {

      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("sg.bigo.web.security.IGetAuthTokenListener");

          return true;

        case TRANSACTION_onResult:
          data.enforceInterface("sg.bigo.web.security.IGetAuthTokenListener");

          // Read order must match the proxy's write order: int, int, string, int. Reordering
          // either side would silently scramble the values.
          final int tyC = data.readInt();
          final int indE = data.readInt();
          final String metH = data.readString();
          final int staT = data.readInt();

          // onResult方法（接口返回结果回调）
          onResult(tyC, indE, metH, staT);

          return true;

        case TRANSACTION_onError:
          data.enforceInterface("sg.bigo.web.security.IGetAuthTokenListener");

          final int codE = data.readInt();

          // onError方法（接口异常回调）
          onError(codE);

          return true;
      }

      // Unrecognized codes go to Binder's default handler.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }

    static final class AuthTokenListenerProxy implements AuthTokenListener {
      private IBinder mRemote;

      AuthTokenListenerProxy(IBinder remote) {
        mRemote = remote;
      }

      @Override
      public IBinder asBinder() {

        // Returns the remote binder rather than itself, so passing this proxy back over Binder
        // reaches the real listener.
        return mRemote;
      }

      public void onResult(int tyc, int ind, String met, int sta) throws RemoteException {
        AppMethodBeat.i(16659);
        Parcel variable = Parcel.obtain();
        try {
          variable.writeInterfaceToken("sg.bigo.web.security.IGetAuthTokenListener");
          variable.writeInt(tyc);
          variable.writeInt(ind);
          variable.writeString(met);
          variable.writeInt(sta);
          // FLAG_ONEWAY returns without waiting for the remote side, so the reply parcel is null
          // and no result or remote exception comes back.
          mRemote.transact(TRANSACTION_onResult, variable, null, FLAG_ONEWAY);
        } finally {
          // The parcel is recycled in finally, so it goes back to the pool even when transact
          // throws.
          variable.recycle();
          AppMethodBeat.o(16659);
        }
      }

      public void onError(int codE) throws RemoteException {
        AppMethodBeat.i(16660);
        Parcel variable = Parcel.obtain();
        try {
          variable.writeInterfaceToken("sg.bigo.web.security.IGetAuthTokenListener");
          variable.writeInt(codE);
          // The onError parcel carries only the interface token and one int, matching what the
          // stub reads.
          mRemote.transact(TRANSACTION_onError, variable, null, FLAG_ONEWAY);
        } finally {
          variable.recycle();
          AppMethodBeat.o(16660);
        }
      }
    }
  }

  /**
   * Codes start at FIRST_CALL_TRANSACTION and must stay equal in stub and proxy.
   */
  int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 0);
  int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 1);
}
