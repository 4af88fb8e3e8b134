/*
 * Shows a dialog in which the user picks a province on a wheel and passes the chosen text to
 * confirmListener. onCreate copies the launch arguments into private fields. onCreateView reads
 * those fields to build the header and fill the wheel. onStart places the window using the stored
 * gravity. The confirm button's listener reads the wheel through the lateinit view fields, so it
 * only works after onCreateView has set them.
 */
package sg.bigo.cupid.widget.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.util.JsonUtil
import sg.bigo.cupid.widget.R
import sg.bigo.cupid.widget.wheelpicker.WheelPicker

/**
 * Description: 选择省份的对话框
 */
class ProvincePickDialogFragment : DialogFragment() {

    /**
     * Only CENTER and BOTTOM change the header background in onCreateView, but onStart applies any
     * value to the window.
     */
    private var gravity: Int = Gravity.CENTER
    private var fullScreen: Boolean = false
    private var title: String = ""
    private var subTitle: String = ""
    private var addNationWide: Boolean = false
    /**
     * Text of the entry to preselect; if the wheel list has no equal entry, the first entry is
     * selected.
     */
    private var defaultItem: String = ""
    private lateinit var pickerCity: WheelPicker
    private lateinit var btnOk: TextView
    private lateinit var topContainer: LinearLayout
    private lateinit var tvTitle: TextView
    private lateinit var tvSubTitle: TextView

