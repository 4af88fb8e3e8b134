/*
 * Passes location-service requests from the LbsService binder interface to a PacketSender and
 * reports each reply to the caller's remote callback. Each public method opens a statistics
 * session and sends the request with a lambda that captures the session id and listener. A static
 * handler later reads the reply Bundle, ends the session with the result code, then calls the
 * listener if one was given.
 */
package sg.bigo.cupid.proto.lbs;

import android.os.Bundle;
import android.os.RemoteException;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.stat.SessionStatManager;
import live.sg.bigo.svcapi.send.PacketSender;

import sg.bigo.cupid.ipc2.BindPhoneCallback;
import sg.bigo.cupid.ipc2.ForwardCommonCallback;
import sg.bigo.cupid.ipc2.GetPinCodeListener;
import sg.bigo.cupid.ipc2.LbsService;
import sg.bigo.log.Log;

public final class LbsWrapper extends LbsService.Stub {
  /**
   * Set only in the constructor and used by all three request methods.
   */
  private PacketSender service;

  public LbsWrapper(PacketSender service) {
    this.service = service;
  }

  @Override
  public final boolean requestPinCode(long phone, final GetPinCodeListener l) {
    AppMethodBeat.i(48954);
    // The session is opened before sending so its id can be captured by the reply lambda and ended
    // in handlePinCodeResult with the server's result code.
    final String sessionId = SessionStatManager.getInstance().startSession((byte)8);
    this.service.sendNotify(sessionId, phone, b -> handlePinCodeResult(sessionId, l, b));
    AppMethodBeat.o(48954);
    // true only means the request was handed to the sender; the outcome reaches the caller later
    // through the listener.
    return true;
  }

  @Override
  public final boolean sendForward(String tk, long dstUid, byte[] payload, int uri, byte[] forward_cookie, final ForwardCommonCallback l) {
    AppMethodBeat.i(48955);
    final String sessionId = SessionStatManager.getInstance().startSession((byte)20);
    this.service.sendMessage(sessionId, tk, dstUid, payload, uri, forward_cookie, b -> handleForwardResult(sessionId, l, b));
    AppMethodBeat.o(48955);
    return true;
  }

  @Override
  public final boolean reportLocation(String ln, long appId, byte[] cityLoc, long uid, int sex, int age, int loginCount, int source, String phoneType, String macAddr, byte[] imsi, int nat, String ip, int loc, final BindPhoneCallback l) {
    AppMethodBeat.i(48956);
    final String sessionId = SessionStatManager.getInstance().startSession((byte)21);
    // appId is captured as well, because the handler uses it as the fallback uid when the reply
    // carries no res_uid.
    this.service.sendFullMessage(sessionId, ln, appId, cityLoc, uid, sex, age, loginCount, source, phoneType, macAddr, imsi, nat, ip, loc, b -> handleBindPhoneResult(appId, sessionId, l, b));
    AppMethodBeat.o(48956);
    return true;
  }

  private static void handlePinCodeResult(String sessionId, GetPinCodeListener l, Bundle b) {
    AppMethodBeat.i(48959);
    int res = b.getInt("result_code");
    Log.i("LbsWrapper", "getPinCode resCode:" + res);
    SessionStatManager.getInstance().endSession(sessionId, res);
    // With a null listener the result is still logged and the session still ended; only the
    // callback is skipped.
    if (l != null) {
      try {
        l.onPinCode(res);
        AppMethodBeat.o(48959);
      } catch (RemoteException e) {
        e.printStackTrace();
        AppMethodBeat.o(48959);
      }
    } else {
      AppMethodBeat.o(48959);
    }
  }

  private static void handleForwardResult(String sessionId, ForwardCommonCallback l, Bundle b) {
    AppMethodBeat.i(48958);
    int res = b.getInt("result_code");
    int respUri = b.getInt("response_uri");
    byte[] payload = b.getByteArray("payload");
    byte[] cookie = b.getByteArray("temp_cookie");
    int nextStep = b.getInt("next_step");
    b.getLong("res_uid");
    SessionStatManager.getInstance().endSession(sessionId, res);
    if (l != null) {
      try {
        // Codes 200 and 426 deliver the response uri, payload, cookie and next step; any other
        // code reports only the status, so a reply of 500 becomes onForwardStatus(500).
        if (res == 200 || res == 426) {
          l.onForwardResult(respUri, payload, cookie, nextStep);
          AppMethodBeat.o(48958);
        } else {
          l.onForwardStatus(res);
          AppMethodBeat.o(48958);
        }
      } catch (RemoteException e) {
        e.printStackTrace();
        AppMethodBeat.o(48958);
      }
    } else {
      AppMethodBeat.o(48958);
    }
  }

  private static void handleBindPhoneResult(long defaultUid, String sessionId, BindPhoneCallback l, Bundle b) {
    AppMethodBeat.i(48957);
    int res = b.getInt("result_code");
    byte[] forwardCookie = b.getByteArray("temp_cookie");
    // A missing next_step or res_phone reads as 0, and a missing res_uid falls back to the appId
    // passed to reportLocation.
    int nextStep = b.getInt("next_step", 0);
    long resUid = b.getLong("res_uid", defaultUid);
    byte[] bundPhoneCookie = b.getByteArray("auth_cookie");
    long phone = b.getLong("res_phone", 0);
    Log.i("LbsWrapper", "bindPhone resCode:" + res + ", nextStep:" + nextStep + ", resUid:" + resUid);
    SessionStatManager.getInstance().endSession(sessionId, res);
    if (l != null) {
      byte[] bArr;
      try {
        BindPhoneCallback bindPhoneCallback = l;
        int i = res;
        // Null cookies are replaced by empty byte arrays before the remote call, so both cookie
        // arguments receive an array.
        if (forwardCookie != null) {
          bArr = forwardCookie;
        } else {
          bArr = "".getBytes();
        }
        if (bundPhoneCookie == null) {
          bundPhoneCookie = "".getBytes();
        }
        bindPhoneCallback.onBindPhoneResult(i, bArr, nextStep, resUid, bundPhoneCookie, phone);
        AppMethodBeat.o(48957);
      } catch (RemoteException e) {
        e.printStackTrace();
        AppMethodBeat.o(48957);
      }
    } else {
      AppMethodBeat.o(48957);
    }
  }
}
