package sg.bigo.cupid.featureroom.cupidroom.activity

class MediaConnectFailDialog {

    /**
     * The empty companion gives extension functions a place to attach as MediaConnectFailDialog
     * members.
     */
    companion object
}