    /**
     * Called with the selected item's text when the user confirms; if it is null, confirming just
     * closes the dialog.
     */
    var confirmListener: ((String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        AppMethodBeat.i(48243)
        super.onCreate(savedInstanceState)
        // Without arguments every field keeps its initializer, so the dialog is centered, not full
        // screen, has no titles and preselects nothing.
        if (arguments != null) {
            gravity = arguments!!.getInt(EXTRA_GRAVITY, Gravity.CENTER)
            fullScreen = arguments!!.getBoolean(EXTRA_PROVINCE_FULLSCREEN, false)
            title = arguments!!.getString(EXTRA_PROVINCE_TITLE, "")
            subTitle = arguments!!.getString(EXTRA_PROVINCE_SUBTITLE, "")
            addNationWide = arguments!!.getBoolean(EXTRA_ADD_NATIONWIDE, false)
            // The fallback depends on addNationWide, so that flag is read first; with it set, the
            // added nationwide entry becomes the default.
            defaultItem = arguments!!.getString(
                EXTRA_DEFAULT_ITEM,
                if (addNationWide) ResourceUtils.getString(R.string.common_wordwide) else "北京"
            )
            // setStyle takes effect only before the dialog is created, so it must stay in onCreate
            // and not move to a later callback.
            if (fullScreen) {
                setStyle(STYLE_NO_FRAME, R.style.Widget_Dialog_Fullscreen)
            }
        }

        AppMethodBeat.o(48243)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        AppMethodBeat.i(48244)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCanceledOnTouchOutside(true)
        val view = inflater.inflate(R.layout.widget_layout_province_dialog, container, false)
        pickerCity = view.findViewById<View>(R.id.wheel_province) as WheelPicker
        btnOk = view.findViewById<View>(R.id.btn_ok) as TextView
        topContainer = view.findViewById<View>(R.id.ll_province_top) as LinearLayout
        tvTitle = view.findViewById<View>(R.id.tv_title) as TextView
        tvSubTitle = view.findViewById<View>(R.id.tv_subtitle) as TextView
        // INVISIBLE rather than GONE keeps the empty title's space, so the header height stays the
        // same.
        if (TextUtils.isEmpty(title)) {
            tvTitle.visibility = View.INVISIBLE
        } else {
            tvTitle.visibility = View.VISIBLE
            tvTitle.text = title
        }

        if (TextUtils.isEmpty(subTitle)) {
            tvSubTitle.visibility = View.INVISIBLE
        } else {
            tvSubTitle.visibility = View.VISIBLE
            tvSubTitle.text = subTitle
        }
        if (gravity == Gravity.CENTER) {
            // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
            topContainer.setBackgroundColor(-0x1)
        } else if (gravity == Gravity.BOTTOM) {
            topContainer.background = ResourceUtils.getDrawable(R.drawable.widget_dialog_province_title_bg)
        }

        // Turns a JSON object of numeric keys and province names into a map; only its values are
        // used, in the order the returned map gives them.
        val provincesMap=JsonUtil.fromJsonMap("{\"2\":\"北京\",\"3\":\"天津\",\"4\":\"河北\",\"5\":\"山西\",\"6\":\"内蒙古\",\"7\":\"辽宁\",\"8\":\"吉林\",\"9\":\"黑龙江\",\"10\":\"上海\",\"11\":\"江苏\",\"12\":\"浙江\",\"13\":\"安徽\",\"14\":\"福建\",\"15\":\"江西\",\"16\":\"山东\",\"17\":\"河南\",\"18\":\"湖北\",\"19\":\"湖南\",\"20\":\"广东\",\"21\":\"广西\",\"22\":\"海南\",\"23\":\"重庆\",\"24\":\"四川\",\"25\":\"贵州\",\"26\":\"云南\",\"27\":\"西藏\",\"28\":\"陕西\",\"29\":\"甘肃\",\"30\":\"青海\",\"31\":\"宁夏\",\"32\":\"新疆\",\"33\":\"港澳台地区\"}")
        val provinces=provincesMap.values.toMutableList()

        pickerCity.setData(provinces)
        // Puts the nationwide label at index 0, ahead of every province.
        if (addNationWide) {
            provinces.add(0, ResourceUtils.getString(R.string.common_wordwide))
        }

        // indexOf uses equals, so defaultItem must match an entry's text exactly; otherwise index
        // 0 is used.
        var defaultIndex = provinces.indexOf(defaultItem)
        if (defaultIndex < 0) {
            defaultIndex = 0
        }

        pickerCity.setSelectedItemPosition(defaultIndex, false)

        btnOk.setOnClickListener(ConfirmClickListener())
        AppMethodBeat.o(48244)
        return view
    }

    override fun onStart() {
        AppMethodBeat.i(48245)
        super.onStart()
        // Set in onStart because the dialog window exists by then; it stretches to full width and
        // wraps its height.
        val window = dialog!!.window
        val params = window!!.attributes
        params.gravity = gravity
        window.attributes = params
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        AppMethodBeat.o(48245)
    }

    override fun onDestroyView() {
        AppMethodBeat.i(48248)
        super.onDestroyView()
        AppMethodBeat.o(48248)
    }

    private inner class ConfirmClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            AppMethodBeat.i(48242)
            dismiss()
            // The index and data are read from the picker itself, so the text returned is what the
            // wheel shows.
            val index = pickerCity.currentItemPosition
            val items = pickerCity.getData()
            // Guards against an empty list or a stale index; this path still calls AppMethodBeat.o
            // so that every i call is matched by an o call.
            if (index < 0 || index >= items.size) {
                AppMethodBeat.o(48242)
                return
            }
            confirmListener?.invoke(items[index].toString())
            AppMethodBeat.o(48242)

        }
    }

    /**
     * Argument keys read in onCreate; callers put them into the Bundle passed as arguments.
     */
    companion object {
        const val EXTRA_GRAVITY = "EXTRA_GRAVITY"
        const val EXTRA_PROVINCE_FULLSCREEN = "EXTRA_PROVINCE_FULLSCREEN"
        const val EXTRA_PROVINCE_TITLE = "EXTRA_PROVINCE_TITLE"
        const val EXTRA_PROVINCE_SUBTITLE = "EXTRA_PROVINCE_SUBTITLE"
        const val EXTRA_ADD_NATIONWIDE = "EXTRA_ADD_NATIONWIDE"
        const val EXTRA_DEFAULT_ITEM = "EXTRA_DEFAULT_ITEM"

        init {
            AppMethodBeat.i(48246)
            AppMethodBeat.o(48246)
        }
    }
}
