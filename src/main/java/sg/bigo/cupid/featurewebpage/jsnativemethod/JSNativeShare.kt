/*
 * Handles the page's "share" bridge call by copying the JSON parameters into instance fields and
 * mapping the target platform to a channel code; the call fails with -3 when no code matches. A
 * request with a base64 image first asks for storage permission, and goShare runs once that is
 * granted or straight away otherwise. goShare builds ShareHelper parameters and, if imageUrl is an
 * http URL, downloads that image before sharing. The fields and shareBuilder are read later inside
 * the permission and download callbacks, so a new call made before an earlier one finishes
 * overwrites the values the earlier one will use.
 */
package sg.bigo.cupid.featurewebpage.jsnativemethod

import android.Manifest
import android.app.Activity
import android.graphics.BitmapFactory
import android.text.TextUtils
import org.json.JSONObject
import sg.bigo.common.AppContext
import sg.bigo.cupid.download.IDownloadListener
import sg.bigo.cupid.download.DownloadManager
import sg.bigo.cupid.download2.DownloadPaths
import sg.bigo.cupid.download2.HttpDownloader
import sg.bigo.cupid.featurewebpage.d.Base64Utils
import sg.bigo.cupid.featurewebpage.jsbridge.IWebComponentProvider
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest
import sg.bigo.cupid.share.ShareListener
import sg.bigo.cupid.share.ShareHelper
import sg.bigo.log.Log
import sg.bigo.web.jsbridge.core.JSBridgeCallback
import java.io.File

/**
* @ClassName: JSNativeShare
* @Description: ShareMessageManage
*/
class JSNativeShare(webComponentProvider: IWebComponentProvider) : JSNativeBase(webComponentProvider) {

    private var toPlatform: String? = null
    private var toPlatforms: String? = null
    private var type: String? = null
    private var title: String? = null
    private var description: String? = null
    private var imageUrl: String? = null
    private var imageBase64: String? = null
    private var webPageUrl: String? = null
    private var shareBuilder: ShareHelper.ShareParams? = null

    override fun handleMethodCall(params: JSONObject, callback: JSBridgeCallback?) {
        toPlatform = null
        toPlatforms = null
        type = null
        title = null
        description = null
        imageUrl = null
        imageBase64 = null
        webPageUrl = null

        // optString yields an empty string rather than null for a missing key, so after these
        // lines none of the fields is null; note that the page URL is read from the key
        // "webpageUrl".
        toPlatform = params.optString("toPlatform")
        toPlatforms = params.optString("toPlatforms")
        type = params.optString("type")

        title = params.optString("title")
        description = params.optString("description")
        imageUrl = params.optString("imageUrl")

        imageBase64 = params.optString("imageBase64")
        webPageUrl = params.optString("webpageUrl")

        // to ChannelId
        if (shareChannel == null) {
            // shareChannel is derived from toPlatform, so an unknown or empty platform ends the
            // call here with -3, before any permission request.
            callBackErrorCode(callback, -3)
            return
        }

        // 分享 base64 图片前申请存储权限
        if (!TextUtils.isEmpty(type) && Base64Utils.isBase64(imageBase64)) {
            // This is the same test as in configShareParametersBuilder: only a non-empty type
            // together with base64 imageBase64 needs WRITE_EXTERNAL_STORAGE, and a denial reports
            // -4.
            val permissionRequest = PermissionRequest
                        .Builder(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1000)
                        .setCallback(object : PermissionManager.PermissionCallback {
                            override fun onGranted() = goShare(callback)
                            override fun onDenied() = callBackErrorCode(callback, -4)
                        })
                        .build()
            // The cast throws if hostActivity is null or not an Activity.
            PermissionManager.getInstance().requestPermissions(hostActivity as Activity, permissionRequest)
        } else {
            goShare(callback)
        }
    }

    /**
     * The order matters because shareInThirdPart reads, and may update, the shareBuilder that
     * configShareParametersBuilder has just stored.
     */
    private fun goShare(callback: JSBridgeCallback?) {
        showProgress()
        configShareParametersBuilder()
        shareInThirdPart(callback)
    }


