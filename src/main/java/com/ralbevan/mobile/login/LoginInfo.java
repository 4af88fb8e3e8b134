/*
 * The media SDK's LoginInfo: what the app hands the native engine
 * to log in to the media server, as MediaServiceController reads it.
 */
package com.ralbevan.mobile.login;

public final class LoginInfo {
    public int appId;
    public long uid;
    public long sid;
    public byte[] cookie;
    public int timestamp;
    public long clientIp;
    public byte netType;
    public int clientVersion;
    public byte[] extraInfo;
}
