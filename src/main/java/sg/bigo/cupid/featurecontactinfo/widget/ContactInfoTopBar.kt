/*
 * Builds a top navigation bar by inflating a layout holding a back icon, a title and two right
 * icons, then applying optional XML attributes for the title, its colour and the icons. Clicks on
 * the three icons all arrive at onClick, which forwards each to one OnClickCallback; until
 * setOnClickCallback is called, clicks do nothing. Public setters change the same views at
 * runtime.
 */
package sg.bigo.cupid.featurecontactinfo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.featurecontactinfo.R

/**
 * Desc ：顶部导航栏，包含返回按钮、标题和右侧两个图标
 */
class ContactInfoTopBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val mIvBack: ImageView
    private val mTvTitle: TextView
    private val mIvRight1: ImageView
    private val mIvRight2: ImageView
    private var mOnClickCallback: OnClickCallback? = null

    init {
        AppMethodBeat.i(44571)
        val view = LayoutInflater.from(context)
            .inflate(R.layout.contactinfo_view_top_bar, this)
        mIvBack = view.findViewById(R.id.ivBack)
        mTvTitle = view.findViewById(R.id.tvTitle)
        mIvRight1 = view.findViewById(R.id.ivRight_1)
        mIvRight2 = view.findViewById(R.id.ivRight_2)

        // Attributes are read only after the views are looked up, because the setters below write
        // into those views.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ContactInfoTopBar)
        if (typedArray != null) {
            val title: String? = typedArray.getString(R.styleable.ContactInfoTopBar_contactinfo_title)
            if (title != null) {
                setTitle(title)
            }
            // When the colour attribute is absent, the title falls back to the tc1_text_dart
            // colour resource.
            setTitleColor(
                typedArray.getColor(
                R.styleable.ContactInfoTopBar_contactinfo_title_color,
                ResourceUtils.getColor(R.color.tc1_text_dart)
            )
            )
            // A missing icon attribute yields 0, which the setters skip, so the image from the
            // layout stays.
            setIcBack(
                typedArray.getResourceId(R.styleable.ContactInfoTopBar_contactinfo_ic_back, 0)
            )
            setRight1(
                typedArray.getResourceId(R.styleable.ContactInfoTopBar_contactinfo_ic_right_1, 0)
            )
            setRight2(
                typedArray.getResourceId(R.styleable.ContactInfoTopBar_contactinfo_ic_right_2, 0)
            )
        }
        // The array goes back to the system only after every attribute has been read from it.
        typedArray?.recycle()
        mIvBack.setOnClickListener(this)
        mIvRight1.setOnClickListener(this)
        mIvRight2.setOnClickListener(this)
        AppMethodBeat.o(44571)
    }

    override fun onClick(view: View?) {
        AppMethodBeat.i(44562)
        // Dispatch is by view id; a null view or any other id falls into the empty else branch.
        when (view?.id) {
            mIvBack.id -> {
                mOnClickCallback?.clickBack()
            }
            mIvRight1.id -> {
                mOnClickCallback?.clickRight1()
            }
            mIvRight2.id -> {
                mOnClickCallback?.clickRight2()
            }
            else -> {
            }
        }
        AppMethodBeat.o(44562)
    }

    fun setTitle(titleStr: String) {
        AppMethodBeat.i(44563)
        mTvTitle.text = titleStr
        AppMethodBeat.o(44563)
    }

    fun setTitleColor(titleColor: Int) {
        AppMethodBeat.i(44564)
        mTvTitle.setTextColor(titleColor)
        AppMethodBeat.o(44564)
    }

    fun setIcBack(backResourceId: Int) {
        AppMethodBeat.i(44565)
        // Only positive ids are applied, so setIcBack(0) leaves the current image unchanged;
        // setRight1 and setRight2 follow the same rule.
        if (backResourceId > 0) {
            mIvBack.setImageResource(backResourceId);
        }
        AppMethodBeat.o(44565)
    }

    fun setRight1(backResourceId: Int) {
        AppMethodBeat.i(44566)
        if (backResourceId > 0) {
            mIvRight1.setImageResource(backResourceId);
        }
        AppMethodBeat.o(44566)
    }

    fun setRight2(backResourceId: Int) {
        AppMethodBeat.i(44567)
        if (backResourceId > 0) {
            mIvRight2.setImageResource(backResourceId);
        }
        AppMethodBeat.o(44567)
    }

    fun setRight1Visible(isVisible: Boolean) {
        AppMethodBeat.i(44568)
        // GONE rather than INVISIBLE, so a hidden icon takes no space in the constraint layout.
        mIvRight1.visibility = if (isVisible) VISIBLE else GONE
        AppMethodBeat.o(44568)
    }

    fun setRight2Visible(isVisible: Boolean) {
        AppMethodBeat.i(44569)
        mIvRight2.visibility = if (isVisible) VISIBLE else GONE
        AppMethodBeat.o(44569)
    }

    /**
     * Replaces any earlier callback, since only one is held.
     */
    fun setOnClickCallback(callback: OnClickCallback) {
        AppMethodBeat.i(44570)
        mOnClickCallback = callback
        AppMethodBeat.o(44570)
    }


    /**
     * One method for each clickable icon, called from onClick.
     */
    interface OnClickCallback {
        fun clickBack()
        fun clickRight1()
        fun clickRight2()
    }
}
