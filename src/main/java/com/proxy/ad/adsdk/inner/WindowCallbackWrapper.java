/*
 * Stands in for a window's existing Window.Callback, forwarding every callback to it unchanged
 * while intercepting finger releases in dispatchTouchEvent. On each release it can hit-test a list
 * of clickable ad elements, then reports the point, the chosen element and the decor view size to
 * an ElementClickListener before the original callback sees the event. The forwarded callback is
 * captured once at construction, and element bounds are measured once on the first release; both
 * are reused afterwards.
 */
package com.proxy.ad.adsdk.inner;

import android.graphics.Point;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import com.proxy.ad.adsdk.nativead.ClickableAdElement;
import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Iterator;
import java.util.List;

/**
 * {@link WindowCallbackWrapper} is a wrapper for {@link Window.Callback}, it detects click events in whole screen,
 * then reports the click position and the clicked element.
 */
public final class WindowCallbackWrapper implements Window.Callback {

    /**
     * Read only on releases, to size the report from its decor view.
     */
    private final Window window;
    private final ElementClickListener clickListener;
    /**
     * Elements to hit-test; null or empty skips hit-testing and the report carries a null element.
     */
    private final List<ClickableAdElement> clickableViews;
    /**
     * The callback the window held when this wrapper was built; every override forwards to it, and
     * when it is null methods return false or null and do nothing else.
     */
    private final Window.Callback delegate;
    /**
     * Set once the first release has refreshed element bounds, so later releases reuse those
     * bounds instead of measuring again.
     */
    private boolean listenersPrepared = false;

    /**
     * Builds a wrapper with no element list, so its releases are reported with a null element and
     * only the point and decor size carry data.
     */
    public WindowCallbackWrapper(Window window, ElementClickListener clickListener) {
        this(window, null, clickListener);
    }

    private WindowCallbackWrapper(Window window, List<ClickableAdElement> clickableViews,
                                  ElementClickListener clickListener) {
        // Entry and exit trace markers with matching ids bracket each method body here and below;
        // any new return path must still pass the exit marker.
        AppMethodBeat.i(26665);
        this.window = window;
        // Read once, here, so whatever callback the window holds at construction is the one
        // forwarded to; a callback set on the window later is not seen by this wrapper.
        this.delegate = window.getCallback();
        this.clickableViews = clickableViews;
        this.clickListener = clickListener;
        AppMethodBeat.o(26665);
    }

    /**
     * Key events are not inspected; this and each override below only forward to the delegate and
     * return its result, or false or null when there is none.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        AppMethodBeat.i(26666);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchKeyEvent(keyEvent);
        }
        AppMethodBeat.o(26666);
        return result;
    }

    @Override
    public final boolean dispatchKeyShortcutEvent(KeyEvent keyEvent) {
        AppMethodBeat.i(26667);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchKeyShortcutEvent(keyEvent);
        }
        AppMethodBeat.o(26667);
        return result;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        AppMethodBeat.i(26668);
        // Comparing the whole action means only a plain ACTION_UP is reported; a secondary
        // finger's pointer-up or a cancel carries another action value and is skipped.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Window coordinates are truncated toward zero by the int cast; e.g. x 120.9 becomes
            // 120.
            Point clickPoint = new Point((int) event.getX(), (int) event.getY());
            ClickableAdElement nearestElement = null;
            if (this.clickableViews != null && !this.clickableViews.isEmpty()) {
                // Bounds of every non-null element are refreshed on the first release only and
                // kept for all later releases.
                if (!this.listenersPrepared) {
                    Iterator<ClickableAdElement> iterator = this.clickableViews.iterator();

                    while (iterator.hasNext()) {
                        ClickableAdElement clickableElement = iterator.next();
                        if (clickableElement != null) {
                            clickableElement.updateBounds();
                        }
                    }

                    this.listenersPrepared = true;
                }

                Iterator<ClickableAdElement> iterator = this.clickableViews.iterator();

                while (iterator.hasNext()) {
                    ClickableAdElement clickableElement = iterator.next();
                    // Among elements containing the point, a later match replaces the current pick
                    // only when the pick's isAbove(candidate) is true; e.g. with matches A then B,
                    // B wins if A.isAbove(B), otherwise A stays. Null entries are skipped.
                    if (clickableElement != null && clickableElement.containsPoint(clickPoint) && (nearestElement == null || nearestElement.isAbove(clickableElement))) {
                        nearestElement = clickableElement;
                    }
                }
            }

            // The listener runs before the event reaches the delegate, so it is called regardless
            // of what the delegate returns.
            if (this.clickListener != null) {
                View decorView = this.window.getDecorView();
                // Without a decor view the size is passed as null, so the listener must accept a
                // null ViewSize.
                ViewSize borderSize = decorView != null ? new ViewSize(decorView.getWidth(), decorView.getHeight()) : null;
                this.clickListener.onElementClicked(nearestElement, clickPoint, borderSize);
            }
        }

        // Every event, including the reported release, is forwarded; the return value comes only
        // from the delegate, false without one.
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchTouchEvent(event);
        }
        AppMethodBeat.o(26668);
        return result;
    }

    @Override
    public final boolean dispatchTrackballEvent(MotionEvent event) {
        AppMethodBeat.i(26669);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchTrackballEvent(event);
        }
        AppMethodBeat.o(26669);
        return result;
    }

    @Override
    public final boolean dispatchGenericMotionEvent(MotionEvent event) {
        AppMethodBeat.i(26670);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchGenericMotionEvent(event);
        }
        AppMethodBeat.o(26670);
        return result;
    }

    @Override
    public final boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        AppMethodBeat.i(26671);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.dispatchPopulateAccessibilityEvent(event);
        }
        AppMethodBeat.o(26671);
        return result;
    }

    /**
     * Panel and menu callbacks pass the integer feature id through unchanged.
     */
    @Override
    public final View onCreatePanelView(int i) {
        AppMethodBeat.i(26672);
        View result = null;
        if (this.delegate != null) {
            result = this.delegate.onCreatePanelView(i);
        }
        AppMethodBeat.o(26672);
        return result;
    }

