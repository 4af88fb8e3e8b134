package sg.bigo.cupid.featureroom.cupidroom.applymic

/**
 * What the owner's wait list offers for an applicant: to take them onto a seat, to take them onto
 * their first (free) seat, or nothing, as they were taken already.
 */
enum class EEnsureMicState {
    ENUSRE_MIC,
    ENSURE_FIRST_MIC,
    HAD_ENSURE
}
