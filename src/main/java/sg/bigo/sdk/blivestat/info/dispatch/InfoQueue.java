/*
 * Process-wide singleton buffer of pending BigoCommonEvent objects, split into two lists selected
 * by an int type, 1 or 2. Producers call addEvent or addEvents. Senders check getSize or isEmpty,
 * then call drainEvents to take a snapshot, optionally clearing the list. Every access locks the
 * instance, so the lists are only touched under that monitor. Any type other than 1 or 2 is
 * ignored on add, reports size 0 and empty, and drains to null.
 */
package sg.bigo.sdk.blivestat.info.dispatch;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.log.LogDelegate;

public class InfoQueue {
    private List<BigoCommonEvent> typeOneEvents = new ArrayList<>();
    private List<BigoCommonEvent> typeTwoEvents = new ArrayList<>();

    /**
     * Holder-class idiom: the JVM creates the instance the first time getInstance touches
     * InstanceHolder, and class initialization guarantees that creation happens only once.
     */
    static class InstanceHolder {
        private static InfoQueue instance = new InfoQueue();
    }

    public static InfoQueue getInstance() {
        AppMethodBeat.i(10736);
        InfoQueue instance = InstanceHolder.instance;
        AppMethodBeat.o(10736);
        return instance;
    }

    private InfoQueue() {
        AppMethodBeat.i(10737);
        AppMethodBeat.o(10737);
    }

    synchronized int getSize(int type) {
        AppMethodBeat.i(10741);
        if (type == 1) {
            int size = typeOneEvents.size();
            AppMethodBeat.o(10741);
            return size;
        }
        if (type == 2) {
            int size = typeTwoEvents.size();
            AppMethodBeat.o(10741);
            return size;
        }
        AppMethodBeat.o(10741);
        return 0;
    }

    /**
     * Returns a new list, so callers can iterate it without holding the lock while producers keep
     * adding. With retrieve false the events stay queued and the copy is only a peek. With
     * retrieve true, copying and clearing happen in one locked step, so no event added in between
     * is lost or drained twice.
     */
    List<BigoCommonEvent> drainEvents(int type, boolean retrieve) {
        synchronized (this) {
            AppMethodBeat.i(10740);
            ArrayList<BigoCommonEvent> copy = null;
            try {
                if (type == 1) {
                    copy = new ArrayList<>(typeOneEvents);
                    if (retrieve) {
                        typeOneEvents.clear();
                    }
                } else if (type == 2) {
                    copy = new ArrayList<>(typeTwoEvents);
                    if (retrieve) {
                        typeTwoEvents.clear();
                    }
                }
            } catch (Exception e) {
                LogDelegate.error("BLiveStatisSDK", "sendGeneralStatsRightNow Exception: " + e.getMessage());
            }
            AppMethodBeat.o(10740);
            return copy;
        }
    }

    /**
     * A null events list makes addAll throw; the exception is caught and logged, and the queue is
     * left unchanged.
     */
    synchronized void addEvents(final List<BigoCommonEvent> events, int type) {
        AppMethodBeat.i(10738);
        List<BigoCommonEvent> operateEvent = null;
        if (type == 1) operateEvent = typeOneEvents;
        else if(type == 2) operateEvent = typeTwoEvents;
        if(operateEvent != null)
        try {
            operateEvent.addAll(events);
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "AddEventLock exception:" + e.getMessage());
        }
        AppMethodBeat.o(10738);
    }

    synchronized void addEvent(final BigoCommonEvent ev, int type) {
        AppMethodBeat.i(10739);
        List<BigoCommonEvent> operateEvent = null;
        if (type == 1) operateEvent = typeOneEvents;
        else if(type == 2) operateEvent = typeTwoEvents;
        if(operateEvent != null)
        try {
            operateEvent.add(ev);
        } catch (Exception e) {
            LogDelegate.error("BLiveStatisSDK", "AddEventLock exception:" + e.getMessage());
        }
        AppMethodBeat.o(10739);
    }

    public synchronized boolean isAllEmpty() {
        AppMethodBeat.i(10742);
        if(typeOneEvents.isEmpty() && typeTwoEvents.isEmpty()) {
            AppMethodBeat.o(10742);
            return true;
        }
        AppMethodBeat.o(10742);
        return false;
    }

    public synchronized boolean isEmpty(int type) {
        AppMethodBeat.i(10743);
        if(type == 1) {
            boolean empty = typeOneEvents.isEmpty();
            AppMethodBeat.o(10743);
            return empty;
        }
        if(type == 2) {
            boolean empty = typeTwoEvents.isEmpty();
            AppMethodBeat.o(10743);
            return empty;
        }
        AppMethodBeat.o(10743);
        return true;
    }
}
