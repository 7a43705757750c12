/*
 * Shows a centered confirmation after a resale house is published, with four promotion shortcuts
 * for that house. Three of them (top, explode and refresh) start a promotion screen at once with a
 * request code and the house id, then dismiss. The fourth, the estate-screen shortcut, first shows
 * a loading dialog and asks the server through CrmHttpTask.getIsCooperate whether the linked
 * estate qualifies. In the callback it checks, in order: the server result code, that both an
 * estate name and id were supplied, that the estate is not already a cooperation project, and its
 * sell-out flag. Only when every check passes is the promotion screen started and the dialog
 * dismissed. Every other outcome shows a toast and leaves the dialog open.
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
import com.velvarex.android.agentrob.bean.uploadhouse.CooperateBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.member.HegemonActivity;
import com.velvarex.android.agentrob.ui.activity.member.SmartRefreshActivity;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * describe:二手房发布成功弹窗
 */
public class PubOldSucDialog extends Dialog implements View.OnClickListener {
    //houseId必须传，bid和bname选传
    private int houseId, bid, houseType;
    /**
     * Must be an Activity, because each promotion shortcut casts it before starting
     * HegemonActivity or SmartRefreshActivity.
     */
    private Context mContext;
    /**
     * A void value, together with a bid of 0, is treated in the estate-screen callback as having
     * no linked estate.
     */
    private String bname;
    private TextView titleTv;

    public PubOldSucDialog(Context context, int hId, String bname, int bId, int houseType) {
        super(context, R.style.dialog);
        houseId = hId;
        mContext = context;
        this.bid = bId;
        this.bname = bname;
        this.houseType = houseType;
        Window win = getWindow();
        win.setGravity(Gravity.CENTER);
        win.setWindowAnimations(R.style.DialogBottom);
        View anchor = View.inflate(context, R.layout
                .dialog_pub_old_success, null);
        setContentView(anchor);
        ViewGroup.LayoutParams params = anchor.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams
                    .MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Uses the same width of twelve thirteenths of the display, computed in integers, as
        // PubNewSucDialog.
        params.width = win.getWindowManager().getDefaultDisplay().getWidth() /
                13 * 12;
        anchor.setLayoutParams(params);

        titleTv = (TextView) findViewById(R.id.tv_dialog_pub_old_suc_title);
        // All five views route to this dialog's onClick, so their ids must exist in
        // dialog_pub_old_success.
        findViewById(R.id.ll_dialog_pub_old_suc_top).setOnClickListener
                (this);
        findViewById(R.id.ll_dialog_pub_old_suc_explode).setOnClickListener
                (this);
        findViewById(R.id.ll_dialog_pub_old_suc_plot).setOnClickListener
                (this);
        findViewById(R.id.ll_dialog_pub_old_suc_refresh).setOnClickListener
                (this);
        findViewById(R.id.rl_dialog_pub_old_suc_close).setOnClickListener
                (this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_dialog_pub_old_suc_close:
                dismiss();
                break;
            case R.id.ll_dialog_pub_old_suc_top:
                MobclickAgent.onEvent(mContext, "promote_top");
                //去置顶
                HegemonActivity.startHegemonActivity((Activity) mContext, 201,
                        houseId, 1);
                dismiss();
                break;
            case R.id.ll_dialog_pub_old_suc_explode:
                MobclickAgent.onEvent(mContext, "promote_explosion");
                //去爆破
                HegemonActivity.startHegemonActivity((Activity) mContext, 203,
                        houseId, 1);
                dismiss();
                break;
            case R.id.ll_dialog_pub_old_suc_plot:
                //楼盘霸屏
                MobclickAgent.onEvent(mContext, "promote_overlord");
                //先判断关联楼盘是否在可售范围内
                final LoadingDialog loadingDialog = new LoadingDialog(mContext,
                        true);
                // A loading dialog is shown while the check is in flight. The tap does not dismiss
                // this dialog, because the outcome is still unknown.
                loadingDialog.show();
                // The request is made with the house id and type from the constructor. The result
                // arrives asynchronously through the callback below.
                new CrmHttpTask().getIsCooperate(houseId, houseType, new
                        HttpRequestBase.TaskCallBack() {
                    @Override
                    public <T> void callback(T datas) {
                        // The loading dialog is closed before any other step, so it also closes
                        // when the data is null.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        // A null response ends the flow with no message, and the dialog stays
                        // open.
                        if (datas == null) return;
                        CooperateBean bean = (CooperateBean) datas;
                        // A result of 0 is the success branch. Any other code toasts the server's
                        // own message.
                        if (bean.result == 0) {
                            // The linked estate needs both a non-void name and a non-zero id. For
                            // example, a name with bid 0 still gets the no-related-area toast.
                            if (!StringUtils.isVoid(bname) && bid != 0) {
                                // The checks are exclusive and run in this order. A cooperation
                                // project (flag 1) is refused first, then a sell-out flag of 0.
                                // Only the remaining case proceeds.
                                if (bean.isCooperateProject == 1) {
                                    ToastUtil.showShorMsg(mContext,
                                            mContext.getString(R.string
                                                    .house_has_cooperation));
                                } else if (bean.isSellout == 0) {
                                    ToastUtil.showShorMsg(mContext,
                                            mContext.getString(R.string
                                                    .house_cannot_buy));
                                } else {
                                    //去关联
                                    HegemonActivity.startHegemonActivity((Activity) mContext, 204, houseId, 1);
                                    // This is the only path in the estate-screen flow that closes
                                    // the dialog.
                                    dismiss();
                                }
                            } else {
                                ToastUtil.showShorMsg(mContext,
                                        mContext.getString(R.string
                                                .house_no_relate_area));
                            }
                        } else {
                            ToastUtil.showShorMsg(mContext, bean.message);
                        }
                    }
                });
                break;
            case R.id.ll_dialog_pub_old_suc_refresh:
                // Refresh passes 1 as the last argument, where the new-house dialog passes 0. The
                // request code 202 is the same in both.
                MobclickAgent.onEvent(mContext, "promote_refresh");
                //去刷新
                SmartRefreshActivity.startSmartRefreshActivity(((Activity)
                        mContext), 202, houseId, 1);
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Replaces the text of the layout's title view. titleTv is bound in the constructor, so it is
     * non-null after construction.
     */
    public void setTitle(String str) {
        titleTv.setText(str);
    }
}
