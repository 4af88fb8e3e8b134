/*
 * Binder interface through which another component asks for a token for an app id and action, with
 * the outcome returned through an AuthTokenListener. The abstract stub unpacks each incoming
 * transaction into a call to requestToken. The callback binder is turned into a local object when
 * it lives in the same process, and into a proxy otherwise.
 */
package sg.bigo.web.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppWebAuthToken extends IInterface {

  void requestToken(String appId, String action, AuthTokenListener callback) throws RemoteException;
  
  /**
   * Implementations supply requestToken; the stub handles only the parcel decoding.
   */
  abstract class AppWebAuthTokenStub extends Binder implements AppWebAuthToken {

    public AppWebAuthTokenStub() {
      this.attachInterface(this, "sg.bigo.web.security.IAppWebAuthToken");
    }

    /**
     * The descriptor, the read order (two strings, then a binder) and the transaction code must
     * match the sender exactly.
     */
    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply,
        int flags) throws RemoteException {

      switch (code) {
        case INTERFACE_TRANSACTION:
          reply.writeString("sg.bigo.web.security.IAppWebAuthToken");

          return true;

        // 请求Token
        case TRANSACTION_requestToken:

          // Throws if the caller wrote a different interface token, before any argument is read.
          data.enforceInterface("sg.bigo.web.security.IAppWebAuthToken");

          final String appId = data.readString();
          final String action = data.readString();

          // A null binder is passed on as a null callback, so requestToken must handle null.
          final android.os.IBinder callbackBinder = data.readStrongBinder();
          final AuthTokenListener callback;
          if (callbackBinder == null) {
            callback = null;
          } else {
            // This looks up the same descriptor string that AuthTokenListenerStub attaches, so a
            // listener in the same process is called directly rather than through a proxy.
            final IInterface iIn = callbackBinder.queryLocalInterface(
                "sg.bigo.web.security.IGetAuthTokenListener");
            if ((iIn != null) && (iIn instanceof AuthTokenListener)) {
              callback = ((AuthTokenListener) iIn);
            } else {
              callback = new AuthTokenListener.AuthTokenListenerStub.AuthTokenListenerProxy(callbackBinder);
            }
          }

          // 请求Token
          requestToken(appId, action, callback);

          return true;
      }

      // Unknown codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    @Override
    public IBinder asBinder() {
      return this;
    }
  }

  int TRANSACTION_requestToken = (IBinder.FIRST_CALL_TRANSACTION + 0);
}
