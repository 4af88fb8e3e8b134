/*
 * Relays engine events to every registered IAVEngineCallback on the thread of a given Looper, and
 * records many of them in the live statistics held by the AVContext. Each forwarding event method
 * logs on the calling thread, hands a loop over the listener list to runOnApplicationThread, and
 * then updates the statistics. Because that loop may be posted rather than run at once, the
 * statistics can change before listeners hear of the event. Listener registration goes through the
 * same thread, so adds and removes are serialized with dispatch. Some events are only logged or
 * only counted and never reach listeners.
 */
package sg.bigo.opensdk.api.impl;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.opensdk.api.IAVEngineCallback;
import sg.bigo.opensdk.api.IAVEngineCallbackEx;
import sg.bigo.opensdk.api.struct.ChannelMicUser;
import sg.bigo.opensdk.util.Logger;

public class AVEngineCallbackWrapper extends IAVEngineCallbackEx {

    private static final String TAG = Constants.getLogTag(AVEngineCallbackWrapper.class);

    /**
     * A CopyOnWriteArrayList makes each for loop walk a snapshot, so a listener that adds or
     * removes listeners from inside a callback changes only later dispatches, not the loop in
     * progress.
     */
    private List<IAVEngineCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Bound to the Looper given at construction; its thread is where every listener runs and where
     * the list is changed.
     */
    private final Handler mApplicationHandler;
    private final AVContext mAVContext;

    AVEngineCallbackWrapper(AVContext avContext, Looper looper) {
        mAVContext = avContext;
        mApplicationHandler = new Handler(looper);
    }

    /**
     * The contains check and the add both run on the looper thread, and no other code path mutates
     * the list, so registering the same listener twice keeps one entry. From another thread the
     * add is posted, so events already queued on the handler before it do not reach the new
     * listener.
     */
    void addHandler(IAVEngineCallback callback) {
        runOnApplicationThread(() -> {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        });
    }

    /**
     * Removing a listener that was never added changes nothing. From another thread the removal is
     * posted, so events queued before it still reach the listener.
     */
    void removeHandler(IAVEngineCallback callback) {
        runOnApplicationThread(() -> mCallbacks.remove(callback));
    }

    /**
     * On the looper's own thread the runnable runs inline, keeping it in step with the caller's
     * work; from any other thread it is queued with post and runs later, in the order posted.
     */
    private void runOnApplicationThread(Runnable runnable) {
        if (Looper.myLooper() == mApplicationHandler.getLooper()) {
            runnable.run();
            return;
        }
        mApplicationHandler.post(runnable);
    }

    @Override
    public void onError(int code) {
        Logger.info(TAG,"onError: " + code);
        // Null entries in the list are skipped; the error code is recorded in the statistics right
        // after scheduling, on the caller's thread, not inside the runnable.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onError(code);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().setError(code);
    }

