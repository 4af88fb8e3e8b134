/*
 * Wraps an SDK conversation and keeps per-chat flags as short numeric strings in its extra-data
 * slots: slot 3 holds the like direction, slots 4 and 5 the two reply flags, slot 6 the new-user
 * flag, slot 7 the new-user reply flag and slot 8 the matchmaker flag, while slots 0 to 2 are read
 * as two flags and a long. Each setter queues a write through BigoMessageSdk.updateChatExtraData
 * on the IM thread and does not change this object's extraData, which the getters parse. getCount
 * combines the decoded flags into a display level, and FACTORY turns raw conversations into this
 * type or into CupidEntranceItem.
 */
package sg.bigo.cupid.serviceimapi.bean;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.serviceimapi.CupidEntranceItem;
import sg.bigo.log.Log;
import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.IMChatKey;
import sg.bigo.sdk.message.database2.ThreadGuard;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.ChildConversation;
import sg.bigo.sdk.message.datatype.Conversation;

public final class IMChatRecord extends Conversation {
    /**
     * Maps SDK conversations into app types: null stays null, a ChildConversation becomes a
     * CupidEntranceItem carrying the same position, and any other conversation is wrapped in a new
     * IMChatRecord.
     */
    public static final Transformer<Conversation> FACTORY;

    static {
        AppMethodBeat.i(44363);
        FACTORY = new Transformer<Conversation>() {
            @Override
            public final Conversation transform(Conversation conversation) {
                AppMethodBeat.i(44340);
                if (conversation == null) {
                    Conversation conversation2 = null;
                    AppMethodBeat.o(44340);
                    return conversation2;
                } else if (conversation instanceof ChildConversation) {
                    CupidEntranceItem imChatRecord = new CupidEntranceItem(((ChildConversation) conversation).getPosition());
                    AppMethodBeat.o(44340);
                    return imChatRecord;
                } else {
                    IMChatRecord imChatRecord2 = new IMChatRecord(conversation);
                    AppMethodBeat.o(44340);
                    return imChatRecord2;
                }
            }
        };
        AppMethodBeat.o(44363);
    }

    public IMChatRecord(Conversation rawConversation) {
        super(rawConversation);
    }

    /**
     * Derives the display level from the decoded flags, starting at 0 and changed by at most one
     * branch. Example: slot 8 empty, slot 6 "0", slot 3 "1", slot 4 "0" and slot 5 empty decode to
     * NO, NO, ILike, NO, NO, so the ILike branch finds no reply on either side and yields 3.
     */
    @Override
    public final int getCount() {
        AppMethodBeat.i(44347);
        /*
         * 显示级别
         * NewUserMatchMaker=YES → 0
         * NewUserMatchMaker=NO
         *     NewUser=YES&&NewUserReplyed=NO → 6
         *     NewUser=YES&&NewUserReplyed=YES → 0
         *     NewUser=NO&&ChatLikeType=LikeI&&IReplyed=NO → 4
         *     NewUser=NO&&ChatLikeType=ILike&&IReplyed=NO&&PeerReplyed=NO → 3
         *     其余 → 0
         * */
        new StringBuilder("getShowLevel() NewUserMatchMaker=").append(getNewUserMatchMaker()).append(" NewUser=").append(getNewUser()).append(" NewUserReplyed=").append(getNewUserReplyed()).append(" ChatLikeType=").append(getChatLikeType()).append(" IReplyed=").append(getIReplyed()).append(" PeerReplyed=").append(getPeerReplyed());
        int showLevel = 0;
        // A matchmaker chat skips every other check and keeps level 0.
        if (getNewUserMatchMaker() != NewUserMatchMaker.YES) {
            // The new-user check wins over the like direction: a new-user chat gives 6 until its
            // reply flag is YES and then 0, whatever slot 3 holds.
            if (getNewUser() == NewUser.YES) {
                if (getNewUserReplyed() != NewUserReplyed.YES) {
                    showLevel = 6;
                }
            } else if (getChatLikeType() == ChatLikeType.LikeI) {
                // For LikeI, level 4 holds only while getIReplyed is not YES; the peer reply flag
                // is not consulted in this branch.
                if (getIReplyed() != ChatReplyed.YES) {
                    showLevel = 4;
                }
            } else if (getChatLikeType() == ChatLikeType.ILike) {
                // For ILike, a reply from either side gives 0; only when both reply flags are NO
                // does the level become 3.
                if (getIReplyed() == ChatReplyed.YES || getPeerReplyed() == ChatReplyed.YES) {
                    showLevel = 0;
                } else {
                    showLevel = 3;
                }
            } else if (getChatLikeType() == ChatLikeType.NONE) {
                showLevel = 0;
            }
        }
        // The latest message content is read only for the log line; it stays empty when
        // transformLatest returns null, and a non-null result is fetched a second time to read its
        // content.
        String latestContent = "";
        if (transformLatest(BigoMessage.DEFAULT_CREATOR) != null) {
            latestContent = transformLatest(BigoMessage.DEFAULT_CREATOR).content;
        }
        Log.i("IMChatRecord", "showLevel() chatId = " + this.chatId + " content =" + latestContent + " showLevel=" + showLevel);
        AppMethodBeat.o(44347);
        return showLevel;
    }

