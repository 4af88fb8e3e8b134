/*
 * Starts an external activity that can view a non-web URI. A URI whose scheme starts with "http"
 * (so https too) is refused up front. Anything else, including a null URI or scheme, is wrapped in
 * an ACTION_VIEW intent with FLAG_ACTIVITY_NEW_TASK and started only when some activity resolves
 * it.
 */
package com.proxy.ad.adsdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.proxy.ad.log.AdLog;
import com.tencent.matrix.trace.core.AppMethodBeat;

public final class UriLauncher {

    // Opens non-http URIs in a matching external app; returns whether one was started.
    public static boolean tryLaunch(Uri uri, Context context) {
        AppMethodBeat.i(26640);
        if (uri != null && uri.getScheme() != null && uri.getScheme().startsWith("http")) {
            AppMethodBeat.o(26640);
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // An empty query result returns false without starting anything, and any exception
            // from resolving or starting is logged and reported as false.
            if (context.getPackageManager().queryIntentActivities(intent, 0).size() != 0) {
                context.startActivity(intent);
            } else {
                AppMethodBeat.o(26640);
                return false;
            }
        } catch (Exception e) {
            AdLog.error("ads-util", e.toString());
            AppMethodBeat.o(26640);
            return false;
        }
        AppMethodBeat.o(26640);
        return true;
    }
}
