/*
 * Shows a screen that asks the user to pick or take an avatar photo, uploads the chosen image as
 * the profile avatar, and then leaves either for the main page or back to the caller. The intent's
 * "from" value, kept in mFrom, decides which layout is visible, which statistics events are sent,
 * and where a finished upload, a back press or a corrupt image leads. Click handlers in the
 * companion check the remaining avatar count and hand off to the IAvatarChoose service. That
 * service receives this activity's permission and activity results and reports the picked path
 * through the callback registered in onCreate, which stores the path in mAvatarPath before asking
 * IUserInfo to upload it.
 */
package sg.bigo.cupid.featurelogin.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featurelogin.R
import sg.bigo.cupid.featurelogin.view.LoginTopbar
import sg.bigo.cupid.pref.AppPrefs
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.IAvatarChoose
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnPhotoSelectedCallBack
import sg.bigo.cupid.serviceroomapi.guidedialog.GuideDialogService
import sg.bigo.cupid.statis.login.LoginStatReport
import sg.bigo.cupid.statis.roomstat.MyCommonStatReport
import sg.bigo.cupid.statis.uploadavatar.UploadAvatarStatReport
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.mobile.android.srouter.api.SRouter

class UploadAvatarActivity : BaseActivity() {

    companion object {
        /**
         * Reports the camera click for sources 0 to 3 before the quota check, so the click is
         * counted even when the toast then stops the pick. Only a remaining count of exactly 0
         * blocks it. Apart from the events, the chooser call differs from selectLocalPhoto only in
         * passing mode 2 instead of 1, and a null mFrom is passed as -1.
         */
        private fun UploadAvatarActivity.selectTakePhoto() {
            AppMethodBeat.i(44213)
            when (mFrom) {
                0 -> LoginStatReport.CLICK_CAMERA.Event().report()
                1 -> MyCommonStatReport.MINE_CLICK_UPLOAD_AVATAR_TAKE_PHOTO.Builder().report()
                2 -> UploadAvatarStatReport.CLICK_TAKE_PHOTO.Event(1).report()
                3 -> UploadAvatarStatReport.CLICK_TAKE_PHOTO.Event(2).report()
            }
            if (UserPrefs.getInstance().getAvatarRemainCount() == 0) {
                ToastUtils.show(getString(R.string.login_upload_avatar_times_less))
                // AppMethodBeat.o must run before the early return so that every i call in this
                // method is closed by a matching o.
                AppMethodBeat.o(44213)
                return
            }
            ServiceLocator.getInstance(IAvatarChoose::class.java).trySelectPhoto(2, mFrom ?: -1, true, this, lifecycle)
            AppMethodBeat.o(44213)
        }

        /**
         * The skip link calls this for every source, so even entries other than 0 end on the main
         * page with the task cleared.
         */
        private fun navigateToMainPage(activity: UploadAvatarActivity) {
            AppMethodBeat.i(44211)
            activity.goToMainPageActivity()
            AppMethodBeat.o(44211)
        }

        /**
         * Sends the upload result to the confirm event that matches mFrom; a null or unlisted
         * source sends nothing.
         */
        private fun reportUploadAvatarEvent(activity: UploadAvatarActivity, uploadResult: Int) {
            AppMethodBeat.i(44214)
            when (activity.mFrom) {
                0 -> LoginStatReport.ENTER_ALBUM_EDIT_PAGE_COMPLETE.Event(fromResult = uploadResult).report()
                1 -> MyCommonStatReport.MINE_CLICK_CLIP_AVATAR_CONFIRM.Builder().apply { pictureResult = uploadResult }.report()
                2 -> UploadAvatarStatReport.CLICK_AVATAR_EDIT_PAGE_CONFIRM.Event(1, uploadResult).report()
                3 -> UploadAvatarStatReport.CLICK_AVATAR_EDIT_PAGE_CONFIRM.Event(2, uploadResult).report()
            }
            AppMethodBeat.o(44214)
        }

        /**
         * Follows the same flow as selectTakePhoto but for the album: it reports per source, stops
         * on a zero quota, and otherwise asks the chooser with mode 1.
         */
        private fun UploadAvatarActivity.selectLocalPhoto() {
            AppMethodBeat.i(44212)
            when (mFrom) {
                0 -> LoginStatReport.CLICK_SELECT_ALBUM.Event().report()
                1 -> MyCommonStatReport.MINE_CLICK_UPLOAD_AVATAR_LOCAL_PHOTO.Builder().report()
                2 -> UploadAvatarStatReport.CLICK_SELECT_LOCAL_PHOTO.Event(1).report()
                3 -> UploadAvatarStatReport.CLICK_SELECT_LOCAL_PHOTO.Event(2).report()
            }
            if (UserPrefs.getInstance().getAvatarRemainCount() == 0) {
                ToastUtils.show(getString(R.string.login_upload_avatar_times_less))
                AppMethodBeat.o(44212)
                return
            }
            ServiceLocator.getInstance(IAvatarChoose::class.java).trySelectPhoto(1, mFrom ?: -1, true, this, lifecycle)
            AppMethodBeat.o(44212)
        }

        /**
         * These companion accessors reach the private mAvatarPath, so the callback object can
         * write and read it through the activity instance.
         */
        private fun setAvatarPath(activity: UploadAvatarActivity, path: String) {
            activity.mAvatarPath = path
        }

        private fun getAvatarPath(activity: UploadAvatarActivity): String {
            return activity.mAvatarPath
        }
    }

