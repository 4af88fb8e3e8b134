/*
 * Runs one shared selector thread that dispatches NIO readiness events to the NioHandler attached
 * to each key. The first register call lazily opens the selector and starts the thread, and later
 * calls reuse it. Registering and closing channels take a lock and wake the selector, so they are
 * not blocked by a select already in progress. Before each select, the loop briefly takes the same
 * lock so that waiting callers get in first. For each selected key, the handler gets onRead, then
 * onWrite, then onConnect, and its interest ops are re-registered along the way.
 */
package sg.bigo.opensdk.rtm.internal.net;

import sg.bigo.opensdk.util.Logger;

import java.nio.channels.CancelledKeyException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.concurrent.locks.ReentrantLock;

public final class NioRunner implements Runnable {

    private static final NioRunner      INSTANCE = new NioRunner();
    private final        ReentrantLock  lock     = new ReentrantLock();
    private volatile     boolean        running;
    private volatile     Thread         thread;
    private volatile     Selector       selector;

    public NioRunner() {
        super();
    }

    public static NioRunner getInstance() {
        return INSTANCE;
    }

    /**
     * Being synchronized and checking the thread makes startup happen once. If Selector.open
     * fails, the thread stays null, so the next register call tries again.
     */
    private synchronized void startSelector() {
        if (thread != null) {
            return;
        }
        try {
            selector = Selector.open();
        } catch (Exception e) {
            Logger.error("NIORunner", "NIO selector.open", e);
            running = false;
            return;
        }

        thread = new Thread(this, "acmechat-NetLoop");
        Logger.info("NIORunner", "NIO selector thread starting...");
        running = true;
        thread.start();
    }

    /**
     * 注册 NioRunnable，处理连接的数据 read/write
     *
     * @param runnable NioRunnable
     */
    public final void register(NioHandler runnable, int ops) {
        // Startup happens before the null checks, so even a call with a null handler starts the
        // selector thread.
        startSelector();

        if (runnable == null) {
            Logger.error("NIORunner", "null NIORunnable");
            return;
        }
        //是否选择器已经被启动
        if (selector == null) {
            Logger.error("NIORunner", "mSelector is not started yet");
            return;
        }

        lock.lock();

        try {
            // Waking the selector makes a blocked select return so that channel.register can
            // proceed instead of waiting on the selector. The loop then stalls on the lock until
            // this registration finishes.
            selector.wakeup();
            SelectableChannel channel = runnable.getChannel();
            if (channel != null) {
                // Registering a channel that is already registered with this selector only updates
                // the interest ops and attachment on its existing key.
                channel.register(selector, ops, runnable);
            }
        } catch (ClosedChannelException ignored) {
            Logger.warn("NIORunner", "nio channel closed", ignored);
        } finally {
            lock.unlock();
        }
    }

    public final void closeSocketChannel(SocketChannel sc) {
        try {
            if (selector == null) {
                sc.close();
                return;
            }

            lock.lock();

            try {
                // Holding the lock while waking the selector keeps the loop out of select while
                // the channel is being closed.
                selector.wakeup();
                selector.keys();
                sc.close();
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            Logger.warn("NIORunner", "close socket channel throws exception", e);
        }
    }

    /**
     * Uses the same sequence as closeSocketChannel, but for datagram channels. Any exception,
     * including one thrown by close, is only logged.
     */
    public final void closeDatagramChannel(DatagramChannel sc) {
        try {
            if (selector == null) {
                sc.close();
                return;
            }

            lock.lock();

            try {
                selector.wakeup();
                selector.keys();
                sc.close();
            } finally {
                lock.unlock();
            }
        } catch (Exception e) {
            Logger.warn("NIORunner", "close datagram channel throws exception", e);
        }
    }

    @Override
    public final void run() {
        Logger.info("NIORunner", "NIO selector thread started");
        while (running) {

            // let threads waiting to register or close a channel take the lock before selecting
            lock.lock();
            lock.unlock();

            try {
                try {
                    // The 1000 ms limit bounds each wait, so the loop rechecks running and the
                    // lock at least once a second.
                    selector.select(1000);
                } catch (CancelledKeyException e) {
                    // A key cancelled during select sends the loop straight to its next pass.
                    continue;
                }

                Iterator<SelectionKey> iterator = selector.selectedKeys().iterator();
                while (iterator.hasNext()) {
                    SelectionKey key = iterator.next();
                    try {
                        NioHandler handler = (NioHandler) key.attachment();

                        if (handler != null && key.isValid()) {
                            // A handler whose channel has been set to null, as UdpChannel.close
                            // does, has its key cancelled instead of being called.
                            if (handler.getChannel() == null) {
                                key.cancel();
                            } else {
                                if (key.isReadable()) {
                                    handler.onRead();
                                }

                                // onRead may close the channel, so the key's validity is checked
                                // again before write and connect handling.
                                if (key.isValid()) {
                                    if (key.isWritable()) {
                                        // Interest is narrowed to reads before onWrite runs, so a
                                        // writer must register OP_WRITE again to be told when the
                                        // channel is next writable.
                                        register(handler, SelectionKey.OP_READ);
                                        handler.onWrite();
                                    }
                                    if (key.isValid() && key.isConnectable()) {
                                        boolean complete = handler.onConnect();
                                        // Once a connect completes, interest widens to read and
                                        // write. The next pass then sees the channel as writable
                                        // and narrows interest back to read.
                                        if (complete) {
                                            register(handler, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (CancelledKeyException e) {
                        Logger.verbose("NIORunner", "Key is canceled", e);
                    } finally {
                        // 移除已经处理完毕的 selection key
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // Any other exception from a handler ends this pass over the selected keys. Keys
                // not yet reached stay in the selected set for the next pass, and the thread keeps
                // running.
                Logger.error("NIORunner", "NIO selector thread exception", e);
            }
        }
        Logger.info("NIORunner", "NIO selector thread stopped");
    }
}
