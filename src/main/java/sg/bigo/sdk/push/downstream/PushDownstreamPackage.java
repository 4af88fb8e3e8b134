/*
 * Collects the frames of one downstream message under a package tag and reassembles them once
 * every index from 0 to the package size minus one is present. A package of more than one frame
 * starts a timer task that, each retry interval, sends an upstream resend request for every
 * missing frame and, once the retry budget is spent, asks the listener to drop the package. Frames
 * arrive through markMessageReceive, callers test isComplete and then call onPackageComplete,
 * which joins the payloads in index order and hands the result to the listener. Counters and the
 * frame array are guarded by the package's own monitor.
 */
package sg.bigo.sdk.push.downstream;

import android.util.SparseArray;

import org.json.JSONException;
import org.json.JSONObject;

import live.sg.bigo.svcapi.util.HandlerThreads;
import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.provider.StringBuilderCache;
import sg.bigo.sdk.push.upstream.PushRemoteMsg;
import sg.bigo.sdk.push.upstream.RemoteMsg;

final class PushDownstreamPackage {
    /** package tag */
    final DownstreamPackageManager.PackageKey tagKey;

    /** 包状态回调 */
    final PackageListener listener;

    /** 用户 uid */
    private final UidWrapper uid;

    /** 包大小 */
    private final int packageSize;

    /** 已收到的消息数 */
    private int receivedCount;

    /** 最大重试次数 */
    final long maxRetries;

    /** 检查时间周期 */
    final long retryInterval;

    /** 已经重试的次数 */
    int retryTimes = 0;

    /** v1单帧消息 */
    private final PushMessageV1 v1Message;

    /** 已收到的下行消息，按包的顺序存跳跃存储 */
    private final SparseArray<PushMessageV2> slicesV2;

    /** 下行消息包检查任务 */
    private final Runnable checkCompleteTask = new Runnable() {
        @Override
        public void run() {
            // Holds the package monitor so the retry count and the frame array cannot change while
            // a round runs.
            synchronized (PushDownstreamPackage.this) {
                //小于最大重试次数
                boolean needRetry = retryTimes < maxRetries;
                // Post-increment: with maxRetries 3, rounds run as the count goes 0→1, 1→2 and
                // 2→3, and the fourth run, four intervals after creation, removes the package;
                // needRetry only keeps the pre-increment test for the log.
                if ((retryTimes++) < maxRetries) {
                    try {
                        // Reposts only while frames are missing; when requestRestSlices finds the
                        // package complete it delivers it and returns false, which ends the timer,
                        // and an exception ends it too because nothing reposts.
                        if (requestRestSlices()) {
                            //再过指定时间执行请求重传
                            HandlerThreads.getOtherHandler().postDelayed(this, retryInterval);
                        }
                    } catch (Throwable e) {
                        TraceLog.e("bigo-push", "check package complete task error.", e);
                    }
                } else {
                    // Retry budget spent: the pending task is removed and the listener is asked to
                    // drop this package by its key.
                    cancelCheckTask();
                    listener.removePackage(PushDownstreamPackage.this.tagKey);
                }
                TraceLog.d("bigo-push", "[receive] >> PushDownstreamPackage#mCheckPackageCompleteTask. retryTime=" + retryTimes + ", retry=" + needRetry);
            }
        }
    };

    /**
     * The retryTimes argument is the retry budget and goes into maxRetries; the retryTimes field
     * counts rounds actually run and starts at 0.
     */
    PushDownstreamPackage(UidWrapper uid, DownstreamPackageManager.PackageKey pushPackageTag, PushMessage2 message, PackageListener listener, long retryInterval, int retryTimes) {
        this.uid = uid;
        tagKey = pushPackageTag;
        this.listener = listener;
        this.retryInterval = retryInterval;
        this.maxRetries = retryTimes;
        // A v1 message is a whole package by itself, so it counts as already received and gets no
        // timer.
        if (message instanceof PushMessageV1) {
            packageSize = 1;
            receivedCount = 1;
            v1Message = (PushMessageV1) message;
            slicesV2 = null;
        } else if (message instanceof PushMessageV2) {
            // A v2 package starts empty; its first frame is added by a later markMessageReceive
            // call, not here.
            slicesV2 = new SparseArray<>();
            packageSize = ((PushMessageV2) message).packageSize;
            v1Message = null;
            // Only multi-frame packages get the resend timer; a size-1 package is complete as soon
            // as its frame is marked.
            if (packageSize > 1) {
                HandlerThreads.getOtherHandler().postDelayed(checkCompleteTask, retryInterval);
            } else if (packageSize <= 0) {
                throw new IllegalArgumentException("package is not valid. size=0. msg=" + message);
            }
        } else {
            throw new IllegalArgumentException("message type is not supported. msg=" + message);
        }
    }

