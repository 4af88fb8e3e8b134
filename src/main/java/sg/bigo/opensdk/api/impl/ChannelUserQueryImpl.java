/*
 * Serialises paged channel user-list queries so that only one page request is tracked as in flight
 * at a time. query queues callbacks per page index in arrival order. Whenever nothing is in
 * flight, tryDoPendingQuery sends the oldest queued page through the audio service, or through the
 * video service if only that one is connected. handleResult and handleTimeout settle the callbacks
 * for the in-flight page and start the next one, a change in connection state restarts the queue,
 * and leaving the channel fails everything with -1. The methods that change state synchronize on
 * this object.
 */
package sg.bigo.opensdk.api.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.opensdk.api.AVEngineConstant;
import sg.bigo.opensdk.api.IAVContext;
import sg.bigo.opensdk.api.IChannelCallback;
import sg.bigo.opensdk.api.callback.OnChannelUsersCallback;
import sg.bigo.opensdk.util.Logger;

class ChannelUserQueryImpl {
    private static final String TAG = "ChannelUserQueryImpl";
    /**
     * Marks that no request is in flight; tryDoPendingQuery sends a new request only while
     * mQueryingPageIdx holds this value.
     */
    private static final int PAGE_NONE = -1;

    private IAVContext mIAVContext;
    private boolean mVSConnected;
    private boolean mMSConnected;
    /**
     * The LinkedHashMap keeps pages in the order they were first queued, so the first key is the
     * oldest waiting page; each list holds every callback waiting on that page.
     */
    private Map<Integer, List<OnChannelUsersCallback>> mPendingQuery = new LinkedHashMap<>();
    private int mQueryingPageIdx = PAGE_NONE;

    ChannelUserQueryImpl(ChannelManager channelManager, final IAVContext AVContext) {
        mIAVContext = AVContext;
        channelManager.addChannelCallback(new IChannelCallback.Simple() {
            @Override
            public void onLeaveChannel() {
                handleLeaveChannel();
            }
        });

        mIAVContext.getAudioService().addConnectStateListener(this::onMSConnectedStateChanged);
        mIAVContext.getVideoService().addConnectStateListener(this::onVSConnectedStateChanged);
    }

    synchronized void query(int pageIdx, OnChannelUsersCallback callback) {
        Logger.info(TAG, "query: " + pageIdx);
        // A second query for a page that is already waiting joins its list and is answered by the
        // same single request. For example, query(0, a) followed by query(0, b) before the reply
        // sends one request, and both a and b receive the page 0 result.
        List<OnChannelUsersCallback> callbackList = mPendingQuery.get(pageIdx);
        if (callbackList == null) {
            callbackList = new ArrayList<>();
            mPendingQuery.put(pageIdx, callbackList);
        }
        callbackList.add(callback);
        tryDoPendingQuery();
    }

    private void doQuery(int pageIdx) {
        long uid = mIAVContext.getMediaSdkState().userId;
        Logger.info(TAG, "doQuery: " + pageIdx);

        // The audio service is preferred when both services are connected; if neither is, nothing
        // is sent and mQueryingPageIdx stays PAGE_NONE.
        if (mMSConnected) {
            mIAVContext.getAudioService().queryChannelUserList(uid, pageIdx);
            mQueryingPageIdx = pageIdx;
        } else if (mVSConnected) {
            mIAVContext.getVideoService().queryChannelUserList(uid, pageIdx);
            mQueryingPageIdx = pageIdx;
        }
    }

