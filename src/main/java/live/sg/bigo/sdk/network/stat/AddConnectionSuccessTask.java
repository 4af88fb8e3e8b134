/*
 * Records one finished connection attempt in the owner's shared counters while holding the owner's
 * lock, then restarts the owner's 20-second save timer.
 */
package live.sg.bigo.sdk.network.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class AddConnectionSuccessTask implements Runnable {
    final int mConnTimeMs;
    final ConnStatManager mOwner;

    public AddConnectionSuccessTask(ConnStatManager owner, int connTimeMs) {
        mOwner = owner;
        mConnTimeMs = connTimeMs;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(15101);
        synchronized (mOwner.lock) {
            // Only times strictly between 0 and 60000 ms count as successes and update the running
            // total and average: 3000 ms over 2 successes plus 1500 ms gives 4500 / 3 = 1500 ms.
            // Any other value withdraws the attempt counted earlier, and connectTimes is clamped
            // at 0.
            if (mConnTimeMs > 0 && mConnTimeMs < 60000) {
                mOwner.connStats.connectSuccessTimes++;
                mOwner.connStats.timeStampMs += mConnTimeMs;
                if (0 != mOwner.connStats.connectSuccessTimes) {
                    mOwner.connStats.connectUseTimeAvg = (int) (mOwner.connStats.timeStampMs / mOwner.connStats.connectSuccessTimes);
                }
            } else {
                mOwner.connStats.connectTimes--;
                if (mOwner.connStats.connectTimes < 0) {
                    mOwner.connStats.connectTimes = 0;
                }
            }
            StringBuilder sb = new StringBuilder("addConnectionSuccessTimes:").append(mOwner.connStats.connectSuccessTimes).append(", avg:").append(mOwner.connStats.connectUseTimeAvg);
            // This is the same remove-then-delay step the owner's add methods use, so one save
            // follows the last change.
            mOwner.handler.removeCallbacks(mOwner.saveTask);
            mOwner.handler.postDelayed(mOwner.saveTask, 20000L);
        }
        AppMethodBeat.o(15101);
    }
}
