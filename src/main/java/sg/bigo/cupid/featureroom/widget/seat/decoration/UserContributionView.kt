/*
 * Shows a seat's top contributors as up to three portrait images in a decoration view that is
 * placed in the seat's ConstraintLayout. The view is inflated lazily. initView observes the view
 * model's mShowTopThree list and sets each rank view's visibility and image URL according to the
 * list's size. A click writes the seat's uid into transfer's showContributionUid and sends a
 * statistics report. The base class supplies viewModel, transfer and the lifecycle owner, and
 * createViewModel supplies the model.
 */
package sg.bigo.cupid.featureroom.widget.seat.decoration

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import sg.bigo.common.ScreenUtils
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.widget.seat.base.decoration.BaseDecorateView
import sg.bigo.cupid.statis.roomstat.RoomCommonStatReport
import sg.bigo.cupid.widget.image.CupidImageView

open class UserContributionView(context: Context) : BaseDecorateView<UserContributionViewModel>() {
    /**
     * The layout is inflated with a null parent, so its root layout_ attributes are ignored and
     * getLayoutParams supplies the placement instead. All four rank views start GONE so nothing
     * shows before the first list arrives.
     */
    private val contributionView by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.room_view_mic_contribution,
            null
        ).also {
            // 初始化的时候设定不可见，在观察列表数据的时候会改变
            (it.findViewById(R.id.rankThirdPortrait) as View).setVisibility(View.GONE)
            (it.findViewById(R.id.rankSecondPortrait) as View).setVisibility(View.GONE)
            (it.findViewById(R.id.rankFirstPortrait) as View).setVisibility(View.GONE)
            (it.findViewById(R.id.rankFirstHead) as View).setVisibility(View.GONE)
        }
    }

    /**
     * Returns the same lazily inflated instance on every call, so the first call is the one that
     * inflates the layout.
     */
    override fun getView(): View = contributionView

    override fun getViewId(): Int = R.id.room_id_cupid_contribution_top_three

    /**
     * Anchors the view to the parent's top-left corner, inset by 4dp from the top and from the
     * left.
     */
    override fun getLayoutParams(): ConstraintLayout.LayoutParams {
        return ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
            .also {
                it.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
                it.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                it.topMargin = ScreenUtils.dpToPx(4.0F)
                it.leftMargin = ScreenUtils.dpToPx(4.0F)
            }
    }

    override fun createViewModel(): UserContributionViewModel {
        return UserContributionViewModel()
    }

    /**
     * The observer is bound to this view's lifecycle. Each branch sets all four views, so nothing
     * left over from an earlier, longer list stays visible.
     */
    override fun initView() {
        this.viewModel.mShowTopThree.observe(
            this,
            Observer {
                contributionView.apply {
                    when {
                        // A null or empty list hides every portrait and the first-rank head.
                        it.isNullOrEmpty() -> {
                            (findViewById(R.id.rankThirdPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankSecondPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankFirstPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankFirstHead) as View).setVisibility(View.GONE)
                        }
                        // With one entry, only the first portrait and its head are shown, loaded
                        // from it[0].
                        it.size == 1 -> {
                            (findViewById(R.id.rankThirdPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankSecondPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankFirstPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankFirstHead) as View).setVisibility(View.VISIBLE)

                            (findViewById(R.id.rankFirstPortrait) as CupidImageView).setImageURL(it[0])
                        }
                        // With two entries, the first and second portraits take it[0] and it[1],
                        // and the third stays hidden.
                        it.size == 2 -> {
                            (findViewById(R.id.rankThirdPortrait) as View).setVisibility(View.GONE)
                            (findViewById(R.id.rankSecondPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankFirstPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankFirstHead) as View).setVisibility(View.VISIBLE)

                            (findViewById(R.id.rankFirstPortrait) as CupidImageView).setImageURL(it[0])
                            (findViewById(R.id.rankSecondPortrait) as CupidImageView).setImageURL(it[1])
                        }
                        // With three or more entries, only the first three URLs are used. For
                        // example, a list of five shows it[0], it[1] and it[2] and ignores the
                        // rest.
                        it.size >= 3 -> {
                            (findViewById(R.id.rankThirdPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankSecondPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankFirstPortrait) as View).setVisibility(View.VISIBLE)
                            (findViewById(R.id.rankFirstHead) as View).setVisibility(View.VISIBLE)

                            (findViewById(R.id.rankFirstPortrait) as CupidImageView).setImageURL(it[0])
                            (findViewById(R.id.rankSecondPortrait) as CupidImageView).setImageURL(it[1])
                            (findViewById(R.id.rankThirdPortrait) as CupidImageView).setImageURL(it[2])
                        }
                    }
                }
            }
        )

        // If transfer or showContributionUid is null, the uid assignment is skipped, but the click
        // report is still sent.
        contributionView.setOnClickListener {
            transfer?.showContributionUid?.value = viewModel.seatEntity.uid
            RoomCommonStatReport.CLICK_NORMAL_SEVNE_ROOM_MIC_RANK_BOARD.Builder().report()
        }
    }
}
