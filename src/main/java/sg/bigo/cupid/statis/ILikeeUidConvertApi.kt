/*
 * Declares a single method that returns a cached uid as a Long.
 */
package sg.bigo.cupid.statis

interface ILikeeUidConvertApi {
    fun getCacheLikeeUid(): Long
}
