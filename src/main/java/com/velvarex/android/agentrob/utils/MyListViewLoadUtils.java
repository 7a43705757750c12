/*
 * Finishes the pull-to-refresh and load-more states of a MyListView once data arrives, either at
 * once, after a fixed 500 ms, or after a delay chosen from the time of the last request. Every
 * delayed variant first calls ListViewRefreshSuccess, then posts a Runnable on a new Handler that
 * stops refresh and load-more, sets the no-more-data flag and lets one of the two footer checks
 * decide whether pull-up loading stays enabled. Optional DelayFinished callbacks run last, after
 * the list state is updated. The Handler is made on the calling thread, so these methods need a
 * thread with a Looper, normally the UI thread.
 */
package com.velvarex.android.agentrob.utils;

import android.os.Handler;

import com.velvarex.android.agentrob.ui.widget.listview.MyListView;

import java.util.List;

public class MyListViewLoadUtils {
    // 刷新加载的用户体验最小时间间隔
    private static final int MIN_DELAY_MILLIS = 500;

    /**
     * Shows the refresh success state at once and stops the refresh after a fixed 500 ms;
     * load-more state, the no-data flag and the footer are left as they were, and a null list does
     * nothing.
     */
    public static void listViewDelaysJustRefresh(final MyListView listView) {
        if (listView != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                }
            }, MIN_DELAY_MILLIS);
        }
    }

    /**
     * Same as the one-argument variant, then calls delayFinished, if given, from the posted
     * Runnable right after stopRefresh.
     */
    public static void listViewDelaysJustRefresh(final MyListView listView, final DelayFinished delayFinished) {
        if (listView != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    if (delayFinished != null) {
                        delayFinished.onFinished();
                    }
                }
            }, MIN_DELAY_MILLIS);
        }
    }

    /**
     * ListView 加载更多结束后的处理（无延迟）
     *
     * @param listView      需要刷新加载的 MyListView
     * @param dataSources   刷新加载之后的数据
     * @param isEnd         是否是最后一页（显示无更多数据）
     * @param fixedNum      是否是固定的 10 条分页
     */
    public static void listViewDelaysJustLoad(final MyListView listView, final List<?> dataSources,
                                final boolean isEnd, final boolean fixedNum) {
        // Runs synchronously with no Handler and no ListViewRefreshSuccess call, so it only ends
        // load-more; a null list or null data skips every step, including the footer check.
        if (listView != null && dataSources != null) {
            listView.stopLoadMore();
            listView.hasNoData(isEnd);
            if (fixedNum) {
                checkFixedListViewFooterVisiable(listView, dataSources);
            } else {
                checkListViewFooterVisiable(listView, dataSources);
            }
        }
    }

    /**
     * ListView 加载更多结束后的处理（无延迟）
     *
     * @param listView      需要刷新加载的 MyListView
     * @param dataSources   刷新加载之后的数据
     * @param isEnd         是否是最后一页（显示无更多数据）
     * @param fixedNum      是否是固定的 10 条分页
     */
    public static void listViewDelaysJustLoad(final MyListView listView, final List<?> dataSources,
                                              final boolean isEnd, final boolean fixedNum,
                                              final DelayFinished delayFinished) {
        // The callback runs on the caller's thread after the footer check, before this method
        // returns, and is skipped along with everything else when listView or dataSources is null.
        if (listView != null && dataSources != null) {
            listView.stopLoadMore();
            listView.hasNoData(isEnd);
            if (fixedNum) {
                checkFixedListViewFooterVisiable(listView, dataSources);
            } else {
                checkListViewFooterVisiable(listView, dataSources);
            }
            if (delayFinished != null) {
                delayFinished.onFinished();
            }
        }
    }

    /**
     * ListView 刷新加载用户友好体验 固定延迟操作
     *
     * @param listView      需要刷新加载的 MyListView
     * @param dataSources   刷新加载之后的数据
     * @param isEnd         是否是最后一页（显示无更多数据）
     * @param fixedNum      是否是固定的 10 条分页
     */
    public static void listViewDelays(final MyListView listView, final List<?> dataSources,
                                      final boolean isEnd, final boolean fixedNum) {
        // Always waits the full 500 ms, unlike the variants taking lastRequestTime, and ends both
        // refresh and load-more in the same Runnable.
        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.hasNoData(isEnd);
                    if (fixedNum) {
                        checkFixedListViewFooterVisiable(listView, dataSources);
                    } else {
                        checkListViewFooterVisiable(listView, dataSources);
                    }
                }
            }, MIN_DELAY_MILLIS);
        }
    }

    /**
     * ListView 刷新加载用户友好体验 固定延迟操作
     *
     * @param listView      需要刷新加载的 MyListView
     * @param dataSources   刷新加载之后的数据
     */
    public static void listViewDelays(final MyListView listView, final List<?> dataSources) {
        // dataSources is only null-checked here; the no-data flag and footer are not touched, so
        // pull-load keeps whatever setting it already had.
        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                }
            }, MIN_DELAY_MILLIS);
        }
    }

    /**
     * ListView 刷新加载用户友好体验 固定延迟操作
     *
     * @param listView      需要刷新加载的 MyListView
     * @param dataSources   刷新加载之后的数据
     * @param isEnd         是否是最后一页（显示无更多数据）
     * @param fixedNum      是否是固定的 10 条分页
     */
    public static void listViewDelays(final MyListView listView, final List<?> dataSources, final boolean isEnd,
                                      final boolean fixedNum, final DelayFinished delayFinished) {
        // Fixed-delay variant with a callback; delayFinished runs after the footer check, so by
        // then pull-load is already enabled or disabled for the new data.
        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.hasNoData(isEnd);
                    if (fixedNum) {
                        checkFixedListViewFooterVisiable(listView, dataSources);
                    } else {
                        checkListViewFooterVisiable(listView, dataSources);
                    }
                    if (delayFinished != null) {
                        delayFinished.onFinished();
                    }
                }
            }, MIN_DELAY_MILLIS);
        }
    }

    /**
     * ListView 刷新加载用户友好体验 延迟操作 <br/>
     * 长时间未请求更新，刷新用户体验没有延迟，否则有延迟
     *
     * @param lastRequestTime 上次更新的时间 用以判断时间间隔是否小于规定最小时间（如果大于规定时间则不延迟）
     * @param listView        需要刷新加载的 MyListView
     * @param dataSources     刷新加载之后的数据
     * @param isEnd           是否是最后一页（显示无更多数据）
     * @param fixedNum        是否是固定的 10 条分页
     * @param delayFinished   刷新完毕之后的操作
     */
    public static void listViewDelays(final long lastRequestTime, final MyListView listView,
                                      final List<?> dataSources, final boolean isEnd, final boolean fixedNum,
                                      final DelayFinished delayFinished) {
        long currentTime = System.currentTimeMillis();
        long money;
        // Delay example: a request 1200 ms ago gives 1200 > 500, so money is 0 and the Runnable is
        // queued with no wait; one 300 ms ago, or exactly 500 ms ago, gets the full 500 ms, and a
        // lastRequestTime of 0 always yields 0.
        if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
            money = 0;
        } else {
            money = MIN_DELAY_MILLIS;
        }
        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            // The Runnable keeps the dataSources reference, so the list size used by the footer
            // check is read when the Runnable runs, not when this method is called.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.hasNoData(isEnd);
                    if (fixedNum) {
                        checkFixedListViewFooterVisiable(listView, dataSources);
                    } else {
                        checkListViewFooterVisiable(listView, dataSources);
                    }
                    if (delayFinished != null) {
                        delayFinished.onFinished();
                    }
                }
            }, money);
        }
    }

    /**
     * ListView 刷新加载用户友好体验 延迟操作 <br/>
     * 长时间未请求更新，刷新用户体验没有延迟，否则有延迟
     *
     * @param lastRequestTime 上次更新的时间 用以判断时间间隔是否小于规定最小时间（如果大于规定时间则不延迟）
     * @param listView        需要刷新加载的 MyListView
     * @param dataSources     刷新加载之后的数据
     * @param isEnd           是否是最后一页（显示无更多数据）
     * @param fixedNum        是否是固定的 10 条分页
     */
    public static void listViewDelays(final long lastRequestTime, final MyListView listView,
                                      final List<?> dataSources, final boolean isEnd, final boolean fixedNum) {
        long currentTime = System.currentTimeMillis();
        long money;
        if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
            money = 0;
        } else {
            money = MIN_DELAY_MILLIS;
        }

        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            // Same timing rule as the callback variant; without a callback nothing tells the
            // caller when the list state has been updated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    listView.hasNoData(isEnd);
                    if (fixedNum) {
                        checkFixedListViewFooterVisiable(listView, dataSources);
                    } else {
                        checkListViewFooterVisiable(listView, dataSources);
                    }
                }
            }, money);
        }
    }

    /**
     * ListView 上拉刷新用户友好体验 延迟操作 <br/>
     * 长时间未请求更新，刷新用户体验没有延迟，否则有延迟
     *
     * @param lastRequestTime 上次更新的时间 用以判断时间间隔是否小于规定最小时间（如果大于规定时间则不延迟）
     * @param listView        需要刷新加载的 MyListView
     * @param dataSources     刷新加载之后的数据
     */
    public static void listViewDelaysJustRefresh(final long lastRequestTime, final MyListView listView,
                                                 final List<?> dataSources) {
        long currentTime = System.currentTimeMillis();
        long money;
        if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
            money = 0;
        } else {
            money = MIN_DELAY_MILLIS;
        }

        if (listView != null && dataSources != null) {
            listView.ListViewRefreshSuccess();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    // 下拉刷新只会从初始状态开始加载，所以一定会在后面加载部分数据 那么 最后一页 一定没
                    listView.hasNoData(true);
                    // Whatever the data, the list is marked as having no more data and pull-up
                    // loading is turned off, so no footer check runs and dataSources is used only
                    // for the null test.
                    listView.setPullLoadEnable(false);
                }
            }, money);
        }
    }

    /**
     * 判断 ListView 的脚布局是否显示<br/>
     * 如果脚布局显示则不需要上拉加载更新
     * <p/>
     *
     * @param listView 需要上拉加载更多的 MyListView
     * @param datas    显示在 MyListView 的数据
     */
    public static void checkListViewFooterVisiable(MyListView listView, List<?> datas) {
        // greater counts visible rows minus header rows; neither argument is null-checked here, so
        // callers must pass non-null values.
        int headViewCount = listView.getHeaderViewsCount();
        // getFirstVisiblePosition 计算的时候 itemPosition 是包含头布局和脚布局的，所以需要减去头部个数，否则（10-11）也是小于 0 的表达式成立
        int greater = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() - headViewCount;
        // Example: first 0, last 8 and one header give greater 7; with 20 items 7 < 20 enables
        // pull-load, with 5 items it is disabled, and an empty list always disables it.
        if (greater < datas.size() && datas.size() != 0) {
            // 如果显示的 itemView 差不多在最后一页
            listView.setPullLoadEnable(true);
        } else {
            // 在第一页需要加载 不同类型的页数，一屏幕之内便显示完毕了之后就不需要上拉加载更多 即不显示脚布局
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * 判断 ListView 的脚布局是否显示<br/>
     * 如果脚布局显示则不需要上拉加载更新
     * <p/>
     *
     * @param listView 需要上拉加载更多的 MyListView
     * @param datas    显示在 MyListView 的数据
     */
    public static void checkFixedListViewFooterVisiable(MyListView listView, List<?> datas) {
        int headViewCount = listView.getHeaderViewsCount();
        // getFirstVisiblePosition 计算的时候 itemPosition 是包含头布局和脚布局的，所以需要减去头部个数，否则（10-11）也是小于 0 的表达式成立
        int greater = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() - headViewCount;
        // Also requires at least 10 items: with greater 7, a list of 9 items disables pull-load
        // even though 7 < 9, while 12 items enable it.
        if (greater < datas.size() && datas.size() != 0 && datas.size() >= 10) {
            // 如果显示的 itemView 差不多在最后一页
            listView.setPullLoadEnable(true);
        } else {
            // 在第一页需要加载 不同类型的页数，一屏幕之内便显示完毕了之后就不需要上拉加载更多 即不显示脚布局
            listView.setPullLoadEnable(false);
        }
    }

    /**
     * Called once after the list state is updated; delayed variants call it from the posted
     * Runnable, the no-delay variant just before returning.
     */
    public interface DelayFinished {
        void onFinished();
    }
}
