package sg.bigo.cupid.featurelikeelite.ui.detail.utils;

import android.os.Bundle;

import sg.bigo.cupid.featurelikeelite.proto.VideoPost;
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem;

/**
 * What VideoDetailNavigator opens the detail page with: how its video is given ({@link #a}), where
 * it was tapped, and the statistics of the entrance. Built with {@link Builder}.
 */
public final class VideoDetailBean {
    public enum DetailType {
        /** one list item ({@link #s}), or the data source of key {@link #g} */
        Normal,
        /** a full post ({@link #r}) */
        Bell,
        /** only the post id ({@link #f}) */
        BellWithPostId
    }

    public DetailType a = DetailType.Normal;
    /** the list's tab */
    public int b;
    /** the tapped position */
    public int c;
    /** the position in the list */
    public int d;
    /** the index in the data source */
    public int e;
    public long f;
    /** the data source's key */
    public int g;
    public String h;
    public String i;
    public boolean j;
    public String k;
    public int l;
    public int m;
    public long n;
    public int q;
    public VideoPost r;
    public VideoSimpleItem s;
    public Bundle v;

    public static final class Builder {
        public long postId;
        public String videoUrl;
        public DetailType detailType = DetailType.Normal;
        public VideoSimpleItem item;
        public VideoPost post;
        /** the data source's key (a puller type) */
        public int type;

        public VideoDetailBean build() {
            VideoDetailBean bean = new VideoDetailBean();
            bean.a = detailType;
            bean.f = postId;
            bean.h = videoUrl;
            bean.s = item;
            bean.r = post;
            bean.g = type;
            return bean;
        }
    }
}