    void handleResult(long[] params) {
        synchronized (this) {
            // Cleared first so that every later return leaves the queue free to send another page.
            mQueryingPageIdx = PAGE_NONE;
            if (params == null || params.length < 4) {
                Logger.error(TAG, "handleResult params invalid: " + Arrays.toString(params));
                return;
            }
            // The layout is [sid, pageIdx, totalPageCount, resCode, uid...]. For example, {sid, 2,
            // 5, 200, 11, 12} completes page 2 of 5 with users [11, 12].
            long sid = params[0];
            int curPageIdx = (int) params[1];
            int totalPageCount = (int) params[2];
            int resCode = (int) params[3];
            Logger.info(TAG,
                    "handleResult, sid: " + sid +
                            ",pageIdx: " + curPageIdx +
                            ",totalPage: " + totalPageCount +
                            ",resCode: " + resCode +
                            ",size: " + (params.length - 4));

            // A result whose sid differs from the media state's userId fails every pending query
            // with -1 and empties the queue.
            if (sid != mIAVContext.getMediaSdkState().userId) {
                Logger.error(TAG, "sid not equal, result sid: " + sid + ", current sid: " + mIAVContext.getMediaSdkState().userId);
                handleLeaveChannel();
                return;
            }

            // Removing the entry makes each callback fire once; a result for a page nobody is
            // waiting on just moves on to the next queued page.
            List<OnChannelUsersCallback> callbackList = mPendingQuery.remove(curPageIdx);
            if (callbackList == null) {
                Logger.error(TAG, "can not find pending callback for page: " + curPageIdx);
                tryDoPendingQuery();
                return;
            }

            // Only code 200 counts as success, and any other code is passed to onFailed unchanged.
            if (resCode == 200) {
                List<Long> userList = new ArrayList<>();
                for (int i = 4; i < params.length; ++i) {
                    userList.add(params[i]);
                }

                for (OnChannelUsersCallback callback : callbackList) {
                    callback.onSuccess(curPageIdx, totalPageCount, userList);
                }
            } else {
                for (OnChannelUsersCallback callback : callbackList) {
                    callback.onFailed(resCode);
                }
            }
            // Callbacks run while the lock is held, and the next page is sent only after all of
            // them have returned.
            tryDoPendingQuery();
        }
    }

    void handleTimeout(long[] params) {
        synchronized (this) {
            Logger.error(TAG, "handleTimeout: " + Arrays.toString(params) + ", querying page: " + mQueryingPageIdx);
            // A timeout with nothing in flight is ignored; the params are only logged, and the
            // failure goes to whichever page mQueryingPageIdx names.
            if (mQueryingPageIdx == PAGE_NONE) {
                return;
            }

            List<OnChannelUsersCallback> callbackList = mPendingQuery.remove(mQueryingPageIdx);
            if (callbackList != null) {
                for (OnChannelUsersCallback callback : callbackList) {
                    callback.onFailed(AVEngineConstant.ErrorCode.ERR_TIMEOUT);
                }
            }

            mQueryingPageIdx = PAGE_NONE;
            tryDoPendingQuery();
        }
    }

    private synchronized void onMSConnectedStateChanged(boolean connected) {
        mMSConnected = connected;
        tryDoPendingQuery();
    }

    private synchronized void onVSConnectedStateChanged(boolean connected) {
        mVSConnected = connected;
        tryDoPendingQuery();
    }

    private void tryDoPendingQuery() {
        // Sends only when nothing is in flight, something is queued and at least one service is
        // connected; every caller already holds the lock.
        if ((mQueryingPageIdx == PAGE_NONE) && !mPendingQuery.isEmpty() && (mVSConnected || mMSConnected)) {
            doQuery(mPendingQuery.entrySet().iterator().next().getKey());
        }
    }

    private void handleLeaveChannel() {
        synchronized (this) {
            for (List<OnChannelUsersCallback> callbacks : mPendingQuery.values()) {
                for (OnChannelUsersCallback callback : callbacks) {
                    // Every queued callback, including those for the in-flight page, receives -1,
                    // and the map is then cleared so a late result finds no callbacks.
                    callback.onFailed(-1);
                }
            }
            mPendingQuery.clear();
            mQueryingPageIdx = PAGE_NONE;
        }
    }
}
