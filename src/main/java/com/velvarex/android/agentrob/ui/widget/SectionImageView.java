/*
 * An ImageView that adds the custom state_add drawable state while its add flag is set, so
 * state-list drawables can show a different image.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velvarex.android.agentrob.R;

public class SectionImageView extends ImageView{

    private static final int[] STATE_ADD = {R.attr.state_add};

    private boolean isAdd = false;

    public SectionImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isAdd() {
        return isAdd;
    }
    public void setAdd(boolean add) {
        isAdd = add;
        // Rebuilds the drawable state so the shown image switches at once.
        refreshDrawableState();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Five extra slots leave room for mergeDrawableStates to add STATE_ADD.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 5);

        if (isAdd){
            mergeDrawableStates(drawableState, STATE_ADD);
        }
        return drawableState;
    }
}
