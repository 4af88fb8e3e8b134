/*
 * Builds a JSON snapshot of connectivity for a web page: isAvailable is 1 when connected and -1
 * otherwise. networkStatus is 3 when disconnected. Otherwise getNetworkType maps NetworkUtils type
 * code 1 to 1, codes 2 through 4 to 2, and any other code to 4.
 */
package sg.bigo.cupid.featurewebpage.d;

import com.tencent.matrix.trace.core.AppMethodBeat;

import org.json.JSONObject;

import sg.bigo.common.NetworkUtils;

public final class NetworkInfo {
    public static JSONObject getNetworkInfo() {
        AppMethodBeat.i(41430);
        boolean isNetworkConnected = NetworkUtils.isNetworkConnected();
        int networkStatus = isNetworkConnected ? getNetworkType() : 3;
        JSONObject json = new JSONObject();
        try {
            json.put("isAvailable", isNetworkConnected ? 1 : -1);
            json.put("networkStatus", networkStatus);
        } catch (Exception unused) {
        }
        AppMethodBeat.o(41430);
        return json;
    }

    public static int getNetworkType() {
        int type;
        AppMethodBeat.i(41431);
        switch (NetworkUtils.getNetworkTypeCode()) {
            case 1:
                type = 1;
                break;
            case 2:
            case 3:
            case 4:
                type = 2;
                break;
            default:
                type = 4;
                break;
        }
        AppMethodBeat.o(41431);
        return type;
    }
}
