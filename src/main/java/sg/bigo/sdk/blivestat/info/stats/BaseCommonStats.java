package sg.bigo.sdk.blivestat.info.stats;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.blivestat.info.BigoCommonEvent;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

/**
 * The device and app fields that every common-stats layout starts with; each subclass adds its
 * own fields and writes the wire form. create picks the layout of the app key the SDK was
 * started with.
 */
public abstract class BaseCommonStats implements IInfo {
    public int uid;
    public String deviceId;
    public String os;
    public String osVersion;
    public String imei;
    public String imsi;
    public String clientVersion;
    public String sessionId;
    public String tz;
    public String locale;
    public String country;
    public String resolution;
    public int dpi;
    public String isp;
    public String channel;
    public String model;
    public String vendor;
    public String sdkVersion;
    public String appKey;
    public String guid;
    public String hdid;
    public String mac;
    public List<BigoCommonEvent> events = new ArrayList<>();
    public byte debug;

    /** 77 (province) is the hello layout, 48 indigo, 60 like, 62 the extended one; others the common one. */
    public static BaseCommonStats create(int appKey) {
        switch (appKey) {
            case 77:
                return new HelloStats();
            case 48:
                return new IndigoStats();
            case 60:
                return new LikeStats();
            case 62:
                return new CommonStatsExt();
            default:
                return new CommonStats();
        }
    }
}
