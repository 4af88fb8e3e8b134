package sg.bigo.cupid.featurelikeelite.proto.b;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Where a coin task request comes from: the device's location, language, platform, country,
 * network, channel and app version (CoinConfigFetcher.fillRequestInfo fills it). Sent inside the
 * coin task requests, in the order of its fields.
 */
public final class GoldContext implements Marshallable {
    public int latitude;
    public int longitude;
    public String language;
    public String platform;
    public String country;
    public byte networkType;
    public String channel;
    public String appVersion;

    /** The device's network type code (IpUtil's) as the request carries it. */
    public static byte fromNetworkType(int networkType) {
        return (byte) networkType;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(latitude);
        buffer.putInt(longitude);
        ProtoHelper.marshall(buffer, language);
        ProtoHelper.marshall(buffer, platform);
        ProtoHelper.marshall(buffer, country);
        buffer.put(networkType);
        ProtoHelper.marshall(buffer, channel);
        ProtoHelper.marshall(buffer, appVersion);
        return buffer;
    }

    @Override
    public int size() {
        return 9 + ProtoHelper.calcMarshallSize(language) + ProtoHelper.calcMarshallSize(platform)
                + ProtoHelper.calcMarshallSize(country) + ProtoHelper.calcMarshallSize(channel)
                + ProtoHelper.calcMarshallSize(appVersion);
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        latitude = buffer.getInt();
        longitude = buffer.getInt();
        language = ProtoHelper.unMarshallShortString(buffer);
        platform = ProtoHelper.unMarshallShortString(buffer);
        country = ProtoHelper.unMarshallShortString(buffer);
        networkType = buffer.get();
        channel = ProtoHelper.unMarshallShortString(buffer);
        appVersion = ProtoHelper.unMarshallShortString(buffer);
    }
}
