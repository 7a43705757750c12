// Working replacement for SlideExpandableListView of the SlideExpandableListView library
// (com.tjerkw.slideexpandable.library), which Maven Central does not serve; not the real library,
// only what the app calls. A ListView whose setAdapter(adapter, toggleId, expandableId, listener)
// wraps the adapter so that each row's toggle button (id toggleId) opens and closes the row's
// expandable view (id expandableId); see AbstractSlideExpandableListAdapter.
package com.tjerkw.slideexpandable.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class SlideExpandableListView extends ListView {

    /** Kept as given; rows here open and close at once. */
    private int mExpandAnimDuration;

    public SlideExpandableListView(Context context) {
        super(context);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setAdapter(ListAdapter adapter, final int toggleButtonId, final int expandableViewId,
            AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener listener) {
        AbstractSlideExpandableListAdapter expandableAdapter = new AbstractSlideExpandableListAdapter(adapter) {
            @Override
            public View getExpandToggleButton(View parent) {
                return parent.findViewById(toggleButtonId);
            }

            @Override
            public View getExpandableView(View parent) {
                return parent.findViewById(expandableViewId);
            }
        };
        expandableAdapter.setItemExpandCollapseListener(listener);
        setAdapter(expandableAdapter);
    }

    public void setExpandAnimDuration(int duration) {
        mExpandAnimDuration = duration;
    }
}
