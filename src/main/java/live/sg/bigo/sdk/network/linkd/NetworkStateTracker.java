/*
 * Debounces network state reports before publishing them. A report of 1 is published at once when
 * the current state differs, while a report of 0 is published only after three consecutive 0
 * reports. Publishing goes through onValue, which stores the state and forwards it to a snapshot
 * of the listener set.
 */
package live.sg.bigo.sdk.network.linkd;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

import live.sg.bigo.svcapi.listener.ValueCallback2;

/**
 * 网络状态追踪器
 * 功能：管理网络状态监听，状态 0 需连续检测 3 次才确认
 */
public final class NetworkStateTracker implements ValueCallback2 {
    // 当前网络状态
    public int currentState;

    private final HashSet<ValueCallback2> listeners = new HashSet<>();
    private AtomicInteger failureCount = new AtomicInteger(0);

    public NetworkStateTracker() {
        AppMethodBeat.i(14667);
        // -1 means nothing has been published yet, so a first report of 1 passes the check in
        // onNetworkChanged.
        this.currentState = -1;
        AppMethodBeat.o(14667);
    }

    @Override
    public void onValue(int state) {
        AppMethodBeat.i(14668);
        this.currentState = state;

        // Listeners are copied under the lock and called outside it, so a slow listener never
        // holds the set lock.
        ArrayList<ValueCallback2> copy = new ArrayList<>();
        synchronized (this.listeners) {
            copy.addAll(this.listeners);
        }
        for (ValueCallback2 listener : copy) {
            listener.onValue(state);
        }
        AppMethodBeat.o(14668);
    }

    /**
     * 接收网络状态变化，状态 0 需连续检测多次才确认
     * @param state 新的网络状态
     */
    public void onNetworkChanged(int state) {
        AppMethodBeat.i(14669);
        // 统计连续的状态 0 次数
        if (state == 0) {
            failureCount.incrementAndGet();
        } else {
            // Any non-zero report breaks the run; for example 0,0,1,0 leaves the count at 1, so no
            // 0 is published.
            failureCount.set(0);
        }

        // 恢复网络时立即通知
        if (state == 1 && this.currentState != 1) {
            onValue(1);
        // 断网时需要连续失败多次才确认
        } else if (state == 0) {
            // Example: from state 1, reports 0,0,0 give counts 1,2,3 and only the third publishes
            // 0. Values other than 0 and 1 are never published by this method.
            if (this.currentState != 0 && failureCount.get() >= 3) {
                onValue(0);
                // 重置计数器
                failureCount.set(0);
            }
        }
        AppMethodBeat.o(14669);
    }

}
