/*
 * Builds a fixed list of three VideoSimpleItem entries with demo names, like counts, captions and
 * placeholder avatar and video URLs for debug screens. A new list is built on every call, so
 * callers never share instances.
 */
package sg.bigo.cupid.featurelikeelite.utils

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem

fun getVideoSimpleItemsForDebug(): List<VideoSimpleItem> {
    AppMethodBeat.i(46662)
    val itemList = mutableListOf<VideoSimpleItem>()
    itemList.add(VideoSimpleItem().apply {
        // The post id is parsed from a decimal string; each value is about 6.78e18, below
        // Long.MAX_VALUE (about 9.22e18), so toLong succeeds.
        post_id = "6775772593624287587".toLong()
        name = "demo_user"
        like_count = 100
        msg_text = "走过路过，不要错过，最好玩的视频"
        avatarUrl = "http://img.example/avatar/1.jpg"
        video_url = "http://video.example/video/1.mp4"
    })
    itemList.add(VideoSimpleItem().apply {
        post_id = "6775781071537065997".toLong()
        name = "Sample Creator"
        like_count = 381
        // Unlike the other two entries, this one and the next set video_url before avatarUrl,
        // which has no effect on the result.
        msg_text = "随便找的，复制的第二段文案"
        video_url = "http://video.example/video/2.mp4"
        avatarUrl = "http://img.example/avatar/2.jpg"
    })
    itemList.add(VideoSimpleItem().apply {
        post_id = "6778332183763958406".toLong()
        name = "Test Viewer"
        like_count = 1923
        video_url = "http://video.example/video/3.mp4"
        msg_text = "随便找的，复制的第三段文案"
        avatarUrl = "http://img.example/avatar/3.jpg"
    })
    AppMethodBeat.o(46662)
    return itemList
}
