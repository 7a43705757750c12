/*
 * Shows one kind of house list in an expandable list view, with data loaded from the server into
 * mHouseBases and mDraftMsAdapter, which this class shares with DraftHousesFragment. newInstance
 * stores the position, list kind and house type as fragment arguments. onCreate starts a load only
 * for PUBLISHED lists, and onShangJia clears and reloads the list. Each response appends to the
 * shared list, refreshes the adapter and calls the update listener. For the adapter to receive
 * that listener, setOnDraftDeleteListener must be called before onCreate.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.tjerkw.slideexpandable.library.SlideExpandableListView;

import java.util.Collection;

public class OffLineHouseFragment extends DraftHousesFragment implements DraftHousesActivity.OnShangJiaListener {

    private final String DEBUG_TAG = OffLineHouseFragment.class.getSimpleName();

    private static final String POSITION = "position";

    /**
     * Set through setOnDraftDeleteListener; onCreate hands it to the adapter, and every load
     * response calls its update().
     */
    private ExpandCollapseAdapter.OnDraftHousesUpdateListener listener;


    public static OffLineHouseFragment newInstance(int position, ExpandCollapseAdapter.HousesType housesType,
                                                   AgentHouse.Type type) {
        OffLineHouseFragment fragment = new OffLineHouseFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(POSITION, position);
        arguments.putSerializable("house_type", housesType);
        arguments.putSerializable("type", type);

        fragment.setArguments(arguments);
        return fragment;
    }

    public void setOnDraftDeleteListener(ExpandCollapseAdapter.OnDraftHousesUpdateListener listener){
        this.listener = listener;
    }

    private SlideExpandableListView mListView;

    private HttpRequestBase.TaskCallBack mCallBack = new HttpRequestBase.TaskCallBack() {
        @Override
        public <T> void callback(T t) {
            // A response that arrives once the fragment is detached is dropped, and nothing is
            // added.
            if(!isAdded()){
                return;
            }
            // Appends rather than replaces, so any reload must clear mHouseBases first, as
            // onShangJia does.
            mHouseBases.addAll((Collection) t);
            mDraftMsAdapter.notifyDataSetChanged();
            listener.update();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists of other kinds are not loaded here and stay empty until initData is called.
        mDraftMsAdapter.setOnDraftDeleteListener(listener);
        if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
            initData();
        }
    }

    public void initData() {
        // Results arrive later in mCallBack, while the adapter is marked as not online right away,
        // before any response.
        new CrmHttpTask().getHousesList(mType, -1, -1, mCallBack);
        mDraftMsAdapter.setIsOnLine(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.draft_old_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up in the activity's view tree rather than in this fragment's view, after the
        // activity has been created.
        mListView = (SlideExpandableListView) getActivity().findViewById(R.id.lv_draft_old);
        mListView.setAdapter(mDraftMsAdapter, R.id.iv_expand_toggle, R.id.ll_expandable_view,
                mCollapseListener);
        // Expand and collapse animate over 200 ms, and the empty-state view is shown while the
        // adapter has no rows.
        mListView.setExpandAnimDuration(200);
        mListView.setEmptyView(getActivity().findViewById(R.id.tv_list_empty_old));
        mDraftMsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onShangJia() {
        // Clearing before initData keeps the appending callback from duplicating rows that are
        // already shown.
        mHouseBases.clear();
        mDraftMsAdapter.notifyDataSetChanged();
        initData();
    }

}
