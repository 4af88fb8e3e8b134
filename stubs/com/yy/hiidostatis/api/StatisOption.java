package com.yy.hiidostatis.api;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * Who the app is to the statistics server.
 */
public class StatisOption {
    public String appId;
    public String appKey;
    public String channel;
    public String version;
}
