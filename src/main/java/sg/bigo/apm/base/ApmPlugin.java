package sg.bigo.apm.base;

import android.content.Context;

/**
 * <p> Abs plugin class. </p>
 */
public abstract class ApmPlugin {

    /**
     * Implementations decide from the given context whether this plugin can run.
     */
    abstract public boolean isSupported(Context context);

    public abstract String getName();

    public abstract void start();
}
