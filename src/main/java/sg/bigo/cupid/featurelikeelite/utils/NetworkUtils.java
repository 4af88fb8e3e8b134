/*
 * Wraps two UI helpers: a network check that shows this module's "network not available" string,
 * and a custom red toast built from this module's layout.
 */
package sg.bigo.cupid.featurelikeelite.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.common.toast.ToastCompat;
import android.widget.Toast;
import android.widget.TextView;
import android.view.View;
import android.view.LayoutInflater;
import android.os.Build;
import android.content.Context;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featurelikeelite.AppResources;

public final class NetworkUtils {
    public static boolean checkNetworkStatOrToast() {
        AppMethodBeat.i(46661);
        // Returns the library's connectivity result; the localized message is passed in for the
        // library to show.
        boolean checkNetworkAndToast = sg.bigo.common.NetworkUtils.checkNetworkAndToast(AppContext.getApplicationContext().getString(AppResources.string.likeelite_network_not_available));
        AppMethodBeat.o(46661);
        return checkNetworkAndToast;
    }

    /** Shows msgRes in the module's red toast, on the main thread. */
    public static void showRedToast(final Context context, final int duration, final int msgRes) {
        // The context and arguments are captured and used later on the UI thread, so the context
        // must still be usable when the runnable runs.
        ThreadUtils2.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(46660);
                // Inflated without a parent, because the toast itself hosts the view.
                View view = LayoutInflater.from(context).inflate(AppResources.layout.likeelite_layout_red_toast, null, false);
                Toast toast = new Toast(context);
                if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
                    ToastCompat.hookToast(toast);
                }
                toast.setView(view);
                toast.setDuration(duration);
                ((TextView) view.findViewById(AppResources.Ids.tv_message)).setText(msgRes);
                toast.show();
                AppMethodBeat.o(46660);
            }
        });
    }
}
