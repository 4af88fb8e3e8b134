/*
 * Declares an empty abstract base type with no members.
 */
package sg.bigo.opensdk.rtm;

public abstract class RtmBase {
}
