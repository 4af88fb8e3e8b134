/*
 * Runs a finite state machine on the main looper thread. The initial entry and each transition are
 * posted through a Handler, so state callbacks run there in posting order. addState merges each
 * state's own event-to-target transitions into one machine-wide table and rejects an event mapped
 * to two different targets. The initial state must be posted first. Each later TimedEvent is
 * looked up in the current state's transitions, then in the machine-wide table. It is applied only
 * if it is not older than the last applied event and leads to a different state; the machine then
 * swaps currentState and calls the new state's onEnter.
 */
package sg.bigo.cupid.statemachine;

import android.os.Handler;
import android.os.Looper;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import sg.bigo.log.TraceLog;

public final class StateMachine<T extends EventType> {
    private State<T> currentState;
    private Handler handler;
    /**
     * Written on the main thread by enterInitialState but read by postEvent on the caller's
     * thread; volatile makes that write visible across threads.
     */
    private volatile boolean initialized;
    /**
     * Timestamp of the last applied transition, starting at 0, so an event stamped below 0 is
     * dropped before any transition happens.
     */
    private long lastEventTime;
    private Map<T, State<T>> eventTypeMap;
    private Set<State<T>> states;

    public StateMachine() {
        AppMethodBeat.i(49109);
        this.states = new HashSet();
        this.eventTypeMap = new HashMap();
        this.initialized = false;
        this.lastEventTime = 0;
        this.handler = new Handler(Looper.getMainLooper());
        AppMethodBeat.o(49109);
    }

    public static abstract class State<T extends EventType> {
        HashMap<T, State<T>> transitions = new HashMap();
        String name;

        public State(String name) {
            this.name = name;
        }

        /**
         * Maps eventType to toState on this state only and returns this for chaining; a later call
         * with the same event replaces the target, and only a null toState is rejected.
         */
        public final State<T> addTransition(State<T> toState, T eventType) {
            if (toState != null) {
                this.transitions.put(eventType, toState);
                return this;
            }
            throw new IllegalArgumentException("toState cannot be null");
        }

        public void onEnter(State<T> fromState, T eventType, Object... args) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.name);
            stringBuilder.append(" onEnter: fromState = ");
            stringBuilder.append(fromState);
            stringBuilder.append(" eventType = ");
            stringBuilder.append(eventType);
        }

        public void onInit(Object... args) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.name);
            stringBuilder.append(" onInit");
        }
    }

    /**
     * Example: if state A maps E to B, another state may also map E to B, but a state mapping E to
     * D throws; entries merged before the conflict stay and the conflicting state is not added to
     * states.
     */
    public final StateMachine<T> addState(State<T> state) {
        AppMethodBeat.i(49110);
        synchronized (this) {
            if (!state.transitions.isEmpty()) {
                for (T next : state.transitions.keySet()) {
                    State<T> toState = state.transitions.get(next);
                    if (this.eventTypeMap.get(next) == null || this.eventTypeMap.get(next) == toState) {
                        this.eventTypeMap.put(next, toState);
                    } else {
                        IllegalStateException illegalStateException = new IllegalStateException(next + " event cannot have duplicate toState");
                        AppMethodBeat.o(49110);
                        throw illegalStateException;
                    }
                }
            }
            this.states.add(state);
        }
        AppMethodBeat.o(49110);
        return this;
    }

    public final void postEvent(State<T> initialState, Object... args) {
        AppMethodBeat.i(49111);
        // initialized becomes true only when the posted runnable runs, so this rejects a call made
        // after the initial state was entered.
        if (this.initialized) {
            IllegalStateException illegalStateException = new IllegalStateException("has already called init");
            AppMethodBeat.o(49111);
            throw illegalStateException;
        }
        this.handler.post(() -> enterInitialState(initialState, args));
        AppMethodBeat.o(49111);
    }

    public final void postEvent(TimedEvent<T> timedEvent, Object... args) {
        AppMethodBeat.i(49112);
        Handler handler = this.handler;
        if (handler == null) {
            AppMethodBeat.o(49112);
            return;
        }
        handler.post(() -> handleEvent(timedEvent, args));
        AppMethodBeat.o(49112);
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(49113);
        StringBuilder stringBuilder = new StringBuilder("StateMachine{mCurrentState=");
        stringBuilder.append(this.currentState);
        stringBuilder.append(", mStates=");
        stringBuilder.append(this.states);
        stringBuilder.append(", mEventTypeMap=");
        stringBuilder.append(this.eventTypeMap);
        stringBuilder.append('}');
        String result = stringBuilder.toString();
        AppMethodBeat.o(49113);
        return result;
    }

    private void enterInitialState(State<T> state, Object[] args) {
        AppMethodBeat.i(49115);
        this.initialized = true;
        this.currentState = state;
        this.currentState.onInit(args);
        AppMethodBeat.o(49115);
    }

    private void handleEvent(TimedEvent<T> timedEvent, Object[] args) {
        AppMethodBeat.i(49114);
        if (this.initialized) {
            // Events older than the last handled one are ignored
            if (timedEvent.timestamp < this.lastEventTime) {
                AppMethodBeat.o(49114);
                return;
            }
            T eventType = timedEvent.eventType;
            StringBuilder stringBuilder = new StringBuilder("postEvent: eventType = ");
            stringBuilder.append(eventType);
            // Example: with A mapping E1 to B and B mapping E2 to C, an E2 arriving in A has no
            // local entry and still moves to C through eventTypeMap.
            State<T> nextState = this.currentState.transitions.get(eventType);
            stringBuilder = new StringBuilder("postEvent: nextState1 = ");
            stringBuilder.append(nextState);
            if (nextState == null) {
                nextState = this.eventTypeMap.get(eventType);
            }
            stringBuilder = new StringBuilder("postEvent: nextState2 = ");
            stringBuilder.append(nextState);
            // An event that targets the current state, or has no target, is logged and dropped
            // without advancing lastEventTime.
            if (nextState == null || nextState == this.currentState) {
                StringBuilder uncaughtMessage = new StringBuilder("handleUncaughtEvent : currentState = ");
                uncaughtMessage.append(this.currentState);
                uncaughtMessage.append(" type = ");
                uncaughtMessage.append(eventType);
                uncaughtMessage.append(" StateMachine = ");
                uncaughtMessage.append(this);
                TraceLog.e("StateMachine", uncaughtMessage.toString());
                AppMethodBeat.o(49114);
                return;
            }
            // Updated only on an applied transition; the check above uses a strict less-than, so
            // an event with the same timestamp as the last one is still accepted.
            this.lastEventTime = timedEvent.timestamp;
            State<T> previousState = this.currentState;
            stringBuilder = new StringBuilder();
            stringBuilder.append(previousState.name);
            stringBuilder.append(" onLeave: toState = ");
            stringBuilder.append(nextState);
            stringBuilder.append(" eventType = ");
            stringBuilder.append(eventType);
            // currentState is switched before onEnter, so the new state sees itself as current;
            // events it posts queue behind this runnable.
            this.currentState = nextState;
            this.currentState.onEnter(previousState, eventType, args);
            AppMethodBeat.o(49114);
            return;
        }
        // Thrown inside the posted runnable on the main thread, when an event runs before the
        // initial state is entered.
        IllegalStateException illegalStateException = new IllegalStateException("must set initial state first");
        AppMethodBeat.o(49114);
        throw illegalStateException;
    }
}
