/*
 * Adds nothing to MessageBase; all behavior and state come from that superclass.
 */
package sg.bigo.sdk.message.impl;

public class MessageAdapter extends MessageBase {
}
