/*
 * Single entry point that initializes the media SDK, with a test-mode flag.
 */
package sg.bigo.cupid.serviceroomapi.tobmedia

interface TobMediaExportApi {

    fun initMediaSdk(isTestMode: Boolean)
}
