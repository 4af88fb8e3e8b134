/*
 * Holds the protocol version as a public static int, 411, which is not final and so can be
 * reassigned at runtime.
 */
package live.sg.bigo.svcapi.proto;

public final class ProtoConstants {

    public static int VERSION = 411;
}