    /**
     * Called from the timer task while it holds the package monitor.
     */
    boolean requestRestSlices() {
        if (isComplete()) {
            onPackageComplete();
            return false;
        }

        if (slicesV2 == null) {
            TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#requestRestSlices, messageSlicesV2 == null");
        } else {
            //请求剩余没有收全的帧
            for (int index = 0; index < packageSize; index++) {
                // Each index from 0 to packageSize - 1 without a frame gets its own request, e.g.
                // with size 4 and frames 0 and 2 present, requests go out for 1 and 3.
                PushMessageV2 message = slicesV2.get(index);
                if (message != null) {
                    continue;
                }

                RemoteMsg resendRequest = ResendRequestFactory.newResendRequest(tagKey.pushType, tagKey.subType, tagKey.msgId, index);
                // A request that failed to build is skipped, and the index is asked for again in
                // the next round.
                if (resendRequest == null) {
                    continue;
                }

                TraceLog.d("bigo-push", "[receive] >> PushDownstreamPackage#requestRestSlices, msg=" + resendRequest);
                PushManager2.getInstance().upstream.sendUpstream(resendRequest);
            }
        }
        // True even when there is no frame array, so the timer keeps going until the budget runs
        // out.
        return true;
    }

    synchronized void markMessageReceive(PushMessage2 message) {
        if (message instanceof PushMessageV1) {
            // A v1 package is complete from construction, so another v1 message is only logged and
            // never stored.
            if (message != v1Message) {
                TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#markMessageReceive"
                        + " message v1 should be init once. msg=" + message);
            }
        } else if (message instanceof PushMessageV2 && slicesV2 != null) {
            TraceLog.d("bigo-push", "[receive] >> PushDownstreamPackage#receiveMessage v2 msg=" + message);

            // A full package is only logged here; the frame is still stored below.
            if (receivedCount == packageSize) {
                TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#markMessageReceive"
                        + " v2 package is full mPackageSize=" + packageSize + ", msg=" + message);
            }

