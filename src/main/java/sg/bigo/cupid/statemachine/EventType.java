/*
 * Marker interface bounding the event types that StateMachine and TimedEvent accept.
 */
package sg.bigo.cupid.statemachine;

public interface EventType {
}
