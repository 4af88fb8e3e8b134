package com.yy.hiidostatis.config;

/**
 * Stand-in for the Hiido statistics SDK (an analytics service that no registry serves): only what the
 * app calls. It sends nothing; it keeps what the app configures.
 * Where an app key's reports would go; this stand-in names no server.
 */
public class StatisConfig {
    public String serverUrl = "";
    public String serverHost = "";
    public String[] backupIps = new String[0];
    public String protocol = "";
}
