package sg.bigo.apm.util

/**
 * Holds the builder that getHashTag reuses to join the top frames' method names.
 */
class StackTraceDefaultHashGenerator {
    val hashBuilder = StringBuilder()
}
