/*
 * Turns the platform's horizontal pager into a vertical one: touch coordinates are swapped on the
 * way in, and each page is translated back onto the vertical axis. setAdapter wraps the caller's
 * adapter in a TrackingAdapter, which forwards every call and records one ItemInfo per live page
 * in items. Outside code may edit an entry's position; the next data change, which pagesObserver
 * relays from the caller's adapter to the wrapper, makes getItemPosition report that position, so
 * the pager moves the page. setOnPageChangeListener adapts the platform listener to
 * PageChangeListener and adds start and end events.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.featurelikeelite.ui.detail.PageChangeListener;

/**
 * A pager that turns its pages up and down: the platform pager with the touch axes swapped and the
 * pages laid one under the other. It keeps the item of each instantiated page with its position
 * ({@link #items}); a position changed there moves the page on the next data change.
 */
public class VerticalViewPager extends ViewPager {

    /**
     * One live page. object is what the wrapped adapter returned for it, position is where it
     * should be, and laidPosition is where the pager last placed it; the two differ only after
     * outside code edits position.
     */
    public static final class ItemInfo {
        public Object object;
        public int position;
        int laidPosition;
    }

    /**
     * Filled by instantiateItem and emptied by destroyItem and setAdapter, in instantiation order,
     * so getViewAt returns the first entry with a matching position.
     */
    public final List<ItemInfo> items = new ArrayList<>();
    private PagerAdapter pages;
    /**
     * Registered on the caller's adapter, not on the wrapper. A change notice is passed on to the
     * wrapper returned by getAdapter, which the pager observes, so the pager asks getItemPosition
     * again for every page.
     */
    private final DataSetObserver pagesObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        // reverseDrawingOrder true makes the pager draw its children in reverse order.
        setPageTransformer(true, (page, position) -> {
            // undo the horizontal slide and move the page vertically instead
            page.setTranslationX(page.getWidth() * -position);
            // position is the page's offset from the current one, counted in pages. For position 1
            // the page gets translationX of minus its width, which cancels the pager's own
            // one-width shift, and translationY of plus its height, so it sits one screen below.
            page.setTranslationY(position * page.getHeight());
        });
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // The old adapter is unhooked first so that its later changes no longer reach this pager;
        // items is cleared because its entries belong to the old pages.
        if (pages != null) {
            pages.unregisterDataSetObserver(pagesObserver);
        }
        pages = adapter;
        items.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(pagesObserver);
        }
        // The pager only ever holds a fresh TrackingAdapter, which reads the caller's adapter
        // through pages; a null adapter detaches both.
        super.setAdapter(adapter == null ? null : new TrackingAdapter());
    }

    /** Whether there is a page before (direction < 0) or after (direction > 0) the current one. */
    public boolean canScroll(int direction) {
        // In the pager's own terms it scrolls horizontally, so the horizontal check answers for
        // the vertical direction the user sees.
        return canScrollHorizontally(direction);
    }

    /** The item instantiated for the page at position, or null. */
    public Object getViewAt(int position) {
        for (ItemInfo info : items) {
            if (info.position == position) {
                return info.object;
            }
        }
        return null;
    }

    /** Besides the platform's calls, tells the listener when a drag starts and when the pages settle. */
    public void setOnPageChangeListener(final PageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new OnPageChangeListener() {
            // The last state seen. It starts at idle, so the first drag counts as a start.
            private int state = SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                listener.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int newState) {
                // Start fires only when leaving idle. For dragging, then settling, then idle, it
                // fires once at dragging, and end fires once at idle, after the plain state call.
                if (state == SCROLL_STATE_IDLE && newState != SCROLL_STATE_IDLE) {
                    listener.onPageScrollStart();
                }
                state = newState;
                listener.onPageScrollStateChanged(newState);
                if (newState == SCROLL_STATE_IDLE) {
                    listener.onPageScrollEnd();
                }
            }
        });
    }

    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            // Each coordinate is scaled to the other axis's length. On a 1000×2000 view a touch at
            // (100, 400) becomes (200, 200), so the pager's horizontal drag logic reads the
            // vertical movement. With a zero size before layout, the event passes unchanged and
            // nothing is divided by zero.
            ev.setLocation(ev.getY() / height * width, ev.getX() / width * height);
        }
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // The swap is its own inverse, so swapping again restores the real coordinates for
        // children that get the event when the pager does not intercept.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    private ItemInfo find(Object object) {
        for (ItemInfo info : items) {
            // Compares by identity rather than equals, so two equal page objects stay separate
            // entries.
            if (info.object == object) {
                return info;
            }
        }
        return null;
    }

    /** Hands every call to the given adapter and keeps {@link #items} in step with the pages. */
    private final class TrackingAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return pages.getCount();
        }

        @Override
        public void startUpdate(ViewGroup container) {
            pages.startUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ItemInfo info = new ItemInfo();
            info.object = pages.instantiateItem(container, position);
            info.position = position;
            info.laidPosition = position;
            items.add(info);
            return info.object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // find returns null for an unknown object, and removing null from this list removes
            // nothing.
            items.remove(find(object));
            pages.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            pages.setPrimaryItem(container, position, object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            pages.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return pages.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = pages.getItemPosition(object);
            ItemInfo info = find(object);
            // The wrapped adapter says unchanged, but outside code has moved the entry, so the new
            // position is reported and the pager moves the page. Example: the page was laid at 3,
            // its position was set to 5, and the wrapped adapter answers POSITION_UNCHANGED, so 5
            // is returned.
            if (info != null && position == POSITION_UNCHANGED && info.position != info.laidPosition) {
                position = info.position;
            }
            // Only real positions are stored. POSITION_NONE is negative and leaves the entry as it
            // is; the pager then destroys the page, and destroyItem removes the entry.
            if (info != null && position >= 0) {
                info.position = position;
                info.laidPosition = position;
            }
            return position;
        }

        @Override
        public Parcelable saveState() {
            return pages.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            pages.restoreState(state, loader);
        }
    }
}
