/*
 * Pairs an event type with a timestamp; StateMachine.handleEvent reads both fields directly and
 * drops an event whose timestamp is below the last applied one.
 */
package sg.bigo.cupid.statemachine;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class TimedEvent<T extends EventType> {
    T eventType;
    long timestamp;

    public TimedEvent(T eventType, long timestamp) {
        this.eventType = eventType;
        this.timestamp = timestamp;
    }

    public final T getEventType() {
        return this.eventType;
    }

    /**
     * Equality and hash use only eventType, so events of the same type with different timestamps
     * compare equal; eventType must not be null.
     */
    @Override
    public final boolean equals(Object obj) {
        AppMethodBeat.i(49107);
        if (this == obj) {
            AppMethodBeat.o(49107);
            return true;
        } else if (obj == null || getClass() != obj.getClass()) {
            AppMethodBeat.o(49107);
            return false;
        } else {
            boolean equals = this.eventType.equals(((TimedEvent) obj).eventType);
            AppMethodBeat.o(49107);
            return equals;
        }
    }

    @Override
    public final int hashCode() {
        AppMethodBeat.i(49108);
        int hashCode = this.eventType.hashCode();
        AppMethodBeat.o(49108);
        return hashCode;
    }
}
