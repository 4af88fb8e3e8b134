package sg.bigo.cupid.featureroom.cupidroom.activity

class ExitRoomDialog {

    /**
     * The empty companion gives extension functions a place to attach as ExitRoomDialog members.
     */
    companion object
}
