/*
 * A UDP link on top of a non-blocking DatagramChannel served by the shared NioLoop. connect opens
 * and connects the channel, registers it for reading and then runs finishConnect itself. With a
 * crypt codec that yields a key, the key is sent and the link waits in INITED for the server's
 * reply; onReadable hands that reply to readCryptKey before moving to OPENED and calling onReady.
 * Most failures go through handleError, which closes the channel and reports onError, and a
 * delayed task fails the handshake if OPENED is not reached in time.
 */
package live.sg.bigo.sdk.network.tcp;

import android.os.Handler;
import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;

import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.svcapi.options.TimeoutConfig;
import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.crypt.CryptCodec;

public final class UdpLink extends NetLink implements NioCallback {
  /**
   * The state values are compared with <, so their order matters: only INIT, CONNECTING and INITED
   * lie below OPENED.
   */
  private static final int INIT = 0;
  private static final int CONNECTING = 1;
  private static final int INITED = 5;
  private static final int OPENED = 6;
  private static final int CLOSED = 7;
  private int state = INIT;

  private DatagramChannel channel;
  private ByteBuffer readBuffer;
  private Handler handler = HandlerThreads.getDaemonHandler();

  private final int soTimeout;
  private final int handshakeTimeout;

  /**
   * Fails the link if it is still below OPENED when the delay ends; after close the state is
   * CLOSED (7), which is above OPENED (6), so a late run does nothing.
   */
  private Runnable connectTimeoutTask = new Runnable() {
    @Override
    public void run() {
      AppMethodBeat.i(14752);
      if (state < OPENED) {
        TraceLog.e("lorlator-net-udp", "UDP connecting timeout " + address);
        handleError();
      }
      AppMethodBeat.o(14752);
    }
  };

  public UdpLink(InetSocketAddress address, ProxyInfo proxy, LinkListener listener, CryptCodec reporter) {
    super(address, proxy, listener, reporter);
    AppMethodBeat.i(14753);
    this.handshakeTimeout = TimeoutConfig.getReadTimeout();
    this.soTimeout = TimeoutConfig.getConnectTimeout();
    AppMethodBeat.o(14753);
  }

  private void cancelTimeout() {
    AppMethodBeat.i(14754);
    if (handler != null) {
      handler.removeCallbacks(connectTimeoutTask);
    }
    AppMethodBeat.o(14754);
  }

  @Override
  public final boolean connect() {
    AppMethodBeat.i(14755);
    TraceLog.i("lorlator-net-udp", "UDP connecting to: " + address.toString()
      + " connId = " + connId);
    startTime = SystemClock.elapsedRealtime();
    try {
      channel = DatagramChannel.open();
      channel.configureBlocking(false);
      // For UDP, connect only fixes the peer address, so no OP_CONNECT event will come and
      // finishConnect is called directly below.
      channel.socket().setSoTimeout(soTimeout);
      channel.connect(address);
      state = CONNECTING;
      NioLoop.getInstance().register(this, SelectionKey.OP_READ);

      if (!finishConnect()) {
        AppMethodBeat.o(14755);
        return false;
      }
    } catch (Exception e) {
      final int use = (int) (SystemClock.elapsedRealtime() - startTime);
      TraceLog.e("lorlator-net-udp", "UDP connect to " + address.toString()
        + " failed, time use " + use);

      handleError();
      AppMethodBeat.o(14755);
      return false;
    }
    AppMethodBeat.o(14755);
    return true;
  }

  @Override
  public final boolean finishConnect() {
    AppMethodBeat.i(14756);
    TraceLog.i("lorlator-net-udp", "UDP connected to: " + address.toString()
      + " connId = " + connId);
    if (reporter != null) {
      ByteBuffer handshake;
      try {
        handshake = reporter.getCryptKey();
      } catch (Exception e) {
        TraceLog.w("lorlator-net-udp", "UDP getCryptKey error", e);

        handleError();
        AppMethodBeat.o(14756);
        return false;
      }
      if (handshake != null) {
        handler.removeCallbacks(connectTimeoutTask);
        handler.postDelayed(connectTimeoutTask, handshakeTimeout);
        // Set before sending because onReadable only treats a reply as the key exchange while the
        // state is INITED; doSend passes the key through encrypt like any other data.
        state = INITED;
        doSend(handshake);
        // A failed send goes through handleError, which leaves the state CLOSED.
        if (state == CLOSED) {
          AppMethodBeat.o(14756);
          return false;
        }
      } else {
        // A codec that returns no key means no exchange is needed, so the link is ready at once.
        state = OPENED;
        if (listener != null) {
          listener.onReady(this);
        }
      }
    } else {
      state = OPENED;
      if (listener != null) {
        listener.onReady(this);
      }
    }
    AppMethodBeat.o(14756);
    return true;
  }

