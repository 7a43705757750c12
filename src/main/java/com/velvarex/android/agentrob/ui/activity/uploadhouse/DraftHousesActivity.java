/*
 * Shows one pager page holding either the saved OLD-house drafts or the published house list,
 * chosen by the HousesType extra that startDraftHousesActivity puts in the intent. onCreate reads
 * the extras, builds the single fragment in initFragment, then initView wires the pager, tab strip
 * and title bar and registers this activity as the fragment's delete listener. The fragment
 * reports changes back through onDelete and update, which rewrite the tab title with the current
 * item count. Results from edit screens arrive in onActivityResult, which patches the fragment's
 * list and forwards the result to the current page. In published mode the title's right button
 * toggles a batch-refresh select mode, and on-shelf or off-shelf events are routed to the
 * registered listeners.
 */
package com.velvarex.android.agentrob.ui.activity.uploadhouse;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.db.DraftProvider;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.velvarex.android.agentrob.ui.adapter.uploadhouse.OnOffHouseAdapter;
import com.velvarex.android.agentrob.ui.common.BaseSlidTabFragmentActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.lib.ui.adapter.SlidingTabsAdapter;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class DraftHousesActivity extends BaseSlidTabFragmentActivity implements
        PagerSlidingTabStrip.PageSlidChangedCallBack,
        ExpandCollapseAdapter.OnDraftHousesUpdateListener,
        View.OnClickListener,
         OnOffHouseAdapter.OnShangXiaJiaListener {

	private final String DEBUG_TAG = DraftHousesActivity.class.getSimpleName();
	
	/**
	 * Intent extra keys: startDraftHousesActivity writes them and onCreate reads them back, so
	 * both must stay in step.
	 */
	private static final String FLAG = "type";
	private static final String HOUSE_FLAG = "house_type";
	/**
	 * Request code that onActivityResult accepts alongside DraftHousesFragment.REQUEST_CODE for
	 * edit results.
	 */
	public static final int EDIT_REQUEST_CODE = 343;
	
	private AgentHouse.Type 			mType;
	private ExpandCollapseAdapter.HousesType					mHousesType;
	
	private SlidingTabsAdapter	mPagerAdapter;
    private TitleView titleView;
    
    // 切换成编辑模式
    private boolean mIsSelectMode;
	
	/*
	 * slidetab fragment
	 */
	private Fragment[] mFragments = new Fragment[1];
	/**
	 * Both arrays have a single slot because the pager shows one page; the adapter is built from
	 * these same arrays, and updateTabTitle writes into mTitles in place.
	 */
	private String[] mTitles = new String[1];
	
	public static void startDraftHousesActivity(Context cxt, AgentHouse.Type type, ExpandCollapseAdapter.HousesType houseType ) {
		Intent intent = new Intent(cxt, DraftHousesActivity.class);
		intent.putExtra(FLAG, type);
		intent.putExtra(HOUSE_FLAG, houseType);
		cxt.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_slid_activity);
		mType = (AgentHouse.Type) getIntent().getSerializableExtra(FLAG);
        mHousesType = (ExpandCollapseAdapter.HousesType) getIntent().getSerializableExtra(HOUSE_FLAG);
        
		// initFragment must run before initView, which reads the fragment for the tab title and
		// hands both arrays to the adapter; the listener cast below relies on the fragment class
		// chosen there.
		initFragment();
		initView();
		// Any type other than PUBLISHED is treated as the draft fragment here.
		if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
			((OnLineHosueFragment) mFragments[0]).setOnDraftDeleteListener(this);
		} else {
			((OffLineHouseFragment) mFragments[0]).setOnDraftDeleteListener(this);
		}
	}


	private void initFragment() {
		switch (mHousesType) {
		case DRAFT:
		    // The draft page always lists OLD drafts, whatever type was passed in.
		    mFragments[0] = OffLineHouseFragment.newInstance(0, mHousesType, AgentHouse.Type.OLD);
            
            break;
		case PUBLISHED:
			mFragments[0] = OnLineHosueFragment.newInstance(0, mHousesType, mType);
			// The online fragment becomes the off-shelf listener; the on-shelf listener is only
			// set through setOnShangJiaListener, and onShangXiaJia needs both.
			setOnXiaJiaListener((OnLineHosueFragment)mFragments[0]);
			((OnLineHosueFragment) mFragments[0]).setRefreshCallBack(new OnLineHosueFragment.RefreshCallBack() {
				@Override
				public void callBack() {
					// 批量刷新完成：退出选择状态，重新加载列表
					titleView.setRightText(R.string.rob_refresh_more);
					mIsSelectMode = false;
					((OnLineHosueFragment) mFragments[0]).onRefresh();
				}
			});
		    break;
		default:
			break;
		}
	}
	
	private void initView() {
	    mPagerSlidingTab = (PagerSlidingTabStrip) findViewById(R.id.psts_draft_tabs);
        mViewPager = (ViewPager) findViewById(R.id.vp_draft_slid_tab);

        
        // Titles must be filled before the adapter is created from mTitles.
        updateTabTitle();
        mPagerAdapter = new SlidingTabsAdapter(this, getSupportFragmentManager(), 
                mTitles, mFragments);

        mViewPager.setAdapter(mPagerAdapter);
        mPagerSlidingTab.setPageSlidChangedCallBack(this);
        
        titleView = (TitleView) findViewById(R.id.tv_draft_title);
        titleView.setLeftToBack(this);
        // The right text starts hidden; onPageSelected shows it for page 0.
        titleView.setRightTextVisible(false);
        if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
        	// Only the published list gets a click handler for the batch-refresh button.
        	titleView.mRightButtonTV.setOnClickListener(this);
        }
        if (mHousesType == ExpandCollapseAdapter.HousesType.DRAFT) {
        	titleView.setTitle(R.string.draft_title);
        	titleView.setRightText("");
        } else if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED) {
		    titleView.setTitle((mType == AgentHouse.Type.NEW) ? R.string.publish_new_house_title
                    : R.string.publish_old_house_title);
        	titleView.setRightText(R.string.rob_refresh_more);
        }
		super.initSlidTabs();
		
        if (mHousesType == ExpandCollapseAdapter.HousesType.DRAFT) {
        	// The start page is the type ordinal modulo 2, so ordinal 0 selects page 0 and ordinal
        	// 1 selects page 1.
        	mViewPager.setCurrentItem(mType.ordinal() % 2);
        }
	}
	
	private void updateTabTitle() {
		switch (mHousesType) {
		case DRAFT:
            
		    DraftProvider.instance().queryCount(AgentHouse.Type.NEW);
            // Only the OLD draft count reaches the title: with 3 saved OLD drafts the format
            // string receives 3.
            int count2 = DraftProvider.instance().queryCount(AgentHouse.Type.OLD);
		    mTitles[0] = String.format(getResources().getString(
		            R.string.publish_old_house), count2);
		    break;
		case PUBLISHED:
		    
		    // The online count is the size of the fragment's list, or 0 while that list is null.
		    int onlineSize = ((OnLineHosueFragment) mFragments[0]).mHouseBases == null ?
                    0 : ((OnLineHosueFragment) mFragments[0]).mHouseBases.size();
		    
            mTitles[0] = String.format(getResources().getString(
                R.string.house_manage_beenon), onlineSize);
            
            break;
        default:
            break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 is handled; any other result goes straight to super.
		if (resultCode == 1 ) {
			if ((requestCode == EDIT_REQUEST_CODE || requestCode == DraftHousesFragment.REQUEST_CODE) 
					&& data != null) {
				AgentHouse house = (AgentHouse) data.getSerializableExtra("house");
				// A result without a house returns here, which also skips the forward to the page
				// and super.onActivityResult.
				if (null == house) {
					return;
				}
				switch (mHousesType) {
				
				case DRAFT:
					boolean isEditSave = data.getBooleanExtra("edit_save", false);
					// NEW and OLD take the same call: the fragment either replaces the draft (edit
					// saved) or deletes it.
					switch (mType) {
		            case NEW:
		                ((OffLineHouseFragment) mFragments[0]).deleteDraftHosueAfterSuccess(house, isEditSave);
		                break;
					case OLD:
		                 ((OffLineHouseFragment)mFragments[0]).deleteDraftHosueAfterSuccess(house, isEditSave);
		                 break;
		            default:
		                break;
		            }
		            LogUtils.d(DEBUG_TAG, "delete after success~~!");
					break;
				case PUBLISHED:
					// In the published list only NEW-house edits patch the shown item.
					switch (mType) {
					case NEW:
					    ((OnLineHosueFragment)mFragments[0]).updateEditedHouse(house);
						break;
					default:
						break;
					}
					LogUtils.d(DEBUG_TAG, "edit update~~!");
					break;
				default:
					break;
				}
			}
			
            // The current page also gets the result to handle in its own onActivityResult; data
            // may be null at this point.
            Fragment onLine = mPagerAdapter.getItem(mViewPager.getCurrentItem());
            onLine.onActivityResult(requestCode, resultCode, data);
            
            // update the tab title
            updateTabTitle();
            // The strip redraws so the new count shows.
            mPagerSlidingTab.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * After a deletion the adapter is rebuilt with fresh titles instead of only being notified;
	 * the page index is saved first and restored after setAdapter and initSlidTabs.
	 */
	@Override
	public void onDelete() {
	    // 删除已经完成，把剩余的数据给绑定
	    int position = mViewPager.getCurrentItem();
	    updateTabTitle();
	    mPagerAdapter = new SlidingTabsAdapter(this, getSupportFragmentManager(), mTitles, mFragments);
	    mViewPager.setAdapter(mPagerAdapter);
	    super.initSlidTabs();
	    mViewPager.setCurrentItem(position);

	    LogUtils.d(DEBUG_TAG, "on delete to update");
	}

	/**
	 * Lighter than onDelete: only the title text changes and the strip redraws, while the adapter
	 * stays.
	 */
	@Override
	public void update() {
		updateTabTitle();
		mPagerSlidingTab.notifyDataSetChanged();
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume here, onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * In published mode the right button toggles batch-refresh select mode. The label shows the
	 * action of the next tap: entering select mode shows the cancel text, and leaving it shows the
	 * refresh text.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_title_right_button: {
			int index = mViewPager.getCurrentItem();
			if (mIsSelectMode) {
				titleView.setRightText(R.string.rob_refresh_more);
			} else {
				titleView.setRightText(R.string.rob_refresh_cancel);
			}
			
			// Only page 0 enters edit mode; any other page forces it off.
			if (index == 0) {
				((OnLineHosueFragment) mFragments[0]).setEditMode(!mIsSelectMode);
			} else {
				((OnLineHosueFragment) mFragments[0]).setEditMode(false);
			}
			// The flag flips after the fragment call, which used the negated old value.
			mIsSelectMode = !mIsSelectMode;
			MobclickAgent.onEvent(this, "mine_newhouse_vast_refresh");
			break;
		}
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}

    /**
     * The right text is visible only on page 0.
     */
    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            titleView.setRightTextVisible(true);
        } else {
            titleView.setRightTextVisible(false);
        }
    }

    /**
     * Forwards shelf events only in published mode with both listeners set; true goes to
     * onShangJia and false to onXiaJia, otherwise the event is dropped.
     */
    @Override
    public void onShangXiaJia(boolean mIsOnline) {
		LogUtils.d("mydebug---","上架或下架");
		if (mHousesType == ExpandCollapseAdapter.HousesType.PUBLISHED &&
				onShangJiaListener!= null &&
				onXiaJiaListener != null ) {
			if (mIsOnline) {
				onShangJiaListener.onShangJia();
			} else {
				onXiaJiaListener.onXiaJia();
			}
		}
    }
    
    /**
     * Set through the setters below; initFragment registers the online fragment as the off-shelf
     * listener.
     */
    private OnShangJiaListener onShangJiaListener;
    private OnXiaJiaListener onXiaJiaListener;
    public interface OnShangJiaListener {
        void onShangJia();
    }
    
    public interface OnXiaJiaListener {
        void onXiaJia();
    }
    
    public void setOnShangJiaListener(OnShangJiaListener onShangJiaListener) {
    	this.onShangJiaListener = onShangJiaListener;
    }
    
    public void setOnXiaJiaListener(OnXiaJiaListener onXiaJiaListener) {
    	this.onXiaJiaListener = onXiaJiaListener;
    }
}
