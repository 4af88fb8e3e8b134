/*
 * Feeds a ViewPager with gift pages: setGifts splits the list into pages of 8 and builds a
 * GiftPage for each, and instantiateItem gives each page its recycler view, grid and adapter. It
 * is the listener of every page it instantiates. It keeps the single selected gift and forwards
 * each selection change to its own listener, with null meaning nothing is selected. Selection
 * changes are redrawn by searching all pages for cells with the same gift id. setGifts must run
 * before pages are shown, since getCount and instantiateItem read the lists it builds.
 */
package sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.CollectionUtils;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.GiftItemBean;
import sg.bigo.cupid.featureroom.cupidroom.giftpanel.widget.GiftPage.OnGiftSelectedListener;

public final class GiftPagerAdapter extends PagerAdapter implements OnGiftSelectedListener {
    private List<GiftItemBean> gifts;
    /**
     * Outer listener; gets the newly selected bean, or null after a deselect.
     */
    private OnGiftSelectedListener listener;
    public List<GiftPage> pages;
    /**
     * The bean currently marked selected; its selected flag drives the highlighted look on bind.
     */
    private GiftItemBean selectedGift;
    /**
     * Page-sized slices of gifts; pages holds a GiftPage for each slice at the same index.
     */
    private ArrayList<ArrayList<GiftItemBean>> rows;

    public GiftPagerAdapter() {
        AppMethodBeat.i(37558);
        this.pages = new ArrayList();
        this.selectedGift = null;
        this.rows = new ArrayList();
        AppMethodBeat.o(37558);
    }

    public final void setListener(OnGiftSelectedListener listener) {
        this.listener = listener;
    }

    public final GiftItemBean getSelectedGift() {
        return this.selectedGift;
    }

    /**
     * Clears the flag and the reference without rebinding cells or notifying the listener, so
     * callers must redraw themselves.
     */
    public final void clearSelection() {
        AppMethodBeat.i(37559);
        if (this.selectedGift != null) {
            this.selectedGift.setSelected(false);
        }
        this.selectedGift = null;
        AppMethodBeat.o(37559);
    }

    /**
     * Keeps the list by reference and rebuilds the pages; a null or empty list leaves zero pages.
     */
    public final void setGifts(List<GiftItemBean> gifts) {
        AppMethodBeat.i(37560);
        this.gifts = gifts;
        rebuildRows();
        AppMethodBeat.o(37560);
    }

    public final int getRowCount() {
        AppMethodBeat.i(37561);
        int size = CollectionUtils.isEmpty(this.rows) ? 0 : this.rows.size();
        AppMethodBeat.o(37561);
        return size;
    }

    // Splits the gifts into pages of 8, one GiftPage per page.
    private void rebuildRows() {
        // Trace with 17 gifts: the 9th and 17th arrive when the slice already holds 8, so the full
        // slice is flushed and a new one starts with that gift. At the 17th, i equals the size, so
        // the last slice is flushed too, giving pages of 8, 8 and 1. With 16 gifts, the 16th fills
        // the slice and only the i == size check flushes it, giving exactly 2 pages.
        synchronized (this) {
            AppMethodBeat.i(37562);
            this.rows.clear();
            this.pages.clear();
            if (!(this.gifts == null || this.gifts.isEmpty())) {
                int i = 0;
                ArrayList arrayList2 = new ArrayList(8);
                for (GiftItemBean data : this.gifts) {
                    i++;
                    if (8 == arrayList2.size()) {
                        this.rows.add(arrayList2);
                        this.pages.add(new GiftPage(arrayList2));
                        arrayList2 = new ArrayList(8);
                        arrayList2.add(data);
                    } else {
                        arrayList2.add(data);
                    }
                    if (i == this.gifts.size()) {
                        this.rows.add(arrayList2);
                        this.pages.add(new GiftPage(arrayList2));
                    }
                }
            }
            // Runs even for an empty list, so the ViewPager drops its old pages.
            notifyDataSetChanged();
            AppMethodBeat.o(37562);
        }
    }

    @Override
    public final int getCount() {
        AppMethodBeat.i(37563);
        int size = this.rows.size();
        AppMethodBeat.o(37563);
        return size;
    }

    // Always recreate pages when the data set changes.
    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so the ViewPager treats every existing page as
        // removed.
        return -2;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        AppMethodBeat.i(37564);
        ((GiftPage) this.pages.get(position)).listener = this;
        GiftPage giftPage = (GiftPage) this.pages.get(position);
        // A new recycler view, grid and adapter are built each time the page is instantiated; the
        // adapter takes the page's gift list, which the cells bind from.
        giftPage.recyclerView = new RecyclerView(container.getContext());
        giftPage.layoutManager = new GridLayoutManager(container.getContext(), GiftPage.spanCount);
        giftPage.recyclerView.setLayoutManager(giftPage.layoutManager);
        giftPage.adapter = giftPage.new GiftAdapter(container.getContext());
        if (giftPage.gifts != null) {
            giftPage.adapter.setGifts(giftPage.gifts);
        }
        giftPage.recyclerView.setAdapter(giftPage.adapter);
        container.addView(giftPage.recyclerView);
        GiftPage page = (GiftPage) this.pages.get(position);
        AppMethodBeat.o(37564);
        // The recycler view itself is the key object; isViewFromObject and destroyItem rely on the
        // key being the view.
        return page.recyclerView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        AppMethodBeat.i(37565);
        container.removeViewInLayout((View) object);
        AppMethodBeat.o(37565);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void onGiftSelected(GiftItemBean item) {
        AppMethodBeat.i(37566);
        if (item == null) {
            AppMethodBeat.o(37566);
        } else if (isSameGift(item, this.selectedGift)) {
            this.selectedGift.setSelected(false);
            refreshSelection(this.selectedGift);
            this.selectedGift = null;
            if (this.listener != null) {
                this.listener.onGiftSelected(this.selectedGift);
            }
            AppMethodBeat.o(37566);
        } else {
            // Otherwise the old selection is unset and redrawn before the new one is set, so the
            // previous cells lose their highlight before the new cells gain it.
            if (this.selectedGift != null) {
                this.selectedGift.setSelected(false);
                refreshSelection(this.selectedGift);
            }
            this.selectedGift = item;
            this.selectedGift.setSelected(true);
            refreshSelection(this.selectedGift);
            if (this.listener != null) {
                this.listener.onGiftSelected(this.selectedGift);
            }
            AppMethodBeat.o(37566);
        }
    }

    private static boolean isSameGift(GiftItemBean a, GiftItemBean b) {
        AppMethodBeat.i(37567);
        // Gifts match by id alone, so two beans with the same id count as the same gift; null on
        // either side never matches.
        if (a == null || b == null || a.getGiftId() != b.getGiftId()) {
            AppMethodBeat.o(37567);
            return false;
        }
        AppMethodBeat.o(37567);
        return true;
    }

    /**
     * Scans every page and rebinds each cell whose gift id matches; for example, a gift shown on
     * pages 0 and 2 is redrawn on both. Pages not yet instantiated return null from getGifts and
     * are skipped; they bind from the updated bean when shown later.
     */
    private void refreshSelection(GiftItemBean cur) {
        AppMethodBeat.i(37568);
        for (GiftPage giftPage : this.pages) {
            List gifts = giftPage.getGifts();
            if (gifts != null) {
                for (int i = 0; i < gifts.size(); i++) {
                    if (isSameGift((GiftItemBean) gifts.get(i), cur)) {
                        giftPage.refreshItem(i);
                    }
                }
            }
        }
        AppMethodBeat.o(37568);
    }
}