  @Override
  public final void onReadable() {
    AppMethodBeat.i(14757);
    if (channel == null) {
      TraceLog.e("lorlator-net-udp", "UDP trying to read null channel " + address
        + " connId = " + connId);
      AppMethodBeat.o(14757);
      return;
    }
    try {
      // A fresh 20 KiB (20480-byte) buffer for each datagram; DatagramChannel.read drops any bytes
      // of a larger datagram that do not fit.
      readBuffer = ByteBuffer.allocate(20 * 1024);
      int readLen = channel.read(readBuffer);
      if (readLen <= 0) {
        TraceLog.e("lorlator-net-udp", "UDP readLen : " + readLen + ", generally it means server has closed the connection");
        cancelTimeout();

        handleError();
      } else {
        ((Buffer) readBuffer).flip();
        if (state == INITED) {
          // readCryptKey must return 0 for success; a missing codec in INITED also fails the
          // handshake.
          if (reporter == null || reporter.readCryptKey(readBuffer) != 0) {
            TraceLog.w("lorlator-net-udp", "UDP readCryptKey error");
            cancelTimeout();

            handleError();
          } else {
            this.state = OPENED;
            if (listener != null) {
              // Even when no listener is set and the timeout stays posted, it no longer raises an
              // error because the state is now OPENED.
              cancelTimeout();
              listener.onReady(this);
            }
          }
        } else if (state == OPENED) {
          if (reporter != null) {
            readBuffer = reporter.decrypt(readBuffer);
          }
          if (listener != null && readBuffer != null) {
            listener.onData(this, readBuffer);
          } else {
            TraceLog.w("lorlator-net-udp", "UDP receive udp data decrypt error");
          }
        } else {
          TraceLog.w("lorlator-net-udp", "UDP receive udp data in invalid conn");
        }
      }
    } catch (NullPointerException e) {
      // A NullPointerException is only logged and leaves the link open, unlike other errors, which
      // close it.
      TraceLog.w("lorlator-net-udp", "UDP onRead NullPointerException, " + address, e); // just print
    } catch (Throwable e) {
      TraceLog.e("lorlator-net-udp", "UDP onRead exception, " + address, e);
      cancelTimeout();

      handleError();
    }
    AppMethodBeat.o(14757);
  }

  /**
   * Returns -2 for null data, -1 when there is no channel or the write threw, 0 when encryption
   * yielded nothing, otherwise the byte count from write.
   */
  private int doSend(ByteBuffer data) {
    AppMethodBeat.i(14758);
    if (data == null) {
      AppMethodBeat.o(14758);
      return -2;
    }

    if (channel == null) {
      TraceLog.e("lorlator-net-udp", "UDP trying to write null channel " + address
        + " connId = " + connId);
      AppMethodBeat.o(14758);
      return -1;
    }

    try {
      if (reporter != null) {
        data = reporter.encrypt(data);
      }
      if (data == null) {
        TraceLog.e("lorlator-net-udp", "UDP doSend crypt failed");
        AppMethodBeat.o(14758);
        return 0;
      }

      int bw = channel.write(data);
      AppMethodBeat.o(14758);
      return bw;
    } catch (NullPointerException e) {
      //do nothing
      AppMethodBeat.o(14758);
      return -1;
    } catch (Throwable e) {
      TraceLog.e("lorlator-net-udp", "UDP doSend exception, " + address, e);
      cancelTimeout();

      handleError();
    }
    AppMethodBeat.o(14758);
    return -1;
  }

  @Override
  public final void onWritable() {
  }

  @Override
  public final SelectableChannel getChannel() {
    // Null after close, which makes NioLoop cancel the key on the next event.
    return channel;
  }

  public final void handleError() {
    AppMethodBeat.i(14759);
    TraceLog.e("lorlator-net-udp", "UDP error happens " + address
      + " connId = " + connId);

    // Closing first means the listener's onError sees a link already in state CLOSED; the error
    // code is always 0 and the message null.
    close();

    if (listener != null) {
      listener.onError(this, 0, null);
    }

    AppMethodBeat.o(14759);
  }

  @Override
  public final void close() {
    AppMethodBeat.i(14760);
    // Only the first call closes the channel, through NioLoop's closeDatagram; later calls do
    // nothing.
    if (this.state != CLOSED) {
      TraceLog.i("lorlator-net-udp", "UDP close channel " + address
        + " connId = " + connId);
      if (channel != null) {
        NioLoop.getInstance().closeDatagram(channel);
        channel = null;
      }
      this.state = CLOSED;
    }
    AppMethodBeat.o(14760);
  }

  @Override
  public final boolean send(ByteBuffer out) {
    AppMethodBeat.i(14761);
    int ret = doSend(out);
    AppMethodBeat.o(14761);
    // Only a positive byte count counts as success, so a failed encryption (0) or any negative
    // code returns false.
    return ret > 0;
  }

  @Override
  public final boolean isTcp() {
    return false;
  }

  @Override
  public final String getName() {
    return "UDPChannel";
  }
}
