/*
 * Shows a full-screen menu built from a view the caller supplies, and routes its taps to other
 * screens. The constructor sizes the supplied view to the display and registers this dialog as the
 * click listener on four child views, so the view must contain all four ids. onClick then starts
 * the matching activity and closes the dialog.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.mine.AgentTeamActivity;
import com.velvarex.android.agentrob.ui.activity.more.GoldVipActivity;
import com.velvarex.android.agentrob.ui.activity.more.IntegralShopActivity;

/**
 * describe:更多弹窗
 */
public class MoreDialog extends Dialog implements View
        .OnClickListener {

    /**
     * The anchor view is used as it is, so any view the caller created from the more-menu layout
     * works here.
     */
    public MoreDialog(Context context, View anchor) {
        super(context, R.style.dialog_more);
        //设置view
        setContentView(anchor);
        //点击屏幕外不取消弹窗
        setCanceledOnTouchOutside(false);
        Window win = getWindow();
        //对齐屏幕低端
        win.setGravity(Gravity.BOTTOM);
        // A view that has not been attached has no layout params yet. The fallback keeps the width
        // and height assignments below from failing on null.
        ViewGroup.LayoutParams params = anchor.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
        }
        // Both sides are set to the raw display size in pixels. This makes the menu cover the
        // whole screen even if the layout declares smaller sizes.
        params.width = win.getWindowManager().getDefaultDisplay()
                .getWidth();
        params.height = win.getWindowManager().getDefaultDisplay()
                .getHeight();
        anchor.setLayoutParams(params);

        // If any of these four ids is missing from the supplied view, findViewById returns null
        // and the constructor throws.
        anchor.findViewById(R.id.iv_more_back).setOnClickListener(this);
        anchor.findViewById(R.id.rl_more_provide).setOnClickListener(this);
        anchor.findViewById(R.id.rl_more_jingjiren).setOnClickListener(this);
        anchor.findViewById(R.id.rl_more_shop).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each navigation case starts its screen first and then dismisses. The back id only
        // dismisses, and any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_more_provide:
                getContext().startActivity(new Intent(getContext(),
                        AgentTeamActivity.class));
                dismiss();
                break;
            case R.id.rl_more_jingjiren:
                GoldVipActivity.startGoldVipActivity(getContext());
                dismiss();
                break;
            case R.id.rl_more_shop:
                IntegralShopActivity.startIntegralShopActivity(getContext(),
                        false);
                dismiss();
                break;
            case R.id.iv_more_back:
                dismiss();
                break;
            default:
                break;
        }
    }


}
