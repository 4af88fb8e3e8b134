/*
 * Empty marker interface, declaring no methods or constants.
 */
package live.sg.bigo.svcapi.stat.httpstat;

public interface HttpStatMarker {}
