/*
 * Declares a log tag string that, being private, is visible only inside this file.
 */
package sg.bigo.cupid.serviceroom.tobmedia

private val TAG: String = "RoomDevImpl"
