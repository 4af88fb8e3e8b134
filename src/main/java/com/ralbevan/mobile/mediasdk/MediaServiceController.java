/*
 * Holds the state that the media service shares: the bound service, a handler, login data, the JNI
 * proxy, helpers and the dispatcher. It turns server-address updates into calls on the JNI proxy
 * and sends events out through MediaMessageDispatcher. reGetAddrListener throttles requests for a
 * new server list. volumeSyncTask copies the voice-call volume into AudioParams when it is posted
 * on handler. loginInfo and mediaProxy must be set before updateMediaServerAddr or setLiveHost
 * runs, while updateLocalIp skips a null proxy.
 */
package com.ralbevan.mobile.mediasdk;

import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;

import com.ralbevan.mobile.audio.AudioNetworkWatcher;
import com.ralbevan.mobile.audio.AudioParams;
import com.ralbevan.mobile.audio.listener.AudioStateListener;
import com.ralbevan.mobile.audio.stats.MemorySampler;
import com.ralbevan.mobile.core.common.DeviceUtils;
import com.ralbevan.mobile.login.LoginInfo;
import com.ralbevan.mobile.util.Logger;
import com.ralbevan.mobile.video.thread.HandlerProvider;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;

public final class MediaServiceController
{
  public YYMediaService service = null;
  public Handler handler = null;
  public LoginInfo loginInfo = null;
  public YYMediaJniProxy mediaProxy = null;
  public AudioNetworkWatcher networkWatcher = null;
  public MemorySampler memorySampler = null;
  MediaMessageDispatcher messageDispatcher = null;
  AudioStateListener reGetAddrListener = new AudioStateListener()
  {
    // Starts at 0, so the first call passes once uptime exceeds 3 s.
    private long lastReGetTime = 0L;

    // Requests the media server list again, at most once every 3 seconds.
    @Override
    public final synchronized void onStateChanged()
    {
      AppMethodBeat.i(27204);
      long now = SystemClock.uptimeMillis();
      // synchronized makes this check-and-update atomic across callers. E.g. with calls at 10000
      // ms and 12000 ms, the first sends cmd 1 with {920} and stores 10000. The second sees 2000 ≤
      // 3000 and only logs. Uptime is used so wall-clock changes do not shift the window.
      if (now - this.lastReGetTime > 3000L)
      {
        Logger.debug("yy-media", "[yymedia-service]send MEDIA_REGET_MS_LIST message!");
        MediaServiceController.this.sendMessage(1, new Object[] { Integer.valueOf(920) });
        this.lastReGetTime = now;
        AppMethodBeat.o(27204);
        return;
      }
      Logger.warn("yy-media", "[yymedia-service]ReGetMSAddr() already triggered before:" + (now - this.lastReGetTime));
      AppMethodBeat.o(27204);
    }
  };
  // Passes the current voice-call stream volume on to the audio parameters.
  Runnable volumeSyncTask = new Runnable()
  {
    @Override
    public final void run()
    {
      AppMethodBeat.i(27210);
      // Runs on the controller's handler, posted by ServiceListener 500 ms after a 901 status; it
      // does nothing until service is set.
      if (MediaServiceController.this.service != null)
      {
        AudioManager audioManager = (AudioManager)MediaServiceController.this.service.getSystemService("audio");
        int volume = audioManager.getStreamVolume(0);
        AudioParams audioParams = AudioParams.inst();
        if (audioParams != null)
          audioParams.changeSystemVol(volume, audioManager.getStreamMaxVolume(0));
      }
      AppMethodBeat.o(27210);
    }
  };
  public boolean volumeSyncPending = false;
  /** Cleared when the engine connects. */
  public boolean stopped = false;

  public MediaServiceController(MediaMessageDispatcher dispatcher)
  {
    AppMethodBeat.i(27211);
    this.messageDispatcher = dispatcher;
    // ServiceListener posts volumeSyncTask on this shared handler.
    this.handler = HandlerProvider.getHandler();
    AppMethodBeat.o(27211);
  }

  public final boolean sendMessage(int cmd, Object... args)
  {
    AppMethodBeat.i(27212);
    // Passes the dispatcher's result through unchanged: false only after it has shut down.
    boolean sent = this.messageDispatcher.sendMessage(cmd, args);
    AppMethodBeat.o(27212);
    return sent;
  }

  public final void setLiveHost(boolean isHost)
  {
    AppMethodBeat.i(27213);
    this.mediaProxy.yymedia_set_is_live_host(isHost);
    AppMethodBeat.o(27213);
  }

  public final void updateMediaServerAddr(int op, List<MediaServerAddr> servers, long sid, int flags)
  {
    AppMethodBeat.i(27214);
    if (this.loginInfo == null)
    {
      Logger.error("yy-media", "no available loginfo.");
      AppMethodBeat.o(27214);
      return;
    }
    // Parallel arrays indexed alike, so ips[i], tcpPorts[i] and udpPorts[i] describe the same
    // server; an empty list yields zero-length arrays.
    int[] ips = new int[servers.size()];
    short[][] tcpPorts = new short[servers.size()][];
    short[][] udpPorts = new short[servers.size()][];
    int i = 0;
    for (MediaServerAddr addr : servers)
    {
      Logger.info("yy-media", "networkOP " + addr.toString());
      ips[i] = addr.ip;
      tcpPorts[i] = DeviceUtils.toShortArray(addr.tcpPorts);
      udpPorts[i] = DeviceUtils.toShortArray(addr.udpPorts);
      i += 1;
    }
    // op 301 updates the engine's server list for the given sid, op 305 prepares the engine again
    // from loginInfo, and any other op is only logged.
    switch (op)
    {
    case 301:
      this.mediaProxy.yymedia_update_ms(ips, tcpPorts, udpPorts, sid, flags);
      Logger.error("yy-media", "[yyservice]reget media server addr result:" + servers + ",sid=" + sid);
      AppMethodBeat.o(27214);
      return;
    case 305:
      // This call uses loginInfo's sid rather than the sid argument and passes the UDP ports
      // before the TCP ports. It reads the lengths of cookie and extraInfo, so both must be
      // non-null.
      this.mediaProxy.yymedia_prepare(this.loginInfo.uid, this.loginInfo.sid, this.loginInfo.appId, this.loginInfo.timestamp, this.loginInfo.cookie, this.loginInfo.cookie.length, ips.length, this.loginInfo.netType, ips, udpPorts, tcpPorts, this.loginInfo.extraInfo, this.loginInfo.extraInfo.length);
      Logger.error("yy-media", "[yyservice]reset media server addr:" + servers.size());
      AppMethodBeat.o(27214);
      return;
    default:
      Logger.warn("yy-media", "[YYMediaService]unknown network OP:" + op);
      AppMethodBeat.o(27214);
    }
  }

  public final void updateLocalIp(int localIp)
  {
    AppMethodBeat.i(27215);
    if (this.mediaProxy != null)
      this.mediaProxy.yymedia_update_localIp(localIp);
    AppMethodBeat.o(27215);
  }
}
