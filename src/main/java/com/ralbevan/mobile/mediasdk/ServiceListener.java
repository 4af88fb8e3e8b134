/*
 * Receives engine media events as a MediaEventListener. It repacks each callback's values into an
 * Object[] in parameter order and sends it as cmd 1 through the controller, for the dispatcher
 * thread to unpack at the same positions. onMediaStatus also does work on the controller: it
 * schedules a volume sync, pushes the local IP, and passes status 920 to the throttled re-request
 * instead of forwarding it.
 */
package com.ralbevan.mobile.mediasdk;

import com.ralbevan.mobile.util.Counter;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class ServiceListener
  implements YYMedia.MediaEventListener
{
  final MediaServiceController controller;

  public ServiceListener(MediaServiceController controller)
  {
    this.controller = controller;
  }

  @Override
  public final void onMediaStatus(int status)
  {
    AppMethodBeat.i(27205);
    // The first 901 status schedules a volume sync shortly afterwards.
    if ((status == 901) && (!this.controller.volumeSyncPending))
    {
      this.controller.volumeSyncPending = true;
      if ((this.controller.handler != null) && (this.controller.volumeSyncPending))
      {
        // Removing any pending copy before posting keeps at most one volumeSyncTask queued; it
        // runs 500 ms later on the controller's handler.
        this.controller.handler.removeCallbacks(this.controller.volumeSyncTask);
        this.controller.handler.postDelayed(this.controller.volumeSyncTask, 500L);
      }
    }
    if (status == 901)
      this.controller.updateLocalIp(Counter.getCount());
    if (status == 920)
    {
      // 920 is not forwarded here. The throttled listener resends it as cmd 1 at most once every 3
      // s, which reaches the dispatcher's default branch with param 0.
      this.controller.reGetAddrListener.onStateChanged();
      AppMethodBeat.o(27205);
      return;
    }
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(status) });
    AppMethodBeat.o(27205);
  }

  @Override
  public final void onMediaStatusWithParam(int status, long param)
  {
    AppMethodBeat.i(27206);
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(status), Long.valueOf(param) });
    AppMethodBeat.o(27206);
  }

  @Override
  public final void onMediaServerAddrs(int status, int result, int[] ips, short[][] udpPorts, short[][] tcpPorts, long uid, long sid, byte[] token, int tokenLen, int ipv6)
  {
    AppMethodBeat.i(27207);
    // Ten elements in parameter order, matching the length the dispatcher requires for status 929.
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(status), Integer.valueOf(result), ips, udpPorts, tcpPorts, Long.valueOf(uid), Long.valueOf(sid), token, Integer.valueOf(tokenLen), Integer.valueOf(ipv6) });
    AppMethodBeat.o(27207);
  }

  @Override
  public final void onMediaStatusDetail(int status, long uid, long sid, short res)
  {
    AppMethodBeat.i(27208);
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(status), Long.valueOf(uid), Long.valueOf(sid), Short.valueOf(res) });
    AppMethodBeat.o(27208);
  }

  @Override
  public final void onMediaStatusWithList(int status, long[] list)
  {
    AppMethodBeat.i(27209);
    this.controller.sendMessage(1, new Object[] { Integer.valueOf(status), list });
    AppMethodBeat.o(27209);
  }
}
