/*
 * Wraps an inflated PIN-code field and a tips text view, and keeps a flag saying whether the
 * entered code has exactly six characters. Each text change recomputes the flag and passes it to
 * the optional callback. The getters expose the inner views so callers can read the input or
 * change the tips text.
 */
package sg.bigo.cupid.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.widget_pincode_edit_text.view.*
import sg.bigo.cupid.widget.R

/**
 * PinCodeEditView
 * <p/> 验证码输入框.
 */
class PinCodeEditView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 判断输入的pinCode是否合法 */
    var mIsPinCodeValid = false

    var mPinCodeValidCallBack: PinCodeValidCallBack? = null

    init {
        inflate(context, R.layout.widget_pincode_edit_text, this)
        login_et_pincode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(inputText: CharSequence?, start: Int, before: Int, count: Int) {
                // A length of 6 already implies non-empty; null, 5 or 7 characters all give false.
                mIsPinCodeValid = inputText != null && inputText.isNotEmpty() && inputText.length == 6
                // The callback is notified on every change, even when the flag keeps the same
                // value.
                mPinCodeValidCallBack?.onValidChanged(mIsPinCodeValid)
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
    }

    fun getPincodeTips(): TextView {
        return login_tv_get_pincode_tips
    }

    fun getEtPincode(): EditText {
        return login_et_pincode
    }

    interface PinCodeValidCallBack {

        fun onValidChanged(isValid: Boolean)
    }
}
