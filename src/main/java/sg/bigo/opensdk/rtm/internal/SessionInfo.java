package sg.bigo.opensdk.rtm.internal;

/**
 * rtm内置参数信息
 */
public abstract class SessionInfo {

    public abstract boolean isLogout();

    public abstract boolean isCookieInvalid();

    /**
     * 登录cookie
     */
    public abstract byte[] cookie();

    /**
     * @return 获取当前登录用户的Bigo ID，int64型数据。
     */
    public abstract long uid();

    /**
     * 获取当前登录用户的Bigo Short ID
     */
    public abstract long shortId();

    /**
     * Specify unique client app id
     *
     * @return appId assigned by caller
     */
    public abstract String appId();

    /**
     * Int form of the app id. Implementations decide how it relates to appId().
     */
    public abstract int appIdInt();

    /**
     * @return Specify unique device id
     */
    public abstract String deviceId();

    /**
     * 校正后的客户端时间，单位：毫秒
     */
    public abstract long adjustedClientTimeMillis();

    public abstract int loginServerTs();

    public abstract String token();


    /**
     * IP held as an int rather than as text.
     */
    public abstract int clientIp();

    public abstract String userId();
}
