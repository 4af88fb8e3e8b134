package sg.bigo;

import com.tencent.matrix.trace.hacker.ActivityThreadHacker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * The host's part for components that Robolectric builds before any test code runs (manifest
 * receivers, the Application): Matrix hooks ActivityThread's handler on its first trace call, so
 * the thread is attached right before that hook runs. Named in robolectric.properties.
 */
@Implements(ActivityThreadHacker.class)
public class ActivityThreadHackerShadow {
    @Implementation
    protected static void hackSysHandlerCallback() {
        TestHost.attach();
        Shadow.directlyOn(ActivityThreadHacker.class, "hackSysHandlerCallback");
    }
}
