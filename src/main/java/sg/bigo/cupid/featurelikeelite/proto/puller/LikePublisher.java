/*
 * Sends a like for a post and turns the server's reply into a listener call; it also supplies two
 * reusable callbacks, one for fetching posts and one for deleting a like. Every path that reports
 * to a CountListener goes through dispatchResult. That method maps success to onFinished and maps
 * any failure, including local validation, to onError with a numeric code. Status zero counts as
 * success throughout, and any other status reaches the listener unchanged. Each method is
 * bracketed by AppMethodBeat i/o calls carrying matching numbers.
 */
package sg.bigo.cupid.featurelikeelite.proto.puller;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.cupid.featurelikeelite.proto.a.CountListener;
import sg.bigo.cupid.featurelikeelite.proto.b.PostsRes;
import sg.bigo.cupid.featurelikeelite.proto.b.DelObjRes;
import sg.bigo.cupid.featurelikeelite.proto.a.PostListener;
import sg.bigo.cupid.featurelikeelite.proto.b.PostReq;
import sg.bigo.cupid.featurelikeelite.proto.b.StatusRes;
import sg.bigo.log.Log;

public final class LikePublisher {

    public static void publishLike(long postId, CountListener listener) {
        AppMethodBeat.i(45717);
        // A zero id is rejected before any request is built, so the listener gets onError(9) at
        // once and nothing is sent.
        if (postId == 0) {
            Log.w("VideoLet", "publishLike falied : postId is 0");
            dispatchResult(listener, false, 9);
            AppMethodBeat.o(45717);
            return;
        }
        PostReq postReq = new PostReq();
        // Each request takes a fresh sequence number from the shared ProtoSourceHelper instance.
        postReq.seqId = ProtoSourceHelper.getInstance().getNextSeqId();
        postReq.postId = postId;
        Log.i("VideoLet", "publishLike " + postReq);
        ProtoSourceHelper.getInstance().send(postReq, new RequestUICallback<StatusRes>(){

            @Override
            public final void onUIResponse(StatusRes statusRes) {
                AppMethodBeat.i(45711);
                com.tencent.matrix.trace.core.AppMethodBeat.i(45719);
                new StringBuilder("handleSimpleRes seqId:").append(statusRes.seqId).append(" resCode:").append(statusRes.status);
                // Example: status 0 calls onFinished, while status 4 calls onError(4).
                if (statusRes.status == 0) {
                    dispatchResult(listener, true, 0);
                } else {
                    dispatchResult(listener, false, statusRes.status);
                }
                com.tencent.matrix.trace.core.AppMethodBeat.o(45719);
                AppMethodBeat.o(45711);
            }

            @Override
            public final void onUITimeout() {
                AppMethodBeat.i(45712);
                if (listener != null) {
                    listener.onError(13);
                }
                AppMethodBeat.o(45712);
            }
        });
        AppMethodBeat.o(45717);
    }

    /**
     * With a null listener the result is silently dropped; resCode is ignored when success is
     * true.
     */
    public static void dispatchResult(CountListener countListener, boolean success, int resCode) {
        AppMethodBeat.i(45718);
        if (countListener != null) {
            if (success) {
                countListener.onFinished();
            } else {
                countListener.onError(resCode);
            }
        }
        AppMethodBeat.o(45718);
    }

    /**
     * Delivers a posts reply to a PostListener by handing over the loaded list rather than a
     * status; a timeout is reported through onResult(13) instead of onError.
     */
    public static final class PostsCallback
    extends RequestUICallback<PostsRes> {
        final PostListener listener;

        public PostsCallback(PostListener postListener) {
            this.listener = postListener;
        }

        @Override
        public final void onUIResponse(PostsRes postsRes) {
            AppMethodBeat.i(45707);
            if (this.listener != null) {
                Log.i("VideoLet", "getVideoPostById " + postsRes);
                this.listener.onPostsLoaded(postsRes.posts);
            }
            AppMethodBeat.o(45707);
        }

        @Override
        public final void onUITimeout() {
            AppMethodBeat.i(45708);
            Log.e("VideoLet", "getVideoPostById timeout");
            if (this.listener != null) {
                this.listener.onResult(13);
            }
            AppMethodBeat.o(45708);
        }

        /**
         * Only forwards to the base class handling; the listener is not told about the error here.
         */
        @Override
        public final void onError(int code) {
            AppMethodBeat.i(45709);
            super.onError(code);
            AppMethodBeat.o(45709);
        }
    }

    /**
     * Handles a delete reply the same way publishLike handles a like reply, but reads resCode
     * instead of status.
     */
    public static final class DeleteLikeCallback
    extends RequestUICallback<DelObjRes> {
        final CountListener listener;

        public DeleteLikeCallback(CountListener countListener) {
            this.listener = countListener;
        }

        @Override
        public final void onUIResponse(DelObjRes delObjRes) {
            AppMethodBeat.i(45714);
            com.tencent.matrix.trace.core.AppMethodBeat.i(45719);
            new StringBuilder("handleSimpleRes seqId:").append(delObjRes.seqId).append(" resCode:").append(delObjRes.resCode);
            if (delObjRes.resCode == 0) {
                LikePublisher.dispatchResult(this.listener, true, 0);
            } else {
                LikePublisher.dispatchResult(this.listener, false, delObjRes.resCode);
            }
            com.tencent.matrix.trace.core.AppMethodBeat.o(45719);
            AppMethodBeat.o(45714);
        }

        @Override
        public final void onUITimeout() {
            AppMethodBeat.i(45715);
            if (this.listener != null) {
                this.listener.onError(13);
            }
            AppMethodBeat.o(45715);
        }
    }
}
