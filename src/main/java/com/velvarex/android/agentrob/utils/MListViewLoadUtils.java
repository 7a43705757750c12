package com.velvarex.android.agentrob.utils;

import android.os.Handler;

import com.velvarex.android.agentrob.ui.widget.listview.MyListView;

import java.util.List;

/**
 * 
 * 功能：MyListView 刷新加载帮助类
 */
public class MListViewLoadUtils {

	public interface DelayFinished {
		void onFinished();
	}

	// 刷新加载的用户体验最小时间间隔
	private static final int MIN_DELAY_MILLIS = 500;

	/**
	 * ListView 刷新加载用户友好体验 延迟操作 <br/>
	 * 长时间未请求更新，刷新用户体验没有延迟，否则有延迟
	 *
	 * @param lastRequestTime 上次更新的时间 用以判断时间间隔是否小于规定最小时间（如果大于规定时间则不延迟）
	 * @param lv              需要刷新加载的 MyListView
	 * @param dataSources     刷新加载之后的数据
	 * @param isEnd           是否是最后一页（显示无更多数据）
	 * @param fixedNum        是否是固定的 10 条分页
	 * @param delayFinished   刷新完毕之后的操作
	 */
	public static void listViewDelays(final long lastRequestTime, final MyListView lv,
									  final List<?> dataSources, final boolean isEnd, final boolean fixedNum,
									  final DelayFinished delayFinished) {
		// The delay is all or nothing. A request 300 ms ago waits the full 500 ms, not the
		// remaining 200; a request 800 ms ago runs at once.
		long currentTime = System.currentTimeMillis();
		long money;
		if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
			money = 0;
		} else {
			money = MIN_DELAY_MILLIS;
		}
		// If either argument is null nothing is done, and delayFinished is never called.
		if (lv != null && dataSources != null) {
			lv.ListViewRefreshSuccess();
			// The Handler binds to the calling thread's Looper, so call this from the main thread.
			// A delay of 0 still posts, so the work runs on a later loop pass, not inline.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lv.stopRefresh();
					lv.stopLoadMore();
					lv.hasNoData(isEnd);
					if (fixedNum) {
						checkFixedListViewFooterVisiable(lv, dataSources);
					} else {
						checkListViewFooterVisiable(lv, dataSources);
					}
					if (delayFinished != null) {
						// This runs only after the footer decision, so the callback sees the final
						// pull-load state.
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
	 * @param lv              需要刷新加载的 MyListView
	 * @param dataSources     刷新加载之后的数据
	 * @param isEnd           是否是最后一页（显示无更多数据）
	 * @param fixedNum        是否是固定的 10 条分页
	 */
	public static void listViewDelays(final long lastRequestTime, final MyListView lv,
									  final List<?> dataSources, final boolean isEnd, final boolean fixedNum) {
		// This is the same all-or-nothing 500 ms rule as the overload above, without a callback.
		long currentTime = System.currentTimeMillis();
		long money;
		if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
			money = 0;
		} else {
			money = MIN_DELAY_MILLIS;
		}

		if (lv != null && dataSources != null) {
			lv.ListViewRefreshSuccess();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lv.stopRefresh();
					lv.stopLoadMore();
					lv.hasNoData(isEnd);
					if (fixedNum) {
						checkFixedListViewFooterVisiable(lv, dataSources);
					} else {
						checkListViewFooterVisiable(lv, dataSources);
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
	 * @param lv              需要刷新加载的 MyListView
	 * @param dataSources     刷新加载之后的数据
	 */
	public static void listViewDelaysJustRefresh(final long lastRequestTime, final MyListView lv,
												 final List<?> dataSources) {
		long currentTime = System.currentTimeMillis();
		long money;
		if ((currentTime - lastRequestTime) > MIN_DELAY_MILLIS) {
			money = 0;
		} else {
			money = MIN_DELAY_MILLIS;
		}

		// Nothing happens if either argument is null.
		if (lv != null && dataSources != null) {
			lv.ListViewRefreshSuccess();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					lv.stopRefresh();
					lv.stopLoadMore();
					// 下拉刷新只会从初始状态开始加载，所以一定会在后面加载部分数据 那么 最后一页 一定没
					lv.hasNoData(true);
					lv.setPullLoadEnable(false);
				}
			}, money);
		}
	}

	/**
	 * 判断 ListView 的脚布局是否显示<br/>
	 * 如果脚布局显示则不需要上拉加载更新
	 * <p>
	 *
	 * @param lv    需要上拉加载更多的 MyListView
	 * @param datas 显示在 MyListView 的数据
	 */
	public static void checkListViewFooterVisiable(MyListView lv, List<?> datas) {
		// The count of visible rows, minus headers, is compared with the data size. Example: first
		// 0, last 10, one header gives 9, and with 20 items, 9 < 20 turns load-more on.
		int headViewCount = lv.getHeaderViewsCount();
		// getFirstVisiblePosition 计算的时候 itemPosition 是包含头布局和脚布局的，所以需要减去头部个数，否则（10-11）也是小于 0 的表达式成立
		int greater = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition() - headViewCount;
		// An empty list always turns load-more off.
		if (greater < datas.size() && datas.size() != 0) {
			// 如果显示的 itemView 差不多在最后一页
			lv.setPullLoadEnable(true);
		} else {
			// 在第一页需要加载 不同类型的页数，一屏幕之内便显示完毕了之后就不需要上拉加载更多 即不显示脚布局
			lv.setPullLoadEnable(false);
		}
	}

	/**
	 * 判断 ListView 的脚布局是否显示<br/>
	 * 如果脚布局显示则不需要上拉加载更新
	 * <p>
	 *
	 * @param lv    需要上拉加载更多的 MyListView
	 * @param datas 显示在 MyListView 的数据
	 */
	public static void checkFixedListViewFooterVisiable(MyListView lv, List<?> datas) {
		int headViewCount = lv.getHeaderViewsCount();
		// getFirstVisiblePosition 计算的时候 itemPosition 是包含头布局和脚布局的，所以需要减去头部个数，否则（10-11）也是小于 0 的表达式成立
		int greater = lv.getLastVisiblePosition() - lv.getFirstVisiblePosition() - headViewCount;
		// This also needs at least 10 items, since a fixed page has 10. Fewer means the last page
		// has already arrived.
		if (greater < datas.size() && datas.size() != 0 && datas.size() >= 10) {
			// 如果显示的 itemView 差不多在最后一页
			lv.setPullLoadEnable(true);
		} else {
			// 在第一页需要加载 不同类型的页数，一屏幕之内便显示完毕了之后就不需要上拉加载更多 即不显示脚布局
			lv.setPullLoadEnable(false);
		}
	}
}
