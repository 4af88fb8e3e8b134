package com.lorlator.mobile.util;

/** The kind of media instance the native local player creates; its ordinal goes to the native side. */
public enum AppType {
    Unknown, LocalPlayer
}
