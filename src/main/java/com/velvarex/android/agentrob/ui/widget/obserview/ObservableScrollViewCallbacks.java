package com.velvarex.android.agentrob.ui.widget.obserview;

/**
 * Interface to get scroll events from a Scrollable object (e.g. ScrollView).
 */
public interface ObservableScrollViewCallbacks {
    /**
     * Called when components which are set to the Scrollable object scroll.
     *
     * @param scrollY Scrolled distance in pixels
     * @param firstScroll True when the ScrollView/ListView got touched
     * @param dragging True when the ScrollView/ListView is being dragged
     */
    void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging);

    /**
     * Called when the Scrollable stopped scrolling.
     *
     * @param scrollState Last scroll state
     */
    void onUpOrCancelMotionEvent(ScrollState scrollState);

    /**
     * Called when a touch goes down on the Scrollable. Unlike the other callbacks, it carries no
     * scroll position or state.
     */
    void onDownMotionEvent();
}