    /**
     * True only when slot 0 is exactly the string "1"; a null, empty or any other value gives
     * false.
     */
    public final boolean isFirstFlagSet() {
        AppMethodBeat.i(44348);
        boolean equals = TextUtils.equals(extraData.getExtraData0(), "1");
        AppMethodBeat.o(44348);
        return equals;
    }

    /**
     * Same test as isFirstFlagSet, applied to slot 1.
     */
    public final boolean isSecondFlagSet() {
        AppMethodBeat.i(44349);
        boolean equals = TextUtils.equals(extraData.getExtraData1(), "1");
        AppMethodBeat.o(44349);
        return equals;
    }

    /**
     * Parses slot 2 as a decimal long, so "1500" gives 1500; a null, empty, non-numeric or
     * out-of-range value throws inside parseLong and becomes 0, so a stored 0 cannot be told apart
     * from a missing value.
     */
    public final long getExtraLong() {
        AppMethodBeat.i(44350);
        long j;
        try {
            j = Long.parseLong(extraData.getExtraData2());
        } catch (Exception e) {
            j = 0;
        }
        AppMethodBeat.o(44350);
        return j;
    }

    /**
     * Stores the like direction asynchronously in slot 3: ILike as "1", LikeI as "2", and NONE or
     * null as "0", matching what getChatLikeType decodes. The method returns before the write
     * happens.
     */
    public final void setChatLikeType(final ChatLikeType chatLikeType) {
        AppMethodBeat.i(44351);
        new StringBuilder("setChatLikeType:").append(chatLikeType);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44341);
                if (chatLikeType == ChatLikeType.ILike) {
                    // chatId and chatType are read when the runnable runs on the IM thread, not
                    // when the setter is called.
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data3", "1");
                    AppMethodBeat.o(44341);
                } else if (chatLikeType == ChatLikeType.LikeI) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data3", "2");
                    AppMethodBeat.o(44341);
                } else {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data3", "0");
                    AppMethodBeat.o(44341);
                }
            }
        });
        AppMethodBeat.o(44351);
    }

    /**
     * Decodes slot 3: empty or null gives NONE, 0 gives NONE, 1 gives ILike, 2 gives LikeI, and
     * any other integer such as 5 falls back to NONE. A non-numeric value such as "x" throws
     * NumberFormatException, which is printed and also yields NONE. The slot is parsed again for
     * each comparison.
     */
    public final ChatLikeType getChatLikeType() {
        ChatLikeType chatLikeType = ChatLikeType.NONE;
        AppMethodBeat.i(44352);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData3())) {
                AppMethodBeat.o(44352);
                return chatLikeType;
            } else if (Integer.parseInt(extraData.getExtraData3()) == 0) {
                AppMethodBeat.o(44352);
                return ChatLikeType.NONE;
            } else if (Integer.parseInt(extraData.getExtraData3()) == 1) {
                AppMethodBeat.o(44352);
                return ChatLikeType.ILike;
            } else if (Integer.parseInt(extraData.getExtraData3()) == 2) {
                AppMethodBeat.o(44352);
                return ChatLikeType.LikeI;
            } else {
                AppMethodBeat.o(44352);
                return chatLikeType;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44352);
            return chatLikeType;
        }
    }

    /**
     * Writes slot 4 on the IM thread: YES as "1", and NO or null as "0".
     */
    public final void setIReplyed(final ChatReplyed chatReplyed) {
        AppMethodBeat.i(44353);
        new StringBuilder("setChatIReplyed:").append(chatReplyed);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44342);
                if (chatReplyed == ChatReplyed.YES) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data4", "1");
                    AppMethodBeat.o(44342);
                    return;
                }
                BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data4", "0");
                AppMethodBeat.o(44342);
            }
        });
        AppMethodBeat.o(44353);
    }

    /**
     * Decodes slot 4: only an integer value of 1 gives YES, while empty, 0, any other integer or a
     * non-numeric value gives NO.
     */
    public final ChatReplyed getIReplyed() {
        ChatReplyed chatReplyed = ChatReplyed.NO;
        AppMethodBeat.i(44354);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData4())) {
                AppMethodBeat.o(44354);
                return chatReplyed;
            } else if (Integer.parseInt(extraData.getExtraData4()) == 0) {
                AppMethodBeat.o(44354);
                return ChatReplyed.NO;
            } else if (Integer.parseInt(extraData.getExtraData4()) == 1) {
                AppMethodBeat.o(44354);
                return ChatReplyed.YES;
            } else {
                AppMethodBeat.o(44354);
                return chatReplyed;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44354);
            return chatReplyed;
        }
    }

    /**
     * Same as setIReplyed, but for slot 5.
     */
    public final void setPeerReplyed(final ChatReplyed chatReplyed) {
        AppMethodBeat.i(44355);
        new StringBuilder("setChatPeerReplyed:").append(chatReplyed);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44343);
                if (chatReplyed == ChatReplyed.YES) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data5", "1");
                    AppMethodBeat.o(44343);
                    return;
                }
                BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data5", "0");
                AppMethodBeat.o(44343);
            }
        });
        AppMethodBeat.o(44355);
    }

    /**
     * Private and read only by getCount, which uses it in the ILike branch; decodes slot 5 the
     * same way getIReplyed decodes slot 4.
     */
    private ChatReplyed getPeerReplyed() {
        ChatReplyed chatReplyed = ChatReplyed.NO;
        AppMethodBeat.i(44356);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData5())) {
                AppMethodBeat.o(44356);
                return chatReplyed;
            } else if (Integer.parseInt(extraData.getExtraData5()) == 0) {
                AppMethodBeat.o(44356);
                return ChatReplyed.NO;
            } else if (Integer.parseInt(extraData.getExtraData5()) == 1) {
                AppMethodBeat.o(44356);
                return ChatReplyed.YES;
            } else {
                AppMethodBeat.o(44356);
                return chatReplyed;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44356);
            return chatReplyed;
        }
    }

    /**
     * Writes slot 6: YES as "1", anything else as "0". Slot 6 drives the level-6 branch of
     * getCount.
     */
    public final void setNewUser(final NewUser newUser) {
        AppMethodBeat.i(44357);
        new StringBuilder("setNewUser:").append(newUser);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44344);
                if (newUser == NewUser.YES) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data6", "1");
                    AppMethodBeat.o(44344);
                    return;
                }
                BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data6", "0");
                AppMethodBeat.o(44344);
            }
        });
        AppMethodBeat.o(44357);
    }

    /**
     * Decodes slot 6; only an integer 1 gives YES, so an unset or malformed slot counts as NO.
     */
    public final NewUser getNewUser() {
        NewUser newUser = NewUser.NO;
        AppMethodBeat.i(44358);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData6())) {
                AppMethodBeat.o(44358);
                return newUser;
            } else if (Integer.parseInt(extraData.getExtraData6()) == 0) {
                AppMethodBeat.o(44358);
                return NewUser.NO;
            } else if (Integer.parseInt(extraData.getExtraData6()) == 1) {
                AppMethodBeat.o(44358);
                return NewUser.YES;
            } else {
                AppMethodBeat.o(44358);
                return newUser;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44358);
            return newUser;
        }
    }

    /**
     * Writes slot 7: YES as "1", anything else as "0".
     */
    public final void setNewUserReplyed(final NewUserReplyed newUserReplyed) {
        AppMethodBeat.i(44359);
        new StringBuilder("setNewUserReplyed:").append(newUserReplyed);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44345);
                if (newUserReplyed == NewUserReplyed.YES) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data7", "1");
                    AppMethodBeat.o(44345);
                    return;
                }
                BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data7", "0");
                AppMethodBeat.o(44345);
            }
        });
        AppMethodBeat.o(44359);
    }

    /**
     * Decodes slot 7 with NO as the fallback, so a new-user chat with this slot unset still gets
     * level 6 in getCount.
     */
    public final NewUserReplyed getNewUserReplyed() {
        NewUserReplyed newUserReplyed = NewUserReplyed.NO;
        AppMethodBeat.i(44360);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData7())) {
                AppMethodBeat.o(44360);
                return newUserReplyed;
            } else if (Integer.parseInt(extraData.getExtraData7()) == 0) {
                AppMethodBeat.o(44360);
                return NewUserReplyed.NO;
            } else if (Integer.parseInt(extraData.getExtraData7()) == 1) {
                AppMethodBeat.o(44360);
                return NewUserReplyed.YES;
            } else {
                AppMethodBeat.o(44360);
                return newUserReplyed;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44360);
            return newUserReplyed;
        }
    }

    /**
     * Writes slot 8: YES as "1", anything else as "0". Once extraData holds "1" there, getCount
     * returns 0 for this chat.
     */
    public final void setNewUserMatchMaker(final NewUserMatchMaker matchMaker) {
        AppMethodBeat.i(44361);
        new StringBuilder("setNewUserMatchMaker:").append(matchMaker);
        ThreadGuard.runOnImThread(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(44346);
                if (matchMaker == NewUserMatchMaker.YES) {
                    BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data8", "1");
                    AppMethodBeat.o(44346);
                    return;
                }
                BigoMessageSdk.updateChatExtraData(new IMChatKey(IMChatRecord.this.chatId, IMChatRecord.this.chatType), "extra_data8", "0");
                AppMethodBeat.o(44346);
            }
        });
        AppMethodBeat.o(44361);
    }

    /**
     * Private and read only by getCount; only an integer 1 gives YES, so the matchmaker short-cut
     * never applies to an unset or malformed slot.
     */
    private NewUserMatchMaker getNewUserMatchMaker() {
        NewUserMatchMaker newUserMatchMaker = NewUserMatchMaker.NO;
        AppMethodBeat.i(44362);
        try {
            if (TextUtils.isEmpty(extraData.getExtraData8())) {
                AppMethodBeat.o(44362);
                return newUserMatchMaker;
            } else if (Integer.parseInt(extraData.getExtraData8()) == 0) {
                AppMethodBeat.o(44362);
                return NewUserMatchMaker.NO;
            } else if (Integer.parseInt(extraData.getExtraData8()) == 1) {
                AppMethodBeat.o(44362);
                return NewUserMatchMaker.YES;
            } else {
                AppMethodBeat.o(44362);
                return newUserMatchMaker;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppMethodBeat.o(44362);
            return newUserMatchMaker;
        }
    }
}
