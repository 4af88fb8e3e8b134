/*
 * Extension readers that turn a string room-parameter map into room enums, each parsing one key to
 * Int between AppMethodBeat entry and exit markers.
 */
package sg.bigo.cupid.serviceroomapi.roomparams

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.EVoiceRoomVideoEnableType

/**
 * get room type
 */
fun Map<String, String>.getRoomType(): ERoomType {
    AppMethodBeat.i(46944)
    // A missing "rt" key gives -1; a non-numeric value makes toInt throw NumberFormatException.
    val ert = ERoomType.from(this["rt"]?.toInt() ?: -1)
    AppMethodBeat.o(46944)
    return ert
}

/**
 * get secret type
 */
fun Map<String, String>.getSecretType(): ESecretType {
    AppMethodBeat.i(46945)
    // apply runs the exit marker after the enum is built, then returns that enum unchanged.
    return ESecretType.from(this["se"]?.toInt() ?: -1).apply { AppMethodBeat.o(46945) }
}

/**
 * get room status type
 */
fun Map<String, String>.getRoomState(): ERoomStateType {
    AppMethodBeat.i(46946)
    return ERoomStateType.from(this["st"]?.toInt() ?: -1).apply { AppMethodBeat.o(46946) }
}

/**
 * 获取房间视频状态
 */
fun Map<String, String>.getIsVideoEnable(): EVoiceRoomVideoEnableType {
    AppMethodBeat.i(46947)
    // Unlike the other readers, a missing "evs" key defaults to 1, not -1.
    return EVoiceRoomVideoEnableType.from(this["evs"]?.toInt() ?: 1).apply { AppMethodBeat.o(46947) }
}
