/*
 * A settings-style row whose left label, right text and optional left icon come from the myItem
 * styleable attributes, read by index 0, 1 and 2. Afterwards the texts can be replaced with
 * setLeftText, setRightText or setAllText, which turn void values into empty text. Clicks are
 * attached to the inflated container rather than to this layout.
 */
package com.velvarex.android.agentrob.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.utils.StringUtils;

public class MyItem extends LinearLayout {

    private View mContainer;
    private TextView mLeft;
    private TextView mRight;


    public MyItem(Context context) {
        // With null attributes the styled array holds no values, so both texts start as null and
        // no icon is set.
        this(context, null);
    }


    public MyItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {

        mContainer = View.inflate(context, R.layout.mine_base_item, null);
        addView(mContainer);

        mLeft = (TextView) mContainer.findViewById(R.id.tv_mine_base_name);
        mRight = (TextView) mContainer.findViewById(R.id.tv_mine_base_next);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.myItem);
        mLeft.setText(typedArray.getString(0));
        mRight.setText(typedArray.getString(1));

        // A resource id of 0 means the attribute was not given, so no left icon is added.
        int drawableId = typedArray.getResourceId(2, 0);
        if (drawableId != 0) {
            Drawable img = context.getResources().getDrawable(drawableId);
            if (!StringUtils.isVoid(img)) {
                // setCompoundDrawables draws the drawable at its current bounds, so they are set
                // to its minimum size first, or it would not appear.
                img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                mLeft.setCompoundDrawables(img, null, null, null);
            }
        }


        // After addView the container has this LinearLayout's generated parameters. Setting the
        // width to MATCH_PARENT stretches the row across the parent.
        LayoutParams params = (LayoutParams)mContainer.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        mContainer.setLayoutParams(params);

        // The styled array is recycled only after all three values are read.
        typedArray.recycle();
    }

    public void setOnclickListener(OnClickListener listener) {
        mContainer.setOnClickListener(listener);
    }


    public void setAllText(String left, String right) {
        setRightText(right);
        setLeftText(left);
    }


    public void setRightText(String right) {
        // A value that StringUtils.isVoid reports as void is shown as an empty string.
        if (StringUtils.isVoid(right)) right = "";
        mRight.setText(right);
    }


    public void setLeftText(String left) {
        if (StringUtils.isVoid(left)) left = "";
        mLeft.setText(left);
    }
}
