package sg.bigo.cupid.featureim.timeline.view;

import android.content.Context;

import sg.bigo.cupid.featureim.timeline.view.adapter.MultiTypeAdapter;
import sg.bigo.cupid.featureim.timeline.view.binder.ContactInfoBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.GiftBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.InvalidAvatarMsgBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.LikeTextBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.NoticeMsgBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.PlainTextBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.SecureTipsBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.SimpleTextBinder;
import sg.bigo.cupid.featureim.timeline.view.binder.UnsupportedMessageBinder;
import sg.bigo.cupid.servicecontactinfoapi.UserInfo;
import sg.bigo.cupid.util.DateUtil;
import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * The chat's message list: a binder for each message type that MessageTypes passes (a plain text
 * as typed; the notices; the gift; the like; the new users' system texts; the profile guide; the
 * safety tip), the unsupported row for any other type.
 */
public final class TimelineAdapter extends MultiTypeAdapter {
    /** Messages closer than this to the one before them show no time of their own. */
    private static final long TIME_LABEL_GAP = 5 * 60 * 1000L;

    /** The peer's profile, once loaded: the received rows' avatar. */
    public UserInfo contactInfo;

    public TimelineAdapter(Context context) {
        super(0);
        register(0, new UnsupportedMessageBinder(context));
        register(1, new InvalidAvatarMsgBinder(context));
        register(5, new NoticeMsgBinder(context));
        register(6, new GiftBinder(context));
        register(43, new LikeTextBinder(context));
        register(46, new PlainTextBinder(context));
        register(47, new SimpleTextBinder(context));
        register(48, new ContactInfoBinder(context));
        register(49, new SecureTipsBinder(context));
    }

    /** The time over a message: for the first one, and for one that comes a while after the one before it. */
    public String getTimeLabel(int position, BigoMessage message) {
        BigoMessage previous = getMessage(position - 1);
        if (previous != null && message.time - previous.time < TIME_LABEL_GAP) {
            return "";
        }
        return DateUtil.formatDateTime(message.time);
    }
}
