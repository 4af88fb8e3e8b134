/*
 * Stand-in for the app's socks5 proxies, which can't be had (stubs/): a plain loopback SOCKS5
 * proxy (RFC 1928, with the RFC 1929 user/password step when the client offers it). It connects
 * to the IPv4 address the client's CONNECT request names and relays the bytes both ways.
 */
package sg.bigo.standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class Socks5Proxy {
    /** The targets of the CONNECT requests relayed so far, in order. */
    public final List<InetSocketAddress> relayed = new CopyOnWriteArrayList<>();
    private final ServerSocket serverSocket;

    public Socks5Proxy() throws IOException {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        start(this::acceptLoop);
    }

    public int port() {
        return serverSocket.getLocalPort();
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
        }
    }

    private static void start(Runnable task) {
        Thread t = new Thread(task, "standin-socks5");
        t.setDaemon(true);
        t.start();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket client = serverSocket.accept();
                start(() -> serve(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            OutputStream out = client.getOutputStream();
            // greeting: version 5, the methods offered; user/password (2) when offered, else none (0)
            if (in.readUnsignedByte() != 5) {
                client.close();
                return;
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean auth = false;
            for (byte m : methods) {
                auth |= m == 2;
            }
            out.write(new byte[]{5, (byte) (auth ? 2 : 0)});
            if (auth) {
                in.readUnsignedByte();
                in.readFully(new byte[in.readUnsignedByte()]);
                in.readFully(new byte[in.readUnsignedByte()]);
                out.write(new byte[]{1, 0});
            }
            // CONNECT to an IPv4 address: 5, 1, 0, 1, four address bytes, the port in network order
            byte[] request = new byte[4];
            in.readFully(request);
            if (request[1] != 1 || request[3] != 1) {
                out.write(new byte[]{5, 7, 0, 1, 0, 0, 0, 0, 0, 0});
                client.close();
                return;
            }
            byte[] address = new byte[4];
            in.readFully(address);
            int port = in.readUnsignedShort();
            InetSocketAddress target = new InetSocketAddress(InetAddress.getByAddress(address), port);
            Socket upstream = new Socket();
            try {
                upstream.connect(target, 5000);
            } catch (IOException e) {
                out.write(new byte[]{5, 5, 0, 1, 0, 0, 0, 0, 0, 0});
                client.close();
                return;
            }
            relayed.add(target);
            byte[] bound = upstream.getLocalAddress().getAddress();
            int boundPort = upstream.getLocalPort();
            out.write(new byte[]{5, 0, 0, 1, bound[0], bound[1], bound[2], bound[3], (byte) (boundPort >> 8), (byte) boundPort});
            start(() -> pipe(upstream, client));
            pipe(client, upstream);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Copies from one socket to the other until either side closes, then closes both. */
    private static void pipe(Socket from, Socket to) {
        byte[] buffer = new byte[8192];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                out.flush();
            }
        } catch (IOException ignored) {
        }
        try {
            from.close();
            to.close();
        } catch (IOException ignored) {
        }
    }
}
