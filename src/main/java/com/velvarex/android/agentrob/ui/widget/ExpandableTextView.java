/*
 * Shows text that collapses to a line limit with a toggle label beneath it. setText and toggle
 * clicks set a relayout flag; the next measure pass measures the text at full length, and if it
 * exceeds the limit it applies the limit when collapsed, sets the toggle label and measures again.
 * Collapsed state per list position is read from and written back to a caller-owned
 * SparseBooleanArray, so recycled rows keep each item's state.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;

/**
 * 可展开/收起的文字：超过 maxCollapsedLines 行时收起显示，下方“全部/收起”切换。
 * 列表中复用时，展开状态按 position 存在调用方的 SparseBooleanArray 中。
 */
public class ExpandableTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Line limit used when the layout attribute is not set.
     */
    private static final int MAX_COLLAPSED_LINES = 8;

    private TextView mTextView;
    private TextView mToggleTV;
    private int mMaxCollapsedLines;

    /**
     * The view starts collapsed until setText reads the stored state.
     */
    private boolean mCollapsed = true;
    // 文字变化后下次 onMeasure 重新判断是否需要收起
    private boolean mRelayout;

    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;

    public ExpandableTextView(Context context) {
        // Delegates to the two-argument constructor, so initView runs once with null attributes.
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_expandable_text, this, true);
        mTextView = (TextView) findViewById(R.id.tv_expandable_text);
        mToggleTV = (TextView) findViewById(R.id.tv_expandable_toggle);
        mToggleTV.setOnClickListener(this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView);
        // Reads the first attribute of the ExpandableTextView styleable, falling back to 8 lines.
        mMaxCollapsedLines = typedArray.getInt(0, MAX_COLLAPSED_LINES);
        typedArray.recycle();
    }

    /**
     * collapsedStatus must not be null, because it is read directly here. Its values are written
     * by this view on each toggle, so the caller should keep one array per list.
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        // 没有记录过的 position 默认收起
        mCollapsed = collapsedStatus.get(position, true);
        mRelayout = true;
        mTextView.setText(text);
        // The flag plus requestLayout makes the next onMeasure decide whether the new text needs
        // the toggle.
        requestLayout();
    }

    public CharSequence getText() {
        return mTextView.getText();
    }

    @Override
    public void onClick(View v) {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            // The new state is stored under the current position so a recycled row shows it again
            // after setText.
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A hidden view or a measure with no text or state change takes the normal path.
        if (!mRelayout || getVisibility() == GONE) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        // 先量出全部行数
        mToggleTV.setVisibility(GONE);
        // The toggle is hidden and the line limit removed before measuring, so getLineCount
        // reflects the whole text.
        mTextView.setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Text within the limit needs no toggle, so this first measurement stands, for example 6
        // lines against a limit of 8.
        if (mTextView.getLineCount() <= mMaxCollapsedLines) {
            return;
        }
        if (mCollapsed) {
            // For example, 12 lines with a limit of 8: collapsed shows 8 lines, expanded keeps all
            // 12.
            mTextView.setMaxLines(mMaxCollapsedLines);
        }
        mToggleTV.setText(mCollapsed ? R.string.get_cash_title_all : R.string.get_cash_title_less);
        mToggleTV.setVisibility(VISIBLE);
        // Measures again because the line limit and the toggle's visibility have changed.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
