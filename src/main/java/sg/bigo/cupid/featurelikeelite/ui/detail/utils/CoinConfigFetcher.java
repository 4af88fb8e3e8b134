/*
 * Builds and sends the treasure-task request, and fills a GoldContext with device, locale and app
 * details. fetchCoinConfig asks ProtoSourceHelper for a new sequence id, copies in the requested
 * types, attaches the device id from DeviceIdHelper, and passes the request with the caller's
 * callback to ProtoSourceHelper's send. The reply comes back only through that callback.
 * fillRequestInfo returns nothing and only writes fields on the GoldContext the caller passes in.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.List;
import java.util.Locale;

import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.cupid.featurelikeelite.proto.b.GetTreasureTaskReq;
import sg.bigo.cupid.featurelikeelite.proto.b.GetTreasureTaskRes;
import sg.bigo.cupid.featurelikeelite.proto.b.GoldContext;
import sg.bigo.cupid.featurelikeelite.utils.StringUtils;
import sg.bigo.cupid.servicelocationapi.LocationService;
import sg.bigo.cupid.servicelocationapi.bean.LocationInfo;
import sg.bigo.cupid.util.ChannelUtil;
import sg.bigo.log.Log;

public final class CoinConfigFetcher {
    /**
     * A null or empty requestTypes is skipped, so the request goes out with no types added. Every
     * AppMethodBeat.i here is matched by an AppMethodBeat.o before return.
     */
    public static void fetchCoinConfig(List<Integer> requestTypes, RequestCallback<GetTreasureTaskRes> requestCallback) {
        AppMethodBeat.i(46235);
        GetTreasureTaskReq getTreasureTaskReq = new GetTreasureTaskReq();
        live.sg.bigo.sdk.network.proto.ProtoSourceHelper.getInstance();
        // A new sequence id is taken on each call, so two calls never reuse one request's id.
        getTreasureTaskReq.seqId = live.sg.bigo.sdk.network.proto.ProtoSourceHelper.nextSeqId();
        if (!sg.bigo.common.CollectionUtils.isEmpty(requestTypes)) {
            getTreasureTaskReq.requestTypes.addAll(requestTypes);
        }
        // This is an empty string when YYGlobals is not yet bound (see DeviceIdHelper), and the
        // request is sent anyway.
        getTreasureTaskReq.deviceId = DeviceIdHelper.getDeviceId();
        Log.w("CoinLet", "fetchCoinConfig req = " + getTreasureTaskReq);
        live.sg.bigo.sdk.network.proto.ProtoSourceHelper.getInstance().send(getTreasureTaskReq, requestCallback);
        AppMethodBeat.o(46235);
    }

    /**
     * Overwrites the fields in place on each call. Location is read from the LocationService
     * located at call time, and country comes from the default Locale, not from the passed
     * context.
     */
    public static void fillRequestInfo(Context context, GoldContext goldContext) {
        AppMethodBeat.i(46236);
        LocationInfo locationInfo = sg.bigo.mobile.android.factory.ServiceLocator.getInstance(LocationService.class).getLocationInfo();
        goldContext.latitude = locationInfo.latitude;
        goldContext.longitude = locationInfo.longitude;
        goldContext.language = StringUtils.getLanguage(context);
        goldContext.platform = "Android";
        goldContext.country = Locale.getDefault().getCountry();
        // The network type string from StringUtils is turned into GoldContext's own representation
        // by fromNetworkType.
        goldContext.networkType = GoldContext.fromNetworkType(StringUtils.getNetworkType(context));
        goldContext.channel = ChannelUtil.channel;
        goldContext.appVersion = sg.bigo.common.AppInfo.getVersionName();
        goldContext.language = StringUtils.getLanguage(context);
        AppMethodBeat.o(46236);
    }
}
