/*
 * A list with a pull-down refresh header and a load-more footer, reporting both through
 * IListViewListener. While the list is at its top, onTouchEvent grows the header's content height
 * with the finger; on release it starts a refresh if the pull went past mHeaderHeight, and
 * otherwise collapses the header. onScroll calls tryLoadMore when a user scroll reaches the last
 * item, and a click on the footer does the same; tryLoadMore refuses while loading, refreshing,
 * out of data or disabled. The caller ends each cycle with stopRefresh or stopLoadMore, and may
 * show a success hint with ListViewRefreshSuccess before stopRefresh. The list registers itself as
 * its own scroll listener and forwards every scroll callback to the caller's listener.
 */
package com.velvarex.android.agentrob.ui.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tjerkw.slideexpandable.library.SlideExpandableListView;
import com.velvarex.android.agentrob.R;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 刷新头部是第一个 header view（所以 getHeaderViewsCount() 至少为 1），加载更多的脚布局在 setAdapter 时加为最后一个 footer。
 * 下拉超过头部高度后松手触发 onRefresh；滑动到列表末尾（或点击脚布局）触发 onLoadMore。
 */
public class MyListView extends SlideExpandableListView implements AbsListView.OnScrollListener {

    // 下拉时手指移动距离与头部增高的比例
    private static final float OFFSET_RADIO = 1.8f;

    private static final int HEADER_NORMAL = 0;
    private static final int HEADER_READY = 1;
    private static final int HEADER_REFRESHING = 2;
    private static final int HEADER_SUCCESS = 3;

    /**
     * -1 means no previous Y, so the next move measures from its own position instead of jumping.
     */
    private float mLastY = -1;

    // 调用方设置的滚动监听，本类的滚动处理之后转给它
    private OnScrollListener mScrollListener;
    private IListViewListener mListViewListener;
    /**
     * Stored from onScrollStateChanged so onScroll can ignore callbacks that arrive while idle.
     */
    private int mScrollState = SCROLL_STATE_IDLE;

    // 刷新头部
    private View mHeaderView;
    private View mHeaderContent;
    private TextView mHeaderHintTV;
    private ProgressBar mHeaderPB;
    // 刷新中头部显示的高度，下拉超过它松手即刷新
    private int mHeaderHeight;
    private boolean mEnablePullRefresh = true;
    private boolean mPullRefreshing = false;

    // 加载更多脚布局
    private View mFooterView;
    private View mFooterContent;
    private TextView mFooterHintTV;
    private ProgressBar mFooterPB;
    private boolean mIsFooterReady = false;
    private boolean mEnablePullLoad = false;
    private boolean mPullLoading = false;
    private boolean mHasNoData = false;