    /**
     * Holds the last path the chooser delivered; it stays "" until onPhotoSelected runs, and "" is
     * never uploaded.
     */
    private var mAvatarPath = ""
    /**
     * Read from the "from" extra. Source 0 gets the dialog layout, LoginStatReport events and
     * main-page exits, while 1 to 3 get the full layout and finish on success. A null value, which
     * only happens with no intent, matches no when branch.
     */
    var mFrom: Int? = 0
    /**
     * Values 1 and 2 pick gendered example images; any other value keeps the images set in the
     * layout.
     */
    var mGender: Int? = 0

    /**
     * super.onBackPressed runs first. For source 0 the user is then sent to the main page rather
     * than simply closing, while any other source just calls finish.
     */
    override fun onBackPressed() {
        AppMethodBeat.i(44204)
        super.onBackPressed()
        if (mFrom != 0) {
            finish()
            AppMethodBeat.o(44204)
            return
        }
        goToMainPageActivity()
        AppMethodBeat.o(44204)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44205)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_upload_avatar)
        AppPrefs.getInstance().setRunningStatus(4)
        ServiceLocator.getInstance(IUserInfo::class.java).initBaseInfo()
        // The gender from the extra is used only for source 0; any other source replaces it with
        // ProtoConfig.getGender().
        mGender = intent?.getIntExtra("gender_key", 0)
        mFrom = intent?.getIntExtra("from", 0)
        if (mFrom != 0) {
            mGender = ProtoConfig.getGender()
        }
        val ivAvatarCounter: ImageView = findViewById(R.id.counterExampleNonPerson)
        ivAvatarCounter.setImageResource(R.drawable.login_upload_avatar_counter_non_person)
        when (mGender) {
            1 -> {
                val ivExample: ImageView = findViewById(R.id.loginIvUploadAvatarExample)
                ivExample.setImageResource(R.drawable.login_upload_avatar_male_example_icon)
                val ivCounter: ImageView = findViewById(R.id.counterExampleNetwork)
                ivCounter.setImageResource(R.drawable.login_upload_avatar_male_counter_network)
                val ivCounterIndistinct: ImageView = findViewById(R.id.counterExampleIndistinct)
                ivCounterIndistinct.setImageResource(R.drawable.login_upload_avatar_male_counter_indistinct)
                val avatarDemo: ImageView = findViewById(R.id.avatarExample)
                avatarDemo.setImageResource(R.drawable.login_male_avatar_example)
            }
            2 -> {
                val ivExample: ImageView = findViewById(R.id.loginIvUploadAvatarExample)
                ivExample.setImageResource(R.drawable.login_upload_avatar_female_example_icon)
                val ivCounter: ImageView = findViewById(R.id.counterExampleNetwork)
                ivCounter.setImageResource(R.drawable.login_upload_avatar_female_counter_network)
                val ivCounterIndistinct: ImageView = findViewById(R.id.counterExampleIndistinct)
                ivCounterIndistinct.setImageResource(R.drawable.login_upload_avatar_female_counter_indistinct)
                val avatarDemo: ImageView = findViewById(R.id.avatarExample)
                avatarDemo.setImageResource(R.drawable.login_female_avatar_example)
            }
        }
        // Background keeps the 750x1624 ratio of its design at full screen width
        val screenWidth = ScreenUtils.getScreenWidth()
        // Multiplying before dividing keeps precision in integer math: a screen 1080 px wide gives
        // 1080*1624/750 = 2338 px of height.
        val layoutParams = ConstraintLayout.LayoutParams(screenWidth, screenWidth * 1624 / 750)
        findViewById<ImageView>(R.id.profileBg).layoutParams = layoutParams
        // Source 0 hides loginUploadAvatarLayout and shows loginUploadAvatarDialog; other sources
        // do the reverse, and each side reports its own page-view event.
        if (mFrom == 0) {
            val layout: ConstraintLayout = findViewById(R.id.loginUploadAvatarLayout)
            layout.visibility = View.GONE
            val dialog: ConstraintLayout = findViewById(R.id.loginUploadAvatarDialog)
            dialog.visibility = View.VISIBLE
            LoginStatReport.SHOW_UPLOAD_AVATAR_PAGE.Event().report()
        } else {
            val layout: ConstraintLayout = findViewById(R.id.loginUploadAvatarLayout)
            layout.visibility = View.VISIBLE
            val dialog: ConstraintLayout = findViewById(R.id.loginUploadAvatarDialog)
            dialog.visibility = View.GONE
            when (mFrom) {
                1 -> MyCommonStatReport.MINE_ENTER_UPLOAD_AVATAR_PAGE.Builder().report()
                2 -> UploadAvatarStatReport.ENTER_UPLOAD_AVATAR_PAGE.Event(1).report()
                3 -> UploadAvatarStatReport.ENTER_UPLOAD_AVATAR_PAGE.Event(2).report()
            }
        }
        val loginBack = findViewById<LoginTopbar>(R.id.loginUploadAvatarTitleBar)
        loginBack.findViewById<ImageView>(R.id.loginTopBarBackIcon).setOnClickListener { onBackPressed() }
        val loginJump = findViewById<LoginTopbar>(R.id.loginUploadAvatarTitleBar)
        // The title bar's right text is hidden, so skipping goes only through
        // loginUploadAvatarJump.
        loginJump.findViewById<TextView>(R.id.loginTopBarRightText).visibility = View.GONE
        findViewById<TextView>(R.id.loginUploadAvatarJump).setOnClickListener { navigateToMainPage(this) }
        // The buttons and the text links call the same two handlers, so a pick can start from
        // either layout.
        findViewById<Button>(R.id.loginUploadAvatarAlbumButton).setOnClickListener { selectLocalPhoto() }
        findViewById<Button>(R.id.loginUploadAvatarCameraButton).setOnClickListener { selectTakePhoto() }
        findViewById<TextView>(R.id.loginUploadAvatarLocalPhoto).setOnClickListener { selectLocalPhoto() }
        findViewById<TextView>(R.id.loginUploadAvatarTakePhoto).setOnClickListener { selectTakePhoto() }
        // The selected path is kept in this activity. getSelectedPath returns whatever
        // onPhotoSelected last stored. An uploaded image ("" when the upload failed) becomes the
        // user's avatar on the server, and onUploadResult gets the server's answer.
        ServiceLocator.getInstance(IAvatarChoose::class.java).setPhotoSelectedCallBack(object : OnPhotoSelectedCallBack {
            override fun onPhotoSelected(path: String) {
                setAvatarPath(this@UploadAvatarActivity, path)
                // An empty path still overwrites the stored path but starts no upload, and so no
                // result is reported. getSelectedPath reads back the value stored just before it.
                if (path.isNotEmpty()) ServiceLocator.getInstance(IUserInfo::class.java).updateUserExtraInfo(mapOf("avatar" to getSelectedPath())) { onUploadResult(it) }
            }

            fun getSelectedPath(): String {
                return getAvatarPath(this@UploadAvatarActivity)
            }

            fun onUploadResult(result: Int) {
                reportUploadAvatarEvent(this@UploadAvatarActivity, result)
                // Set: the own profile is fetched again (its answer's broadcast refreshes the me
                // tab), then the login flow goes on to the main page and the other entries close.
                if (result != 0) return
                ServiceLocator.getInstance(IUserInfo::class.java).initBaseInfo()
                if (mFrom == 0) goToMainPageActivity() else finish()
            }
        })
        // Registers this activity's class with the guide dialog service as the last step of
        // onCreate.
        val guideDialog = ServiceLocator.getInstance(GuideDialogService::class.java)
        guideDialog.register(javaClass)
        AppMethodBeat.o(44205)
    }

    /**
     * Permission results are handed only to the chooser service; the superclass method is not
     * called here.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        AppMethodBeat.i(44206)
        ServiceLocator.getInstance(IAvatarChoose::class.java).onRequestPermissionResult(requestCode, permissions, grantResults)
        AppMethodBeat.o(44206)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        AppMethodBeat.i(44207)
        // The chooser sees every result first. A resultCode of 512 then shows the corrupt-image
        // toast, and for source 0 it also leaves for the main page. The superclass call runs last.
        ServiceLocator.getInstance(IAvatarChoose::class.java).onActivityResult(requestCode, resultCode, data)
        if (resultCode == 512) {
            if (mFrom != 0) ToastUtils.show(getString(R.string.login_upload_avatar_image_corrupt))
            else {
                ToastUtils.show(getString(R.string.login_upload_avatar_image_corrupt))
                goToMainPageActivity()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
        AppMethodBeat.o(44207)
    }

    /**
     * Reports ENTER_MAIN_PAGE and routes to "/cupid/mainpage/main" with NEW_TASK and CLEAR_TASK,
     * so the main page starts as the root of a fresh task. It then finishes this activity.
     */
    private fun goToMainPageActivity() {
        AppMethodBeat.i(44208)
        LoginStatReport.ENTER_MAIN_PAGE.Event().report()
        val intentRequest = SRouter.getInstance().route("/cupid/mainpage/main")
        intentRequest.intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK.or(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        intentRequest.navigate(this)
        finish()
        AppMethodBeat.o(44208)
    }
}
