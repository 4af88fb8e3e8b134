/*
 * Adapts another PacketSender by passing every call of that interface unchanged to the delegate
 * given at construction and returning its result. Each override is final, so a subclass cannot
 * change or intercept any of these calls and can only choose which sender to wrap through the
 * constructor. The class holds no state of its own beyond that reference, so connection state,
 * timeouts, retry policy and registered push callbacks all live in the delegate. The constructor
 * has package access, so only classes in this package can extend it.
 */
package live.sg.bigo.sdk.network.lbs;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import live.sg.bigo.svcapi.options.PushCallBack;
import live.sg.bigo.svcapi.options.RequestCallback;
import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.SendOptions;
import live.sg.bigo.svcapi.send.PacketSender;

import sg.bigo.svcapi.IProtocol;

public abstract class ForwardingLbs implements PacketSender
{
  /**
   * The wrapped sender that receives every call; it is fixed for the life of this object, and the
   * class stores it as given.
   */
  protected final PacketSender delegate;
  
  /**
   * Subclasses pass the sender to wrap here; no null check is done, so a null delegate only fails
   * at the first forwarded call.
   */
  ForwardingLbs(PacketSender delegate)
  {
    this.delegate = delegate;
  }
  
  /**
   * The boolean send methods return exactly what the delegate returns, so success or refusal is
   * decided there, and the callback is handed over without being wrapped.
   */
  @Override
  public final boolean sendCommand(String key, ResultCallback2 callback)
  {
    return this.delegate.sendCommand(key, callback);
  }
  
  @Override
  public final boolean sendBytes(String key, long id, byte[] data, ResultCallback2 callback)
  {
    return this.delegate.sendBytes(key, id, data, callback);
  }
  
  @Override
  public final boolean sendAuthRequest(String key, String secondKey, String thirdKey, int type, String label, int version, int flags, long id, int mode, ResultCallback2 callback)
  {
    return this.delegate.sendAuthRequest(key, secondKey, thirdKey, type, label, version, flags, id, mode, callback);
  }
  
  @Override
  public final boolean sendPacket(String key, long id, int flags, long value, ResultCallback2 callback)
  {
    return this.delegate.sendPacket(key, id, flags, value, callback);
  }
  
  @Override
  public final boolean sendSubscribe(String key, ResultCallback2 callback)
  {
    return this.delegate.sendSubscribe(key, callback);
  }
  
  /**
   * Connection control and state queries below go straight to the delegate, so calling them here
   * has the same effect as calling the wrapped sender directly.
   */
  @Override
  public final void disconnect()
  {
    this.delegate.disconnect();
  }
  
  /**
   * The address list is passed by reference, so changes the caller makes to it later are visible
   * to the delegate if it keeps the list.
   */
  @Override
  public final void setServerAddresses(ArrayList<InetSocketAddress> addresses)
  {
    this.delegate.setServerAddresses(addresses);
  }
  
  @Override
  public final void setHosts(short type, ArrayList<String> hosts)
  {
    this.delegate.setHosts(type, hosts);
  }
  
  @Override
  public final void setPortAddresses(short type, ArrayList<InetSocketAddress> addresses)
  {
    this.delegate.setPortAddresses(type, addresses);
  }
  
  @Override
  public final boolean isConnected()
  {
    return this.delegate.isConnected();
  }
  
  @Override
  public final boolean isWritable()
  {
    return this.delegate.isWritable();
  }
  
  @Override
  public final boolean cancelRequest(IProtocol request)
  {
    return this.delegate.cancelRequest(request);
  }
  
  @Override
  public final boolean isSendable(IProtocol request, int uri)
  {
    return this.delegate.isSendable(request, uri);
  }
  
  /**
   * The type parameter E only ties the callback's response type to the call; it is passed through
   * unchanged and not checked here.
   */
  @Override
  public final <E extends IProtocol> void sendRequest(IProtocol request, RequestCallback<E> callback)
  {
    this.delegate.sendRequest(request, callback);
  }
  
  @Override
  public final <E extends IProtocol> void sendRequestWithOptions(IProtocol request, RequestCallback<E> callback, SendOptions options)
  {
    this.delegate.sendRequestWithOptions(request, callback, options);
  }
  
  @Override
  public final <E extends IProtocol> void sendRawRequest(ByteBuffer data, int uri, RequestCallback<E> callback, SendOptions options)
  {
    this.delegate.sendRawRequest(data, uri, callback, options);
  }
  
  /**
   * Registering and unregistering push callbacks both act on the delegate, so a callback must be
   * removed through the same sender it was added to.
   */
  @Override
  public final <E extends IProtocol> void registerPushCallback(PushCallBack<E> callback)
  {
    this.delegate.registerPushCallback(callback);
  }
  
  @Override
  public final <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> callback)
  {
    this.delegate.unregisterPushCallback(callback);
  }
  
  @Override
  public final void setRetryPolicy(int resUri, int seq)
  {
    this.delegate.setRetryPolicy(resUri, seq);
  }
  
  @Override
  public final void setDefaultTimeout(int timeout)
  {
    this.delegate.setDefaultTimeout(timeout);
  }
  
  @Override
  public final int getConnectionState()
  {
    return this.delegate.getConnectionState();
  }
  
  @Override
  public final boolean sendNotify(String key, long id, ResultCallback2 callback)
  {
    return this.delegate.sendNotify(key, id, callback);
  }
  
  @Override
  public final boolean sendMessage(String key, String secondKey, long id, byte[] data, int flags, byte[] extra, ResultCallback2 callback)
  {
    return this.delegate.sendMessage(key, secondKey, id, data, flags, extra, callback);
  }
  
  /**
   * Sixteen arguments are forwarded in the same order they are received; adding or reordering a
   * parameter in PacketSender must be matched here.
   */
  @Override
  public final boolean sendFullMessage(String key, String secondKey, long id, byte[] data, long value, int first, int second, int third, int fourth, String label, String extraLabel, byte[] extra, int flags, String tag, int mode, ResultCallback2 callback)
  {
    return this.delegate.sendFullMessage(key, secondKey, id, data, value, first, second, third, fourth, label, extraLabel, extra, flags, tag, mode, callback);
  }
}
