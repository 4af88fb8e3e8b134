/*
 * Turns a generic room statistics event into the variant for the room the user is currently in.
 * The public `ofRoomType` reads the current room entity from `IRoomService` through
 * `ServiceLocator` and passes its room type and secret type to the private `of`. `of` works in two
 * steps: it reduces the type pair to an integer key and resolves that key through
 * `ERoomTypeIndex.valueMap`, then picks the event variant from the receiver and the resolved
 * index. Both functions wrap their bodies in matching `AppMethodBeat.i`/`AppMethodBeat.o` calls
 * with the same id.
 */
package sg.bigo.cupid.serviceroomapi.roomstat

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.mobile.android.factory.ServiceLocator

//statis report
fun RoomCommonStatReport.ofRoomType(): RoomCommonStatReport {
    // The enter and exit trace calls must use the same id and both must run, so any early return
    // added between them would leave the pair unbalanced.
    AppMethodBeat.i(46892)
    // The room entity is fetched on every call, so the chosen variant reflects whichever room the
    // service holds at the moment of reporting.
    val roomInfo = ServiceLocator.get(IRoomService::class.java).getRoomEntity()
    val ret = of(roomInfo.roomType, roomInfo.secretType)
    // The exit call comes after the mapping so that the traced span covers the whole lookup.
    AppMethodBeat.o(46892)
    return ret
}

/**
 * Every receiver listed below returns either a room-specific event or `ROOM_UNKNOWN_EVENT` when
 * its index has no branch; any other receiver is returned unchanged.
 */
