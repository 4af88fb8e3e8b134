/*
 * Public mutable event IDs; route and startup reports share one.
 */
package com.example.flutter_libapm;

public final class ReportEvents {
    public static String routerReportEventId = "0501006";
    public static String crashReportEventId = "050101999";
}
