/*
 * Lets the user mark houses from two lists, new and old, as boutique picks, up to MAX_BOUTIQUE_NUM
 * in total. On creation it reads the count already picked from the launching intent, builds the
 * adapter around one displayed list, and requests the first page of both types at once. Each
 * type's pages are cached separately, and the selected tab's cache is copied into the displayed
 * list. Toggling a house in the adapter updates the count, the bottom prompt and the adapter's
 * count, and sets RESULT_OK for the caller that used startBoutiqueHouseSelectActivity.
 */
package com.velvarex.android.agentrob.ui.activity.weshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.weshop.WeShopHouse;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.weshop.WeiShopListAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.listview.MyListView;
import com.velvarex.android.agentrob.utils.MyListViewLoadUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选房源
 */
public class BoutiqueHouseSelectActivity extends BaseActivity implements View.OnClickListener,
        WeiShopListAdapter.OnBoutiqueHouseSelectListener,
        MyListView.IListViewListener {

    /**
     * Cap on picked houses; the prompt shows the picked count and this cap minus it as remaining
     * slots.
     */
    public static final int MAX_BOUTIQUE_NUM = 6;

    private final String DEBUG_TAG = BoutiqueHouseSelectActivity.class.getSimpleName();

    private TitleView mTitleView;
    private TextView mNewHouseBarTv;   // 新房tv
    private TextView mOldHouseBarTv;   // 二手房tv
    private MyListView mListView;      // 房源列表
    private TextView mBottomBarTv;     // 底部提示tv

    private LoadingDialog mLoadDialog;

    private WeiShopListAdapter mWeShopAdapter;
    private List<WeShopHouse> mHouseList;
    private List<WeShopHouse> mNewHouseList;
    private List<WeShopHouse> mOldHouseList;

    /**
     * Per-type flag indexed by WeiShopHouseType.ordinal(), set true once a page for that type
     * returns fewer than 10 houses.
     */
    private boolean[] mIsLoadEnded = new boolean[3];

    private int mBoutiqueSize;  // 已精选的个数
    private WeShopActivity.WeiShopHouseType mCurWeShopType = WeShopActivity.WeiShopHouseType.NEW;

    private long mStartLoadDataTime;

    public static void startBoutiqueHouseSelectActivity(Activity activity, int boutiqueSize,
                                                        int requestCode) {
        Intent intent = new Intent(activity, BoutiqueHouseSelectActivity.class);
        intent.putExtra("boutiqueSize", boutiqueSize);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.we_shop_boutiques_select);

        // Read before initAdapter so the adapter starts with the right picked count; it defaults
        // to 0 when the extra is absent.
        mBoutiqueSize = getIntent().getIntExtra("boutiqueSize", 0);

        // initAdapter must come before initView, which attaches mWeShopAdapter to the list view.
        // setHouseBarSelect needs both the lists and the views.
        initAdapter();
        initView();
        setHouseBarSelect();

        mLoadDialog = new LoadingDialog(this, false);
        // One dialog covers both initial requests, and whichever response arrives first dismisses
        // it.
        mLoadDialog.show();
        requestNewOldHosueList(WeShopActivity.WeiShopHouseType.NEW);
        requestNewOldHosueList(WeShopActivity.WeiShopHouseType.OLD);
    }

    private void requestNewOldHosueList(final WeShopActivity.WeiShopHouseType type) {
        // The page number comes from the houses already cached for that type at 10 per page, e.g.
        // 20 cached new houses gives page 3; an empty cache asks for page 1.
        int page = (type == WeShopActivity.WeiShopHouseType.NEW ? mNewHouseList.size() : mOldHouseList.size()) / 10 + 1;
        new CrmHttpTask().getWeShopHouseList(type, page, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                List<WeShopHouse> tempList = (List<WeShopHouse>) t;
                // A copy of the type's whole cache, so listViewDelays gets the cumulative list
                // rather than just this page.
                List<WeShopHouse> toutalList = new ArrayList<WeShopHouse>();

                switch (type) {
                    case NEW:
                        mNewHouseList.addAll(tempList);
                        toutalList.addAll(mNewHouseList);
                        mIsLoadEnded[WeShopActivity.WeiShopHouseType.NEW.ordinal()] = tempList.size() < 10 ? true : false;
                        break;
                    case OLD:
                        mOldHouseList.addAll(tempList);
                        toutalList.addAll(mOldHouseList);
                        mIsLoadEnded[WeShopActivity.WeiShopHouseType.OLD.ordinal()] = tempList.size() < 10 ? true : false;
                        break;
                }

                // Rebuilds the displayed list from the current tab's cache on every response,
                // including a response for the hidden tab.
                setHouseBarSelect();
                // Only the visible tab's list view state is updated; a response for the other tab
                // just fills its cache.
                if (type == mCurWeShopType)
                    MyListViewLoadUtils.listViewDelays(mListView, toutalList, mIsLoadEnded[type.ordinal()], true);
                if (mLoadDialog != null && mLoadDialog.isShowing())
                    mLoadDialog.dismiss();
            }
        });
    }

    private void initAdapter() {
        mHouseList = new ArrayList<WeShopHouse>();
        mNewHouseList = new ArrayList<WeShopHouse>();
        mOldHouseList = new ArrayList<WeShopHouse>();

        mWeShopAdapter = new WeiShopListAdapter(this, mHouseList, true, this);
        mWeShopAdapter.setBoutiqueHouseCount(mBoutiqueSize);
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_we_shop_boutique);
        mTitleView.setLeftToBack(this);

        mNewHouseBarTv = (TextView) findViewById(R.id.tv_we_shop_house_new);
        mOldHouseBarTv = (TextView) findViewById(R.id.tv_we_shop_house_old);
        mNewHouseBarTv.setOnClickListener(this);
        mOldHouseBarTv.setOnClickListener(this);

        mListView = (MyListView) findViewById(R.id.lv_wei_shop_boutique);
        mBottomBarTv = (TextView) findViewById(R.id.tv_we_shop_bottom_select_info);

        // Pull gestures start disabled; onRefresh is empty, and onLoadMore requests the next page
        // of the current tab.
        mListView.setPullRefreshEnable(false);
        mListView.setPullLoadEnable(false);
        mListView.setListViewListener(this);
        mListView.setAdapter(mWeShopAdapter);

        // Format arguments are the picked count and the remaining slots, e.g. 4 picked gives 4 and
        // 2, rendered through Html.fromHtml.
        mBottomBarTv.setText(Html.fromHtml(String.format(getResources()
                .getString(R.string.we_shop_boutique_select_prompt),
                mBoutiqueSize, MAX_BOUTIQUE_NUM - mBoutiqueSize)));
    }

    /**
     * Highlights the selected tab, then clears the displayed list and refills it from that type's
     * cache. The empty-house view shows when that cache is empty.
     */
    private void setHouseBarSelect() {
        mNewHouseBarTv.setSelected(mCurWeShopType == WeShopActivity.WeiShopHouseType.NEW);
        mOldHouseBarTv.setSelected(mCurWeShopType == WeShopActivity.WeiShopHouseType.OLD);

        mHouseList.clear();
        mWeShopAdapter.notifyDataSetChanged();
        switch (mCurWeShopType) {
            case NEW:
                mHouseList.addAll(mNewHouseList);
                mWeShopAdapter.notifyDataSetChanged();
                break;
            case OLD:
                mHouseList.addAll(mOldHouseList);
                mWeShopAdapter.notifyDataSetChanged();
                break;
        }
        findViewById(R.id.tv_we_shop_empty_house)
                .setVisibility(mHouseList.isEmpty() ? View.VISIBLE : View.GONE);
        mWeShopAdapter.notifyDataSetChanged();

        MyListViewLoadUtils.listViewDelays(mListView, mHouseList, mIsLoadEnded[mCurWeShopType.ordinal()], true);
    }

    @Override
    public void onClick(int houseId, boolean isBoutique) {
        // The count follows each toggle the adapter reports, and the adapter receives the new
        // count back below.
        if (isBoutique)
            mBoutiqueSize++;
        else
            mBoutiqueSize--;

        mBottomBarTv.setText(Html.fromHtml(String.format(getResources()
                .getString(R.string.we_shop_boutique_select_prompt),
                mBoutiqueSize, MAX_BOUTIQUE_NUM - mBoutiqueSize)));
        mWeShopAdapter.setBoutiqueHouseCount(mBoutiqueSize);
        // Set on every toggle, so the caller gets RESULT_OK after any change made while this
        // screen was open.
        setResult(RESULT_OK);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title's right button closes the screen. The tab buttons switch mCurWeShopType
            // and redisplay from the cache without a new request.
            case R.id.tv_title_right_button:
                finish();
                break;
            case R.id.tv_we_shop_house_new:
                mCurWeShopType = WeShopActivity.WeiShopHouseType.NEW;
                setHouseBarSelect();
                break;
            case R.id.tv_we_shop_house_old:
                mCurWeShopType = WeShopActivity.WeiShopHouseType.OLD;
                setHouseBarSelect();
                break;
        }
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
        requestNewOldHosueList(mCurWeShopType);
    }

    /**
     * Picked count after all toggles made on this screen.
     */
    public int getBoutiqueSize() {
        return mBoutiqueSize;
    }
}
