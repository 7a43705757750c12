/*
 * A TextView that shows at most three lines, ending in an ellipsis, and tells a callback after
 * each measure whether the text needed more than three lines. It measures with no line limit,
 * counts the lines, clamps to three when needed and measures again.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class LineTextView extends TextView  {

    private LineTvCallBack mLineTvCallBack ;

    public LineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Lifting the limit and measuring first lets getLineCount reflect the whole text before it
        // is clamped to three lines with an ellipsis.
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean isOver = false;
        int lineNum = getLineCount();
        if (lineNum > 3) {
            setMaxLines(3);
            setEllipsize(TextUtils.TruncateAt.END);
            isOver = true;
        }
        if(mLineTvCallBack!=null){
            // This fires on every measure pass, so the callback may run several times for the same
            // text.
            mLineTvCallBack.onLineTvCallBack(isOver);
        }
        // The second measure applies the three-line limit just set, so the reported size matches
        // what is drawn.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setLineTvCallBack(LineTvCallBack lineTvCallBack){
        mLineTvCallBack = lineTvCallBack ;
    }

    public interface LineTvCallBack{
        void onLineTvCallBack(boolean isOver);
    }
}
