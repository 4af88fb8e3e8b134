/*
 * Adapts PushCallBack so that subclasses get each push on the main thread: onPush posts the packet
 * to one shared main-looper Handler, which calls onPushOnUIThread in the order the pushes were
 * posted.
 */
package sg.bigo.cupid.util;

import android.os.Handler;
import android.os.Looper;

import live.sg.bigo.svcapi.options.PushCallBack;

import sg.bigo.svcapi.IProtocol;

public abstract class PushUICallBack<E extends IProtocol> extends PushCallBack<E> {
    final static Handler sUIHander = new Handler(Looper.getMainLooper());

    /**
     *
     * @param protocol push 数据包
     */
    public abstract void onPushOnUIThread(E protocol);

    @Override
    public void onPush(final E protocol) {
        sUIHander.post(new Runnable() {
            @Override
            public void run() {
                onPushOnUIThread(protocol);
            }
        });
    }

}
