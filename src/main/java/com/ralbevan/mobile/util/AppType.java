/*
 * Stand-in for the media SDK's AppType enum (its class is missing from the checkout). The values that the
 * project names; their ordinals go to the native engine stand-in.
 */
package com.ralbevan.mobile.util;

public enum AppType {
    Unknown, RealTime1v1, MultiConference, GroupBroadcast
}
