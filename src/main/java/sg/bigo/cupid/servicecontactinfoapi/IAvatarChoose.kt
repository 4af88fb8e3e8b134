package sg.bigo.cupid.servicecontactinfoapi

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Lifecycle

/**
 * Picks a photo (1: the album, 2: the camera) for a page, optionally crops it, uploads it and hands
 * the uploaded address to the [OnPhotoSelectedCallBack] set last.
 */
interface IAvatarChoose {

    fun setPhotoSelectedCallBack(callback: OnPhotoSelectedCallBack?)

    /** [source] is the page the choice starts from (-1: none); kept until the next choice */
    fun trySelectPhoto(type: Int, source: Int, isNeedCrop: Boolean, activity: Activity, lifecycle: Lifecycle)

    fun getFromPageSource(): Int

    /** True when the result was one of the chooser's own requests */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    fun onRequestPermissionResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?)
}
