/*
 * Framed I/O over one connected LocalSocket. Construction starts a ReadThread that reassembles
 * little-endian frames of length, uri and body, then hands each body and its uri to the listener;
 * end of stream or any read error triggers onClosed. Sending appends whole byte arrays to a shared
 * pending queue. scheduleWrite drains that queue one array per step and reposts itself on the
 * request handler every 100 ms while data remains. A write failure also reports onClosed and
 * closes the socket.
 */
package live.sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.net.LocalSocket;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import live.sg.bigo.svcapi.util.HandlerThreads;

import sg.bigo.log.Log;

public final class LocalSocketIO {

    /**
     * Callbacks invoked from the read thread and from failed writes.
     */
    public interface Listener2 {
        /** 可以被调用多次 */
        void onData(int uri, ByteBuffer message);

        void onClosed();
    }

    /**
     * Set to null by close(); later write steps skip the socket write, but their bytes are still
     * taken off the queue.
     */
    private LocalSocket socket;
    private Listener2 listener;

    public LocalSocketIO(LocalSocket socket, Listener2 listener) {
        this.socket = socket;
        this.listener = listener;

        ReadThread thread = new ReadThread();
        Log.i("IPCLocalSocketIO", "init socket.");
        thread.socket = socket;
        thread.listener = listener;
        thread.start();
    }

    /**
     * Guarded by its own lock because send and writeNext touch it from different threads.
     */
    private ArrayList<byte[]> pending = new ArrayList<byte[]>();

    public boolean send(ByteBuffer bf) {
        synchronized (this.pending) {
            // The whole backing array is queued, so the buffer must be exactly frame-sized, as
            // ParcelCodec.encode produces.
            byte[] buff = bf.array();
            this.pending.add(buff);
        }

        this.scheduleWrite();
        // Always true: the frame has been queued, not necessarily written.
        return true;
    }

