/*
 * Holds a list of AgentHouse items bound to an adapter chosen from the fragment arguments:
 * DraftAdapter for drafts, OnOffHouseAdapter otherwise. For drafts it loads saved OLD drafts from
 * DraftProvider in a background AsyncTask and swaps them into the list on the main thread, both at
 * creation and after a matching activity result. The hosting activity calls updateEditedHouse and
 * deleteDraftHosueAfterSuccess to patch the same list in place after edits. The list is handed to
 * the adapter at construction, and each change is followed by notifyDataSetChanged.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.DraftAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.OnOffHouseAdapter;
import com.velvarex.lib.utils.LogUtils;
import com.tjerkw.slideexpandable.library.AbstractSlideExpandableListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DraftHousesFragment extends Fragment implements ExpandCollapseAdapter.OnDraftHousesUpdateListener {

    private final String DEBUG_TAG = DraftHousesFragment.class.getSimpleName();
    
    /**
     * Argument keys read in onCreate and by the load tasks.
     */
    protected static final String POSITION = "position";
    protected static final String TYPE = "type";
    protected static final String HOUSE_TYPE = "house_type";
    /**
     * A result with code 1 for this request code reloads the drafts here; the activity also
     * accepts it.
     */
    public static final int REQUEST_CODE = 10;

    /**
     * Built in onCreate from mHouseBases; every list change below is followed by
     * notifyDataSetChanged.
     */
    protected ExpandCollapseAdapter<?> mDraftMsAdapter;    
    protected List<AgentHouse> mHouseBases;
    protected ExpandCollapseAdapter.OnDraftHousesUpdateListener listener;
    
	protected ExpandCollapseAdapter.HousesType		mHousesType;
    protected AgentHouse.Type mType;

    /**
     * Keeps the arrow icon and the adapter's expanded row in step: the icon is looked up in the
     * item's parent view, expand records the row position, and collapse passes -1.
     */
    AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener mCollapseListener = new AbstractSlideExpandableListAdapter.OnItemExpandCollapseListener() {
        
        @Override
        public void onExpand(View itemView, int listViewPosition) {
            ImageView imageView = (ImageView) ((View) itemView.getParent()).findViewById(R.id.iv_expand_toggle);
            imageView.setImageResource(R.drawable.icon_arrow_up);
            mDraftMsAdapter.setExpandItem(listViewPosition);
        }

        @Override
        public void onCollapse(View itemView, int listViewPosition) {
            ImageView imageView = (ImageView) ((View) itemView.getParent()).findViewById(R.id.iv_expand_toggle);
            imageView.setImageResource(R.drawable.icon_arrow_down);
            mDraftMsAdapter.setExpandItem(-1);
        }
    };
      
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is created before the adapter, which receives it.
        this.mHouseBases = new ArrayList<AgentHouse>();
        mHousesType = (ExpandCollapseAdapter.HousesType) getArguments().getSerializable(HOUSE_TYPE);
        this.mType = (AgentHouse.Type) getArguments().getSerializable(TYPE);
        // Any type other than DRAFT gets the on/off-shelf adapter.
        if (mHousesType == ExpandCollapseAdapter.HousesType.DRAFT){
            mDraftMsAdapter = new DraftAdapter(getActivity(), mHouseBases, mType);
        } 
        else {
        	mDraftMsAdapter = new OnOffHouseAdapter(getActivity(), mHouseBases, mType);
        }
        
        // Only DRAFT loads data here; for other types the list stays empty at this point.
        initListData();
    }
    

    private void initListData() {
        switch (mHousesType) {
        case DRAFT:
            new DraftHouseTask().execute(getArguments().getInt(POSITION));
            break;
        default:
            break;
        }
    }
    
    private class DraftHouseTask extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Written on the worker thread and read in onPostExecute after doInBackground ends.
         */
        private List<AgentHouse> mDrafts;

        @Override
        protected Integer doInBackground(Integer... params) {
            // The saved OLD drafts are queried here. The whole list is replaced and the adapter
            // notified only in onPostExecute, which runs on the main thread.
            mDrafts = new ArrayList<AgentHouse>(DraftProvider.instance().queryDrafts(AgentHouse.Type.OLD));
 
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // Clearing and refilling keeps the same list object the adapter was built with.
            mHouseBases.clear();
            mHouseBases.addAll(mDrafts);
            mDraftMsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(DEBUG_TAG, "onActivityResult");
        // Only result code 1 for REQUEST_CODE reloads; other results are ignored here.
        if (resultCode == 1 && requestCode == DraftHousesFragment.REQUEST_CODE) {
            resetListData();
        }
    }

    private void resetListData() {
        switch (mHousesType) {
        case DRAFT:
            new DraftHouseTask().execute(getArguments().getInt(POSITION));
            break;
        default:
            break;
        }   
    }
    
    @Override
    public void onDelete() {
        
    }

    @Override
    public void update() {
        
    }
    
    /**
     * Matches by hId and copies only photos and title onto the shown item; the first match ends
     * the loop, and no match leaves the list and adapter untouched.
     */
    public void updateEditedHouse(final AgentHouse house) {
    	int size = mHouseBases.size();
    	for (int i = 0; i < size; ++i) {
    		AgentHouse tempHouse = mHouseBases.get(i);
    		if (tempHouse.hId == house.hId) {
    			tempHouse.photos = house.photos;
            	tempHouse.title  = house.title;
            	mDraftMsAdapter.notifyDataSetChanged();
            	break;
    		}
    	}
    	
    }
    
    /**
     * Matches by _id. The old entry is removed, then either the incoming house is put back at the
     * same index with the current time in month-day hour:minute form, or the draft row is deleted
     * from DraftProvider.
     */
    public void deleteDraftHosueAfterSuccess(AgentHouse houseIn, boolean isEditSave) {
        int size = mHouseBases.size();
        for (int i = 0; i < size; ++i) {
            AgentHouse temp = mHouseBases.get(i);
            if (temp._id == houseIn._id) { 
                mHouseBases.remove(i);
                if (isEditSave) {
                	String date = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINESE)
                			.format(new Date());
                	houseIn.time = date;
                	mHouseBases.add(i, houseIn);
                	LogUtils.d(DEBUG_TAG, "update "+ temp._id);
                } else {
                	DraftProvider.instance().delete(temp._id);
                	LogUtils.d(DEBUG_TAG, "delete id " + temp._id);
                }
                
            	mDraftMsAdapter.notifyDataSetChanged();
            	
                // The break is required: remove shortens the list while the loop still counts to
                // the size cached before it.
                break;
            }
        }
    }
	
	@Override
    public void onPause() {
        super.onPause();
        // A share board still open is closed when the fragment pauses.
        ConfigSso.instance().mController.dismissShareBoard();
    }

}
