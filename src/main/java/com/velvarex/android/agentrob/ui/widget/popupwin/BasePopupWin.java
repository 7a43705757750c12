/*
 * A base for full-width popups that slide up from the bottom of the screen. The constructor
 * inflates the subclass's layout from getLayoutResId, adds a touch listener that dismisses on
 * release, hands the inflated view to onCreateView, and schedules onHandlerData for 80 ms later.
 * It then sets the content, width, height, focusability, animation and a half-transparent
 * background. Because onCreateView runs inside this constructor, a subclass's own field
 * initializers run afterwards and would overwrite anything onCreateView assigned to those fields.
 */
package com.velvarex.android.agentrob.ui.widget.popupwin;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvarex.android.agentrob.R;

/**
 * 弹出窗口基类:自定义了生存周期函数的使用order，还有对callback的定义。
 * 点击窗口外面事件。
 *
 */
public abstract class BasePopupWin extends PopupWindow {

    protected Context mContext;

    protected Handler mHandler = new Handler();

    protected Bundle bundle;

    protected LayoutInflater mInflater;

    protected View layout;

    public BasePopupWin(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWin(Context context, int height) {
        this(context, height, null);
    }

    public BasePopupWin(Context context, int height, Bundle bundle) {
        super(context);
        mContext = context;
        // The field is set only for a non-null bundle, but the argument itself, which may be null,
        // is what reaches onCreateView below.
        if (bundle != null)
            this.bundle = bundle;
        // 初始化界面
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // This is called during construction, so an override must not read subclass fields.
        layout = mInflater.inflate(getLayoutResId(), null);
        setOnTouchListener();
        onCreateView(mContext, mInflater, layout, bundle);
        // The Handler is bound to the looper of the thread that builds the popup. The callback
        // runs whether or not the popup was ever shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onHandlerData();
            }
        }, 80);
        setContentView(layout);
        setWidth(WindowManager.LayoutParams.FILL_PARENT);
        // -1 is the value of MATCH_PARENT, so the one-argument constructor gets full height, while
        // a height of 600 is used as is.
        setHeight(height == -1 ? ViewGroup.LayoutParams.FILL_PARENT : height);
        // 允许点击外部消失
        this.setFocusable(canOutSideClose());
        // 设置动画
        this.setAnimationStyle(getAnimationStyle());
        // 半透明背景
        ColorDrawable dw = new ColorDrawable(mContext.getResources().getColor(R.color.half_transparent));
        this.setBackgroundDrawable(dw);
    }

    private void setOnTouchListener() {
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On ACTION_UP, the popup dismisses when the touch y is above layout's top.
                // Returning true consumes every touch sent to layout.
                int height = layout.getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }

    /**
     * The popup is pinned to the bottom centre of the anchor's window with zero offsets.
     */
    public void show(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 设置布局文件。
     */
    public abstract int getLayoutResId();

    /**
     * 创建界面。
     *
     * @param mContext
     * @param mInflater
     * @param hasInflateLayout 已经inflate出来的布局
     * @param bundle
     */
    public abstract void onCreateView(Context mContext, LayoutInflater mInflater, View hasInflateLayout, Bundle bundle);

    /**
     * 处理数据，注意避免耗时操作，因为它执行在主线程。
     */
    public void onHandlerData() {
    }

    @Override
    public int getAnimationStyle() {
        return R.style.AnimBottom;
    }

    /**
     * The constructor passes this value to setFocusable.
     */
    public boolean canOutSideClose() {
        return true;
    }
}
