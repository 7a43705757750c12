/*
 * Image list adapter base that stores row state for subclasses: the expanded position (-1 means
 * none), an edit-mode flag, an online flag and a delete and update listener. The setters only
 * store values and never call notifyDataSetChanged, so callers must trigger the redraw.
 */
package com.velvarex.android.agentrob.ui.adapter;

import android.app.Activity;
import android.content.Context;

import com.velvarex.lib.ui.adapter.AbsImageAdapter;

import java.util.List;

public class ExpandCollapseNewAdapter<V> extends AbsImageAdapter<V> {
    /**
     * Static and separate from ExpandCollapseAdapter's flag, so setEditMode here affects every
     * instance of this class but not that adapter.
     */
    public static boolean mIsEditMode = false;
    protected int mExpandPosition = -1;
    protected OnDraftHousesUpdateListener mDeleteListener;
    protected boolean mIsOnline = true;
    protected Activity activity;

    public ExpandCollapseNewAdapter(Context context, List<V> list, int roundConer) {
        super(context, list, roundConer);
    }

    public void setIsOnLine(boolean online) {
        mIsOnline = online;
    }

    public void setExpandItem(int position) {
        mExpandPosition = position;
    }

    public void setOnDraftDeleteListener(OnDraftHousesUpdateListener listener) {
        mDeleteListener = listener;
    }

    public interface OnDraftHousesUpdateListener {
        //** 删除数据刷新 */
        void onDelete();

        void update();
    }

    public enum HousesType {
        // 待发布
        DRAFT,
        // 已发布
        PUBLISHED
    }

    public void setEditMode(boolean b) {
        mIsEditMode = b;
    }
}
