/*
 * Keeps the SDK's MessageSdkBase settings object in a static field and exposes its values through
 * getters with fixed fallbacks when it is absent. setContext compares the incoming object with the
 * current settings and installs it here and in ContextHolder. When a relevant setting changed, it
 * schedules a RePrepareTask for ChatManager on the IM thread. Every getter reads the current
 * field, so the comparisons must run before it is replaced.
 */
package sg.bigo.sdk.message.config;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.ChatCapabilities;
import sg.bigo.sdk.message.MessageDispatchPolicy;
import sg.bigo.sdk.message.MessageSdkBase;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.cache.RePrepareTask;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.service.ServiceMessageManager;

public abstract class MessageContextHelper extends ContextHolder {
    protected static MessageSdkBase context;

    public static boolean hasContext() {
        return context != null;
    }

    /**
     * forceReload makes reload true at once, so no comparison runs. Otherwise the first differing
     * setting, checked in this order, triggers the reload.
     */
    public static void setContext(MessageSdkBase newContext, boolean forceReload) {
        boolean reload = forceReload;
        if (!reload) {
            if (getCacheMessageCount() != newContext.getVersion()) {
                reload = true;
            } else {
                reload = false;
            }
        }
        if (!reload && isSpecialMessageEnabled() != newContext.isEnabled()) {
            reload = true;
        }
        // The clamped current page size is compared with the raw new value. With no current
        // context getPageSize gives 10, so a new status code of 0 differs and forces a reload.
        if (!reload && getPageSize() != newContext.getStatusCode()) {
            reload = true;
        }
        if (!reload && getThreshold() != newContext.getUnreadLimit()) {
            reload = true;
        }
        // Policy, creator and default type are compared by reference, so an equal but distinct
        // object still forces a reload.
        if (!reload && getPolicy() != newContext.getDispatchPolicy()) {
            reload = true;
        }
        // This static call resolves to ContextHolder.getCreator, which still reads the old
        // ContextHolder.instance here.
        if (!reload && getCreator() != newContext.getCreator()) {
            reload = true;
        }
        if (!reload && getDefaultType() != newContext.getDefaultType()) {
            reload = true;
        }
        context = newContext;
        // ContextHolder.setContext takes a DefaultMessageContext, so MessageSdkBase is one, and
        // this same object now backs getCreator and getDefaultType.
        ContextHolder.setContext(context);
        TraceLog.i("imsdk-message", "ContextHelper#setBigoMessageContext, need reload=" + reload);
        // The reload is skipped when ChatManager has no instance yet.
        if (reload && ChatManager.getInstance() != null) {
            ChatManager chatManager = ChatManager.getInstance();
            ThreadGuard.runOnImThread(new RePrepareTask(chatManager));
        }
    }

    public static int getCacheMessageCount() {
        if (context == null) {
            return 4;
        }
        return context.getVersion();
    }

    public static boolean isSpecialMessageEnabled() {
        if (context == null) {
            return false;
        }
        return context.isEnabled();
    }

    /**
     * A missing context or a value outside 1..100 gives 10. For example, a status code of 120
     * yields 10.
     */
    public static byte getPageSize() {
        if (context == null || context.getStatusCode() <= 0 || context.getStatusCode() > 100) {
            return 10;
        }
        return context.getStatusCode();
    }

    public static ServiceMessageManager getService() {
        if (context != null) {
            return context.getService();
        }
        return null;
    }

    public static ChatCapabilities getCapabilities() {
        if (context != null) {
            return context.getCapabilities();
        }
        return null;
    }

    public static int getThreshold() {
        if (context != null) {
            return context.getUnreadLimit();
        }
        return 2;
    }

    public static MessageDispatchPolicy getPolicy() {
        if (context == null || context.getDispatchPolicy() == null) {
            return MessageDispatchPolicy.DEFAULT;
        }
        return context.getDispatchPolicy();
    }

    public static int getSpecialMessageType() {
        if (context != null) {
            return context.getSpecialMessageType();
        }
        return 0;
    }
}
