/*
 * Fills a BannerViewPager with views made by the image loader, one page for each item in the list
 * that was set. The setters return this for chaining and only store state. start installs a new
 * adapter over the stored images, so the loader and list must be set before start. A tap on a page
 * reports that page's index through PageListener.onPageChanged, while page changes go straight to
 * the listeners added on the pager.
 */
package sg.bigo.cupid.widget.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.cupid.widget.banner.listener.PageListener;
import sg.bigo.cupid.widget.banner.loader.ImageLoaderInterface;
import sg.bigo.cupid.widget.banner.view.BannerViewPager;

/**
 * A row of images that pages sideways: each image is made and loaded by the image loader; a tap on
 * one tells the page listener its index, a page change the change listener.
 */
public class Banner extends FrameLayout {
    private final BannerViewPager viewPager;
    /**
     * setImages copies the items into this list, so later changes to the caller's list are not
     * seen.
     */
    private final List<Object> images = new ArrayList<>();
    /**
     * Must be set before start: instantiateItem calls it without a null check.
     */
    private ImageLoaderInterface imageLoader;
    private PageListener pageListener;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new BannerViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    public Banner setOnPageListener(PageListener listener) {
        this.pageListener = listener;
        return this;
    }

    public Banner setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so each call registers one more listener on the pager.
        viewPager.addOnPageChangeListener(listener);
        return this;
    }

    /** Shows the images set, from the first. */
    public Banner start() {
        // The adapter reads images and pageListener at each call, so a listener set after start
        // still receives taps.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Each page's key object is its own view, as instantiateItem returns it.
                return view == object;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public Object instantiateItem(@NonNull ViewGroup container, final int position) {
                View view = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), images.get(position), view);
                // position is captured per page, so the tap reports the tapped page's index rather
                // than any change of page.
                view.setOnClickListener(v -> {
                    if (pageListener != null) {
                        pageListener.onPageChanged(position);
                    }
                });
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // A page dropped by the pager loses its view, and if it comes back it is rebuilt
                // and its image loaded again.
                container.removeView((View) object);
            }
        });
        return this;
    }
}
