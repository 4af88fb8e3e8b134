package sg.bigo.cupid.serviceloginapi.bean;

/**
 * The third-party sign-in platforms (WeChat and QQ), each with its own handler and developer keys.
 */
public enum LoginType {
    WEIXIN,
    QQ
}