    @Override
    public void onClientRoleChanged(int oldRole, int newRole, ChannelMicUser user) {
        Logger.info(TAG,"onClientRoleChanged: oldRole " + oldRole + " newRole " + newRole);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onClientRoleChanged(oldRole, newRole, user);
                }
            }
        });
    }

    @Override
    public void onUserJoined(ChannelMicUser user, int loginElapse) {
        // user.uid is read here on the calling thread, so a null user throws before any listener
        // is reached or anything is counted.
        Logger.info(TAG,"markOnUserJoined: uid " + user.uid + " elapsed " + loginElapse);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onUserJoined(user, loginElapse);
                }
            }
        });
        // The joining uid is counted as a mic-on; onUserOffline records the matching mic-off for
        // the same uid.
        mAVContext.getStatisticsManager().getLiveStatOperate().addMicOn(user.uid);
    }

    @Override
    public void onUserOffline(ChannelMicUser user, int reason) {
        Logger.info(TAG,"markOnUserOffline: uid " + user.uid + " reason " + reason);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onUserOffline(user, reason);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().addMicOff(user.uid);
    }

    @Override
    public void onConnectionStateChanged(int state, int reason) {
        Logger.info(TAG,"onConnectionStateChanged: state " + state + " reason " + reason);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onConnectionStateChanged(state, reason);
                }
            }
        });
        // Only the state is kept as the last connect state; the reason goes to the log and the
        // listeners alone.
        mAVContext.getStatisticsManager().getLiveStatOperate().setLastConnectState(state);
    }

    @Override
    public void onTokenPrivilegeWillExpire(String token) {
        // Logged at warn level, and the token itself is left out of the log line.
        Logger.warn(TAG,"onTokenPrivilegeWillExpire");
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onTokenPrivilegeWillExpire(token);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().setTokenWarned();
    }

    @Override
    public void onRequestToken() {
        Logger.info(TAG,"onRequestToken: ");
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onRequestToken();
                }
            }
        });
        // A token request marks the token as expired in the statistics, whereas
        // onTokenPrivilegeWillExpire only marks a warning.
        mAVContext.getStatisticsManager().getLiveStatOperate().setTokenExpired();
    }

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
        Logger.info(TAG,"onMicrophoneEnabled: enabled " + enabled);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onMicrophoneEnabled(enabled);
                }
            }
        });
    }

    @Override
    public void onSpeakerChange(long[] speakers) {
        // Neither logged nor counted; the same array object is handed to every listener.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onSpeakerChange(speakers);
                }
            }
        });
    }

    @Override
    public void onAudioRecordStart() {
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onAudioRecordStart();
                }
            }
        });
    }

    @Override
    public void onFirstLocalAudioPkgSend(long uid, int elapsed) {
        Logger.info(TAG,"onFirstLocalAudioPkgSend: uid " + uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                // Only listeners that also extend IAVEngineCallbackEx receive this event; plain
                // IAVEngineCallback listeners and null entries fail the instanceof test and are
                // skipped.
                if (callback instanceof IAVEngineCallbackEx) {
                    ((IAVEngineCallbackEx) callback).onFirstLocalAudioPkgSend(uid, elapsed);
                }
            }
        });
        // Local and remote first audio packets both call markFirstAudioPacket, just as local and
        // remote first video packets both call markFirstVideoPacket.
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstAudioPacket();
    }

    @Override
    public void onFirstLocalVideoPkgSend(long uid, int elapsed) {
        Logger.info(TAG,"onFirstLocalVideoPkgSend: uid " + uid + " elapsed " + elapsed);
        // Reported to the statistics only; no listener is told about the first local video packet.
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstVideoPacket();
    }

    @Override
    public void onFirstRemoteAudioPkgReceived(long uid) {
        Logger.info(TAG,"onFirstRemoteAudioPkgReceived: uid " + uid);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                callback.onFirstRemoteAudioPkgReceived(uid);
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstAudioPacket();
    }

    @Override
    public void onFirstRemoteVideoPkgReceived(long uid) {
        Logger.info(TAG,"onFirstRemoteVideoPkgReceived: uid " + uid);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                callback.onFirstRemoteVideoPkgReceived(uid);
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstVideoPacket();
    }

    @Override
    public void onFirstLocalAudioFrame(int elapsed) {
        Logger.info(TAG,"onFirstLocalAudioFrame: elapsed " + elapsed);
    }

    @Override
    public void onFirstRemoteAudioFrame(long uid, int elapsed) {
        Logger.info(TAG,"onFirstRemoteAudioFrame: uid " + uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onFirstRemoteAudioFrame(uid, elapsed);
                }
            }
        });
        // Audio milestones use separate marks: markFirstAudioPacket on the first packet,
        // markFirstAudioDecode on the first decode and markFirstAudioPlay here on the first remote
        // frame.
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstAudioPlay();
    }

    @Override
    public void onFirstLocalVideoFrame(int width, int height, int elapsed) {
        Logger.debug(TAG,"onFirstLocalVideoFrame: width " + width + " height " + height + " elapsed " + elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(long uid, int elapsed) {
        Logger.info(TAG,"onFirstRemoteVideoDecoded: uid " + uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onFirstRemoteVideoDecoded(uid, elapsed);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstVideoDecode();
    }

    @Override
    public void onFirstRemoteVideoFrame(long uid, int width, int height, int elapsed) {
        Logger.info(TAG,"onFirstRemoteVideoFrame: uid " + uid + " width " + width + " height " +
                        height + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onFirstRemoteVideoFrame(uid, width, height, elapsed);
                }
            }
        });
        // The video chain mirrors the audio one: first packet, then markFirstVideoDecode, then
        // markFirstVideoPlay on the first remote frame.
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstVideoPlay();
    }

    @Override
    public void onUserMuteAudio(long uid, boolean muted) {
        Logger.info(TAG,"markOnUserMuteAudio: uid " + uid + " muted " + muted);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onUserMuteAudio(uid, muted);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().setAudioMuted(uid, muted);
    }

    @Override
    public void onUserMuteVideo(long uid, boolean muted) {
        Logger.info(TAG,"markOnUserMuteVideo: uid " + uid + " muted " + muted);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onUserMuteVideo(uid, muted);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().setVideoMuted(uid, muted);
    }

    @Override
    public void onVideoSizeChanged(long uid, int width, int height, int rotation) {
        // Like onFirstLocalAudioFrame, onFirstLocalVideoFrame and onNetworkQuality, this event is
        // only logged and reaches neither listeners nor statistics.
        Logger.debug(TAG,"onVideoSizeChanged: uid " + uid + " width " + width + " height " + height +
                         " rotation " + rotation);
    }

    @Override
    public void onNetworkQuality(long uid, int txQuality, int rxQuality) {
        Logger.debug(TAG,"onNetworkQuality: uid " + uid + " txQuality " + txQuality + " rxQuality " + rxQuality);
    }

    @Override
    public void onFirstRemoteAudioDecoded(long uid, int elapsed) {
        Logger.info(TAG,"onFirstRemoteAudioDecoded: uid " + uid + " elapsed " + elapsed);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onFirstRemoteAudioDecoded(uid, elapsed);
                }
            }
        });
        mAVContext.getStatisticsManager().getLiveStatOperate().markFirstAudioDecode();
    }

    @Override
    public void onLocalVideoStateChanged(int videoState, int reason) {
        Logger.info(TAG,"onLocalVideoStateChanged: localVideoState " + videoState + " error " + reason);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onLocalVideoStateChanged(videoState, reason);
                }
            }
        });
    }

    @Override
    public void onNetworkTypeChanged(int type) {
        Logger.info(TAG,"onNetworkTypeChanged: type " + type);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onNetworkTypeChanged(type);
                }
            }
        });
        // The network type is stored as the last net type, overwriting any earlier value.
        mAVContext.getStatisticsManager().getLiveStatOperate().setLastNetType(type);
    }

    @Override
    public void onKicked(int followMic) {
        Logger.info(TAG,"onKicked " + followMic);
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onKicked(followMic);
                }
            }
        });
    }

    @Override
    public void onReport(int reportId, Map<String, String> report) {
        // report.toString() runs on the calling thread, so a null report throws here before
        // dispatch; reportId is passed to listeners but not logged.
        Logger.info(TAG,"onReport: type " + report.toString());
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onReport(reportId, report);
                }
            }
        });
    }

    @Override
    public void onProtoReq(int rescode, int followMic) {
        // Forwarded without logging or statistics, as is onProtoRes.
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onProtoReq(rescode, followMic);
                }
            }
        });
    }

    @Override
    public void onProtoRes(int limit, boolean b) {
        runOnApplicationThread(() -> {
            for (IAVEngineCallback callback : this.mCallbacks) {
                if (callback != null) {
                    callback.onProtoRes(limit, b);
                }
            }
        });
    }
}
