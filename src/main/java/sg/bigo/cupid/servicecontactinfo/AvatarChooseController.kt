/*
 * Runs the flow for choosing a profile photo. trySelectPhoto stores the activity, lifecycle, type,
 * source and crop flag, and hides the keyboard. It then requests camera permission, then storage
 * permission, and then opens the picker with the shared temp file. The host must forward
 * onActivityResult and onRequestPermissionResult. Gallery (3345), camera (3344) and crop (4400)
 * results go through an optional crop and then an upload, and the callback gets the upload's
 * string, or an empty string on failure. When the lifecycle reaches ON_DESTROY, the activity,
 * lifecycle and callback are cleared, and both forwarded methods then return early.
 */
package sg.bigo.cupid.servicecontactinfo

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Environment
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.Arrays
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.permission.PermissionManager
import sg.bigo.cupid.permission.PermissionRequest
import sg.bigo.cupid.servicecontactinfo.uploadImage.upload.ImageUploadManager
import sg.bigo.cupid.servicecontactinfo.uploadImage.upload.ImageUploadRequest
import sg.bigo.cupid.servicecontactinfo.util.SelectPhotoHelper
import sg.bigo.cupid.servicecontactinfoapi.IAvatarChoose
import sg.bigo.cupid.servicecontactinfoapi.OnPhotoSelectedCallBack
import sg.bigo.cupid.util.task.TaskContinuation
import sg.bigo.log.Log

/**
 * 封装选择头像时的相关校验和获取逻辑
 */
class AvatarChooseController : IAvatarChoose {

