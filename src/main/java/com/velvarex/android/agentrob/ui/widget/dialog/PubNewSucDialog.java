/*
 * Shows a centered confirmation after a new house is published, offering a shortcut to the refresh
 * promotion for that house. The house id given to the constructor is kept and passed on when the
 * refresh view is tapped. The title text can be replaced later through setTitle.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.ui.activity.member.SmartRefreshActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * describe:新房发布成功弹窗
 */
public class PubNewSucDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    /**
     * The id of the house that was just published. It is handed to SmartRefreshActivity unchanged.
     */
    private int houseId;
    private TextView titleTv;

    public PubNewSucDialog(Context context, int hId) {
        super(context, R.style.dialog);

        mContext = context;
        houseId = hId;
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setWindowAnimations(R.style.DialogBottom);
        View anchor = View.inflate(context, R.layout.dialog_pub_new_success,
                null);
        setContentView(anchor);
        ViewGroup.LayoutParams params = anchor.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The division runs before the multiplication in integers. For example, a 1080 px display
        // gives 1080 / 13 = 83, and 83 * 12 = 996 px.
        params.width = win.getWindowManager().getDefaultDisplay().getWidth() /
                13 * 12;
        anchor.setLayoutParams(params);

        titleTv = (TextView) findViewById(R.id.tv_dialog_pub_suc_title);
        findViewById(R.id.ll_dialog_pub_new_suc_refresh).setOnClickListener
                (this);
        findViewById(R.id.iv_dialog_pub_suc_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_pub_suc_close:
                dismiss();
                break;
            case R.id.ll_dialog_pub_new_suc_refresh:
                // The cast on the next call requires the constructor's context to be an Activity,
                // or it throws ClassCastException. This variant passes 0 as the last argument,
                // where PubOldSucDialog passes 1.
                MobclickAgent.onEvent(mContext, "promote_refresh");
                //去刷新
                SmartRefreshActivity.startSmartRefreshActivity(((Activity)
                        mContext), 202, houseId, 0);
                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * This overloads Dialog.setTitle with a String parameter and writes to the layout's title
     * TextView, not to the window title. titleTv is bound in the constructor, so it can be called
     * any time after construction.
     */
    public void setTitle(String str) {
        titleTv.setText(str);
    }
}
