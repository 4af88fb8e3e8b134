/*
 * Stand-in for MMKV's event reporter hook (the served MMKV's Java needs its Android-only native
 * library). Only the members that the project calls.
 */
package com.tencent.mmkv;

import java.util.Map;

public interface IReporter {
    void report(String event, Map<String, String> extras);
}
