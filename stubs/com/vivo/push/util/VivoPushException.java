/*
 * Stand-in for the vivo push SDK, which no registry serves: only the members this project calls,
 * doing no work with vivo servers.
 */
package com.vivo.push.util;

public class VivoPushException extends Exception {
    public VivoPushException(String message) {
        super(message);
    }
}
