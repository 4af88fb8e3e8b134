package com.alipay.security.mobile.module.http.v2;

/**
 * Sends a batch of log entries (a JSON text) to the log server; true when the server took it.
 * LogFileManager's owner hands one in.
 */
public interface LogUploader {
    boolean upload(String data);
}
