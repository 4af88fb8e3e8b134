/*
 * Adapts bigohttp's ILogHelper to the app's Log class, passing the tag and message unchanged at
 * info, warning and error levels, while verbose and debug calls do nothing.
 */
package sg.bigo.framework.http2;

import sg.bigo.bigohttp.helper.ILogHelper;
import sg.bigo.log.Log;

public final class HttpLogger implements ILogHelper {
    @Override
    public void v(String tag, String msg) {

    }

    @Override
    public void d(String tag, String msg) {
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
