/*
 * Wraps an inflated phone-number field and a clear icon, and keeps a flag saying whether the
 * current text counts as a valid phone number. A text watcher recomputes the flag on every change,
 * shows or hides the clear icon, and passes the result to the callback if one is set. Tapping the
 * clear icon empties the field, which runs the watcher again, and then reopens the keyboard.
 */
package sg.bigo.cupid.widget.edittext

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import androidx.constraintlayout.widget.ConstraintLayout
import kotlinx.android.synthetic.main.widget_phone_edit_text.view.*
import sg.bigo.cupid.util.KeyboardUtils
import sg.bigo.cupid.widget.R

/**
 * PhoneEditView
 * <p/> 手机号输入框.
 */
class PhoneEditView @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /** 判断输入的phone是否合法 */
    var mIsPhoneValid = false

    var mPhoneValidCallBack: PhoneValidCallBack? = null

    init {
        inflate(context, R.layout.widget_phone_edit_text, this)
        et_phone_number.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(inputText: CharSequence?, start: Int, before: Int, count: Int) {
                if (inputText != null && inputText.isNotEmpty()) {
                    // Validity is only a length check: 10 characters gives false and 11 gives
                    // true, whatever the characters are.
                    mIsPhoneValid = inputText.length == 11
                    iv_clear.visibility = View.VISIBLE
                } else {
                    mIsPhoneValid = false
                    iv_clear.visibility = View.GONE
                }
                // The callback runs on every text change, not only when validity flips, so
                // listeners can get the same value many times in a row.
                mPhoneValidCallBack?.onValidChanged(mIsPhoneValid)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })

        iv_clear.setOnClickListener {
            // Setting empty text fires onTextChanged, which already sets the flag to false and
            // notifies the callback.
            et_phone_number.setText("")
            iv_clear.visibility = View.GONE
            KeyboardUtils.showKeyboard(et_phone_number)
        }

        // The icon starts hidden and appears only once the watcher sees non-empty text.
        iv_clear.visibility = View.GONE
    }

    fun getEtPhoneNumber(): EditText {
        return et_phone_number
    }

    interface PhoneValidCallBack {

        fun onValidChanged(isValid: Boolean)
    }
}
