/*
 * Keeps flags and counters for the vlog feature in a private preference table named vlog_sp,
 * through BasePrefs. Each property reads with getValue, passing a default and a type code, then
 * casts the result to its Kotlin type, so the code passed must match the cast. Booleans are
 * written with putValueWithMode and numbers with putValue. hasTriedSlide and videoDebug are only
 * read here, and nothing in this object writes their keys.
 */
package sg.bigo.cupid.featurelikeelite.pref

import android.content.Context
import sg.bigo.cupid.pref.BasePrefs

// Value type codes handed to the store: 0 = Int, 1 = Long, 4 = Boolean.
object VLogPref : BasePrefs() {
    override fun getTableName() = "vlog_sp"
    override fun getMode() = Context.MODE_PRIVATE
    override fun getLogTag() = "VLogPref"

    var slideGuideShown: Boolean
        get() = getValue(KEY_SLIDE_GUIDE_SHOWN, false, 4) as Boolean
        set(shown) {
            putValueWithMode(KEY_SLIDE_GUIDE_SHOWN, shown, 4, 0, 1)
        }

    val hasTriedSlide: Boolean
        get() = getValue(KEY_HAS_TRIED_SLIDE, false, 4) as Boolean

    /**
     * Write-only here: this object has no getter for this key.
     */
    fun setHasCoinTaskWatchGuideTipsShown(shown: Boolean) {
        putValueWithMode(KEY_HAS_COIN_TASK_WATCH_GUIDE_TIPS_SHOWN, shown, 4, 0, 1)
    }

    fun setHasCoinTaskSwitchGuideTipsShown(shown: Boolean) {
        putValueWithMode(KEY_HAS_COIN_TASK_SWITCH_GUIDE_TIPS_SHOWN, shown, 4, 0, 1)
    }


    var hasEnterWithDrawPage: Boolean
        get() = getValue(KEY_HAS_ENTER_WITHDRAW_PAGE, false, 4) as Boolean
        set(shown) {
            putValueWithMode(KEY_HAS_ENTER_WITHDRAW_PAGE, shown, 4, 0, 1)
        }

    /**
     * Stored apart from lastTimeNewBieDialogShown, and nothing here resets the count when the day
     * changes, so any reset is left to callers.
     */
    var toadayNewBieDialogShownCount: Int
        get() = getValue(KEY_TODAY_NEWBIE_DIALOG_SHOWN_COUNT, 0, 0) as Int
        set(count) {
            putValue(KEY_TODAY_NEWBIE_DIALOG_SHOWN_COUNT, count, 0)
        }

    var lastTimeNewBieDialogShown: Long
        get() = getValue(KEY_LAST_TIME_NEWBIE_DIALOG_SHOWN, 0, 1) as Long
        set(time) {
            putValue(KEY_LAST_TIME_NEWBIE_DIALOG_SHOWN, time, 1)
        }

    /** Whether the detail page's guide to the poster's profile is still to show (0: not yet shown). */
    var showVideoProfileGuide: Int
        get() = getValue(KEY_SHOW_VIDEO_PROFILE_GUIDE, 0, 0) as Int
        set(value) {
            putValue(KEY_SHOW_VIDEO_PROFILE_GUIDE, value, 0)
        }

    val videoDebug: Boolean
        get() = getValue(KEY_VIDEO_DEBUG, false, 4) as Boolean

    /**
     * These strings are the stored entry names, so renaming one loses the value already saved
     * under the old name.
     */
    private const val KEY_SLIDE_GUIDE_SHOWN = "slide_guide_shown"
    private const val KEY_HAS_TRIED_SLIDE = "has_tried_slide"

    private const val KEY_HAS_COIN_TASK_WATCH_GUIDE_TIPS_SHOWN = "has_coin_task_watch_guide_tips_shown"
    private const val KEY_HAS_COIN_TASK_SWITCH_GUIDE_TIPS_SHOWN = "has_coin_task_switch_guide_tips_shown"

    private const val KEY_HAS_ENTER_WITHDRAW_PAGE = "has_enter_withdraw_page"

    private const val KEY_TODAY_NEWBIE_DIALOG_SHOWN_COUNT = "today_newbie_dialog_shown_count"
    private const val KEY_LAST_TIME_NEWBIE_DIALOG_SHOWN = "last_time_newbie_dialog_shown"

    private const val KEY_VIDEO_DEBUG = "video_debug"
    private const val KEY_SHOW_VIDEO_PROFILE_GUIDE = "show_video_profile_guide"
}