    public MyListView(Context context) {
        super(context);
        initView(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Registers with the superclass directly, because the overridden setOnScrollListener only
        // stores the caller's listener.
        super.setOnScrollListener(this);

        mHeaderView = LayoutInflater.from(context).inflate(R.layout.view_mylistview_header, null);
        mHeaderContent = mHeaderView.findViewById(R.id.ll_mylistview_header_content);
        mHeaderHintTV = (TextView) mHeaderView.findViewById(R.id.tv_mylistview_header_hint);
        mHeaderPB = (ProgressBar) mHeaderView.findViewById(R.id.pb_mylistview_header);
        mHeaderHeight = getResources().getDimensionPixelSize(R.dimen.mylistview_header_height);
        // Added as the first header and not selectable, so position 0 is always this header.
        addHeaderView(mHeaderView, null, false);

        mFooterView = LayoutInflater.from(context).inflate(R.layout.view_mylistview_footer, null);
        mFooterContent = mFooterView.findViewById(R.id.ll_mylistview_footer_content);
        mFooterHintTV = (TextView) mFooterView.findViewById(R.id.tv_mylistview_footer_hint);
        mFooterPB = (ProgressBar) mFooterView.findViewById(R.id.pb_mylistview_footer);
        // The footer content starts hidden; only setPullLoadEnable(true) shows it.
        mFooterContent.setVisibility(View.GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // 脚布局只加一次，并保证它在调用方 setAdapter 之前加的 footer 之后
        if (!mIsFooterReady) {
            mIsFooterReady = true;
            addFooterView(mFooterView, null, false);
        }
        super.setAdapter(adapter);
    }

    public void setListViewListener(IListViewListener listener) {
        mListViewListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        mScrollListener = l;
    }

    /**
     * 是否可以下拉刷新
     */
    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
        // Only the content's visibility changes; its height, which the pull logic reads and
        // writes, is left as it is.
        mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 是否可以上拉加载更多；不可以时脚布局隐藏
     */
    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        if (enable) {
            // Enabling clears any stale loading flag, so the footer shows its normal or no-data
            // text and can load again.
            mPullLoading = false;
            mFooterContent.setVisibility(View.VISIBLE);
            updateFooterState();
            // A click on the footer goes through the same guards as scrolling to the end.
            mFooterView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    tryLoadMore();
                }
            });
        } else {
            mFooterContent.setVisibility(View.GONE);
            mFooterView.setOnClickListener(null);
        }
    }

    /**
     * 在 setAdapter 之前设置上拉加载的初始状态（脚布局在 setAdapter 时加入，沿用这里的状态）
     */
    public void setPullLoadEnableBeforeSetAdapter(boolean enable) {
        setPullLoadEnable(enable);
    }

    /**
     * 显示正在刷新的头部，不回调 onRefresh（调用方自己在请求数据时用）
     */
    public void startRefresh() {
        mPullRefreshing = true;
        setHeaderState(HEADER_REFRESHING);
        // Shows the header at its full refreshing height and scrolls to the top so it can be seen.
        setVisibleHeaderHeight(mHeaderHeight);
        setSelection(0);
    }

    /**
     * 显示正在刷新的头部并回调 onRefresh，与用户下拉松手的效果相同
     */
    public void askStartRefresh() {
        startRefresh();
        if (mListViewListener != null) {
            mListViewListener.onRefresh();
        }
    }

    /**
     * 数据已返回：刷新中的头部显示“刷新成功”，随后由 stopRefresh 收起
     */
    public void ListViewRefreshSuccess() {
        // Ignored unless a refresh is showing, so a late response cannot put the success text on a
        // collapsed header.
        if (mPullRefreshing) {
            setHeaderState(HEADER_SUCCESS);
        }
    }

    /**
     * 结束刷新，收起头部
     */
    public void stopRefresh() {
        mPullRefreshing = false;
        setHeaderState(HEADER_NORMAL);
        // Collapses at once to height 0, with no animation.
        setVisibleHeaderHeight(0);
    }

    /**
     * 结束加载更多
     */
    public void stopLoadMore() {
        mPullLoading = false;
        updateFooterState();
    }

    /**
     * 是否已是最后一页：是则脚布局显示“没有更多数据了”，滑到底部也不再加载
     */
    public void hasNoData(boolean noData) {
        mHasNoData = noData;
        updateFooterState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (mLastY == -1) {
                    mLastY = ev.getY();
                }
                float deltaY = ev.getY() - mLastY;
                mLastY = ev.getY();
                // 列表在顶部时下拉，头部随手指变高
                if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
                        && (getVisibleHeaderHeight() > 0 || deltaY > 0)) {
                    // The header grows by the finger movement divided by 1.8, so a 90 px pull adds
                    // 50 px; an upward move shrinks it, and setVisibleHeaderHeight stops it at 0.
                    setVisibleHeaderHeight((int) (getVisibleHeaderHeight() + deltaY / OFFSET_RADIO));
                    // Past the full header height the hint switches to release-to-refresh; back
                    // below it, the normal hint returns.
                    setHeaderState(getVisibleHeaderHeight() > mHeaderHeight ? HEADER_READY : HEADER_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 抬起或取消：拉过头部高度则开始刷新，否则收起
                mLastY = -1;
                // Release does nothing while a refresh is running, so a new pull cannot start a
                // second one.
                if (mEnablePullRefresh && !mPullRefreshing && getVisibleHeaderHeight() > 0) {
                    if (getVisibleHeaderHeight() > mHeaderHeight) {
                        askStartRefresh();
                    } else {
                        setVisibleHeaderHeight(0);
                    }
                }
                break;
            default:
                // 其他手指按下或抬起：下次移动时重新记录位置
                mLastY = -1;
                break;
        }
        // Always passes the event on, so the list still scrolls under the header pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        mScrollState = scrollState;
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // 用户滑动到最后一项（脚布局）时加载更多；布局变化引起的回调（静止状态）不算
        if (mScrollState != SCROLL_STATE_IDLE && firstVisibleItem + visibleItemCount >= totalItemCount) {
            tryLoadMore();
        }
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private void tryLoadMore() {
        // Refuses while a refresh is running, so load-more and refresh never overlap; the loading
        // flag is set before the callback so scroll calls that come in meanwhile do nothing.
        if (mEnablePullLoad && !mPullLoading && !mHasNoData && !mPullRefreshing && mListViewListener != null) {
            mPullLoading = true;
            updateFooterState();
            mListViewListener.onLoadMore();
        }
    }

    private int getVisibleHeaderHeight() {
        // The header's visible height lives in its content's layout params, and both reading and
        // writing go through them.
        return mHeaderContent.getLayoutParams().height;
    }

    private void setVisibleHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContent.getLayoutParams();
        // Negative heights are stored as 0.
        params.height = height < 0 ? 0 : height;
        mHeaderContent.setLayoutParams(params);
    }

    /**
     * HEADER_NORMAL and any unknown value fall to the default: progress bar hidden and the pull
     * hint shown.
     */
    private void setHeaderState(int state) {
        switch (state) {
            case HEADER_READY:
                mHeaderPB.setVisibility(View.GONE);
                mHeaderHintTV.setText(R.string.mylistview_header_hint_ready);
                break;
            case HEADER_REFRESHING:
                mHeaderPB.setVisibility(View.VISIBLE);
                mHeaderHintTV.setText(R.string.mylistview_header_hint_loading);
                break;
            case HEADER_SUCCESS:
                mHeaderPB.setVisibility(View.GONE);
                mHeaderHintTV.setText(R.string.mylistview_header_hint_success);
                break;
            default:
                mHeaderPB.setVisibility(View.GONE);
                mHeaderHintTV.setText(R.string.mylistview_header_hint_normal);
                break;
        }
    }

    private void updateFooterState() {
        // The loading state wins over no-data; otherwise the text depends on mHasNoData.
        if (mPullLoading) {
            mFooterPB.setVisibility(View.VISIBLE);
            mFooterHintTV.setText(R.string.mylistview_footer_hint_loading);
        } else {
            mFooterPB.setVisibility(View.GONE);
            mFooterHintTV.setText(mHasNoData ? R.string.mylistview_footer_hint_nodata
                    : R.string.mylistview_footer_hint_normal);
        }
    }

    /**
     * 刷新、加载更多的回调
     */
    public interface IListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
