/*
 * Stand-in for the app's servers (stubs/): the settings service. It keeps each user's
 * do-not-disturb switches as the user sets them (UpdateUserSwitchReq) and answers a
 * GetUserSwitchReq with the asked types that the user has set; a type never set is left out. It
 * keeps the app configs the operators publish (by config id, as JSON text) and answers an
 * AppConfigPullRequest with those of the asked ids it holds. It keeps the latest version the
 * operators release (version code, lowest supported code, package URL, name, notes, md5) and
 * answers a CheckVersion with it, in the asker's language. The protocols' URIs are this pairing's
 * own, but for CheckVersion's, which the app names.
 */
package sg.bigo.standin;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.servicesetting.protocol.AppConfigPullRequest;
import sg.bigo.cupid.servicesetting.protocol.CheckVersion;
import sg.bigo.cupid.servicesetting.protocol.CheckVersionRes;
import sg.bigo.cupid.servicesetting.protocol.GetUserSwitchReq;
import sg.bigo.cupid.servicesetting.protocol.PCS_PullAppConfigRes;
import sg.bigo.cupid.servicesetting.protocol.PCS_GetUserSwitchRes;
import sg.bigo.cupid.servicesetting.protocol.PCS_UpdateUserSwitchRes;
import sg.bigo.cupid.servicesetting.protocol.UpdateUserSwitchReq;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class SettingRequestHandler implements ServerSession.RequestHandler {
    private final Map<Long, Map<Integer, Integer>> switches = new HashMap<>();
    private final Map<Integer, String> appConfigs = new HashMap<>();

    private int versionCode;
    private int minimum;
    private String url = "";
    private String versionJson = "";

    /** Releases a version: its code, the lowest code that may stay, its package and its name, notes and md5. */
    public synchronized void release(int versionCode, int minimum, String url, String versionName, String explain, String md5) {
        this.versionCode = versionCode;
        this.minimum = minimum;
        this.url = url;
        try {
            this.versionJson = new org.json.JSONObject().put("VersionName", versionName).put("Explain", explain)
                    .put("md5", md5).toString();
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Publishes an app config's content under its id. */
    public synchronized void publishAppConfig(int id, String content) {
        appConfigs.put(id, content);
    }

    @Override
    public synchronized boolean handle(ServerSession from, ByteBuffer packet) {
        int uri = ProtoHelper.peekUri(packet);
        if (uri == new CheckVersion().uri()) {
            ProtoHelper.skipHeader(packet);
            // CheckVersion only marshalls: its fields are read in its wire order.
            final int seqId = packet.getInt();
            final String lang;
            try {
                lang = ProtoHelper.unMarshallShortString(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            final int code = versionCode;
            final int min = minimum;
            final String pkg = url;
            final String json = versionJson;
            // CheckVersionRes only unmarshalls: the answer is written in its wire order.
            from.send(ProtoHelper.protoToByteBuffer(new CheckVersionRes().uri(), new Marshallable() {
                @Override
                public ByteBuffer marshall(ByteBuffer out) {
                    out.putInt(seqId);
                    out.putInt(code);
                    out.putInt(min);
                    ProtoHelper.marshall(out, pkg);
                    ProtoHelper.marshall(out, lang);
                    ProtoHelper.marshall(out, json);
                    out.putInt(0);
                    out.putShort((short) 0);
                    return out;
                }

                @Override
                public int size() {
                    return 4 * 3 + ProtoHelper.calcMarshallSize(pkg) + ProtoHelper.calcMarshallSize(lang)
                            + ProtoHelper.calcMarshallSize(json) + 4 + 2;
                }

                @Override
                public void unmarshall(ByteBuffer in) {
                }
            }));
            return true;
        }
        if (uri == AppConfigPullRequest.URI) {
            ProtoHelper.skipHeader(packet);
            AppConfigPullRequest req = new AppConfigPullRequest();
            try {
                req.unmarshall(packet);
            } catch (InvalidProtocolData e) {
                return false;
            }
            PCS_PullAppConfigRes res = new PCS_PullAppConfigRes();
            res.seqId = req.seqId;
            for (Integer id : req.configIds) {
                if (appConfigs.containsKey(id)) {
                    res.configContent.put(id, appConfigs.get(id));
                }
            }
            from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            return true;
        }
        if (uri != GetUserSwitchReq.URI && uri != UpdateUserSwitchReq.URI) {
            return false;
        }
        ProtoHelper.skipHeader(packet);
        Map<Integer, Integer> own = switches.get(from.uid());
        if (own == null) {
            own = new HashMap<>();
            switches.put(from.uid(), own);
        }
        try {
            if (uri == GetUserSwitchReq.URI) {
                GetUserSwitchReq req = new GetUserSwitchReq();
                req.unmarshall(packet);
                PCS_GetUserSwitchRes res = new PCS_GetUserSwitchRes();
                res.seqId = req.seqId;
                for (Integer type : req.switchTypes) {
                    if (own.containsKey(type)) {
                        res.statusMap.put(type, own.get(type));
                    }
                }
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            } else {
                UpdateUserSwitchReq req = new UpdateUserSwitchReq();
                req.unmarshall(packet);
                own.put(req.switchType, req.switchStatus);
                PCS_UpdateUserSwitchRes res = new PCS_UpdateUserSwitchRes();
                res.seqId = req.seqId;
                from.send(ProtoHelper.protoToByteBuffer(res.uri(), res));
            }
        } catch (InvalidProtocolData e) {
            return false;
        }
        return true;
    }
}
