package sg.bigo.apm.base;

import android.content.Context;

/**
 * A monitor that ApmCore sets up with the application and starts when set-up accepts it. Its
 * events go to ApmCore's event dispatcher.
 */
public abstract class AbstractPlugin {
    /**
     * Returns false when the plugin must stay off (for example turned off by its dynamic config).
     */
    public abstract boolean setup(Context context);

    public abstract String getName();

    public void start() {
    }

    public void stop() {
    }
}
