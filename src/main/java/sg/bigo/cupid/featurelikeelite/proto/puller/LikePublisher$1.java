package sg.bigo.cupid.featurelikeelite.proto.puller;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.cupid.featurelikeelite.proto.a.PostListener;
import sg.bigo.cupid.featurelikeelite.proto.b.PostsRes;
import sg.bigo.log.Log;

/**
 * Callback for a posts request. A null listener silently drops both the result and the timeout.
 */
public final class LikePublisher$1
extends RequestUICallback<PostsRes> {
    final PostListener listener;

    public LikePublisher$1(PostListener postListener) {
        this.listener = postListener;
    }

    @Override
    public final void onUIResponse(PostsRes postsRes) {
        AppMethodBeat.i(45707);
        if (this.listener != null) {
            Log.i("VideoLet", "getVideoPostById " + postsRes);
            // Passes the posts straight through. An empty or null list is not filtered here.
            this.listener.onPostsLoaded(postsRes.posts);
        }
        AppMethodBeat.o(45707);
    }

    @Override
    public final void onUITimeout() {
        AppMethodBeat.i(45708);
        // The timeout is logged even without a listener, then reported as code 13 through
        // onResult.
        Log.e("VideoLet", "getVideoPostById timeout");
        if (this.listener != null) {
            this.listener.onResult(13);
        }
        AppMethodBeat.o(45708);
    }

    @Override
    public final void onError(int code) {
        AppMethodBeat.i(45709);
        super.onError(code);
        AppMethodBeat.o(45709);
    }
}
