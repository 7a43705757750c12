/*
 * Defines two int constants, LEFT as 0 and RIGHT as 1.
 */
package com.velvarex.android.agentrob.ui.activity.change2.view;

public interface ISlidTabIndex {

    public static final int LEFT = 0;

    public static final int RIGHT = 1;
}
