package com.velvarex.android.agentrob.ui.widget.obserview;

import android.view.ViewGroup;

/**
 * Contract for a scrolling view that reports scroll and touch events to several registered
 * callbacks. Set, add, remove and clear manage that group. scrollVerticallyTo and
 * getCurrentScrollY work in pixels, like onScrollChanged.
 */
public interface Scrollable {
    /**
     * Sets ObservableScrollViewCallbacks.
     * If you want to keep the others, please try {@link #addScrollViewCallbacks(ObservableScrollViewCallbacks)} instead.
     *
     * @param listener ObservableScrollViewCallbacks
     */
    @Deprecated
    void setScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Adds ObservableScrollViewCallbacks.
     *
     * @param listener ObservableScrollViewCallbacks
     */
    void addScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Removes ObservableScrollViewCallbacks.
     *
     * @param listener ObservableScrollViewCallbacks
     */
    void removeScrollViewCallbacks(ObservableScrollViewCallbacks listener);

    /**
     * Clears set ObservableScrollViewCallbacks.
     */
    void clearScrollViewCallbacks();

    /**
     * Scrolls the view to the given Y.
     *
     * @param y Y position to scroll to
     */
    void scrollVerticallyTo(int y);

    /**
     * Returns the current Y of the scrollable view.
     *
     * @return Current Y of the scrollable view
     */
    int getCurrentScrollY();

    /**
     * Set the parent viewgroup which is being used for intercepting touch events.
     */
    void setTouchInterceptionViewGroup(ViewGroup viewGroup);
}