    @Override
    public final boolean onCreatePanelMenu(int i, Menu menu) {
        AppMethodBeat.i(26673);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onCreatePanelMenu(i, menu);
        }
        AppMethodBeat.o(26673);
        return result;
    }

    @Override
    public final boolean onPreparePanel(int i, View view, Menu menu) {
        AppMethodBeat.i(26674);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onPreparePanel(i, view, menu);
        }
        AppMethodBeat.o(26674);
        return result;
    }

    @Override
    public final boolean onMenuOpened(int i, Menu menu) {
        AppMethodBeat.i(26675);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onMenuOpened(i, menu);
        }
        AppMethodBeat.o(26675);
        return result;
    }

    @Override
    public final boolean onMenuItemSelected(int i, MenuItem menuItem) {
        AppMethodBeat.i(26676);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onMenuItemSelected(i, menuItem);
        }
        AppMethodBeat.o(26676);
        return result;
    }

    /**
     * Lifecycle and focus notifications are forwarded so the original callback keeps receiving
     * them while the wrapper is in place.
     */
    @Override
    public final void onWindowAttributesChanged(WindowManager.LayoutParams layoutParams) {
        AppMethodBeat.i(26677);
        if (this.delegate != null) {
            this.delegate.onWindowAttributesChanged(layoutParams);
        }
        AppMethodBeat.o(26677);
    }

    @Override
    public final void onContentChanged() {
        AppMethodBeat.i(26678);
        if (this.delegate != null) {
            this.delegate.onContentChanged();
        }
        AppMethodBeat.o(26678);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        AppMethodBeat.i(26679);
        if (this.delegate != null) {
            this.delegate.onWindowFocusChanged(hasFocus);
        }
        AppMethodBeat.o(26679);
    }

    @Override
    public final void onAttachedToWindow() {
        AppMethodBeat.i(26680);
        if (this.delegate != null) {
            this.delegate.onAttachedToWindow();
        }
        AppMethodBeat.o(26680);
    }

    @Override
    public final void onDetachedFromWindow() {
        AppMethodBeat.i(26681);
        if (this.delegate != null) {
            this.delegate.onDetachedFromWindow();
        }
        AppMethodBeat.o(26681);
    }

    @Override
    public final void onPanelClosed(int i, Menu menu) {
        AppMethodBeat.i(26682);
        if (this.delegate != null) {
            this.delegate.onPanelClosed(i, menu);
        }
        AppMethodBeat.o(26682);
    }

    /**
     * Both search overloads forward separately, so the delegate receives whichever variant is
     * called.
     */
    @Override
    public final boolean onSearchRequested() {
        AppMethodBeat.i(26683);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onSearchRequested();
        }
        AppMethodBeat.o(26683);
        return result;
    }

    @Override
    public final boolean onSearchRequested(SearchEvent searchEvent) {
        AppMethodBeat.i(26684);
        boolean result = false;
        if (this.delegate != null) {
            result = this.delegate.onSearchRequested(searchEvent);
        }
        AppMethodBeat.o(26684);
        return result;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        AppMethodBeat.i(26685);
        ActionMode result = null;
        if (this.delegate != null) {
            result = this.delegate.onWindowStartingActionMode(callback);
        }
        AppMethodBeat.o(26685);
        return result;
    }

    @Override
    public final ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int i) {
        AppMethodBeat.i(26686);
        ActionMode result = null;
        if (this.delegate != null) {
            result = this.delegate.onWindowStartingActionMode(callback, i);
        }
        AppMethodBeat.o(26686);
        return result;
    }

    @Override
    public final void onActionModeStarted(ActionMode mode) {
        AppMethodBeat.i(26687);
        if (this.delegate != null) {
            this.delegate.onActionModeStarted(mode);
        }
        AppMethodBeat.o(26687);
    }

    /**
     * Action-mode start and finish are both forwarded, so the delegate sees each end of every
     * mode.
     */
    @Override
    public final void onActionModeFinished(ActionMode mode) {
        AppMethodBeat.i(26688);
        if (this.delegate != null) {
            this.delegate.onActionModeFinished(mode);
        }
        AppMethodBeat.o(26688);
    }
}
