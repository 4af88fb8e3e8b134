/*
 * Stand-in for the views that the kotlin-android-extensions plugin (no longer served) made from the
 * layout login_activity_login_main: each view of the layout that LoginActivity names, found by its id.
 */
package kotlinx.android.synthetic.main.login_activity_login_main

import android.app.Activity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import sg.bigo.cupid.featurelogin.R

val Activity.iv_container: FrameLayout get() = findViewById(R.id.iv_container)!!
val Activity.loginMainBgAnimationIvPre: ImageView get() = findViewById(R.id.loginMainBgAnimationIvPre)!!
val Activity.loginMainBgAnimationIvPost: ImageView get() = findViewById(R.id.loginMainBgAnimationIvPost)!!
val Activity.loginFeedBack: TextView get() = findViewById(R.id.loginFeedBack)!!
val Activity.login_button_main_phone_login: TextView get() = findViewById(R.id.login_button_main_phone_login)!!
val Activity.login_main_iv_wechat_login: TextView get() = findViewById(R.id.login_main_iv_wechat_login)!!
val Activity.login_main_iv_qq_login: ImageView get() = findViewById(R.id.login_main_iv_qq_login)!!
val Activity.login_tv_user_agreement: TextView get() = findViewById(R.id.login_tv_user_agreement)!!
