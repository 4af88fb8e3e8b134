/*
 * Stand-in for the vivo push SDK, which no registry serves: only the members this project calls,
 * doing no work with vivo servers.
 */
package com.vivo.push.model;

public class UPSNotificationMessage {
    private final String content;

    public UPSNotificationMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "UPSNotificationMessage{content=" + content + "}";
    }
}
