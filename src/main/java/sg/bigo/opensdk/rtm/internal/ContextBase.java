package sg.bigo.opensdk.rtm.internal;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The app's context bound to one RTM app id (name), as the client's parts receive it.
 */
public abstract class ContextBase extends ContextWrapper {
    public final String name;

    public ContextBase(Context base, String name) {
        super(base);
        this.name = name;
    }
}
