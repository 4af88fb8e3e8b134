/*
 * Runs one shared selector thread that dispatches readiness events to the NioCallback attached to
 * each registered channel. The thread is started lazily by register and stopped by stopLoop only
 * once no keys remain. A ReentrantLock coordinates the threads: register and the close methods
 * take it, wake the selector and then change registrations, while the loop takes and releases the
 * same lock before each select. This means the loop cannot block in select again until the pending
 * change has finished.
 */
package live.sg.bigo.sdk.network.tcp;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.io.IOException;
import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

import sg.bigo.log.Log;

public final class NioLoop implements Runnable {
    private static final NioLoop instance;

    static {
        AppMethodBeat.i(14703);
        instance = new NioLoop();
        AppMethodBeat.o(14703);
    }

    public static NioLoop getInstance() {
        return instance;
    }

    private volatile Selector selector;

    private volatile Thread thread;
    private volatile boolean running;

    private final ReentrantLock lock;

    public NioLoop() {
        AppMethodBeat.i(14696);
        lock = new ReentrantLock();
        AppMethodBeat.o(14696);
    }

    /**
     * Synchronized so that only one thread creates the selector and thread. If Selector.open
     * fails, thread and selector stay null, register then logs and returns, and the next register
     * call tries again.
     */
    private synchronized void startLoop() {
        AppMethodBeat.i(14697);
        if (thread != null) {
            AppMethodBeat.o(14697);
            return;
        }

        try {
            selector = Selector.open();
        } catch (Exception e) {
            Log.e("NIORunner", "NIO selector.open", e);
            running = false;
            AppMethodBeat.o(14697);
            return;
        }

        thread = new Thread(this, "yymeet-NetLoop");
        Log.i("NIORunner", "NIO selector thread starting...");
        running = true;
        thread.start();
        AppMethodBeat.o(14697);
    }

    /**
     * Does nothing when the loop was never started. While any key is still registered, it only
     * wakes the selector and returns, leaving the thread running. Otherwise it clears running,
     * interrupts and joins the thread, then closes the selector, so a later register starts a
     * fresh loop.
     */
    public final synchronized void stopLoop() {
        AppMethodBeat.i(14698);
        if (thread == null) {
            AppMethodBeat.o(14698);
            return;
        }

        try {
            lock.lock();

            selector.wakeup();
            if (!selector.keys().isEmpty()) {
                Log.w("NIORunner", "NIO selector still running");
                AppMethodBeat.o(14698);
                return;
            }
        } catch (Throwable e) {
            AppMethodBeat.o(14698);
            throw e;
        } finally {
            lock.unlock();
        }

        running = false;
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Log.w("NIORunner", "join nio thread interrupted", e);
            // Restores the caller's interrupt flag after the join was cut short; cleanup still
            // goes ahead.
            Thread.currentThread().interrupt();
        }

        thread = null;
        try {
            selector.close();
        } catch (IOException e) {
            Log.w("NIORunner", "close selector failed", e);
        }
        selector = null;
        AppMethodBeat.o(14698);
    }

    /**
     * register event on nio channel
     *
     * @param runner event callback for nio channel, notify when event happens
     * @param events events we are interesting {@code SelectionKey.OP_READ|OP_WRITE|OP_ACCEPT|OP_CONNECT}
     */
    public final void register(NioCallback runner, int events) {
        AppMethodBeat.i(14699);
        startLoop();

        if (runner == null) {
            Log.e("NIORunner", "null NIORunnable");
            AppMethodBeat.o(14699);
            return;
        }
        if (selector == null) {
            Log.e("NIORunner", "mSelector is not started yet");
            AppMethodBeat.o(14699);
            return;
        }

        try {
            lock.lock();

            // Wakes a thread blocked in select; that thread then waits on the lock held here, so
            // the registration below does not have to wait for the select timeout.
            selector.wakeup();
            SelectableChannel channel = runner.getChannel();
            if (channel != null) {
                // Registering a channel already known to this selector replaces its interest set
                // and attachment, which is how the loop switches a channel between read and
                // read-write.
                channel.register(selector, events, runner);
            }
        } catch (ClosedChannelException e) {
            Log.w("NIORunner", "nio channel closed", e);
        } finally {
            lock.unlock();
            AppMethodBeat.o(14699);
        }
    }

    public final void closeSocket(SocketChannel channel) {
        AppMethodBeat.i(14700);
        try {
            if (selector == null) {
                channel.close();
            } else {
                try {
                    lock.lock();

                    // Closing under the lock after a wakeup keeps the close from running while the
                    // loop thread is inside select.
                    selector.wakeup();
                    selector.keys();
                    channel.close();
                } finally {
                    lock.unlock();
                }
            }
        } catch (Exception e) {
            Log.w("NIORunner", "close socket channel throws exception", e);
        }
        AppMethodBeat.o(14700);
    }

    public final void closeDatagram(DatagramChannel channel) {
        AppMethodBeat.i(14701);
        try {
            if (selector == null) {
                channel.close();
            } else {
                try {
                    lock.lock();

                    selector.wakeup();
                    selector.keys();
                    channel.close();
                } finally {
                    lock.unlock();
                }
            }
        } catch (Exception e) {
            Log.w("NIORunner", "close datagram channel throws exception", e);
        }
        AppMethodBeat.o(14701);
    }

    @Override
    public final void run() {
        AppMethodBeat.i(14702);
        Iterator<SelectionKey> keyIterator;
        SelectionKey selKey;
        Log.i("NIORunner", "NIO selector thread started");
        while (running) {
            // Empty critical section: it makes the loop wait here while another thread holds the
            // lock to register or close a channel.
            try {
                lock.lock();
            } finally {
                lock.unlock();
            }

            try {
                try {
                    // Waits at most 1000 ms, so a cleared running flag is noticed within about a
                    // second even without a wakeup.
                    selector.select(1000);
                } catch (CancelledKeyException e) {
                    continue;
                }
                keyIterator = selector.selectedKeys().iterator();
                while (keyIterator.hasNext()) {
                    selKey = keyIterator.next();
                    try {
                        NioCallback callback = (NioCallback) selKey.attachment();
                        if (callback != null && selKey.isValid()) {
                            if (callback.getChannel() == null) {
                                selKey.cancel();
                                continue;
                            }
                            if (selKey.isReadable()) {
                                callback.onReadable();
                            }
                            // Rechecked after each callback, since a callback may close its
                            // channel and invalidate the key.
                            if (!selKey.isValid()) {
                                continue;
                            }
                            if (selKey.isWritable()) {
                                // Drops OP_WRITE before handing over the write event, so a socket
                                // that stays writable does not wake the loop on every select;
                                // further write events need OP_WRITE registered again.
                                register(callback, SelectionKey.OP_READ);
                                callback.onWritable();
                            }
                            if (!selKey.isValid()) {
                                continue;
                            }
                            if (selKey.isConnectable()) {
                                if (callback.finishConnect()) {
                                    // After a completed connect the channel is watched for both
                                    // reading and writing; a false result leaves the interest set
                                    // unchanged.
                                    register(callback, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                                }
                            }
                        }
                    } catch (CancelledKeyException e) {
                        // ignore
                    } finally {
                        // Removing each handled key from the selected set, even after continue or
                        // an exception, stops it from being reported again on the next pass.
                        keyIterator.remove();
                    }
                }
            } catch (Exception e) {
                Log.e("NIORunner", "NIO selector thread exception", e);
            }
        }
        Log.i("NIORunner", "NIO selector thread stopped");
        AppMethodBeat.o(14702);
    }
}
