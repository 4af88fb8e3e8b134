/*
 * Reads the integer file descriptor behind a SocketChannel through reflection: the Socket's impl
 * field, the SocketImpl's getFileDescriptor method, then the FileDescriptor's descriptor field.
 * The three handles are looked up once when the class loads, and if any lookup fails all three are
 * set to null so isSupported reports false.
 */
package live.sg.bigo.sdk.network.tcp;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.FileDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Socket;
import java.net.SocketImpl;
import java.nio.channels.SocketChannel;

public final class SocketFdUtil {

  public static Method getFdMethod;
  public static Field descriptorField;
  public static Field implField;

  static {
    AppMethodBeat.i(14706);
    try {
      getFdMethod = SocketImpl.class.getDeclaredMethod("getFileDescriptor");
      descriptorField = FileDescriptor.class.getDeclaredField("descriptor");
      implField = Socket.class.getDeclaredField("impl");

      getFdMethod.setAccessible(true);
      descriptorField.setAccessible(true);
      implField.setAccessible(true);
    } catch (Throwable ex) {
      getFdMethod = null;
      descriptorField = null;
      implField = null;
    }
    AppMethodBeat.o(14706);
  }

  public static boolean isSupported() {
    return getFdMethod != null && descriptorField != null && implField != null;
  }

  /**
   * Returns -1 on failure. If reflective access is refused it nulls the handles; later calls then
   * also return -1, because the NullPointerException is caught here.
   */
  private static int getSocketFd(Socket s) {
    AppMethodBeat.i(14704);
    try {
      Object impl = implField.get(s);
      FileDescriptor descriptor = (FileDescriptor) getFdMethod.invoke(impl);
      int fd = (Integer) descriptorField.get(descriptor);
      AppMethodBeat.o(14704);
      return fd;
    } catch (Exception ex) {
      if (ex instanceof IllegalAccessException) {
        getFdMethod = null;
        descriptorField = null;
        implField = null;
      }
    }
    AppMethodBeat.o(14704);
    return -1;
  }

  public static int getChannelFd(SocketChannel ch) {
    AppMethodBeat.i(14705);
    // Delegates to the socket view of the channel; -1 means the descriptor could not be read.
    int i = getSocketFd(ch.socket());
    AppMethodBeat.o(14705);
    return i;
  }
}
