/*
 * Offers two choices, each of which opens PublishHouseActivity in DRAFT mode and then closes the
 * dialog. The two choices differ only in which AgentHouse.Type is passed.
 */
package com.velvarex.android.agentrob.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.uploadhouse.AgentHouse;
import com.velvarex.android.agentrob.ui.activity.uploadhouse.PublishHouseActivity;
import com.velvarex.android.agentrob.ui.adapter.ExpandCollapseAdapter;

public class WeshopDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    public WeshopDialog(Context context) {
        super(context, R.style.dialog);
        this.mContext = context;
        setContentView(R.layout.dialog_weshop);
        findViewById(R.id.tv_weshop_send_new).setOnClickListener(this);
        findViewById(R.id.tv_weshop_send_old).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_weshop_send_old:
                // Types are picked by position in AgentHouse.Type.values(): the old option uses
                // index 1 and the new option index 0. Reordering that enum's constants therefore
                // changes what each option publishes.
                PublishHouseActivity.startPublishHourseActivity(mContext, AgentHouse.Type.values()[1], ExpandCollapseAdapter.HousesType.DRAFT);
                this.dismiss();
                break;
            case R.id.tv_weshop_send_new:
                PublishHouseActivity.startPublishHourseActivity(mContext, AgentHouse.Type.values()[0], ExpandCollapseAdapter.HousesType.DRAFT);
                this.dismiss();
                break;

        }

    }

}
