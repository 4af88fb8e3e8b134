/*
 * Gives the http2 framework its app-specific providers: user agent text, common request fields,
 * the token helper, the linkd channel, a host-port map, and the sink for HTTP statistics. The
 * token helper and linkd channel are shared singletons, while the common fields helper is created
 * new on each call.
 */
package sg.bigo.cupid.servicenetwork.http;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.HashMap;

import sg.bigo.bigohttp.helper.ICommonFieldsHelper;
import sg.bigo.bigohttp.linkd.LinkdChannel;
import sg.bigo.bigohttp.stat.HttpStatUnit;
import sg.bigo.bigohttp.token.ITokenHelper;
import sg.bigo.cupid.servicenetwork.http.httplinkd.HttpLinkdChannel;
import sg.bigo.cupid.servicenetwork.http.stat.HttpStatReporter;
import sg.bigo.cupid.servicenetwork.http.token.HttpTokenHelper;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.framework.http2.HttpConfigProvider;

public final class HttpNetworkConfig implements HttpConfigProvider {

    /**
     * 获取自定义 UA
     */
    @Override
    public String getUserAgent() {
        AppMethodBeat.i(47379);
        String deviceId = ProtoConfig.getDeviceId();
        AppMethodBeat.o(47379);
        return deviceId;
    }

    /**
     * 获取 HTTP 公共参数
     */
    @Override
    public ICommonFieldsHelper getCommonFieldsHelper() {
        AppMethodBeat.i(47380);
        // This is a new instance per call, so the carrier name that HttpCommonFields caches lasts
        // only as long as the caller holds this object.
        HttpCommonFields httpCommonFields = new HttpCommonFields();
        AppMethodBeat.o(47380);
        return httpCommonFields;
    }

    /**
     * 获取 HTTP 票据
     */
    @Override
    public ITokenHelper getTokenHelper() {
        AppMethodBeat.i(47381);
        HttpTokenHelper instance = HttpTokenHelper.getInstance();
        AppMethodBeat.o(47381);
        return instance;
    }

    /**
     * 获取 Linkd 通道
     */
    @Override
    public LinkdChannel getLinkdChannel() {
        AppMethodBeat.i(47382);
        HttpLinkdChannel instance = HttpLinkdChannel.getInstance();
        AppMethodBeat.o(47382);
        return instance;
    }

    /**
     * HOST-PORT 映射
     */
    @Override
    public HashMap<String, Integer> getPortMap() {
        AppMethodBeat.i(47383);
        HashMap<String, Integer> map = new HashMap<>();
        // This is the same single entry as HttpClientConfig.getPortMap, and the two maps should be
        // kept identical.
        map.put("http://diag.example", 8000);
        AppMethodBeat.o(47383);
        return map;
    }

    /**
     * 上报 HTTP 统计信息
     */
    @Override
    public void reportStats(ArrayList<HttpStatUnit> stats) {
        AppMethodBeat.i(47384);
        HttpStatReporter.getInstance();
        // The list passed in is handed on as it is, with nothing added or filtered here.
        HttpStatReporter.sendStats(stats);
        AppMethodBeat.o(47384);
    }
}
