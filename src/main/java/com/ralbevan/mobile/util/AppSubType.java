/*
 * The media SDK's AppSubType enum: the values that the project names; their ordinals go to the native engine.
 */
package com.ralbevan.mobile.util;

public enum AppSubType {
    Unknown, MultiConferenceParty, MultiConferencePartyAudio
}
