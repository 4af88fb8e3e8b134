/*
 * Callbacks a link uses to report readiness, received data, errors, closing and connection back to
 * its owner.
 */
package live.sg.bigo.sdk.network.tcp;

import java.nio.ByteBuffer;

public interface LinkListener {
  void onReady(NetLink nl);

  void onData(NetLink nl, ByteBuffer dat);

  void onError(NetLink nl, int error, String msg);

  void onClosed(NetLink nl);

  void onConnected(NetLink nl);
}
