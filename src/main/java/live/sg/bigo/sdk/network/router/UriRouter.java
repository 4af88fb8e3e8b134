/*
 * Maps a message URI to a provider of a ready-made reply buffer: route peeks the URI at the head
 * of the incoming buffer, looks it up in the static map and returns whatever that provider builds,
 * or null when no provider is registered for that URI.
 */
package live.sg.bigo.sdk.network.router;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.ProtoHelper;

public class UriRouter {
  private static final String tag;
  public interface BufferProvider {
    ByteBuffer provide();
  }

  private static boolean enabled;
  private static HashMap<Integer, BufferProvider> callbacks;

  static {
    AppMethodBeat.i(14695);
    tag = UriRouter.class.getSimpleName();
    enabled = false;
    callbacks = new HashMap<>();
    AppMethodBeat.o(14695);
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static ByteBuffer route(ByteBuffer param) {
    AppMethodBeat.i(14694);
    int uri = ProtoHelper.peekUri(param);
    BufferProvider provider = callbacks.get(Integer.valueOf(uri));
    if (provider == null) {
      AppMethodBeat.o(14694);
      return null;
    } else {
      ByteBuffer byteBuffer = provider.provide();
      AppMethodBeat.o(14694);
      return byteBuffer;
    }
  }
}
