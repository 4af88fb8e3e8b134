/*
 * Edits and applies debug settings. onCreate fills the address and port fields from the
 * "setting_debug" preferences and gives each of six buttons a handler. Every handler passes its
 * view back to onClick, which picks the action by the view's id. Save and clear both work on that
 * same preferences store, so the next onCreate shows whatever the last save or clear left. The
 * other buttons route elsewhere through SRouter or start a log upload.
 */
package sg.bigo.cupid.featuresetting

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.XlogSender
import sg.bigo.cupid.featuresetting.util.EnvCheckUtil
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.webpage.HelloWebInitParams
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The settings' debug page (/cupid/setting/debug): a test server address (checked by
 * EnvCheckUtil and kept in the "setting_debug" store), a web page by its address, the app's and
 * the video's debug pages, and the log upload.
 */
class DebugActivity : BaseActivity(), CommonTopBar.OnBackCallback {

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(44689)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_debug)
        // With this activity as the bar's callback, the bar's back button runs onBackCallback,
        // which finishes the page.
        findViewById<CommonTopBar>(R.id.cl_top_bar).backCallback = this
        val sp = getSharedPreferences("setting_debug", Context.MODE_PRIVATE)
        // Keys missing from the store read as "", so the first visit shows empty fields.
        findViewById<EditText>(R.id.et_ip).setText(sp.getString("debug_ip", ""))
        findViewById<EditText>(R.id.et_port).setText(sp.getString("debug_port", ""))
        // The safe call drops a null view, so the handler and onClick run only with a real view.
        findViewById<View>(R.id.btn_save_env).setOnClickListener(FunctionClickListener { it?.let(SaveEnvClickHandler(this)) })
        findViewById<View>(R.id.btn_clear_env).setOnClickListener(FunctionClickListener { it?.let(ClearEnvClickHandler(this)) })
        findViewById<View>(R.id.btn_open_web).setOnClickListener(FunctionClickListener { it?.let(OpenWebClickHandler(this)) })
        findViewById<View>(R.id.btn_app_debug).setOnClickListener(FunctionClickListener { it?.let(AppDebugClickHandler(this)) })
        findViewById<View>(R.id.btn_video_debug).setOnClickListener(FunctionClickListener { it?.let(VideoDebugClickHandler(this)) })
        findViewById<View>(R.id.btn_upload_log).setOnClickListener(FunctionClickListener { it?.let(UploadLogClickHandler(this)) })
        AppMethodBeat.o(44689)
    }

    override fun onBackCallback() {
        finish()
    }

    /**
     * Views and preferences are looked up again on every click, and an id not listed in the when
     * does nothing.
     */
    fun onClick(v: View) {
        AppMethodBeat.i(44690)
        val ip = findViewById<EditText>(R.id.et_ip)
        val port = findViewById<EditText>(R.id.et_port)
        val sp = getSharedPreferences("setting_debug", Context.MODE_PRIVATE)
        when (v.id) {
            R.id.btn_save_env -> {
                // Both checks must pass. For example, a valid address with an invalid port writes
                // nothing and shows the invalid toast.
                if (EnvCheckUtil.isStringIpValid(ip.text.toString()) && EnvCheckUtil.isStringPortValid(port.text.toString())) {
                    sp.edit().putString("debug_ip", ip.text.toString()).putString("debug_port", port.text.toString().trim()).apply()
                    ToastUtils.show(R.string.setting_debug_saved, Toast.LENGTH_SHORT)
                } else {
                    ToastUtils.show(R.string.setting_debug_invalid, Toast.LENGTH_SHORT)
                }
            }
            R.id.btn_clear_env -> {
                // clear() removes every key in "setting_debug", not only the two that save writes,
                // and then the fields are emptied.
                sp.edit().clear().apply()
                ip.setText("")
                port.setText("")
            }
            R.id.btn_open_web -> {
                val url = findViewById<EditText>(R.id.et_weburl).text.toString()
                // An empty field routes nowhere. Any other text goes as it is to the web page,
                // with the page title followed.
                if (url.isNotEmpty()) {
                    SRouter.getInstance().route("/cupid/featurewebpage/webactivity")
                            .withParcelable("init_params", HelloWebInitParams.Builder(url, "").setFollowWebTitle(true).build())
                            .navigate(this)
                }
            }
            R.id.btn_app_debug -> SRouter.getInstance().route("/cupid/app/debugactivity").navigate(this)
            R.id.btn_video_debug -> SRouter.getInstance().route("/cupid/video/debug").navigate(this)
            R.id.btn_upload_log -> XlogSender.sendXlog(this, 0)
        }
        AppMethodBeat.o(44690)
    }
}
