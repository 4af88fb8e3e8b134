/*
 * Linked list that tracks its own fill level against a threshold and reports changes in it through
 * the handler from HandlerThreads.getOtherHandler(). Each mutating override calls the LinkedList
 * method and then onDataChange, which maps the current size to one of four proportions (0, 50, 99,
 * 100). It then hands that value to notify, or to testNotify after setUnitTestMode. notify allows
 * at most one immediate post of a shared runnable per 2000 ms of elapsed realtime. Inside that
 * gap, only changes below 100 are recorded, and they are scheduled as one delayed post.
 */
package live.sg.bigo.svcapi.flowcontrol;

import android.os.SystemClock;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Collection;
import java.util.LinkedList;

import live.sg.bigo.svcapi.util.HandlerThreads;

public class FlowControllList<T> extends LinkedList<T> {
    /**
     * Minimum spacing in ms between immediate notifications, and also the delay used for deferred
     * ones.
     */
    private static final long MIN_NOTIFY_GAP = 2000;
    private static final String TAG = "FlowControllList";
    /**
     * Time of the last immediate post: elapsedRealtime in notify, wall-clock millis in testNotify;
     * starts at 0.
     */
    private long mLastNotifyMillies;
    /**
     * True while a delayed post is pending, so notify never queues more than one.
     */
    private boolean mIfScheduled;
    protected Updater mFlowControllUpdater;
    protected int mSubUri;
    protected int mThreshold;
    protected int mUri;
    /**
     * Last proportion accepted; starting at 0 means a list that stays below the lowest band never
     * triggers a post.
     */
    private int mLastProp;
    /**
     * Shared by immediate and delayed posts; running it clears mIfScheduled and removes any other
     * queued copy of itself, so one run consumes both.
     */
    private Runnable mNotifyFlowControllRunnable;
    private boolean mUnitTestMode;

    public interface Updater {
    }

