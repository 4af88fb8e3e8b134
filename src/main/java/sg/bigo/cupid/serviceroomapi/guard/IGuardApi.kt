package sg.bigo.cupid.serviceroomapi.guard

/**
 * The room's guards: a new guard made anywhere (told to every room), and a guard entering this
 * room. Observers hear nothing until the push of their kind is registered.
 */
interface IGuardApi {
    fun regGuardGeneratePushHandler()

    fun unRegGuardGeneratePushHandler()

    fun registerGuardGenerateBroadcast(iGuardGenerateCallback: IGuardGenerateCallback)

    fun removeGuardGenerateBroadcast(iGuardGenerateCallback: IGuardGenerateCallback)

    fun regGuardEnterRoomPushHandler()

    fun unRegGuardEnterRoomPushHandler()

    fun registerGuardEnterRoomBroadcast(iGuardEnterRoomCallback: IGuardEnterRoomCallback)

    fun removeGuardEnterRoomBroadcast(iGuardEnterRoomCallback: IGuardEnterRoomCallback)
}
