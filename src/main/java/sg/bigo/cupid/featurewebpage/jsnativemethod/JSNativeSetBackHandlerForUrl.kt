/*
 * Names the "setBackHandlerForUrl" bridge method; its behaviour is inherited from
 * JSNativeNotifyForUrlBase.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider

class JSNativeSetBackHandlerForUrl(webComponentProvider: IWebComponentProvider?) :
    JSNativeNotifyForUrlBase(webComponentProvider) {

    override fun getName()  = "setBackHandlerForUrl"
}
