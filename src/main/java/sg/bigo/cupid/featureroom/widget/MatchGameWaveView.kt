/*
 * Shows a value within a range as an SVGA wave animation, switching to a static end image when the
 * value reaches the maximum. setCurrent clamps the value, picks a wave level and asks the nested
 * view model to parse the matching asset. The parsed entity is set on LiveData, and the observer
 * registered in initFragment shows and starts the animation. initFragment must run before any
 * setCurrent below max, because viewModel is lateinit.
 */
package sg.bigo.cupid.featureroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.common.AppUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.log.Log

class MatchGameWaveView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attributeSet, defStyleAttr) {

    private var container: View
    private var waveView: SVGAImageView
    private var endView: ImageView
    private var valueView: TextView
    private lateinit var viewModel: WaveViewViewModel
    private var current: Int = 0
    private var max = 100
    private var min = 0

    init {
        val inflater = LayoutInflater.from(context)
        container = inflater.inflate(R.layout.room_match_game_wave_view, this, true)
        waveView = container.findViewById(R.id.room_match_game_wave)
        endView = container.findViewById(R.id.room_match_game_end)
        valueView = container.findViewById(R.id.room_match_game_value)
        // The show-value attribute defaults to true, so the number is hidden only when it is
        // explicitly set to false.
        attributeSet?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.RoomWaveView)
            val showValue = typedArray.getBoolean(R.styleable.RoomWaveView_room_show_value, true)
            valueView.visibility = if (showValue) View.VISIBLE else View.GONE
            typedArray.recycle()
        }
    }

    fun initFragment(fragment: Fragment) {
        viewModel = ViewModelHelper.getViewModel(fragment, WaveViewViewModel::class.java)
        viewModel.videoEntity.observe(fragment, Observer {
            it?.let {
                // A new entity arrives only for values below max, so the end image from an earlier
                // max state is hidden again.
                endView.visibility = View.GONE
                waveView.visibility = View.VISIBLE
                val drawable = SVGADrawable(it)
                waveView.setImageDrawable(drawable)
                waveView.clearsAfterStop = false
                waveView.startAnimation()
                waveView.invalidate()
            }
        })
    }

    fun setRange(min: Int, max: Int) {
        // min == max is allowed; every value then clamps to max, so getWaveLevel is never reached
        // and never divides by zero.
        if (min < 0 || max < 0 || min > max) throw IllegalArgumentException("error min or max")
        this.min = min
        this.max = max
        // Changing the range resets the stored value to min without refreshing the views.
        this.current = min
    }

    fun setCurrent(value: Int) {
        this.current = value
        // With range 0..100, setCurrent(150) clamps to 100 and shows the end image instead of a
        // wave.
        if (value < min) current = min
        if (current > max) current = max
        if (current == max) {
            endView.visibility = View.VISIBLE
            waveView.visibility = View.GONE
        } else {
            viewModel.parseSVGA(getWaveLevel())
        }
        valueView.text = current.toString()
    }

    // Splits the range into three equal parts and returns the part the current value falls in.
    private fun getWaveLevel(): Int {
        // With min 0, max 90 and current 45, this gives 45 / 30.0 = 1.5, which truncates to level
        // 1; values below max give levels 0 to 2.
        val per = (current - min) / ((max - min) / 3.0)
        return per.toInt()
    }

    class WaveViewViewModel : BaseViewModel() {

        val videoEntity = SafeLiveData<SVGAVideoEntity>()

        override fun onCreate() {

        }

        fun parseSVGA(level: Int) {
            val parser = SVGAParser(AppUtils.getContext())
            try {
                // Level 1 loads the asset room_match_game_wave_level_1.svga.
                parser.parse("room_match_game_wave_level_${level}.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        // The value is set through runOnUiThread so the observer's view changes
                        // run on the UI thread.
                        ThreadUtils2.runOnUiThread(Runnable { videoEntity.value = videoItem })
                    }

                    override fun onError() {
                        // On a parse failure the view keeps showing its previous drawable.
                        Log.i("MatchGameWaveView", "startAnimation#parse()#onError")
                    }
                })
            } catch (e: Exception) {
                Log.e("MatchGameWaveView", "SVGAError!")
            }
        }
    }
}
