/*
 * A TextSwitcher that cycles through a list of strings, sliding the new one up from below while
 * the old one slides out at the top. setTextList shows the first string without animation.
 * startAutoScroll posts a runnable that every three seconds advances the index with wrap-around
 * and calls setText, which plays the animations. makeView supplies the single-line TextViews the
 * switcher alternates between.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.velvarex.android.agentrob.R;

/**
 * 竖直滚动切换的文字：setTextList 设置几段文字，startAutoScroll 后每隔 3 秒向上滚动到下一段，循环显示。
 * setCurrentText（TextSwitcher 的）直接显示一段文字，不滚动。
 */
public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final long SCROLL_INTERVAL = 3000;
    private static final long ANIM_DURATION = 300;

    private String[] mTextList = new String[0];
    private int mCurrentIndex = 0;

    private Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTextList.length > 0) {
                // Wraps to the first string after the last: with three strings the index runs 1,
                // 2, 0, 1.
                mCurrentIndex = (mCurrentIndex + 1) % mTextList.length;
                setText(mTextList[mCurrentIndex]);
            }
            // Reposts itself even while the list is empty, so scrolling carries on once strings
            // are set, until stopAutoScroll removes it.
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // Offsets are fractions of the view's own height: incoming text starts one height below,
        // and outgoing text ends one height above.
        setInAnimation(createAnimation(1f, 0f));
        setOutAnimation(createAnimation(0f, -1f));
    }

    private Animation createAnimation(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(ANIM_DURATION);
        return animation;
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getResources().getColor(R.color.vertical_text));
        return textView;
    }

    /**
     * 设置滚动显示的文字，先显示第一段
     */
    public void setTextList(String... texts) {
        mTextList = texts;
        // Resetting the index keeps the shown first string and the next tick in step, so the next
        // scroll moves to the second string.
        mCurrentIndex = 0;
        if (texts.length > 0) {
            setCurrentText(texts[0]);
        }
    }

    public void startAutoScroll() {
        // Removing any pending post first keeps repeated starts from running two timers at once.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    public void stopAutoScroll() {
        removeCallbacks(mScrollRunnable);
    }
}
