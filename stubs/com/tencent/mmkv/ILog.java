/*
 * Stand-in for MMKV's log hook (the served MMKV's Java needs its Android-only native library).
 * Only the members that the project calls.
 */
package com.tencent.mmkv;

public interface ILog {
    void d(String tag, String msg);

    void i(String tag, String msg);

    void w(String tag, String msg);

    void e(String tag, String msg);

    void v(String tag, String msg);
}
