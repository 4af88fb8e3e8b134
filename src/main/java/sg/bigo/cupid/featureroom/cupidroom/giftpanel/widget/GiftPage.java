/*
 * Shows one page of the gift panel as a four-column grid of gift cells and reports taps on a cell.
 * The page keeps its own copy of the gift list, while the recycler view, grid layout manager,
 * adapter and listener stay null until GiftPagerAdapter.instantiateItem builds them, so getGifts
 * returns null and refreshItem does nothing for a page that has never been shown. On bind, each
 * cell draws price, name, tag image and the selected look from its bean. On tap, the holder clears
 * the bean's new flag, reports the gift as viewed to GiftService and hands the bean to the
 * listener, which in the pager adapter toggles selection and calls refreshItem on matching cells.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.AppContext;
import sg.bigo.cupid.featureroom.R;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftItemBean;
import sg.bigo.cupid.servicegiftapi.GiftService;
import sg.bigo.cupid.widget.image.CupidImageView;
import sg.bigo.mobile.android.factory.ServiceLocator;

public final class GiftPage {
    /**
     * Number of grid columns, read when a page's layout manager is built; with pages of 8 gifts
     * this gives two rows of 4.
     */
    public static int spanCount = 4;
    RecyclerView recyclerView;
    GiftAdapter adapter;
    /**
     * Receives the tapped bean from GiftViewHolder.onClick; instantiateItem sets it to the pager
     * adapter.
     */
    OnGiftSelectedListener listener = null;
    GridLayoutManager layoutManager;
    /**
     * Copy made in setGifts; once the page is instantiated the adapter holds this same list
     * object, so both see the same entries.
     */
    public List<GiftItemBean> gifts = null;

    public interface OnGiftSelectedListener {
        void onGiftSelected(GiftItemBean item);
    }

    public GiftPage(ArrayList<GiftItemBean> gifts) {
        AppMethodBeat.i(37555);
        setGifts(gifts);
        AppMethodBeat.o(37555);
    }

    /**
     * Copies the items into a fresh list so later changes to the caller's list don't reach the
     * page; a null argument throws in the loop. If an adapter already exists, it is pointed at the
     * new copy and redrawn.
     */
    private void setGifts(List<GiftItemBean> items) {
        AppMethodBeat.i(37556);
        this.gifts = new ArrayList();
        for (GiftItemBean data : items) {
            this.gifts.add(data);
        }
        if (this.adapter != null) {
            this.adapter.setGifts(this.gifts);
        }
        AppMethodBeat.o(37556);
    }

    /**
     * Returns the adapter's list, which is what cell positions index into; null means the page has
     * no adapter yet, and callers must skip it.
     */
    public final List<GiftItemBean> getGifts() {
        return this.adapter != null ? this.adapter.gifts : null;
    }

    /**
     * Rebinds one cell so a changed selected flag shows; index is a position in getGifts().
     */
    public final void refreshItem(int index) {
        AppMethodBeat.i(37557);
        if (this.adapter != null) {
            this.adapter.notifyItemChanged(index);
        }
        AppMethodBeat.o(37557);
    }

    final class GiftAdapter extends RecyclerView.Adapter {
        private Context context;
        public List<GiftItemBean> gifts;

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            AppMethodBeat.i(37550);
            GiftViewHolder giftViewHolder = (GiftViewHolder) viewHolder;
            GiftItemBean giftItemBean = (GiftItemBean) this.gifts.get(giftViewHolder.getAdapterPosition());
            giftViewHolder.showTag(giftItemBean);
            giftViewHolder.priceView.setText(String.valueOf(giftItemBean.getPrice()));
            giftViewHolder.nameView.setText(giftItemBean.getGiftName());
            // Selected cells get the highlighted background, a transparent placeholder and the
            // check animation. Unselected cells drop the background, show the sample placeholder
            // and stop any running animation, which matters because holders are reused across
            // positions.
            if (giftItemBean.getSelected()) {
                giftViewHolder.rootView.setBackgroundResource(R.drawable.room_gift_panel_bg_select_gift_selected);
                giftViewHolder.imageView.setDefaultImageResId(R.drawable.room_gift_panel_transparent);
                giftViewHolder.imageView.startAnimation(AnimationUtils.loadAnimation(AppContext.getApplicationContext(), R.anim.room_gift_checked));
            } else {
                giftViewHolder.rootView.setBackgroundDrawable(null);
                giftViewHolder.imageView.setDefaultImageResId(R.drawable.gift_sample);
                giftViewHolder.imageView.clearAnimation();
            }
            // The image view's tag holds the URL last loaded, so the same image is not reloaded.
            String str = (String) giftViewHolder.imageView.getTag();
            // Loads only when the URL is non-empty and differs from the last one loaded; with an
            // empty URL the view keeps whatever it showed before.
            if (!(TextUtils.isEmpty(giftItemBean.getImgUrl()) || TextUtils.equals(str, giftItemBean.getImgUrl()))) {
                giftViewHolder.imageView.setImageURL(giftItemBean.getImgUrl());
                giftViewHolder.imageView.setTag(giftItemBean.getImgUrl());
            }
            giftViewHolder.rootView.refreshDrawableState();
            AppMethodBeat.o(37550);
        }

        public GiftAdapter(Context context) {
            AppMethodBeat.i(37547);
            this.gifts = new ArrayList();
            this.context = context;
            AppMethodBeat.o(37547);
        }

        @Override
        public final int getItemCount() {
            AppMethodBeat.i(37548);
            int size = this.gifts.size();
            AppMethodBeat.o(37548);
            return size;
        }

        /**
         * Empties the current list first, then takes the given list by reference, so later edits
         * to it show in the grid; with null the adapter is left with an empty list.
         * notifyDataSetChanged then rebinds every cell.
         */
        public final void setGifts(List<GiftItemBean> gifts) {
            AppMethodBeat.i(37549);
            this.gifts.clear();
            if (gifts != null) {
                this.gifts = gifts;
            }
            notifyDataSetChanged();
            AppMethodBeat.o(37549);
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            AppMethodBeat.i(37551);
            // Inflated without a parent; RecyclerView attaches the view itself.
            GiftViewHolder giftViewHolder = new GiftViewHolder(LayoutInflater.from(this.context).inflate(R.layout.room_item_panel_gift, null));
            AppMethodBeat.o(37551);
            return giftViewHolder;
        }
    }

    final class GiftViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        TextView priceView;
        CupidImageView imageView;
        View rootView;
        CupidImageView tagView;

        public GiftViewHolder(View itemView) {
            super(itemView);
            AppMethodBeat.i(37552);
            this.rootView = itemView;
            this.priceView = (TextView) itemView.findViewById(R.id.tv_gift_price);
            this.nameView = (TextView) itemView.findViewById(R.id.tv_gift_name);
            this.imageView = (CupidImageView) itemView.findViewById(R.id.iv_panel_gift_img);
            this.tagView = (CupidImageView) itemView.findViewById(R.id.iv_tag);
            // The root view carries this holder as its tag, and the holder handles clicks on the
            // whole cell.
            itemView.setTag(this);
            itemView.setOnClickListener(this);
            AppMethodBeat.o(37552);
        }

        void showTag(GiftItemBean data) {
            AppMethodBeat.i(37553);
            // An empty tag URL hides the tag image; the early return still closes the trace with
            // o.
            if (TextUtils.isEmpty(data.getTag())) {
                this.tagView.setVisibility(View.GONE);
                AppMethodBeat.o(37553);
                return;
            }
            this.tagView.setVisibility(View.VISIBLE);
            this.tagView.setImageURL(data.getTag());
            AppMethodBeat.o(37553);
        }

        @Override
        public final void onClick(View v) {
            AppMethodBeat.i(37554);
            // Highlights the tapped cell at once, before the listener runs and the selection is
            // rebound through the adapter.
            v.setBackgroundResource(R.drawable.room_gift_panel_bg_select_gift_selected);
            GiftAdapter giftAdapter = GiftPage.this.adapter;
            int layoutPosition = getLayoutPosition();
            // Uses getLayoutPosition; a position at or past the list size yields null, and the tap
            // is dropped.
            GiftItemBean giftItemBean = layoutPosition >= giftAdapter.gifts.size() ? null : (GiftItemBean) giftAdapter.gifts.get(layoutPosition);
            if (giftItemBean == null) {
                AppMethodBeat.o(37554);
                return;
            }
            // The first tap on a new gift clears the flag, reapplies the tag view from the bean
            // and reports the gift id as viewed; later taps skip this.
            if (giftItemBean.isNew()) {
                giftItemBean.setNew(false);
                showTag(giftItemBean);
                ServiceLocator.getInstance(GiftService.class).markGiftViewed(giftItemBean.getGiftId());
            }
            if (GiftPage.this.listener != null) {
                GiftPage.this.listener.onGiftSelected(giftItemBean);
            }
            AppMethodBeat.o(37554);
        }
    }
}
