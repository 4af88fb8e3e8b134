/*
 * Stand-in for the Xiaomi MiPush SDK, which no registry serves: only the members this project
 * calls, doing no work with Xiaomi servers.
 */
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String topic;
    private String content;
    private boolean notified;
    private final Map<String, String> extra = new HashMap<>();

    public MiPushMessage(String topic, String content, boolean notified) {
        this.topic = topic;
        this.content = content;
        this.notified = notified;
    }

    public String getTopic() {
        return topic;
    }

    public String getContent() {
        return content;
    }

    public boolean isNotified() {
        return notified;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        return "MiPushMessage{topic=" + topic + ", content=" + content + ", notified=" + notified + ", extra=" + extra + "}";
    }
}