    private fun showProgress() = webComponentProvider?.onUrlChanged("")

    /**
     * Builds a fresh ShareParams from the current fields; an http imageUrl set further down
     * replaces any image URL taken from the base64 branch.
     */
    private fun configShareParametersBuilder() {
        val builder = ShareHelper.ShareParams()
        if (!TextUtils.isEmpty(type) && Base64Utils.isBase64(imageBase64)) {
            val bytes = Base64Utils.decodeBase64(imageBase64)
            if (bytes != null) {
                builder.setBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.size))
            }
            val fileName = Base64Utils.getFileType(imageBase64)
            // The local path is set only when type is "image", so a "webpage" share keeps just the
            // bitmap and URL.
            if ("image" == type && !TextUtils.isEmpty(fileName)) {
                builder.setImageLocalPath(fileName)
            }
            builder.setImageUrl(fileName)
        }
        if (Base64Utils.isHttpUrl(imageUrl)) {
            builder.setImageUrl(imageUrl)
        }
        builder.setTitle(title)
                .setSummary(description)
                .setTargetUrl(webPageUrl)
        shareBuilder = builder
    }

    private fun shareInThirdPart(callback: JSBridgeCallback?) {
        // Only an http imageUrl starts a download; every other request shares at once with what
        // the builder already holds.
        if (Base64Utils.isHttpUrl(imageUrl)) {
            val downloadFile = DownloadPaths.getDownloadFile(AppContext.getApplicationContext(), imageUrl) ?: return
            val indexOf = imageUrl?.lastIndexOf(".")
            val extension = imageUrl?.substring(indexOf!! + 1)
            if (extension == null || extension.isEmpty()) return
            val filePath = downloadFile.absolutePath + extension
            val httpClient = DownloadManager.getInstance().httpClient
            val downloader = HttpDownloader(httpClient)
            downloader.download(imageUrl, filePath, object : IDownloadListener {

                override fun onProgress(progress: Int): Boolean = false
                // The downloaded file's path and decoded bitmap overwrite those set while
                // building, so the download takes precedence over base64 data.
                override fun onSuccess(file: File) {
                    shareBuilder?.setImageLocalPath(filePath)
                    shareBuilder?.setBitmap(BitmapFactory.decodeFile(filePath))
                    share(callback, shareType)
                }

                // A download failure reports -4, the same code as a denied permission or a share
                // error.
                override fun onFail(i: Int, msg: String) {
                    webComponentProvider?.onDestroy()
                    callBackErrorCode(callback, -4)
                }
            })
        } else {
            share(callback, shareType)
        }
    }

    private fun share(callback: JSBridgeCallback?, shareType: String?) {
        webComponentProvider?.onDestroy()
        // Listener outcomes map to callback codes: success, -4 for an error, -2 for a cancel and
        // -1 for an unsupported share.
        ShareHelper.shareWithListener(webComponentProvider?.hostActivity as Activity?, shareBuilder, object : ShareListener {
            override fun onSuccess() {
                callBackSuccess(callback)
                Log.i(TAG, "share image succeed")
            }

            override fun onError() {
                callBackErrorCode(callback, -4)
                Log.e(TAG, "share image error")
            }

            override fun onCancel() {
                callBackErrorCode(callback, -2)
                Log.i(TAG, "share image cancel")
            }

            override fun onUnsupported() {
                callBackErrorCode(callback, -1)
                Log.i(TAG, "share uninstall")
            }
        }, shareChannel, shareType)
    }

    /**
     * Example: toPlatform "qq" yields "4", while any value not listed here, including an empty
     * string, yields null.
     */
    private val shareChannel: String? get() = when (toPlatform) {
        "wechatMoment" -> "1"
        "wechatFriends" -> "2"
        "qq" -> "4"
        "qzone" -> "5"
        else -> null
    }


    /**
     * Only "image" and "webpage" have codes; any other type passes null to ShareHelper.
     */
    private val shareType: String? get() = when (type) {
        "image" -> "2"
        "webpage" -> "1"
        else -> null
    }

    override fun getMethodName(): String = "share"

    companion object {
        private const val TAG = "JSNativeShare"
    }

}