            PushMessageV2 slice = (PushMessageV2) message;
            PushMessageV2 existSlice = slicesV2.get(slice.packageIndex);
            // A repeated index replaces the stored frame without raising the count, so duplicates
            // cannot make the package look complete. An index outside 0 to size - 1 does raise it,
            // but isComplete checks each index and still reports incomplete.
            if (existSlice != null) {
                TraceLog.w("bigo-push", "[receive] >> PushDownstreamPackage#markMessageReceive"
                        + " v2 slice is exist. index=" + slice.packageIndex + ", msg=" + slice);
            } else {
                receivedCount++;
            }
            slicesV2.put(slice.packageIndex, slice);
        } else {
            TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#markMessageReceive"
                    + " message type is not supported. msg=" + message);
        }
    }

    boolean isComplete() {
        synchronized (this) {
            // The count check is a quick reject; the per-index scan below is what proves every
            // slot is filled.
            if (receivedCount != packageSize) {
                return false;
            }

            // Size 1 is complete with either the v1 message or exactly one stored frame.
            if (packageSize == 1 && (v1Message != null || (slicesV2 != null && slicesV2.size() == 1))) {
                return true;
            } else if (packageSize > 1 && slicesV2 != null) {
                for (int index = 0; index < packageSize; index++) {
                    PushMessageV2 slice = slicesV2.get(index);
                    if (slice == null) {
                        return false;
                    }
                }
                return true;
            }
            TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#checkPackageComplete"
                    + " invalid package. mPackageSize=" + packageSize
                    + ", mMessageV1=" + v1Message + ", mMessageSlicesV2=" + slicesV2);
            return false;
        }
    }

    /**
     * Waits for a running check round to release the package monitor; a round that calls it
     * already holds the monitor.
     */
    synchronized void cancelCheckTask() {
        HandlerThreads.getOtherHandler().removeCallbacks(checkCompleteTask);
    }

    void onPackageComplete() {
        PushReceiveMessage message = null;
        // Assembly failures are logged, and the listener is still called, then with a null
        // message.
        try {
            message = genRemoteMessage();
        } catch (Exception e) {
            TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#onPackageComplete,"
                    + " gen complete message error.", e);
        }
        //取消检查任务
        cancelCheckTask();
        //通知完整包
        listener.deliverMessage(uid, message, tagKey);
    }

    /**
     * V1 and single-frame packages convert directly; larger ones join payloads in index order,
     * e.g. frames "ab", "cd" and a null payload give "abcd", and take timestamp, type, subtype,
     * command, id, tag and encoding from frame 0. Any missing frame yields null.
     */
    private PushReceiveMessage genRemoteMessage() {
        if (packageSize == 1 && v1Message != null) {
            return PushReceiveMessage.fromRecord(v1Message);
        } else if (packageSize == 1 && slicesV2 != null && slicesV2.size() == 1) {
            return PushReceiveMessage.fromPacket(slicesV2.get(0));
        } else if (packageSize > 1 && slicesV2 != null) {
            PushMessageV2 first = slicesV2.get(0);
            if (first == null) {
                TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#genRemoteMessage"
                        + " first slice not exist. mPackageSize=" + packageSize + ", mMessageSlicesV2=" + slicesV2);
                return null;
            }
            String tag = first.tag;
            StringBuilder contentBuilder = StringBuilderCache.obtainBuilder();
            contentBuilder.append(first.payload == null ? "" : first.payload);
            for (int index = 1; index < packageSize; index++) {
                PushMessageV2 slice = slicesV2.get(index);
                if (slice == null) {
                    TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#genRemoteMessage"
                            + " slice not exist. mPackageSize=" + packageSize + ", index=" + index);
                    return null;
                }
                contentBuilder.append(slice.payload == null ? "" : slice.payload);
            }
            return PushReceiveMessage.createFromDecode(first.timestamp, first.type, first.subType,
                    first.cmd, first.msgId, contentBuilder.toString(), tag, first.encodeType);
        }
        TraceLog.e("bigo-push", "[receive] >> PushDownstreamPackage#genRemoteMessage"
                + " invalid package. mPackageSize=" + packageSize
                + ", mMessageV1=" + v1Message + ", mMessageSlicesV2=" + slicesV2);
        return null;
    }

    @Override
    public final String toString() {
        return "PushDownstreamPackage:[" + "mTag=" + tagKey + ", mPackageSize=" + packageSize + ", mReceivedSize="
                + receivedCount + ", mRetryTimes=" + retryTimes + ", ]";
    }

    /**
     * Builds the upstream message asking for one frame again, carrying push type, subtype, message
     * id and frame index as JSON fields; returns null if the JSON cannot be built.
     */
    static final class ResendRequestFactory {
        static RemoteMsg newResendRequest(int type, int subType, long msgId, int packageIndex) {
            PushRemoteMsg request;
            try {
                PushRemoteMsg.PushRemoteMsgBuilder builder = new PushRemoteMsg.PushRemoteMsgBuilder();
                builder.type = 10001;
                builder.subType = 1;
                // The request's own id is the current time in milliseconds, not the id of the
                // message being rebuilt.
                builder.msgId = System.currentTimeMillis();
                JSONObject data = new JSONObject();
                data.put("push_type", type);
                data.put("push_sub_type", subType);
                //msgId 按无符号数转成字符串
                String msgIdText;
                if (msgId >= 0L) {
                    msgIdText = Long.toString(msgId);
                } else {
                    // Java longs are signed, so a negative id is printed as its unsigned value:
                    // (msgId >>> 1) / 5 equals the unsigned value divided by 10, and msgId - 10 ×
                    // quotient is the last digit. For -1 the quotient is 1844674407370955161 and
                    // the digit 5, giving 18446744073709551615.
                    long quotient = (msgId >>> 1) / 5L;
                    msgIdText = Long.toString(quotient) + (msgId - 10L * quotient);
                }
                data.put("push_msg_id", msgIdText);
                data.put("pkg_frag", packageIndex);
                builder.data = data.toString();
                builder.extra = null;
                builder.encodeType = 0;
                request = builder.build();
                TraceLog.d("bigo-push", "[receive] >> PushDownstreamPackage#newResendRequest"
                        + " request resend. " + request);
            } catch (JSONException e) {
                TraceLog.e("bigo-push", "#newResendRequest request resend error. "
                        + "type=" + type + ", subType=" + subType + ", msgId=" + msgId + ", index=" + packageIndex);
                return null;
            }
            return request;
        }
    }

    /**
     * deliverMessage receives the finished message, which may be null, and removePackage is asked
     * to drop a package whose retries ran out.
     */
    interface PackageListener {
        void deliverMessage(UidWrapper uid, PushReceiveMessage message, DownstreamPackageManager.PackageKey tagKey);

        void removePackage(DownstreamPackageManager.PackageKey key);
    }
}
