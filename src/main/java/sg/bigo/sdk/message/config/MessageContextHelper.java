package sg.bigo.sdk.message.config;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.message.ChatCapabilities;
import sg.bigo.sdk.message.MessageDispatchPolicy;
import sg.bigo.sdk.message.MessageSdkBase;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.service.ServiceMessageManager;

public abstract class MessageContextHelper extends ConfigBase {
    protected static MessageSdkBase context;

    public static boolean hasContext() {
        return context != null;
    }

    /**
     * Replaces the context. If forceReload is set or any setting differs, ChatManager is asked to
     * prepare again on the IM thread. newContext is dereferenced only when forceReload is false.
     */
    public static void setContext(MessageSdkBase newContext, boolean forceReload) {
        boolean reload = forceReload;
        if (!reload) {
            if (getMode() != newContext.getMode()) {
                reload = true;
            } else {
                reload = false;
            }
        }
        // Each check compares this class's defaulted getter against the raw new value. Policy,
        // creator and type are compared by reference.
        if (!reload && isEnabled() != newContext.isEnabled()) {
            reload = true;
        }
        if (!reload && getRetryLimit() != newContext.getRetryLimit()) {
            reload = true;
        }
        if (!reload && getLevel() != newContext.getLevel()) {
            reload = true;
        }
        if (!reload && getPolicy() != newContext.getPolicy()) {
            reload = true;
        }
        if (!reload && getCreator() != newContext.getCreator()) {
            reload = true;
        }
        if (!reload && getDefaultType() != newContext.getDefaultType()) {
            reload = true;
        }
        // The new context is stored before the re-prepare task is handed off, so the task sees the
        // new settings.
        context = newContext;
        ConfigBase.setContext(context);
        TraceLog.i("imsdk-message", "ContextHelper#setBigoMessageContext, need reload=" + reload);
        // No re-prepare happens while ChatManager has no instance.
        if (reload && ChatManager.getInstance() != null) {
            ChatManager chatManager = ChatManager.getInstance();
            ThreadGuard.runOnImThread(new ChatManager.RePrepareTask(chatManager));
        }
    }

    public static int getMode() {
        if (context == null) {
            return 4;
        }
        return context.getMode();
    }

    public static boolean isEnabled() {
        if (context == null) {
            return false;
        }
        return context.isEnabled();
    }

    public static byte getRetryLimit() {
        // Anything outside 1 to 100, such as 0 or 101, falls back to 10.
        if (context == null || context.getRetryLimit() <= 0 || context.getRetryLimit() > 100) {
            return 10;
        }
        return context.getRetryLimit();
    }

    public static ServiceMessageManager getService() {
        if (context != null) {
            return context.getService();
        }
        return null;
    }

    public static ChatCapabilities getOptions() {
        if (context != null) {
            return context.getOptions();
        }
        return null;
    }

    public static int getLevel() {
        if (context != null) {
            return context.getLevel();
        }
        return 2;
    }

    public static MessageDispatchPolicy getPolicy() {
        if (context == null || context.getPolicy() == null) {
            return MessageDispatchPolicy.DEFAULT;
        }
        return context.getPolicy();
    }
}
