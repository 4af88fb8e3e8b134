/*
 * Handles the "uploadImage" bridge call. It needs a host activity and stores the callback in
 * imageCallback, a field shared with the image-operation base class. It then asks for
 * WRITE_EXTERNAL_STORAGE permission. When permission is granted, it registers a
 * PhotoSelectedListener for this object, calls prepareImageOperation and opens photo selection. A
 * denial answers -1.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import org.json.JSONObject
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest
import sg.bigo.cupid.servicecontactinfoapi.IAvatarChoose
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.web.jsbridge.core.JSBridgeCallback

class JSNativeUploadImage(webComponentProvider: IWebComponentProvider) : JSNativeImageOpetateBase(webComponentProvider) {
    /**
     * The request code that ties the permission result back to this request.
     */
    private val PERMISSION_RESULT_CODE = 10000

    override fun getMethodName(): String = "uploadImage"

    override fun handleMethodCall(
        params: JSONObject,
        callback: JSBridgeCallback?,
    ) {
        // With no host activity the call returns here, and the callback is never answered.
        val realContext = hostActivity ?: return

        imageCallback = callback

        val request = PermissionRequest.Builder(
            arrayOf(
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            ),
            PERMISSION_RESULT_CODE,
        ).setCallback(object : PermissionManager.PermissionCallback {
            override fun onGranted() {
                // The listener is registered before trySelectPhoto so the selection result reaches
                // this object.
                ServiceLocator.getInstance(IAvatarChoose::class.java)
                    .setPhotoSelectedCallBack(PhotoSelectedListener(this@JSNativeUploadImage))
                prepareImageOperation()
                // hostActivity is read again because the grant can arrive after the activity is
                // gone; in that case no picker opens.
                hostActivity?.let {
                    ServiceLocator.getInstance(IAvatarChoose::class.java)
                        .trySelectPhoto(
                            1,
                            -1,
                            false,
                            it,
                            it.lifecycle,
                        )
                }
            }

            override fun onDenied() {
                callBackErrorCode(callback, -1)
            }
        }).build()
        PermissionManager.getInstance().requestPermissions(realContext, request)
    }
}
