/*
 * Holds seven string fields and renders them as one comma-separated log line led by a timestamp,
 * cutting the last three fields to their first 20 characters.
 */
package com.alipay.security.mobile.module.log;

import com.alipay.security.mobile.module.util.CommonUtils;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class LogEntry {

    private String tag;
    private String source;
    private String action;
    private String status;
    private String payload;
    private String extra;
    private String trailer;

    public LogEntry(String tag, String source, String action, String status, String payload,
                    String extra, String trailer) {
        this.tag = tag;
        this.source = source;
        this.action = action;
        this.status = status;
        this.payload = payload;
        this.extra = extra;
        this.trailer = trailer;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(658);
        // The timestamp is taken when toString runs, not when the entry was built, and has 17
        // digits from the year down to milliseconds.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        StringBuffer strBuf = new StringBuffer(sdf.format(Calendar.getInstance().getTime()));
        strBuf.append("," + tag);
        strBuf.append("," + source);
        strBuf.append("," + action);
        strBuf.append("," + status);

        // A payload of 20 or more characters keeps only characters 0 to 19, so a 26-letter
        // alphabet becomes its first 20 letters; a blank or shorter value is appended whole.
        if (!CommonUtils.isBlank(payload) && payload.length() >= 20) {
            strBuf.append("," + payload.substring(0, 20));
        } else {
            strBuf.append("," + payload);
        }

        // The same 20-character cut as for payload applies to extra and then to trailer.
        if (!CommonUtils.isBlank(extra) && extra.length() >= 20) {
            strBuf.append("," + extra.substring(0, 20));
        } else {
            strBuf.append("," + extra);
        }

        if (!CommonUtils.isBlank(trailer) && trailer.length() >= 20) {
            strBuf.append("," + trailer.substring(0, 20));
        } else {
            strBuf.append("," + trailer);
        }

        AppMethodBeat.o(658);
        return strBuf.toString();
    }
}
