package sg.bigo.apm;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.apm.base.AbstractPlugin;
import sg.bigo.apm.stat.EventDispatcher;
import sg.bigo.apm.util.AppUtils;

/**
 * The running monitor set: its settings, the event dispatcher that plugins report to, and the
 * plugins that set up and started. Built once by APM.init.
 */
public final class ApmCore {
    private static volatile ApmCore instance;

    public final ApmSettings config;
    public final EventDispatcher eventDispatcher;
    private final List<AbstractPlugin> plugins = new ArrayList<>();

    private ApmCore(ApmSettings config, EventDispatcher eventDispatcher) {
        this.config = config;
        this.eventDispatcher = eventDispatcher;
    }

    public static ApmCore getInstance() {
        return instance;
    }

    /**
     * A second call keeps the first core. Plugins whose set-up refuses are left out and not started.
     */
    static synchronized ApmCore init(Application application, ApmSettings config, EventDispatcher dispatcher, List<AbstractPlugin> plugins) {
        if (instance != null) {
            return instance;
        }
        instance = new ApmCore(config, dispatcher);
        AppUtils.init(application);
        AppUtils.installCrashHandler();
        dispatcher.setup(application);
        for (AbstractPlugin plugin : plugins) {
            if (plugin.setup(application)) {
                instance.plugins.add(plugin);
                plugin.start();
            }
        }
        return instance;
    }

    public <T extends AbstractPlugin> T getPlugin(Class<T> type) {
        for (AbstractPlugin plugin : plugins) {
            if (type.isInstance(plugin)) {
                return type.cast(plugin);
            }
        }
        return null;
    }
}
