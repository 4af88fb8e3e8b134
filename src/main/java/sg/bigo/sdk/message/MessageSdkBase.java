/*
 * Abstract context that an app passes to BigoMessageSdk.init. A subclass must supply the
 * capabilities, unread limit, status code, enabled flag and message service. It inherits the
 * defaults here: version 2, the DEFAULT dispatch policy and special message type 0.
 */
package sg.bigo.sdk.message;

import android.content.Context;

import sg.bigo.sdk.message.config.DefaultMessageContext;
import sg.bigo.sdk.message.service.ServiceMessageManager;

public abstract class MessageSdkBase extends DefaultMessageContext {
    public abstract ChatCapabilities getCapabilities();

    public abstract int getUnreadLimit();

    public abstract byte getStatusCode();

    public abstract boolean isEnabled();

    public abstract ServiceMessageManager getService();

    /**
     * Returns 2 unless a subclass overrides it.
     */
    public int getVersion() {
        return 2;
    }

    public MessageSdkBase(Context context) {
        super(context);
    }

    /**
     * The DEFAULT policy accepts every batch save but returns false from process; override this to
     * supply a different policy.
     */
    public MessageDispatchPolicy getDispatchPolicy() {
        return MessageDispatchPolicy.DEFAULT;
    }

    /**
     * The message type kept per chat as its pending message while special messages are enabled.
     */
    public int getSpecialMessageType() {
        return 0;
    }
}