    public void close() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
            } finally {
                this.socket = null;
            }
        }
    }

    void scheduleWrite() {
        // The first piece is written on the thread that called send; only the rest is paced. For
        // example, with three frames queued and one scheduleWrite call, they are written at about
        // 0, 100 and 200 ms.
        if (this.writeNext()) {
            HandlerThreads.getReqHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scheduleWrite();
                }
            }, 100);
        }//else stop;
    }

    /**
     * @return 是否有更多数据需要发送
     */
    private synchronized boolean writeNext() {
        // The method is synchronized on the IO, so writes from the caller's thread and the handler
        // are serialized, and each frame goes out whole and in queue order.
        byte[] piece = null;
        boolean hasMore = false;
        synchronized (pending) {
            if (this.pending.size() > 0) {
                piece = this.pending.remove(0);
            }

            // hasMore is checked after the removal, so it reports whether anything is left for the
            // next step.
            if (this.pending.size() > 0) {
                hasMore = true;
            }
        }

        LocalSocket current = this.socket;
        if (piece != null && current != null) {
            try {
                // A piece that fails to write has already left the queue and is not retried.
                current.getOutputStream().write(piece);
            } catch (IOException e) {
                // the listener may close this IO and clear the field, so keep our own reference
                LocalSocket socket = this.socket;
                if (socket != null) {
                    if (listener != null) {
                        listener.onClosed();
                    }
                    try {
                        socket.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }

        return hasMore;
    }

    /**
     * Owns the reading side and keeps its own copies of socket and listener, so
     * LocalSocketIO.close does not clear them.
     */
    static final class ReadThread extends Thread {
        LocalSocket socket = null;
        Listener2 listener;
        private AtomicBoolean running = new AtomicBoolean(false);
        /**
         * readBuffer takes at most 1024 bytes per read. inBuffer accumulates partial frames and
         * grows as needed. frameBuffer and messageBuffer hold one frame body and are replaced by
         * larger ones when a frame exceeds them.
         */
        private byte[] readBuffer = new byte[1024];
        private byte[] frameBuffer = new byte[4096];
        private ByteBuffer inBuffer = ByteBuffer.allocate(2048);
        private ByteBuffer messageBuffer = ByteBuffer.allocate(2048);

        @Override
        public void run() {
            Log.i("IPCLocalSocketIO", "local socket thread start run.");

            this.running.set(true);
            while (this.running.get()) {
                if (this.socket == null) {
                    Log.i("IPCLocalSocketIO", "thread return for socket is null");
                    break;
                }

                try {
                    int length = this.socket.getInputStream().read(this.readBuffer);
                    if (length == -1) {
                        //stop the read loop
                        //put closed event
                        if (this.listener != null) {
                            this.listener.onClosed();
                        }
                        try {
                            this.socket.close();
                        } catch (IOException ignored) {
                        }
                        break;
                    }

                    byte buffIn[] = this.readBuffer;

                    // Grows inBuffer to exactly the bytes held plus the new read. For example,
                    // 2000 buffered bytes in a 2048-byte buffer plus a 1024-byte read give a
                    // 3024-byte buffer.
                    if (inBuffer.capacity() - inBuffer.position() < length) {
                        //expand
                        ByteBuffer newBuff = ByteBuffer.allocate(inBuffer.position() + length);
                        ((Buffer) inBuffer).flip();
                        newBuff.put(inBuffer);
                        inBuffer = newBuff;
                    }

                    inBuffer.put(buffIn, 0, length);
                    // The order is set on every pass because a newly allocated buffer starts
                    // big-endian; getInt must match the little-endian headers written by
                    // ParcelCodec.
                    inBuffer.order(ByteOrder.LITTLE_ENDIAN);

                    while (inBuffer.position() >= 4) { //size of length
                        // Absolute reads peek at the header without moving the position, which
                        // marks the end of the buffered data.
                        int sourceLength = inBuffer.getInt(0);
                        // A length under 8 cannot even hold the header. The throw goes to the
                        // catch below, which reports onClosed and ends the thread.
                        if (sourceLength < 8) {
                            throw new IOException("invalid frame length " + sourceLength);
                        }
                        // Incomplete frame, so wait for the next read. For example, a 100-byte
                        // frame with 60 bytes buffered stays until at least 40 more arrive.
                        if (inBuffer.position() < sourceLength) {
                            break;
                        }

                        //sourceLength contains length itself
                        int uri = inBuffer.getInt(4);

                        byte[] content = this.frameBuffer;
                        if (content.length < sourceLength) {
                            content = new byte[sourceLength];
                            this.frameBuffer = content;
                        }

                        ((Buffer) inBuffer).flip();
                        ((Buffer) inBuffer).position(8);
                        // After flip, position 8 skips the header; sourceLength - 8 bytes are the
                        // body, and compact moves any following bytes to the front. For a 20-byte
                        // frame followed by 5 extra bytes, 12 body bytes are read and 5 bytes
                        // remain buffered.
                        inBuffer.get(content, 0, sourceLength - 8);
                        inBuffer.compact();

                        if (messageBuffer.capacity() < sourceLength) {
                            // Sized by sourceLength even though only the body is copied, so the
                            // body always fits.
                            messageBuffer = ByteBuffer.allocate(sourceLength);
                        }

                        ((Buffer) messageBuffer).clear();
                        messageBuffer.put(content, 0, sourceLength - 8);
                        ((Buffer) messageBuffer).flip();

                        Log.i("IPCLocalSocketIO", "asmProto uri=" + uri + ", length=" + length);
                        if (this.listener != null) {
                            // messageBuffer is reused for the next frame, so the listener must
                            // finish with it before returning.
                            listener.onData(uri, messageBuffer);
                        }
                    }
                } catch (Exception e) {
                    if (this.listener != null) {
                        // Any failure, including a malformed length, reports onClosed and ends the
                        // read loop.
                        this.listener.onClosed();
                    }

                    Log.e("IPCLocalSocketIO", "thread localsocket return ", e);
                    break;
                }
            }

            this.running.set(false);
            Log.i("IPCLocalSocketIO", "local socket thread end run.");
        }
    }
}
