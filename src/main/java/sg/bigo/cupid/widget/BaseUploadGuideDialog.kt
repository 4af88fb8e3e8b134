/*
 * Base dialog fragment for a fixed-width guide with cancel and confirm buttons, where subclasses
 * fill in the header and the click reporting. Both show overloads start a shared countdown whose
 * finish dismisses the dialog, and onDismiss cancels it. onViewCreated looks up the views before
 * calling initHeaderView, so subclasses can use the view fields there.
 */
package sg.bigo.cupid.widget

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.ui.SafeDialogFragment
import sg.bigo.cupid.util.CountdownTimer
import sg.bigo.mobile.android.srouter.api.SRouter

abstract class BaseUploadGuideDialog : SafeDialogFragment() {
    private var rootView: View? = null

    protected var headerLayout: ConstraintLayout? = null
    protected var title: TextView? = null
    protected var message: TextView? = null
    protected var cancel: TextView? = null
    protected var confirm: TextView? = null

    /**
     * Shared by both show overloads and onDismiss; the same instance is restarted on each show.
     */
    private val countDownTimer = CountdownTimer(20_000L)

    companion object {
    }



    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Width is 303 dp converted to pixels and height wraps the content; the transparent
        // background leaves only the inflated layout visible.
        window?.setLayout(ScreenUtils.dpToPx(303.0f), ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog!!.setCanceledOnTouchOutside(true)
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's layout params are dropped and the window size set
        // in onStart decides the width.
        rootView = inflater.inflate(R.layout.widget_base_upload_guide_dialog, null)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before initHeaderView, because subclass header code reads the fields assigned
        // here.
        initView()
        initHeaderView()
    }

    open fun initView() {
        headerLayout = rootView?.findViewById(R.id.headerLayout)

        title = rootView?.findViewById(R.id.title)

        message = rootView?.findViewById(R.id.message)

        cancel = rootView?.findViewById(R.id.cancel)

        confirm = rootView?.findViewById(R.id.confirm)

        cancel?.setOnClickListener {
            reportCancelClickEvent()
            dismiss()
        }
        confirm?.setOnClickListener {
            reportConfirmClickEvent()
            // Opens the avatar upload route with "from" set to 2, then closes this dialog.
            SRouter.getInstance().route("/login/loginpage/uploadavatar")
                .withInt("from", 2)
                .navigate(this)
            dismiss()
        }
    }

    override fun show(transaction: FragmentTransaction, tag: String?): Int {
        // The countdown starts before the transaction is handed on, so it runs from the moment
        // show is called.
        startAutoDismiss(countDownTimer)
        return super.show(transaction, tag)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        startAutoDismiss(countDownTimer)
        super.show(manager, tag)
    }

    override fun onDismiss(dialog: DialogInterface) {
        countDownTimer.cancel()
        super.onDismiss(dialog)
    }

    // Dismisses the dialog once the timer runs out; stops the timer if the fragment got detached.
    private fun startAutoDismiss(timer: CountdownTimer) {
        timer.setListener(object : CountdownTimer.TickListener {
            override fun onTick(second: Int) {
                // A detached fragment stops the timer on its next tick instead of waiting for it
                // to finish.
                if (isDetached) {
                    timer.cancel()
                }
            }

            override fun onFinish() {
                // Dismisses only while still attached.
                if (!isDetached) {
                    dismiss()
                }
            }
        })
        timer.restart()
    }

    abstract fun initHeaderView()

    abstract fun reportConfirmClickEvent()

    abstract fun reportCancelClickEvent()


}
