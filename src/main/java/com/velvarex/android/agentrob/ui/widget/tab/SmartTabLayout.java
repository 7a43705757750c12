/*
 * Shows one text tab per ViewPager page in a horizontal strip inside a scroll view. setViewPager
 * registers an internal page listener, and populateTabStrip builds the tabs from the adapter's
 * titles. That listener passes the page position and scroll fraction to TabStrip, which draws the
 * indicator, scrolls the selected tab toward the middle, and forwards every callback to the
 * caller's listener. The selected text color is applied only by setCurrentTabTextcolor, which
 * populateTabStrip re-applies with the last position it was given.
 */
package com.velvarex.android.agentrob.ui.widget.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * ViewPager 的标签栏：每页一个标签（文字取自 adapter 的 getPageTitle），点标签切换页面，
 * 选中页下方画指示线并随页面滑动移动。选中标签的文字颜色由调用方通过 setCurrentTabTextcolor 设置。
 */
public class SmartTabLayout extends HorizontalScrollView {

    private TabStrip mTabStrip;
    private ViewPager mViewPager;
    /**
     * Caller's listener; each page event reaches it after the strip has handled it.
     */
    private ViewPager.OnPageChangeListener mViewPagerPageChangeListener;

    // 标签是否等分宽度（否则按文字宽度排列，放不下可横向滚动）
    private boolean mEqualWeight = true;
    /**
     * Last position passed to setCurrentTabTextcolor, re-applied whenever the tabs are rebuilt;
     * page changes do not update it.
     */
    private int mCurrentTextPosition = 0;

    private int mTextColorNormal;
    private int mTextColorSelected;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width so equal-weight tabs can divide it.
        setFillViewport(true);
        mTextColorNormal = getResources().getColor(R.color.smart_tab_text_normal);
        mTextColorSelected = getResources().getColor(R.color.smart_tab_text_selected);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setEqualWeight(boolean equalWeight) {
        mEqualWeight = equalWeight;
        if (mViewPager != null) {
            // Rebuilds the tabs at once when a pager is attached; otherwise the setting takes
            // effect when setViewPager builds them.
            populateTabStrip();
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPagerPageChangeListener = listener;
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        // Tabs are built only when the pager already has an adapter; with no adapter or a null
        // pager the strip is emptied.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.addOnPageChangeListener(new InternalViewPagerListener());
            populateTabStrip();
        } else {
            mTabStrip.removeAllViews();
        }
    }

    /**
     * 只把 position 位置标签的文字设为选中颜色，其余为普通颜色
     */
    public void setCurrentTabTextcolor(int position) {
        mCurrentTextPosition = position;
        // Positions outside the tab range leave every tab in the normal color.
        for (int i = 0; i < mTabStrip.getChildCount(); i++) {
            ((TextView) mTabStrip.getChildAt(i)).setTextColor(i == position ? mTextColorSelected : mTextColorNormal);
        }
    }

    /**
     * adapter 的标题变化后（先调用 adapter.notifyDataSetChanged）重建标签
     */
    public void notifyTabChange() {
        populateTabStrip();
    }

    private void populateTabStrip() {
        mTabStrip.removeAllViews();
        // Needs a pager that has an adapter; notifyTabChange and setEqualWeight call this too.
        final PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = createTabView(adapter.getPageTitle(i));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mViewPager.setCurrentItem(position);
                }
            });
            // Equal weight gives each tab zero width and weight 1, so 4 tabs in 1080px get 270px
            // each; otherwise each tab takes its text width plus 12dp of padding per side.
            LinearLayout.LayoutParams params = mEqualWeight
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            mTabStrip.addView(tab, params);
        }
        setCurrentTabTextcolor(mCurrentTextPosition);
        // Puts the indicator under the pager's current page at once, without waiting for a scroll
        // callback.
        mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
    }

    private TextView createTabView(CharSequence title) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setTextColor(mTextColorNormal);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics());
        textView.setPadding(padding, 0, padding, 0);
        return textView;
    }

    // 让选中的标签滚动到可见处
    private void scrollToTab(int tabIndex, float positionOffset) {
        if (tabIndex < 0 || tabIndex >= mTabStrip.getChildCount()) {
            return;
        }
        View selectedTab = mTabStrip.getChildAt(tabIndex);
        // Adds the part of the tab's width already scrolled past, so the strip follows the page
        // drag.
        int x = selectedTab.getLeft() + (int) (positionOffset * selectedTab.getWidth());
        // Centers the tab but never scrolls before 0, e.g. a 200px tab at left 900 in a 600px view
        // scrolls to 700; HorizontalScrollView itself limits the right end.
        scrollTo(Math.max(0, x - (getWidth() - selectedTab.getWidth()) / 2), 0);
    }

    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * Latest pager scroll state, used to tell a direct jump apart from a drag or an animated
         * change.
         */
        private int mScrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // position is the page on the left and positionOffset the fraction 0..1 toward the
            // next page.
            mTabStrip.onViewPagerPageChanged(position, positionOffset);
            scrollToTab(position, positionOffset);
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // 不经滑动直接切换页面时（setCurrentItem 无动画）也要移动指示线
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            mScrollState = state;
            if (mViewPagerPageChangeListener != null) {
                mViewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * 放标签的横向 LinearLayout，在选中标签下方画指示线
     */
    private class TabStrip extends LinearLayout {
        private final Paint mIndicatorPaint = new Paint();
        private final int mIndicatorHeight;
        /**
         * Page on the left of the current scroll and the fraction toward the next one, as given by
         * onPageScrolled.
         */
        private int mSelectedPosition;
        private float mSelectionOffset;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default, so this is needed for the indicator to appear.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            mIndicatorHeight = getResources().getDimensionPixelSize(R.dimen.smart_tab_indicator_height);
            mIndicatorPaint.setColor(getResources().getColor(R.color.smart_tab_indicator));
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            mSelectedPosition = position;
            mSelectionOffset = positionOffset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Out-of-range positions, including any before tabs exist, draw no indicator.
            if (mSelectedPosition < 0 || mSelectedPosition >= getChildCount()) {
                return;
            }
            View selected = getChildAt(mSelectedPosition);
            float left = selected.getLeft();
            float right = selected.getRight();
            // 滑动中在当前标签与下一个标签之间插值
            if (mSelectionOffset > 0f && mSelectedPosition < getChildCount() - 1) {
                View next = getChildAt(mSelectedPosition + 1);
                // E.g. halfway (0.5) from a tab at 0..200 to one at 200..450 draws the indicator
                // from 100 to 325.
                left = mSelectionOffset * next.getLeft() + (1f - mSelectionOffset) * left;
                right = mSelectionOffset * next.getRight() + (1f - mSelectionOffset) * right;
            }
            // The indicator sits on the strip's bottom edge, mIndicatorHeight pixels tall.
            canvas.drawRect(left, getHeight() - mIndicatorHeight, right, getHeight(), mIndicatorPaint);
        }
    }
}
