/*
 * Builds one tab per page of a bound ViewPager in a horizontally scrolling row, and draws the
 * selection indicator, the bottom underline and the dividers itself in onDraw. setViewPager
 * attaches a private page listener and calls notifyDataSetChanged. That call rebuilds the
 * TextViews from the adapter and styles them through updateTabStyles. The listener keeps
 * mCurrentPosition and mCurrentPositionOffset in step with swiping, scrolls the strip and requests
 * a redraw, so the indicator slides between tabs. Style setters only store values: those that
 * affect the tabs themselves reapply styles, and the rest just invalidate.
 */
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 的文字标签栏：标题取自 adapter 的 getPageTitle，点标签切换页面，
 * 选中标签下画指示线，底部画分隔线，标签之间画竖线；页面切换时回调 PageSlidChangedCallBack。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/** 页面切换回调 */
	public interface PageSlidChangedCallBack {
		/**
		 * Called from the pager's onPageSelected with the new page index, and only when a callback
		 * has been set.
		 */
		void onPageSelected(int position);
	}

	private LinearLayout mTabsContainer;
	private ViewPager mPager;
	private PageSlidChangedCallBack mPageSlidChangedCallBack;
	/**
	 * A single listener instance is kept so it can be removed from the previous pager when
	 * setViewPager is called again.
	 */
	private final PageListener mPageListener = new PageListener();

	private int mTabCount;
	/**
	 * Index of the page at the left of the current scroll, paired with mCurrentPositionOffset, the
	 * fraction from 0 up to 1 swiped toward the next page. onDraw uses both to place the
	 * indicator.
	 */
	private int mCurrentPosition;
	private float mCurrentPositionOffset;

	/**
	 * When true, tabs share the width equally through layout weights. When false, each tab is as
	 * wide as its text plus mTabPadding on both sides.
	 */
	private boolean mShouldExpand;
	private int mIndicatorColor = 0xFF666666;
	private int mUnderlineColor = 0x1A000000;
	private int mDividerColor = 0x1A000000;
	private int mIndicatorHeight;
	private int mUnderlineHeight;
	private int mDividerPadding;
	private int mTabPadding;
	private int mTabBackgroundColor;
	private int mTextColor = 0xFF666666;

	private final Paint mRectPaint = new Paint();
	private final Paint mDividerPaint = new Paint();

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport lets the container stretch to the strip's width when the tabs are
		// narrower, which the equal-width mode depends on. setWillNotDraw(false) is needed, or
		// onDraw would be skipped for this view group.
		setFillViewport(true);
		setWillNotDraw(false);
		mTabsContainer = new LinearLayout(context);
		mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mIndicatorHeight = dp(8);
		mUnderlineHeight = dp(2);
		mDividerPadding = dp(12);
		mTabPadding = dp(24);
		mRectPaint.setAntiAlias(true);
		mRectPaint.setStyle(Paint.Style.FILL);
		mDividerPaint.setAntiAlias(true);
		mDividerPaint.setStrokeWidth(dp(1));
	}

	/**
	 * Converts dp to pixels for the current screen and truncates the fraction; at density 1.5, 1
	 * dp gives 1.5, which becomes 1 pixel.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	/** 绑定 ViewPager，标签从它的 adapter 生成，所以 adapter 要先设置好 */
	public void setViewPager(ViewPager pager) {
		// 重复绑定（如换了 adapter 后再调用）时先摘掉旧的监听，避免回调两次
		if (mPager != null) {
			mPager.removeOnPageChangeListener(mPageListener);
		}
		mPager = pager;
		mPager.addOnPageChangeListener(mPageListener);
		notifyDataSetChanged();
	}

	/** 按 adapter 当前的页数和标题重建标签 */
	public void notifyDataSetChanged() {
		// Requires a pager that already has an adapter. Old tabs are dropped first, so calling
		// this again does not duplicate them.
		mTabsContainer.removeAllViews();
		mTabCount = mPager.getAdapter().getCount();
		for (int i = 0; i < mTabCount; i++) {
			// Copied into a final local so each click listener switches to its own page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(mPager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setFocusable(true);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPager.setCurrentItem(position);
				}
			});
			mTabsContainer.addView(tab, i);
		}
		// Starts the indicator under the pager's current page with no partial offset.
		mCurrentPosition = mPager.getCurrentItem();
		mCurrentPositionOffset = 0f;
		updateTabStyles();
	}

	/**
	 * With no tabs yet the loop does nothing, so values set before a pager is bound are applied
	 * when notifyDataSetChanged builds the tabs.
	 */
	private void updateTabStyles() {
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			// 平分宽度或按文字宽度排开
			tab.setLayoutParams(mShouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			// In equal-width mode the padding is dropped, because the weight decides the width.
			tab.setPadding(mShouldExpand ? 0 : mTabPadding, 0, mShouldExpand ? 0 : mTabPadding, 0);
			tab.setBackgroundColor(mTabBackgroundColor);
			tab.setTextColor(mTextColor);
		}
		invalidate();
	}

	/** 让选中的标签滚进可见区域 */
	private void scrollToChild(int position, int offset) {
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			// Puts the tab's left edge plus the offset at the left of the visible area;
			// HorizontalScrollView clamps the value to the scrollable range.
			scrollTo(tab.getLeft() + offset, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no tabs nothing is drawn, not even the underline. Edit mode skips drawing in the
		// layout preview.
		if (isInEditMode() || mTabCount == 0) {
			return;
		}
		final int height = getHeight();

		// 选中标签下的指示线，滑动时向下一个标签过渡
		View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
		if (currentTab != null) {
			float lineLeft = currentTab.getLeft();
			float lineRight = currentTab.getRight();
			View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
			// While swiping, both edges move linearly toward the next tab. With the current tab at
			// 0 to 100, the next at 100 to 250 and offset 0.25, the line spans 25 to 137.5. On the
			// last tab there is no next view, so the line stays put.
			if (mCurrentPositionOffset > 0f && nextTab != null) {
				lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
				lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
			}
			mRectPaint.setColor(mIndicatorColor);
			// Coordinates are the container's, so the indicator and lines scroll together with the
			// tabs.
			canvas.drawRect(lineLeft, height - mIndicatorHeight, lineRight, height, mRectPaint);
		}

		// 底部分隔线
		mRectPaint.setColor(mUnderlineColor);
		// The underline spans the container's full width, which can exceed the visible width when
		// the tabs scroll.
		canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);

		// 标签之间的竖线
		mDividerPaint.setColor(mDividerColor);
		// One divider sits at the right edge of every tab but the last, inset by mDividerPadding
		// at top and bottom; three tabs give two lines.
		for (int i = 0; i < mTabCount - 1; i++) {
			View tab = mTabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			mCurrentPosition = position;
			mCurrentPositionOffset = positionOffset;
			View tab = mTabsContainer.getChildAt(position);
			if (tab != null) {
				// Scrolls by the swiped fraction of the current tab's width: at offset 0.5 on a
				// 200 pixel tab, the strip sits 100 pixels past that tab's left edge.
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
		}

		@Override
		public void onPageSelected(int position) {
			// The indicator is not moved here; it follows onPageScrolled and the idle state.
			if (mPageSlidChangedCallBack != null) {
				mPageSlidChangedCallBack.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Once the swipe settles, the state is reset from the pager's final page so the
			// indicator rests exactly under it.
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				mCurrentPosition = mPager.getCurrentItem();
				mCurrentPositionOffset = 0f;
				scrollToChild(mCurrentPosition, 0);
				invalidate();
			}
		}
	}

	public void setPageSlidChangedCallBack(PageSlidChangedCallBack callBack) {
		mPageSlidChangedCallBack = callBack;
	}

	public void setShouldExpand(boolean shouldExpand) {
		mShouldExpand = shouldExpand;
		// Reapplies layout params to existing tabs, since the mode changes both width and padding.
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		mIndicatorColor = getResources().getColor(resId);
		// Only the indicator uses this colour, so a redraw is enough and no tab needs restyling.
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		// Takes pixels, unlike the dp defaults set in the constructor.
		mIndicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setUnderlineColorResource(int resId) {
		mUnderlineColor = getResources().getColor(resId);
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		mUnderlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setDividerColor(int dividerColor) {
		mDividerColor = dividerColor;
		invalidate();
	}

	/** 调用方传入的是颜色值（如透明色），作为每个标签的背景色 */
	public void setTabBackground(int color) {
		mTabBackgroundColor = color;
		// Reapplies styles so tabs that already exist get the new background.
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		mTextColor = getResources().getColor(resId);
		// Text colour lives on each TextView, so styles are reapplied rather than just redrawn.
		updateTabStyles();
	}
}
