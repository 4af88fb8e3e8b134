/*
 * The video SDK's StatResult: one statistics report of the
 * native video engine.
 */
package com.ralbevan.mobile.videosdk;

public final class StatResult {
    public String jsonString;
    public int rtt;
    public int bytesSent;
    public int bytesRecv;
    public int lossRate;
    public int rxLossRate;
    public int leaveErrorCount;
    public int leaveReason;
    public int gpuRenderSlow;
    public int camFpsSlow;
}
