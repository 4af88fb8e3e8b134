/*
 * Declares a listener that receives the changed room secret setting as an ESecretType value.
 */
package sg.bigo.cupid.serviceroomapi.roominfo

import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType

interface RoomSecretChange {
    fun onRoomSecretChange(changeRoomSecret : ESecretType)
}
