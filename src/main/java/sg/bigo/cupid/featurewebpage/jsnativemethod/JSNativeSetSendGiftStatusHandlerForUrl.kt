package sg.bigo.cupid.featurewebpage.jsnativemethod

import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider

/**
 * Invoke this method to give url for JSNative to setResult Event for jsmethod
 */
class JSNativeSetSendGiftStatusHandlerForUrl(webComponentProvider: IWebComponentProvider?) :
    JSNativeNotifyForUrlBase(webComponentProvider) {

    /**
     * This bridge name lacks the ForUrl suffix that the class name carries.
     */
    override fun getName() = "setSendGiftStatusHandler"
}
