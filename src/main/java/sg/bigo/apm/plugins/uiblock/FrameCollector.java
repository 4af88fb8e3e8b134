/*
 * Drives a StackSampler from the frame clock. start() posts a Choreographer callback that stops
 * any sampling round still active. While the collector is running, the callback then starts a new
 * round and reposts itself 300 ms later. stop() only clears the flag, so the chain ends at its
 * next callback after stopping the tracker. A generation counter makes a chain from an earlier
 * start() quit without touching the tracker once start() is called again.
 */
package sg.bigo.apm.plugins.uiblock;

import android.util.Log;
import android.view.Choreographer;

/**
 * 帧数据收集器.
 */
public final class FrameCollector {

    boolean running = false;

    /**
     * Incremented on each start(), so a callback chain from an earlier start() ends itself.
     */
    private int generation = 0;

    Choreographer choreographer;
    StackSampler tracker;

    public FrameCollector(StackSampler tracker) {
        this.tracker = tracker;
    }

    public final void start() {
        if (running) {
            return;
        }
        running = true;
        final int gen = ++generation;

        try {
            // getInstance returns the calling thread's Choreographer and throws when that thread
            // has no Looper. Then nothing is posted, yet running stays true, so further start()
            // calls return at once until stop().
            choreographer = Choreographer.getInstance();
        } catch (Throwable e) {
            Log.e("BlockCollector", "Choreographer instance created failed : " + e.getMessage());
            choreographer = null;
        }

        if (choreographer != null) {
            choreographer.postFrameCallback(new Choreographer.FrameCallback() {
                @Override
                public void doFrame(long frameTimeNanos) {
                    if (gen != generation) {
                        return;
                    }
                    if(tracker.running){
                        // 上一轮采样仍在进行，先停止
                        tracker.stop();
                    }
                    if (!running) {
                        return;
                    } else {
                        tracker.start();
                        // 开启连续帧监听
                        choreographer.postFrameCallbackDelayed(this, 300);
                    }
                }
            });
        }

    }


    public final void stop() {
        this.running = false;
    }



}
