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

/**
 * Base for PacketSender wrappers. Every method is final and passes its arguments unchanged to the
 * delegate, returning its result, so subclasses can add constructors and fields but cannot change
 * how any call is routed.
 */
public abstract class ForwardingLbs implements PacketSender
{
  /**
   * Set once in the constructor and never reassigned. A null delegate is not rejected here and
   * fails on the first forwarded call.
   */
  protected final PacketSender delegate;
  
  /**
   * Package-private, so subclasses must live in this package. The subclass chooses which
   * PacketSender is wrapped.
   */
  ForwardingLbs(PacketSender paramPacketSender)
  {
    this.delegate = paramPacketSender;
  }
  
  /**
   * Results, including false from the delegate, are returned as-is, with no retry or logging at
   * this layer.
   */
  @Override
  public final boolean sendCommand(String paramString, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendCommand(paramString, paramResultCallback2);
  }
  
  @Override
  public final boolean sendBytes(String paramString, long paramLong, byte[] paramArrayOfByte, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendBytes(paramString, paramLong, paramArrayOfByte, paramResultCallback2);
  }
  
  @Override
  public final boolean sendAuthRequest(String paramString1, String paramString2, String paramString3, int paramInt1, String paramString4, int paramInt2, int paramInt3, long paramLong, int paramInt4, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendAuthRequest(paramString1, paramString2, paramString3, paramInt1, paramString4, paramInt2, paramInt3, paramLong, paramInt4, paramResultCallback2);
  }
  
  @Override
  public final boolean sendPacket(String paramString, long paramLong, int paramInt1, long paramLong1, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendPacket(paramString, paramLong, paramInt1, paramLong1, paramResultCallback2);
  }
  
  @Override
  public final boolean sendSubscribe(String paramString, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendSubscribe(paramString, paramResultCallback2);
  }
  
  /**
   * disconnect and the setters below change only the delegate's state. This class keeps no copy of
   * addresses, hosts or timeouts.
   */
  @Override
  public final void disconnect()
  {
    this.delegate.disconnect();
  }
  
  @Override
  public final void setServerAddresses(ArrayList<InetSocketAddress> paramArrayList)
  {
    this.delegate.setServerAddresses(paramArrayList);
  }
  
  @Override
  public final void setHosts(short paramShort, ArrayList<String> paramArrayList)
  {
    this.delegate.setHosts(paramShort, paramArrayList);
  }
  
  @Override
  public final void setPortAddresses(short paramShort, ArrayList<InetSocketAddress> paramArrayList)
  {
    this.delegate.setPortAddresses(paramShort, paramArrayList);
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
  public final boolean cancelRequest(IProtocol paramIProtocol)
  {
    return this.delegate.cancelRequest(paramIProtocol);
  }
  
  @Override
  public final boolean isSendable(IProtocol paramIProtocol, int paramInt)
  {
    return this.delegate.isSendable(paramIProtocol, paramInt);
  }
  
  /**
   * The callback keeps its type parameter, so the delegate receives the same RequestCallback<E>
   * the caller passed.
   */
  @Override
  public final <E extends IProtocol> void sendRequest(IProtocol paramIProtocol, RequestCallback<E> paramRequestCallback)
  {
    this.delegate.sendRequest(paramIProtocol, paramRequestCallback);
  }
  
  @Override
  public final <E extends IProtocol> void sendRequestWithOptions(IProtocol paramIProtocol, RequestCallback<E> paramRequestCallback, SendOptions paramSendOptions)
  {
    this.delegate.sendRequestWithOptions(paramIProtocol, paramRequestCallback, paramSendOptions);
  }
  
  @Override
  public final <E extends IProtocol> void sendRawRequest(ByteBuffer paramByteBuffer, int paramInt, RequestCallback<E> paramRequestCallback, SendOptions paramSendOptions)
  {
    this.delegate.sendRawRequest(paramByteBuffer, paramInt, paramRequestCallback, paramSendOptions);
  }
  
  @Override
  public final <E extends IProtocol> void registerPushCallback(PushCallBack<E> paramPushCallBack)
  {
    this.delegate.registerPushCallback(paramPushCallBack);
  }
  
  @Override
  public final <E extends IProtocol> void unregisterPushCallback(PushCallBack<E> paramPushCallBack)
  {
    this.delegate.unregisterPushCallback(paramPushCallBack);
  }
  
  @Override
  public final void setRetryPolicy(int paramInt1, int paramInt2)
  {
    this.delegate.setRetryPolicy(paramInt1, paramInt2);
  }
  
  @Override
  public final void setDefaultTimeout(int paramInt)
  {
    this.delegate.setDefaultTimeout(paramInt);
  }
  
  @Override
  public final int getConnectionState()
  {
    return this.delegate.getConnectionState();
  }
  
  @Override
  public final boolean sendNotify(String paramString, long paramLong, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendNotify(paramString, paramLong, paramResultCallback2);
  }
  
  @Override
  public final boolean sendMessage(String paramString1, String paramString2, long paramLong, byte[] paramArrayOfByte1, int paramInt, byte[] paramArrayOfByte2, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendMessage(paramString1, paramString2, paramLong, paramArrayOfByte1, paramInt, paramArrayOfByte2, paramResultCallback2);
  }
  
  /**
   * All sixteen arguments are forwarded in the same order. Keep this in step with PacketSender
   * when its signature changes.
   */
  @Override
  public final boolean sendFullMessage(String paramString1, String paramString2, long paramLong1, byte[] paramArrayOfByte1, long paramLong2, int paramInt1, int paramInt2, int paramInt3, int paramInt4, String paramString3, String paramString4, byte[] paramArrayOfByte2, int paramInt5, String paramString5, int paramInt6, ResultCallback2 paramResultCallback2)
  {
    return this.delegate.sendFullMessage(paramString1, paramString2, paramLong1, paramArrayOfByte1, paramLong2, paramInt1, paramInt2, paramInt3, paramInt4, paramString3, paramString4, paramArrayOfByte2, paramInt5, paramString5, paramInt6, paramResultCallback2);
  }
}
