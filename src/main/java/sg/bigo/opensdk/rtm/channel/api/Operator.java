/*
 * The common contract of channel operators: one release call.
 */
package sg.bigo.opensdk.rtm.channel.api;

public interface Operator {
    void release();

}
