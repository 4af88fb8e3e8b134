/*
 * A do-nothing stat sender that implements both the sender interface and the TCP sender config
 * interface. Every report, callback, lifecycle and network method has an empty body, so calls are
 * accepted and their data is dropped. A single shared instance comes from getInstance.
 */
package sg.bigo.sdk.blivestat.d.b;

import java.util.HashMap;
import java.util.List;

import android.util.Pair;

import sg.bigo.sdk.blivestat.IStatisSenderCallback;
import sg.bigo.sdk.blivestat.ITcpSenderConfig;
import sg.bigo.sdk.blivestat.d.IStatSender;
import sg.bigo.sdk.blivestat.d.ISenderResultCallback;
import sg.bigo.sdk.blivestat.info.basestat.proto.IInfo;

/**
 * 空实现
 */
public class NoOpTcpSender implements ITcpSenderConfig, IStatSender {

    /**
     * The holder class is initialized only when getInstance first reads INSTANCE, so the instance
     * is built lazily and once by the JVM's class-initialization rules.
     */
    static class TcpSenderHolder {
        static NoOpTcpSender INSTANCE = new NoOpTcpSender();
    }

    /**
     * The constructor is private, so getInstance is the only way to reach the instance.
     */
    private NoOpTcpSender() {
    }

    public static NoOpTcpSender getInstance() {
        return TcpSenderHolder.INSTANCE;
    }


    /**
     * The info, priority and labels are discarded, and nothing is queued for a later triggerSend.
     */
    @Override
    public void reportInfo(int seqId, IInfo info, int priority, List<Pair<String, Long>> labels) {

    }

    @Override
    public void reportEventData(int seqId, String action, HashMap<String, String> params, int priority, List<Pair<String, Long>> labels) {

    }

    @Override
    public void reportBytes(int seqId, byte[] payload, int priority, List<Pair<String, Long>> labels) {

    }

    /**
     * The callback is not stored, so no onReportBytes or onReportResult ever comes back from this
     * sender.
     */
    @Override
    public void setResultCallback(ISenderResultCallback cb) {

    }

    @Override
    public void triggerSend() {

    }

    @Override
    public void setServerConfig(int uri, byte[] payload) {

    }

    @Override
    public void setSenderCallback(IStatisSenderCallback cb) {

    }

    @Override
    public void setSdkStep(int step) {

    }

    @Override
    public void statSdkInitSuccess() {

    }

    @Override
    public void onNetworkStateChange(int state) {

    }

    @Override
    public void notifyLinkdConnected() {

    }

    @Override
    public void onEnterBackground(){

    }

    @Override
    public void onEnterForeground(){

    }

    @Override
    public void onNetworkAvailableChanged(boolean isAvailable) {

    }

    @Override
    public void setLogExtra(HashMap<String, String> extraInfo) {

    }
}
