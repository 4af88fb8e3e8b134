/*
 * Prefixes a log tag with RoomUI_, so Finder becomes RoomUI_Finder.
 */
package sg.bigo.cupid.featureroom.base

fun getRoomUILogTAG(logTag: String): String {
    return "RoomUI_$logTag"
}
