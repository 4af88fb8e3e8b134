/*
 * Extends ServiceClient with sending operations: setting server addresses and typed host and port
 * lists, disconnecting, and several send variants. Most variants take a string key, often an id
 * and payload fields, plus a ResultCallback2, and return a boolean.
 */
package live.sg.bigo.svcapi.send;

import java.net.InetSocketAddress;
import java.util.ArrayList;

import live.sg.bigo.svcapi.options.ResultCallback2;
import live.sg.bigo.svcapi.options.ServiceClient;

public interface PacketSender extends ServiceClient {
    void disconnect();

    void setServerAddresses(ArrayList<InetSocketAddress> addresses);

    void setHosts(short type, ArrayList<String> hosts);

    boolean sendPacket(String key, long id, int flags, long value, ResultCallback2 callback);

    boolean sendNotify(String key, long id, ResultCallback2 callback);

    boolean sendBytes(String key, long id, byte[] data, ResultCallback2 callback);

    boolean sendMessage(String key, String secondKey, long id, byte[] data, int flags, byte[] extra, ResultCallback2 callback);

    /**
     * The widest variant: four ints sit between value and the two labels, so call sites must keep
     * this positional order.
     */
    boolean sendFullMessage(String key, String secondKey, long id, byte[] data, long value, int first, int second, int third, int fourth, String label, String extraLabel, byte[] extra, int flags, String tag, int mode, ResultCallback2 callback);

    boolean sendAuthRequest(String key, String secondKey, String thirdKey, int type, String label, int version, int flags, long id, int mode, ResultCallback2 callback);

    boolean sendCommand(String key, ResultCallback2 callback);

    void setPortAddresses(short type, ArrayList<InetSocketAddress> addresses);

    boolean sendSubscribe(String key, ResultCallback2 callback);
}
