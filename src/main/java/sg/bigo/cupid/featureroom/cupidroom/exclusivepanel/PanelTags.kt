package sg.bigo.cupid.featureroom.cupidroom.exclusivepanel

/**
 * File-private, so it is visible to nothing outside this file.
 */
private const val TAG = "ExclusivePanelViewModel"
