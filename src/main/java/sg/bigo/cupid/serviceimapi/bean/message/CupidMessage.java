/*
 * Declares byte message-type codes for the app's own IM messages. Both constructors pass the type
 * or a Parcel straight to BigoMessage, which does all of the construction.
 */
package sg.bigo.cupid.serviceimapi.bean.message;

import android.os.Parcel;

import sg.bigo.sdk.message.datatype.BigoMessage;

public class CupidMessage extends BigoMessage {

    public static final byte TYPE_GUIDE_IMPROVE_SELF_CONTACT_INFO = 48;
    public static final byte TYPE_SYS2MATCHMAKER_FOR_NEW = 47;
    public static final byte TYPE_SYS2NEWUSER_FOR_NEW = 46;
    // 安全小贴士
    public static final byte TYPE_SECURE_TIPS = 49;

    public CupidMessage(byte msgType) {
        super(msgType);
    }

    /**
     * Protected, so only subclasses or this package can rebuild a message from a Parcel.
     */
    protected CupidMessage(Parcel in) {
        super(in);
    }
}
