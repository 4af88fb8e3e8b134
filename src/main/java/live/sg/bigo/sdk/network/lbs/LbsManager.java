/*
 * Manages the LBS session for the network layer: it routes PacketSender requests and queries to
 * the current LbsSession, and queues requests that arrive while the session cannot write. Requests
 * enter through postRequest, which restarts a 40-second idle timer, checks the network and posts a
 * PendingRequestTask on the request handler. That task either runs the request at once or parks it
 * in pendingRequests. onLinkConnect then either dispatches or fails the parked requests. Network
 * changes reported by the registry reactivate the session when the network comes up or switches.
 * Most members dereference session directly, so setSession must run before them.
 */
package live.sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.options.NetworkStateListener;
import live.sg.bigo.svcapi.options.NetworkStateRegistry;
import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.send.PacketSender;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;
import sg.bigo.svcapi.IProtocol;

public class LbsManager
  implements LbsServiceApi, PacketSender, NetworkStateListener
{
  /**
   * Both fields are written only when a link connect succeeds with pending requests: the session's
   * string form and the elapsed-realtime clock at that moment.
   */
  private String lastSessionInfo;
  private long lastConnectTime;
  protected final ClientConfig lbsConfig;
  protected final Context context;
  /**
   * Queued tasks, the idle timeout and network refreshes are all posted to this one handler, so
   * they run in the order they were posted.
   */
  protected final Handler handler = HandlerThreads.getReqHandler();
  protected LbsSession session;
  /**
   * Requests waiting for a writable session; every access synchronizes on the list itself because
   * PendingRequestTask adds to it and onLinkConnect drains it.
   */
  protected final List<NetworkTask> pendingRequests = new ArrayList<>();
  /**
   * Runs when no request or network change has restarted the timer for 40 seconds, and deactivates
   * the session.
   */
  private Runnable timeoutTask = new Runnable()
  {
    @Override
    public final void run()
    {
      AppMethodBeat.i(14434);
      LbsManager.this.disconnect();
      AppMethodBeat.o(14434);
    }
  };
  /**
   * Last observed network availability and network id; refreshNetworkState compares fresh values
   * against these to detect a network coming up or switching.
   */
  boolean networkAvailable;
  int networkId;
  /**
   * Counts failed attempts reported to updateFailureCount; the threshold starts at 3 and is
   * lowered to 1 once reached.
   */
  int failureCount = 0;
  int failureThreshold = 3;
  
  /**
   * The initial network snapshot is taken before registering as a listener, so the first refresh
   * reactivates the session only if the network has changed since construction.
   */
  public LbsManager(Context context, ClientConfig clientConfig, NetworkStateRegistry networkStateRegistry)
  {
    AppMethodBeat.i(14437);
    this.context = context;
    this.lbsConfig = clientConfig;
    this.networkAvailable = IpUtil.isNetworkAvailable(this.context);
    this.networkId = IpUtil.getNetworkId(this.context);
    networkStateRegistry.addNetworkListener(this);
    AppMethodBeat.o(14437);
  }
  
  /**
   * Addresses go to the session's sender, while the two setters below store their data in the
   * session config's network info.
   */
  @Override
  public final void setServerAddresses(ArrayList<InetSocketAddress> addresses)
  {
    AppMethodBeat.i(14438);
    this.session.sender.setServerAddresses(addresses);
    AppMethodBeat.o(14438);
  }
  
  @Override
  public final void setHosts(short type, ArrayList<String> hosts)
  {
    AppMethodBeat.i(14439);
    this.session.config.getNetworkInfo().saveLbsIpUrl(type, hosts);
    AppMethodBeat.o(14439);
  }
  
  @Override
  public final void setPortAddresses(short type, ArrayList<InetSocketAddress> addresses)
  {
    AppMethodBeat.i(14440);
    this.session.config.getNetworkInfo().saveDropboxLbsProxys(type, addresses);
    AppMethodBeat.o(14440);
  }
  
  /**
   * Nothing checks for null here or in the members that use session, so a later call made before
   * this one fails with a NullPointerException.
   */
  public final void setSession(LbsSession session)
  {
    this.session = session;
  }
  
  public final short getDefaultVersion()
  {
    AppMethodBeat.i(14441);
    short s = this.lbsConfig.getNetworkInfo().getDefaultLbsVersion();
    AppMethodBeat.o(14441);
    return s;
  }
  
  public final void saveDefaultAddresses(short version, LinkedHashMap<Integer, Short> ports)
  {
    AppMethodBeat.i(14442);
    this.lbsConfig.getNetworkInfo().saveDefaultLbsAddress(version, ports);
    AppMethodBeat.o(14442);
  }
  
  public final short getBackupVersion()
  {
    AppMethodBeat.i(14443);
    short s = this.lbsConfig.getNetworkInfo().getBackupLbsVersion();
    AppMethodBeat.o(14443);
    return s;
  }
  
  public final void saveBackupAddresses(short version, LinkedHashMap<Integer, Short> ips)
  {
    AppMethodBeat.i(14444);
    this.lbsConfig.getNetworkInfo().saveBackupLbsAddress(version, ips);
    AppMethodBeat.o(14444);
  }
  
  public final void saveHardCodeProxy(String ipArea, short version, LinkedHashMap<Integer, Short> ips, short proxyPort, int defaultProxyIp, int defaultProxyFlag)
  {
    AppMethodBeat.i(14445);
    this.lbsConfig.getNetworkInfo().saveHardCodeProxyFromLbs(ipArea, version, ips, proxyPort, defaultProxyIp, defaultProxyFlag);
    AppMethodBeat.o(14445);
  }
  
  public final int[] getHardCodeProxyConfig2(String ipArea)
  {
    AppMethodBeat.i(14446);
    int[] arrayOfInt = this.lbsConfig.getNetworkInfo().getHardCodeProxyConfig(ipArea);
    AppMethodBeat.o(14446);
    return arrayOfInt;
  }
  
  public final byte getSessionFlag()
  {
    AppMethodBeat.i(14447);
    byte b = this.session.getFlag();
    AppMethodBeat.o(14447);
    return b;
  }
  
  /**
   * Also cancels any pending idle timeout, so a later timeout cannot deactivate the session a
   * second time.
   */
  @Override
  public final void disconnect()
  {
    AppMethodBeat.i(14448);
    this.session.setActive(false);
    this.handler.removeCallbacks(this.timeoutTask);
    AppMethodBeat.o(14448);
  }
  
  /**
   * Removing first means the timer always restarts, so the session stays active until 40 seconds
   * pass with no new request or network change.
   */
  protected final void scheduleTimeout()
  {
    AppMethodBeat.i(14449);
    this.handler.removeCallbacks(this.timeoutTask);
    this.handler.postDelayed(this.timeoutTask, 40000L);
    AppMethodBeat.o(14449);
  }
  
  /**
   * With the starting threshold of 3, the third failure raises session.retryCount and sets the
   * threshold to 1; after that, every call increments retryCount while failureCount is at least 1,
   * even when failed is false. Nothing happens while session is null.
   */
  protected final void updateFailureCount(boolean failed)
  {
    if (failed) {
      this.failureCount += 1;
    }
    LbsSession currentSession = this.session;
    if ((currentSession != null) && (this.failureCount >= this.failureThreshold))
    {
      currentSession.retryCount += 1;
      this.failureThreshold = 1;
    }
  }
  
  /**
   * This and the other string-keyed send methods up to sendFullMessage throw
   * UnsupportedOperationException; the tracing exit call runs before the throw so the begin and
   * end calls stay paired. Unlike the other methods, these are not final, so a subclass may
   * override them.
   */
  @Override
  public boolean sendCommand(String key, ResultCallback2 callback)
  {
    AppMethodBeat.i(14450);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14450);
    throw exception;
  }
  
  @Override
  public boolean sendBytes(String key, long id, byte[] data, ResultCallback2 callback)
  {
    AppMethodBeat.i(14451);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14451);
    throw exception;
  }
  
  @Override
  public boolean sendAuthRequest(String key, String secondKey, String thirdKey, int type, String label, int version, int flags, long id, int mode, ResultCallback2 callback)
  {
    AppMethodBeat.i(14452);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14452);
    throw exception;
  }
  
  @Override
  public boolean sendPacket(String key, long id, int flags, long value, ResultCallback2 callback)
  {
    AppMethodBeat.i(14453);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14453);
    throw exception;
  }
  
  @Override
  public boolean sendSubscribe(String key, ResultCallback2 callback)
  {
    AppMethodBeat.i(14454);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14454);
    throw exception;
  }
  
  @Override
  public boolean sendNotify(String key, long id, ResultCallback2 callback)
  {
    AppMethodBeat.i(14455);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14455);
    throw exception;
  }
  
  @Override
  public boolean sendMessage(String key, String secondKey, long id, byte[] data, int flags, byte[] extra, ResultCallback2 callback)
  {
    AppMethodBeat.i(14456);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14456);
    throw exception;
  }
  
  @Override
  public boolean sendFullMessage(String key, String secondKey, long id, byte[] data, long value, int first, int second, int third, int fourth, String label, String extraLabel, byte[] extra, int flags, String tag, int mode, ResultCallback2 callback)
  {
    AppMethodBeat.i(14457);
    UnsupportedOperationException exception = new UnsupportedOperationException();
    AppMethodBeat.o(14457);
    throw exception;
  }
  
  /**
   * The queries and request methods from here to getConnectionState pass straight to the current
   * session and return its result.
   */
  @Override
  public final boolean isConnected()
  {
    AppMethodBeat.i(14458);
    boolean bool = this.session.isConnected();
    AppMethodBeat.o(14458);
    return bool;
  }
  
  @Override
  public final boolean isWritable()
  {
    AppMethodBeat.i(14459);
    boolean bool = this.session.isWritable();
    AppMethodBeat.o(14459);
    return bool;
  }
  
  @Override
  public final boolean cancelRequest(IProtocol request)
  {
    AppMethodBeat.i(14460);
    boolean bool = this.session.cancelRequest(request);
    AppMethodBeat.o(14460);
    return bool;
  }
  
  @Override
  public final boolean isSendable(IProtocol request, int uri)
  {
    AppMethodBeat.i(14461);
    boolean bool = this.session.isSendable(request, uri);
    AppMethodBeat.o(14461);
    return bool;
  }
  
  @Override
  public final <E extends IProtocol> void sendRequest(IProtocol request, RequestCallback<E> callback)
  {
    AppMethodBeat.i(14462);
    this.session.sendRequest(request, callback);
    AppMethodBeat.o(14462);
  }
  
  @Override
  public final <E extends IProtocol> void sendRequestWithOptions(IProtocol request, RequestCallback<E> callback, SendOptions options)
  {
    AppMethodBeat.i(14463);
    this.session.sendRequestWithOptions(request, callback, options);
    AppMethodBeat.o(14463);
  }
  
  @Override
  public final <E extends IProtocol> void sendRawRequest(ByteBuffer data, int uri, RequestCallback<E> callback, SendOptions options)
  {
    AppMethodBeat.i(14464);
    this.session.sendRawRequest(data, uri, callback, options);
    AppMethodBeat.o(14464);
  }
  
  @Override
  public final <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback)
  {
    AppMethodBeat.i(14465);
    this.session.registerPushCallback(callback);
    AppMethodBeat.o(14465);
  }
  
  @Override
  public final <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback)
  {
    AppMethodBeat.i(14466);
    this.session.unregisterPushCallback(callback);
    AppMethodBeat.o(14466);
  }
  
  @Override
  public final void setRetryPolicy(int resUri, int seq)
  {
    AppMethodBeat.i(14467);
    this.session.setRetryPolicy(resUri, seq);
    AppMethodBeat.o(14467);
  }
  
  @Override
  public final void setDefaultTimeout(int timeout)
  {
    AppMethodBeat.i(14468);
    this.session.setDefaultTimeout(timeout);
    AppMethodBeat.o(14468);
  }
  
  @Override
  public final int getConnectionState()
  {
    AppMethodBeat.i(14469);
    int i = this.session.getConnectionState();
    AppMethodBeat.o(14469);
    return i;
  }
  
  /**
   * Runs when the link reports a connect result. With no pending requests it returns at once.
   * Otherwise it copies the list under the lock and acts on the copy, so task code never runs
   * while the lock is held.
   */
  @Override
  public final void onLinkConnect(boolean connected, boolean failed)
  {
    AppMethodBeat.i(14470);
    TraceLog.i("lorlator-net-lbs", "onLbsLinkConnect: ".concat(String.valueOf(connected)));
    ArrayList<NetworkTask> tasks = new ArrayList<>();
    synchronized (this.pendingRequests)
    {
      if (!this.pendingRequests.isEmpty()) {
        tasks.addAll(this.pendingRequests);
      } else {
        AppMethodBeat.o(14470);
        return;
      }
      // When the outcome is neither connected nor failed, the requests stay queued for a later
      // call, and the copy is discarded without being acted on.
      if ((connected) || (failed)) {
        this.pendingRequests.clear();
      }
    }
    // connected takes priority: if both flags are true, the tasks are dispatched and not failed.
    if (connected)
    {
      for (NetworkTask task : tasks) {
        this.handler.post(task);
      }
      this.lastSessionInfo = this.session.toString();
      this.lastConnectTime = SystemClock.elapsedRealtime();
    }
    else if (failed)
    {
      // Each queued task is finished with false, and none of them is retried here.
      for (NetworkTask task : tasks) {
        task.finish(false);
      }
    }
    AppMethodBeat.o(14470);
  }
  
  /**
   * Samples the network on the handler thread rather than the caller's thread. The synchronized
   * modifier only guards the post, not the body of the runnable.
   */
  private synchronized void refreshNetworkState()
  {
    AppMethodBeat.i(14471);
    this.handler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        AppMethodBeat.i(14435);
        boolean bool = IpUtil.isNetworkAvailable(LbsManager.this.context);
        int i = IpUtil.getNetworkId(LbsManager.this.context);
        if (LbsManager.this.session == null)
        {
          AppMethodBeat.o(14435);
          return;
        }
        // Reactivate the session when the network came up or switched to another one
        if ((bool) && ((!LbsManager.this.networkAvailable) || (LbsManager.this.networkId != i)))
        {
          LbsManager.this.session.setActive(true);
          synchronized (LbsManager.this.pendingRequests)
          {
            if (!LbsManager.this.pendingRequests.isEmpty()) {
              // The session is tagged with the log tag of the oldest pending request, which is the
              // first one that was queued.
              LbsManager.this.session.setTag(LbsManager.this.pendingRequests.get(0).logTag);
            }
          }
        }
        // The snapshot is updated on every run, even while the network is down, so a later
        // recovery is seen as a change.
        LbsManager.this.networkAvailable = bool;
        LbsManager.this.networkId = i;
        AppMethodBeat.o(14435);
      }
    });
    AppMethodBeat.o(14471);
  }
  
  /**
   * An available network resets the session's retry count, and any network change restarts the
   * idle timer before the state is refreshed.
   */
  @Override
  public void onNetworkStateChanged(boolean isAvailable)
  {
    AppMethodBeat.i(14472);
    TraceLog.i("lorlator-net-lbs", "LbsManager.onNetworkStateChanged available:" + isAvailable);
    if ((isAvailable) && (this.session != null)) {
      this.session.retryCount = 0;
    }
    scheduleTimeout();
    refreshNetworkState();
    AppMethodBeat.o(14472);
  }
  
  /**
   * The refresh runnable is posted before the PendingRequestTask on the same handler, so a
   * reactivated session is in place before the task checks whether it can write. The method always
   * returns true.
   */
  protected final boolean postRequest(NetworkTask task)
  {
    AppMethodBeat.i(14473);
    scheduleTimeout();
    refreshNetworkState();
    this.handler.post(new PendingRequestTask(this, task));
    AppMethodBeat.o(14473);
    return true;
  }
  
  /**
   * Returns true only if the session, its selected link and that link's inner connection all exist
   * and the connection reports connected.
   */
  public final boolean isLbsAvailable()
  {
    AppMethodBeat.i(14474);
    LbsSession currentSession = this.session;
    if (currentSession != null)
    {
      LbsLink selectedLink = currentSession.selectedLink;
      if (selectedLink != null)
      {
        if ((selectedLink.link != null) && (selectedLink.link.isConnected()))
        {
          AppMethodBeat.o(14474);
          return true;
        }
      }
    }
    AppMethodBeat.o(14474);
    return false;
  }
  
  /**
   * Returns the priority of the selected link's connection, or 0 when the session, the selected
   * link or its connection is missing.
   */
  public final int getLbsState()
  {
    AppMethodBeat.i(14475);
    LbsSession currentSession = this.session;
    int i = 0;
    if (currentSession != null)
    {
      LbsLink selectedLink = currentSession.selectedLink;
      if (selectedLink != null)
      {
        if (selectedLink.link != null)
        {
          i = selectedLink.link.getPriority();
          AppMethodBeat.o(14475);
          return i;
        }
      }
    }
    AppMethodBeat.o(14475);
    return 0;
  }
  
  /**
   * The status travels as a boolean extra in a Bundle handed to IpUtil.sendAction with the
   * visitor-service action name.
   */
  public final void sendVisitorStatus(boolean status)
  {
    AppMethodBeat.i(14476);
    Bundle bundle = new Bundle();
    bundle.putBoolean("visitorServiceStatus", status);
    IpUtil.sendAction(this.context, "sg.bigo.sdk.network.action.ACTION_VISITOR_SERVICE_STATUS_TRIGGER", bundle);
    AppMethodBeat.o(14476);
  }
}
