/*
 * Extension of IDebugger that declares no members of its own.
 */
package sg.bigo.opensdk.api;

public interface IDebuggerEx extends IDebugger {
}