    /**
     * Threshold drives the bands in onDataChange; a threshold of 0 maps every size, even 0, to
     * proportion 100.
     */
    public FlowControllList(Updater updator, int uri, int subUri, int threshold) {
        AppMethodBeat.i(16771);
        this.mIfScheduled = false;
        this.mLastProp = 0;
        this.mNotifyFlowControllRunnable = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16770);
                FlowControllList.this.mIfScheduled = false;
                HandlerThreads.getOtherHandler().removeCallbacks(this);
                int lastProp = FlowControllList.this.mLastProp;
                AppMethodBeat.o(16770);
            }
        };
        this.mUnitTestMode = false;
        this.mFlowControllUpdater = updator;
        this.mUri = uri;
        this.mSubUri = subUri;
        this.mThreshold = threshold;
        AppMethodBeat.o(16771);
    }

    /**
     * Fields are assigned before addAll(c) because the overridden addAll calls onDataChange, which
     * reads mThreshold; a non-empty c can therefore post a notification during construction.
     */
    public FlowControllList(Collection<T> c, Updater updator, int uri, int subUri, int threshold) {
        super();
        AppMethodBeat.i(16772);
        this.mIfScheduled = false;
        this.mLastProp = 0;
        this.mNotifyFlowControllRunnable = new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16770);
                FlowControllList.this.mIfScheduled = false;
                HandlerThreads.getOtherHandler().removeCallbacks(this);
                int lastProp = FlowControllList.this.mLastProp;
                AppMethodBeat.o(16770);
            }
        };
        this.mUnitTestMode = false;
        this.mFlowControllUpdater = updator;
        this.mUri = uri;
        this.mSubUri = subUri;
        this.mThreshold = threshold;
        addAll(c);
        AppMethodBeat.o(16772);
    }

    @Override
    public boolean add(T t) {
        AppMethodBeat.i(16773);
        boolean add = super.add(t);
        onDataChange();
        AppMethodBeat.o(16773);
        return add;
    }

    @Override
    public void add(int location, T t) {
        AppMethodBeat.i(16774);
        super.add(location, t);
        onDataChange();
        AppMethodBeat.o(16774);
    }

    @Override
    public boolean addAll(Collection<? extends T> elements) {
        AppMethodBeat.i(16775);
        boolean addAll = super.addAll(elements);
        onDataChange();
        AppMethodBeat.o(16775);
        return addAll;
    }

    @Override
    public boolean addAll(int index, Collection<? extends T> elements) {
        AppMethodBeat.i(16776);
        boolean addAll = super.addAll(index, elements);
        onDataChange();
        AppMethodBeat.o(16776);
        return addAll;
    }

    @Override
    public void addFirst(T t) {
        AppMethodBeat.i(16777);
        super.addFirst(t);
        onDataChange();
        AppMethodBeat.o(16777);
    }

    @Override
    public void addLast(T t) {
        AppMethodBeat.i(16778);
        super.addLast(t);
        onDataChange();
        AppMethodBeat.o(16778);
    }

    @Override
    public T remove(int location) {
        AppMethodBeat.i(16779);
        T remove = super.remove(location);
        onDataChange();
        AppMethodBeat.o(16779);
        return remove;
    }

    @Override
    public boolean remove(Object o) {
        AppMethodBeat.i(16780);
        boolean remove = super.remove(o);
        onDataChange();
        AppMethodBeat.o(16780);
        return remove;
    }

    @Override
    protected void removeRange(int fromIndex, int toIndex) {
        AppMethodBeat.i(16781);
        super.removeRange(fromIndex, toIndex);
        onDataChange();
        AppMethodBeat.o(16781);
    }

    @Override
    public boolean removeAll(Collection<?> elements) {
        AppMethodBeat.i(16782);
        boolean removeAll = super.removeAll(elements);
        onDataChange();
        AppMethodBeat.o(16782);
        return removeAll;
    }

    @Override
    public T removeFirst() {
        AppMethodBeat.i(16783);
        T removeFirst = super.removeFirst();
        onDataChange();
        AppMethodBeat.o(16783);
        return removeFirst;
    }

    @Override
    public T removeLast() {
        AppMethodBeat.i(16784);
        T removeLast = super.removeLast();
        onDataChange();
        AppMethodBeat.o(16784);
        return removeLast;
    }

    @Override
    public T remove() {
        AppMethodBeat.i(16785);
        T remove = super.remove();
        onDataChange();
        AppMethodBeat.o(16785);
        return remove;
    }

    @Override
    public boolean removeFirstOccurrence(Object o) {
        AppMethodBeat.i(16786);
        boolean removeFirstOccurrence = super.removeFirstOccurrence(o);
        // Unlike remove(Object), this skips onDataChange when nothing was removed.
        if (removeFirstOccurrence) {
            onDataChange();
        }
        AppMethodBeat.o(16786);
        return removeFirstOccurrence;
    }

    @Override
    public boolean removeLastOccurrence(Object o) {
        AppMethodBeat.i(16787);
        boolean removeLastOccurrence = super.removeLastOccurrence(o);
        if (removeLastOccurrence) {
            onDataChange();
        }
        AppMethodBeat.o(16787);
        return removeLastOccurrence;
    }

    @Override
    public void clear() {
        AppMethodBeat.i(16788);
        super.clear();
        onDataChange();
        AppMethodBeat.o(16788);
    }

    public void onDataChange() {
        AppMethodBeat.i(16789);
        int size = size();
        int proportion;
        // Bands use integer division: with threshold 100, size 80 or more gives 100, 76 to 79
        // gives 99, 61 to 75 gives 50, and 60 or less gives 0; with threshold 10 the 99 band is
        // empty, since size above 7 already reaches 8.
        if (size >= (this.mThreshold * 4) / 5) {
            proportion = 100;
        } else if (size > (this.mThreshold * 3) / 4) {
            proportion = 99;
        } else if (size > (this.mThreshold * 3) / 5) {
            proportion = 50;
        } else {
            proportion = 0;
        }
        // Test mode routes to testNotify, which uses wall-clock time and a plain thread instead of
        // the handler.
        if (this.mUnitTestMode) {
            testNotify(proportion);
            AppMethodBeat.o(16789);
            return;
        }
        notify(proportion);
        AppMethodBeat.o(16789);
    }

    private void notify(final int proportion) {
        AppMethodBeat.i(16790);
        long now = SystemClock.elapsedRealtime();
        // Gap elapsed, so post at once if the proportion changed; e.g. last post at 10000 ms with
        // 50 and size falling to 0 at 13000 ms: 3000 > 2000, mLastProp becomes 0 and the runnable
        // is posted now.
        if (now - this.mLastNotifyMillies > MIN_NOTIFY_GAP) {
            if (proportion != this.mLastProp) {
                this.mLastNotifyMillies = now;
                this.mLastProp = proportion;
                HandlerThreads.getOtherHandler().post(this.mNotifyFlowControllRunnable);
            }
            AppMethodBeat.o(16790);
            return;
        }
        // Inside the gap, a change below 100 updates mLastProp and queues one post 2000 ms later
        // without touching mLastNotifyMillies; e.g. post at 10000 with 50 and a drop to 0 at 10500
        // gives a post near 12500; a change to 100 leaves mLastProp as is, so a later call can
        // still report it.
        if (proportion != this.mLastProp && proportion < 100) {
            this.mLastProp = proportion;
            if (!this.mIfScheduled) {
                this.mIfScheduled = true;
                HandlerThreads.getOtherHandler().postDelayed(this.mNotifyFlowControllRunnable, MIN_NOTIFY_GAP);
            }
        }
        AppMethodBeat.o(16790);
    }

    private void testNotify(int proportion) {
        AppMethodBeat.i(16791);
        long now = System.currentTimeMillis();
        // Unlike notify, a change inside the gap is discarded rather than deferred.
        if (now - this.mLastNotifyMillies <= MIN_NOTIFY_GAP || proportion == this.mLastProp) {
            AppMethodBeat.o(16791);
            return;
        }
        this.mLastNotifyMillies = now;
        this.mLastProp = proportion;
        // The thread sleeps 2000 ms and swallows any exception, such as an interrupt, before
        // finishing.
        new Thread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(16769);
                try {
                    Thread.sleep(FlowControllList.MIN_NOTIFY_GAP);
                } catch (Exception e) {
                }
                int lastProf = FlowControllList.this.mLastProp;
                AppMethodBeat.o(16769);
            }
        }).start();
        AppMethodBeat.o(16791);
    }

    /**
     * One-way switch: nothing here turns test mode off again.
     */
    public void setUnitTestMode() {
        this.mUnitTestMode = true;
    }
}
