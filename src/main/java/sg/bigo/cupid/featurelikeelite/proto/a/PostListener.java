package sg.bigo.cupid.featurelikeelite.proto.a;

import java.util.List;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;

/**
 * 获取视频列表的回调
 */
public interface PostListener {

    /**
     * 在获取到视频列表后回调
     *
     * @param posts 视频列表
     */
    void onPostsLoaded(List<VideoPost> posts);

    /**
     * 加载失败时回调
     *
     * @param errorCode 错误代码
     */
    void onResult(int errorCode);
}
