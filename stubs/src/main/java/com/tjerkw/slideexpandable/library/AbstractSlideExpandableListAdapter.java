// Working replacement for AbstractSlideExpandableListAdapter of the SlideExpandableListView
// library (com.tjerkw.slideexpandable.library), which Maven Central does not serve; not the real
// library, only what the app uses. It wraps a ListAdapter: in every row a click on the toggle
// button shows or hides that row's expandable view. One row is open at a time: opening a row
// closes the open one. The listener hears each collapse and expand with the expandable view and
// the row's position. Rows open and close at once (no slide animation).
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public abstract class AbstractSlideExpandableListAdapter implements ListAdapter {

    public interface OnItemExpandCollapseListener {
        void onExpand(View itemView, int position);

        void onCollapse(View itemView, int position);
    }

    private final ListAdapter mWrapped;
    private OnItemExpandCollapseListener mExpandCollapseListener;
    /** Position of the open row, -1 when none, and its expandable view while it is shown. */
    private int mLastOpenPosition = -1;
    private View mLastOpen;

    public AbstractSlideExpandableListAdapter(ListAdapter wrapped) {
        mWrapped = wrapped;
    }

    /** The view in a row that opens and closes it. */
    public abstract View getExpandToggleButton(View parent);

    /** The view in a row that is shown when the row is open. */
    public abstract View getExpandableView(View parent);

    void setItemExpandCollapseListener(OnItemExpandCollapseListener listener) {
        mExpandCollapseListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mWrapped.getView(position, convertView, parent);
        enableFor(view, position);
        return view;
    }

    private void enableFor(View parent, final int position) {
        final View target = getExpandableView(parent);
        // A recycled row may show another row's state, so it is set again for this position.
        if (position == mLastOpenPosition) {
            target.setVisibility(View.VISIBLE);
            mLastOpen = target;
        } else {
            target.setVisibility(View.GONE);
            if (mLastOpen == target) {
                mLastOpen = null;
            }
        }
        getExpandToggleButton(parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target.getVisibility() == View.VISIBLE) {
                    target.setVisibility(View.GONE);
                    mLastOpenPosition = -1;
                    mLastOpen = null;
                    if (mExpandCollapseListener != null) {
                        mExpandCollapseListener.onCollapse(target, position);
                    }
                } else {
                    if (mLastOpenPosition != -1 && mLastOpen != null) {
                        mLastOpen.setVisibility(View.GONE);
                        if (mExpandCollapseListener != null) {
                            mExpandCollapseListener.onCollapse(mLastOpen, mLastOpenPosition);
                        }
                    }
                    target.setVisibility(View.VISIBLE);
                    mLastOpenPosition = position;
                    mLastOpen = target;
                    if (mExpandCollapseListener != null) {
                        mExpandCollapseListener.onExpand(target, position);
                    }
                }
            }
        });
    }

    // Everything else is the wrapped adapter's.

    @Override
    public boolean areAllItemsEnabled() {
        return mWrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mWrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mWrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mWrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return mWrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mWrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mWrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mWrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mWrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mWrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return mWrapped.isEmpty();
    }
}
