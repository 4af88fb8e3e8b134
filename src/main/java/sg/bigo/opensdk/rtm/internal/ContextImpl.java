/*
 * A final ContextBase that passes the Android context and name straight through.
 */
package sg.bigo.opensdk.rtm.internal;

import android.content.Context;

public final class ContextImpl extends ContextBase {

    public ContextImpl(Context context, String name) {
        super(context, name);
    }

}
