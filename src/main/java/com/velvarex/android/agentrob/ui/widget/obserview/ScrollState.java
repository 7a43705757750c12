package com.velvarex.android.agentrob.ui.widget.obserview;

/**
 * ScrollState expresses directions of scrolling.
 */
public enum ScrollState {
    /**
     * STOP is reported when no scroll direction applies.
     */
    STOP, UP, DOWN
}