private fun RoomCommonStatReport.of(
    roomType: ERoomType,
    secretType: ESecretType
): RoomCommonStatReport {
    // Both `when` blocks over enums are used as expressions with no `else`, so a new `ERoomType`
    // or `ESecretType` constant will not compile until it gets a key here.
    AppMethodBeat.i(46891)
    //step1 get index (values as keyed in ERoomTypeIndex.valueMap)
    val indexValue = when (roomType) {
        ERoomType.NORMAL_ROOM -> {
            0
        }
        ERoomType.SECRET_ROOM -> {
            // A secret room with an `UNKNOWN` or `NORMAL` secret type gets key 0, the same key as
            // a normal room, so both resolve to the same index entry.
            when (secretType) {
                ESecretType.UNKNOWN, ESecretType.NORMAL -> {
                    0
                }
                // Only the `SEVEN` secret type yields key 1, which keeps it apart from the plain
                // room key.
                ESecretType.SEVEN -> {
                    1
                }
            }
        }
        ERoomType.NORMAL_SEVEN_ROOM -> {
            2
        }
        ERoomType.NORMAL_VOICE_ROOM -> {
            3
        }
    }
    // Keys 0 to 3 are the only ones produced above; a key missing from the map falls back to
    // `UNKNOW`, and that value hits the `else` branch of every listed event.
    val newIndex = ERoomTypeIndex.valueMap[indexValue] ?: ERoomTypeIndex.UNKNOW

    //step2 use index on event
    val result = when (this) {
        // For example, `ER` in a `NORMAL_VOICE_ROOM` gives key 3, which resolves to the voice
        // index and returns `ENTER_NORMAL_VOICE_ROOM`.
        RoomCommonStatReport.ER -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> {
                    RoomCommonStatReport.ENTER_SECRET_ROOM
                }
                ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.ENTER_ROOM
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.ENTER_NORMAL_SEVEN_ROOM
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.ENTER_NORMAL_VOICE_ROOM
                }
                else -> RoomCommonStatReport.ROOM_UNKNOWN_EVENT
            }
        }
        // The three invite events (`WIR`, `WIRRC`, `WIRC`) share one shape: secret and normal
        // rooms share a single event, seven rooms get their own, and voice rooms fall to
        // `ROOM_UNKNOWN_EVENT`.
        RoomCommonStatReport.WIR -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM, ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.WINDOW_ROOM_INVITE
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.WINDOW_NORMAL_SEVEN_ROOM_INVITE
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        RoomCommonStatReport.WIRRC -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM, ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.WINDOW_ROOM_INVITE_REJECT
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.WINDOW_NORMAL_SEVEN_ROOM_INVITE_REJECT
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        RoomCommonStatReport.WIRC -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM, ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.WINDOW_ROOM_INVITE_ENSURE
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.WINDOW_NORMAL_SEVEN_ROOM_INVITE_ENSURE
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }

        // The close-window family (`SCRW`, `SCRWRC`, `SCRWEC`) covers all four indices, giving
        // secret rooms window events and seven or voice rooms dialog events.
        RoomCommonStatReport.SCRW -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_SECRET_ROOM
                ERoomTypeIndex.NORMAL_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_ROOM
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> RoomCommonStatReport.SHOW_CLOSE_NORMAL_SEVEN_ROOM_DIALOG
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> RoomCommonStatReport.SHOW_CLOSE_NORMAL_VOICE_ROOM_DIALOG
                else -> RoomCommonStatReport.ROOM_UNKNOWN_EVENT

            }
        }
        RoomCommonStatReport.SCRWRC -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_SECRET_ROOM_WINDOW_CANCEL
                ERoomTypeIndex.NORMAL_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_CANCEL
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> RoomCommonStatReport.CANCEL_CLOSE_NORMAL_SEVEN_ROOM_DIALOG
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> RoomCommonStatReport.CANCEL_CLOSE_NORMAL_VOICE_ROOM_DIALOG
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        RoomCommonStatReport.SCRWEC -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_SECRET_ROOM_WINDOW_ENSURE
                ERoomTypeIndex.NORMAL_ROOM -> RoomCommonStatReport.WINDOW_CLOSE_ROOM_WINDOW_ENSURE
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> RoomCommonStatReport.ENSURE_CLOSE_NORMAL_SEVEN_ROOM_DIALOG
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> RoomCommonStatReport.ENSURE_CLOSE_NORMAL_VOICE_ROOM_DIALOG
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // Gift clicks have a separate event for each of the four indices.
        RoomCommonStatReport.AG -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> {
                    RoomCommonStatReport.CLICK_SECRET_ROOM_GIFT
                }
                ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.CLICK_GIFT
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_SEND_GIFT
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_SEND_GIFT
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // Chat sends from secret and normal rooms both report `CLICK_CHAT_MSG_SEND`, so the two
        // cannot be told apart in this event.
        RoomCommonStatReport.CCM -> {
            when (newIndex) {
                ERoomTypeIndex.SECRET_ROOM -> {
                    RoomCommonStatReport.CLICK_CHAT_MSG_SEND
                }
                ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.CLICK_CHAT_MSG_SEND
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_SEND_CHAT_MSG
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_SEND_CHAT_MSG
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // Only seven and voice rooms have a mute-mic variant; `CLOSEMICSEVEN` from a secret or
        // normal room becomes `ROOM_UNKNOWN_EVENT`.
        RoomCommonStatReport.CLOSEMICSEVEN -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MUTE_MIC
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MUTE_MIC
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // `TWC` has no branch for the secret index, so a share-icon click there maps to
        // `ROOM_UNKNOWN_EVENT`.
        RoomCommonStatReport.TWC -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_ROOM -> {
                    RoomCommonStatReport.CLIKC_CUPID_NORMAL_ROOM_CHAT_INPUT_SHARE_ICON
                }
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_CUPID_VIDEO_ROOM_CHAT_INPUT_SHARE_ICON
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_CUPID_VOICE_ROOM_CHAT_INPUT_SHARE_ICON
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // `CLOSEROOM` and the member-list events that follow support only seven and voice rooms;
        // every other index maps to `ROOM_UNKNOWN_EVENT`.
        RoomCommonStatReport.CLOSEROOM -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_CLOSE_NORMAL_SEVEN_ROOM
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_CLOSE_NORMAL_VOICE_ROOM
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        RoomCommonStatReport.CLICKMEMBERLISTICON -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_SEVEN_ROOM_MORE_MEMBERLIST
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MORE_MEMBERLIST
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        RoomCommonStatReport.SHOWUSERLIST -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.SHOW_NORMAL_SEVNE_ROOM_MEMBER_LIST
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.SHOW_NORMAL_VOICE_ROOM_USER_LIST
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        // This is the last listed receiver; any receiver not named in this `when`, including an
        // already specific event such as `ENTER_ROOM`, passes through as `this`.
        RoomCommonStatReport.CLICKINVITEINMEMBERLIST -> {
            when (newIndex) {
                ERoomTypeIndex.NORMAL_SEVEN_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MEMBER_LIST_INVITE
                }
                ERoomTypeIndex.NORMAL_VOICE_ROOM -> {
                    RoomCommonStatReport.CLICK_NORMAL_VOICE_ROOM_MEMBER_LIST_INVITE
                }
                else -> {
                    RoomCommonStatReport.ROOM_UNKNOWN_EVENT
                }
            }
        }
        else -> this
    }
    AppMethodBeat.o(46891)
    // The result is never null: it is a mapped variant, `ROOM_UNKNOWN_EVENT`, or the receiver
    // itself.
    return result
}
