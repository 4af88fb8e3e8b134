package sg.bigo.cupid.servicecontactinfoapi

/**
 * Implementers receive the picked photo as a non-null file path string.
 */
interface OnPhotoSelectedCallBack {

    /**
     * callback when photo selected
     */
    fun onPhotoSelected(path: String)
}
