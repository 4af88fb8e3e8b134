/*
 * Adds scroll-start and scroll-end callbacks to ViewPager page events.
 */
package sg.bigo.cupid.featurelikeelite.ui.detail;

import androidx.viewpager.widget.ViewPager;

 public interface PageChangeListener extends ViewPager.OnPageChangeListener {

        void onPageScrollStart();

        void onPageScrollEnd();
    }
