package sg.bigo.cupid.featurelikeelite.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkStatusUtils;
import sg.bigo.cupid.featurelikeelite.AppResources;

public final class NetworkUtils {
    public static boolean isNetworkUnavailable() {
        AppMethodBeat.i(46661);
        // The message comes from the application context, so no Activity is needed.
        boolean checkNetworkAndToast = NetworkStatusUtils.checkNetworkAndToast(AppContext.getApplicationContext().getString(AppResources.string.likeelite_network_not_available));
        AppMethodBeat.o(46661);
        return checkNetworkAndToast;
    }
}
