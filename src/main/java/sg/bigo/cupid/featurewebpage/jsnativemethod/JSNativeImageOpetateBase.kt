package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.servicecontactinfoapi.OnPhotoSelectedCallBack
import sg.bigo.web.jsbridge.core.JSBridgeCallback

/**
 * Base of the bridge methods that hand the page an image the user picks: the page's callback waits,
 * with the host's progress shown, until the picker answers with the uploaded image's url ("" when
 * the pick or the upload failed, answered as error -1).
 */
abstract class JSNativeImageOpetateBase(webComponentProvider: IWebComponentProvider?) : JSNativeBase(webComponentProvider) {
    var imageCallback: JSBridgeCallback? = null

    fun prepareImageOperation() {
        webComponentProvider?.onUrlChanged("")
    }

    fun onImagePicked(url: String) {
        webComponentProvider?.onDestroy()
        val callback = imageCallback ?: return
        imageCallback = null
        if (url.isEmpty()) {
            callBackErrorCode(callback, -1)
        } else {
            callback.onSuccess(JSONObject().put("url", url))
        }
    }
}

class PhotoSelectedListener(private val handler: JSNativeImageOpetateBase) : OnPhotoSelectedCallBack {
    override fun onPhotoSelected(path: String) = handler.onImagePicked(path)
}
