/*
 * Declares an empty final class with no constants or members.
 */
package sg.bigo.opensdk.rtm.internal;

public final class InternalConstants {
}
