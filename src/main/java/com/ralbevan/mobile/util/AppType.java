/*
 * The media SDK's AppType enum: the values that the project names; their ordinals go to the native engine.
 */
package com.ralbevan.mobile.util;

public enum AppType {
    Unknown, RealTime1v1, MultiConference, GroupBroadcast
}