    /**
     * Set by trySelectPhoto and cleared on destroy; later steps either return early or do nothing
     * when it is null.
     */
    private var mActivity: Activity? = null
    private var mLifecycle: Lifecycle? = null
    /**
     * Attached to the lifecycle given to trySelectPhoto, so that nothing here keeps a destroyed
     * screen or its callback alive.
     */
    private val mObserver: LifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun onDestroy() {
            mActivity = null
            mLifecycle = null
            mCallback = null
        }

    }
    private var mCallback: OnPhotoSelectedCallBack? = null
    /**
     * Page source from trySelectPhoto, returned by getFromPageSource.
     */
    var mSource: Int = 0
    /**
     * Passed unchanged to openPhotoPicker.
     */
    var mType: Int = 0
    /**
     * When true, gallery and camera results go to cropping, and upload waits for the 4400 result.
     */
    var mIsNeedCrop: Boolean = false

    //头像获取的原始图片
    var mTempPhotoFile = if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()) {
        // Chosen at construction, and moved to app storage in trySelectPhoto if that path was
        // relative. The gallery copy, camera and crop steps all read and write this one path.
        File(Environment.getExternalStorageDirectory(), "temp.jpg")
    } else {
        // mActivity is still null while fields are initialised, so this yields the relative path
        // "temp.jpg", which trySelectPhoto later replaces.
        File(mActivity?.filesDir, "temp.jpg")
    }

    init {
        // Overrides the field default of 0, so getFromPageSource reports -1 until trySelectPhoto
        // is first called.
        mSource = -1
    }

    /**
     * First step of the permission chain: a grant moves on to the storage request, and a denial
     * shows a toast and ends the flow.
     */
    private inner class CameraPermissionListener : PermissionManager.PermissionCallback {
        override fun onGranted() {
            checkStoragePermission()
        }

        override fun onDenied() {
            ToastUtils.showToast("相机权限未开启，请到应用管理开启《伊起》的相机权限")
        }

    }

    override fun setPhotoSelectedCallBack(callback: OnPhotoSelectedCallBack?) {
        mCallback = callback
    }

    override fun trySelectPhoto(type: Int, source: Int, isNeedCrop: Boolean, activity: Activity, lifecycle: Lifecycle) {
        mActivity = activity
        // A relative path means external storage was not mounted at construction, so the file is
        // placed under this activity's app storage.
        if (!mTempPhotoFile.isAbsolute) {
            mTempPhotoFile = File(activity.filesDir, "temp.jpg")
        }
        // Detaching from the previous lifecycle first stops an old screen's destroy event from
        // clearing state for the current request.
        mLifecycle?.removeObserver(mObserver)
        mLifecycle = lifecycle
        mLifecycle?.addObserver(mObserver)
        mType = type
        mSource = source
        mIsNeedCrop = isNeedCrop

        // Hides the soft keyboard before permission dialogs and the picker take the screen.
        val imn = mActivity?.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager?
        val view = mActivity?.currentFocus
        if (imn != null && view != null)
            imn.hideSoftInputFromWindow(view.windowToken, 0)
        mActivity?.let {
            val permissionRequest = PermissionRequest.Builder(
                    arrayOf(Manifest.permission.CAMERA),
                    REQUEST_CAMERA_PERMISSION
            )
                    .setCallback(CameraPermissionListener())
                    .build()
            PermissionManager.getInstance().requestPermissions(mActivity, permissionRequest)
        }
    }

    override fun getFromPageSource() = mSource

    /**
     * Second step: storage write permission must be granted before the picker is opened with the
     * temp file; it does nothing once the activity is cleared.
     */
    private fun checkStoragePermission() {
        if (mActivity == null) {
            return
        }
        val permissionRequest = PermissionRequest.Builder(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                REQUEST_STORAGE_PERMISSION
        )
                .setCallback(object : PermissionManager.PermissionCallback {
                    override fun onGranted() {
                        SelectPhotoHelper.openPhotoPicker(mActivity, mTempPhotoFile, mType)
                    }

                    override fun onDenied() {
                        ToastUtils.showToast("手机存储权限未开启，请到应用管理开启《伊起》的存储权限")
                    }

                })
                .build()
        PermissionManager.getInstance().requestPermissions(mActivity, permissionRequest)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Returning false leaves the result to the host; true means this flow consumed it.
        val activity = mActivity ?: return false
        if (resultCode != Activity.RESULT_OK) return false
        when (requestCode) {
            // 从相册选取的图片
            3345 -> {
                var inStream: InputStream? = null
                var out: FileOutputStream? = null
                var copied = false
                val uri = data?.data
                // Copy the picked content URI into the temp file, so crop and upload work from one
                // file path. If the copy does not complete, an empty result is reported and the
                // flow stops.
                if (uri != null) {
                    try {
                        inStream = mActivity?.contentResolver?.openInputStream(uri)
                        out = FileOutputStream(mTempPhotoFile)
                        // copyTo returns the byte count, so copied is true only when the stream
                        // opened and the copy finished; a null stream or any exception leaves it
                        // false.
                        copied = inStream?.copyTo(out) != null
                    } catch (e: Exception) {
                    } finally {
                        try {
                            inStream?.close()
                            out?.close()
                        } catch (e: IOException) {
                        }
                    }
                }
                if (!copied) {
                    Log.e(TAG, "copy picked image failed")
                    // An empty string is this class's single signal for "no photo", shared with
                    // upload failures.
                    mCallback?.onPhotoSelected("")
                    return true
                }
                if (mIsNeedCrop) {
                    SelectPhotoHelper.startClipImage(mActivity, mTempPhotoFile)
                } else {
                    uploadImageAndCallback()
                }
            }
            // 相机拍摄的图片
            3344 -> {
                // No copy step here: this branch reads mTempPhotoFile as is, the same file handed
                // to openPhotoPicker.
                if (mIsNeedCrop) {
                    SelectPhotoHelper.startClipImage(activity, mTempPhotoFile)
                } else {
                    uploadImageAndCallback()
                }
            }
            // 裁剪后的图片
            4400 -> {
                // Uploads mTempPhotoFile again, the file given to startClipImage.
                uploadImageAndCallback()
            }
            else -> {
                return false
            }
        }
        return true
    }

    /**
     * Uploads the temp file with image type 1 and passes the task's string result to the callback.
     * An empty result and a failed task both arrive as an empty string.
     */
    private fun uploadImageAndCallback() {
        val request = ImageUploadRequest.ImageUploadRequestBuilder()
                .setUploadImageType(1)
                .setFile(File(mTempPhotoFile.path))
                .build()
        ImageUploadManager.getInstance().upload(request)
                .continueWith(object : TaskContinuation<String>() {
                    override fun onSuccess(data: String) {
                        if (data.isNotEmpty()) {
                            mCallback?.onPhotoSelected(data)
                        } else {
                            mCallback?.onPhotoSelected("")
                        }
                    }

                    override fun onFailure(e: Throwable) {
                        mCallback?.onPhotoSelected("")
                    }

                })
    }

    /**
     * Handles the same two request codes as the permission listeners: a camera grant continues to
     * storage, and a storage grant opens the picker.
     */
    override fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        if (mActivity == null) return

        if (permissions == null || grantResults == null || grantResults.isEmpty()) {
            return
        }
        var isRejectByUser = false
        // Any single entry that is not granted counts as a rejection; for example, [0, -1] stops
        // at the second entry.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "permission not granted:" +
                        Arrays.toString(permissions) + "->" + Arrays.toString(grantResults))
                isRejectByUser = true
                break
            }
        }

        if (isRejectByUser) {
            // The toast is chosen by which permission was in the request, with camera checked
            // first.
            if (grantResults.contains(PackageManager.PERMISSION_DENIED)) {
                if (permissions.contains(Manifest.permission.CAMERA)) {
                    ToastUtils.showToast("相机权限未开启，请到应用管理开启《伊起》的相机权限")
                } else if (permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showToast("手机存储权限未开启，请到应用管理开启《伊起》的存储权限")
                }
            }
            return
        }

        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                checkStoragePermission()
                return
            }

            REQUEST_STORAGE_PERMISSION -> {
                SelectPhotoHelper.openPhotoPicker(mActivity, mTempPhotoFile, mType)
            }

        }

    }

    companion object {
        /**
         * Codes given to PermissionRequest.Builder and matched in onRequestPermissionResult to
         * tell the camera step from the storage step.
         */
        const val REQUEST_STORAGE_PERMISSION = 1
        const val REQUEST_CAMERA_PERMISSION = 2
        const val TAG = "AvatarChooseController"
    }
}
