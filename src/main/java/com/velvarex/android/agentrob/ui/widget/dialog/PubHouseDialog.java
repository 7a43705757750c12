/*
 * Lets the user choose between publishing a new house, publishing a resale house, or opening the
 * draft list. Each of these actions is gated twice. It runs only when
 * LoginActivity.loginIfNotLogined returns false and VerifyDialog.isVerifyPassed returns true. Only
 * then does it start the screen, log an analytics event and dismiss. If either check fails, the
 * dialog stays open and nothing is logged.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.DraftHousesActivity;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;
import com.umeng.analytics.MobclickAgent;

/**
 * describe:选择发布新房OR二手房弹窗
 */
public class PubHouseDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept for the login check, the verify check, starting screens and analytics, which all need
     * the context given to the constructor.
     */
    private Context mContext;

    public PubHouseDialog(Context context) {
        super(context, R.style.dialog_more);
        mContext = context;
        // The layout is inflated by resource id, so the close button and the three action views
        // below must exist in dialog_pub_house.
        setContentView(R.layout.dialog_pub_house);

        findViewById(R.id.iv_dialog_pub_close).setOnClickListener(this);
        findViewById(R.id.tv_dialog_pub_new).setOnClickListener(this);
        findViewById(R.id.tv_dialog_pub_old).setOnClickListener(this);
        findViewById(R.id.tv_dialog_pub_draft).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A tap on the close icon dismisses the dialog with no checks.
        switch (v.getId()) {
            case R.id.iv_dialog_pub_close:
                dismiss();
                break;
            case R.id.tv_dialog_pub_new:
                //新房--发布
                if (!LoginActivity.loginIfNotLogined(mContext, true)) {
                    // This line is reached only when loginIfNotLogined returned false. The screen
                    // starts, the event is logged and the dialog closes only if verification also
                    // passes.
                    if (VerifyDialog.isVerifyPassed(mContext)) {
                        // The house type is picked by its position in the enum: index 0 here and
                        // index 1 in the resale case. Reordering AgentHouse.Type changes which
                        // kind is published.
                        PublishHouseActivity.startPublishHourseActivity
                                (mContext, AgentHouse.Type.values()[0],
                                        ExpandCollapseAdapter.HousesType.DRAFT);
                        // The event is logged only after the publish screen is started, so failed
                        // checks leave no analytics record.
                        MobclickAgent.onEvent(mContext, "weshop_pub_new");
                        dismiss();
                    }
                }
                break;
            case R.id.tv_dialog_pub_old:
                //二手房 -- 发布
                if (!LoginActivity.loginIfNotLogined(mContext, true)) {
                    if (VerifyDialog.isVerifyPassed(mContext)) {
                        PublishHouseActivity.startPublishHourseActivity
                                (mContext, AgentHouse.Type.values()[1],
                                        ExpandCollapseAdapter.HousesType.DRAFT);
                        MobclickAgent.onEvent(mContext, "weshop_pub_old");
                        dismiss();
                    }
                }
                break;
            case R.id.tv_dialog_pub_draft:
                //草稿箱
                if (!LoginActivity.loginIfNotLogined(mContext, true)) {
                    if (VerifyDialog.isVerifyPassed(mContext)) {
                        // Drafts always open on AgentHouse.Type.NEW, named directly rather than by
                        // index, whichever kind the user last published.
                        DraftHousesActivity.startDraftHousesActivity(mContext,
                                AgentHouse.Type.NEW, ExpandCollapseAdapter.HousesType
                                        .DRAFT);
                        MobclickAgent.onEvent(mContext, "weshop_pub_draft");
                        dismiss();
                    }
                }
                break;
            default:
                break;
        }
    }

}
