/*
 * Shows one dynamic or notice message in detail, fetched by id from the server, and lets the user
 * open the related house or share a notice. A starter puts the message type, id, house id and,
 * optionally, city id into the intent. onCreate reads them, initView sets the title and bottom
 * areas by type, and requestData shows a loading dialog and asks CrmHttpTask for the list that
 * matches the type. The shared callback keeps the first returned item and its fid, fills the text
 * views and dismisses the dialog. Both click actions return early while mDynamicNotice is null, so
 * they only work once data has arrived.
 */
package com.velvarex.android.agentrob.ui.activity.distribution;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.home.DynamicNotice;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.lib.utils.LogUtils;
import com.umeng.analytics.MobclickAgent;

public class DynamicNoticeDetailActivity extends BaseActivity implements View.OnClickListener {

    private DynamicNotice.MessageType mType;
    private int id, fid;
    private DynamicNotice mDynamicNotice;
    private TitleView mTitleView;
    private TextView mMsgTitleTv;
    private TextView mContextTv;
    private TextView mTimeTv;
    private TextView mHosueNameTv;
    private TextView mAveragepriceTv;
    private LoadingDialog mLoadingDialog;
    private int houseId, cityId;
    /**
     * The response arrives as a DynamicNotice whose list holds the matching messages, and only the
     * first one is used. With an empty list the views stay blank and both click actions stay
     * disabled, but the dialog is still dismissed.
     */
    private HttpRequestBase.TaskCallBack mTaskCallBack = new HttpRequestBase.TaskCallBack() {
        @Override
        public <T> void callback(T data) {
            DynamicNotice dynamicNotice = (DynamicNotice) data;
            if (!dynamicNotice.list.isEmpty()) {
                mDynamicNotice = dynamicNotice.list.get(0);
                updateView(dynamicNotice.list.get(0));
                fid = dynamicNotice.list.get(0).fid;
            }

            if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
                mLoadingDialog.dismiss();
            }
        }
    };

    public static void startDynamicNoticeDetailActivity(Context context, DynamicNotice.MessageType type,
                                                        int id, int houseId, int cityId) {
        Intent intent = new Intent(context, DynamicNoticeDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("houseId", houseId);
        intent.putExtra("cityId", cityId);
        context.startActivity(intent);
    }

    /**
     * Same as the overload above but without a city id, so onCreate falls back to the stored one.
     */
    public static void startDynamicNoticeDetailActivity(Context context, DynamicNotice.MessageType type,
                                                        int id, int houseId) {
        Intent intent = new Intent(context, DynamicNoticeDetailActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        intent.putExtra("houseId", houseId);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dynamic_notice_detail);
        mType = (DynamicNotice.MessageType) getIntent().getSerializableExtra("type");
        id = getIntent().getIntExtra("id", 0);
        houseId = getIntent().getIntExtra("houseId", 0);
        // When the starter left out the city id, the one saved in account preferences is used,
        // with 0 as that lookup's own default.
        cityId = getIntent().getIntExtra("cityId",
                AccountPreferenceHelper.newInstance().getCityId(0));
        initView();
        requestData();
    }

    private void initView() {
        mTitleView = (TitleView) findViewById(R.id.tv_sys_msg_detail_title);
        mTitleView.setLeftToBack(this);
        mTitleView.mRightButtonIV.setOnClickListener(this);
        mMsgTitleTv = (TextView) findViewById(R.id.tv_dynamic_notice_title);
        mContextTv = (TextView) findViewById(R.id.tv_msg_content);
        mTimeTv = (TextView) findViewById(R.id.tv_msg_time);
        mHosueNameTv = (TextView) findViewById(R.id.tv_msg_house_name);
        mAveragepriceTv = (TextView) findViewById(R.id.tv_houses_aver_price);
        findViewById(R.id.rl_detail_bottom).setOnClickListener(this);
        // Dynamic messages get their own title and no share button. Notices get the notice title
        // and a visible share button, and the second bottom area is hidden.
        if (mType == DynamicNotice.MessageType.DYNAMIC) {
            mTitleView.setTitle(R.string.dynamic_detail_title);
            mTitleView.setRightImageVisible(false);
        } else {
            mTitleView.setTitle(R.string.notice_detail_title);
            findViewById(R.id.rl_detail_bottoms).setVisibility(View.GONE);
            mTitleView.setRightImageVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail_bottom:
                LogUtils.d("onClick", "rl_detail_bottom on click");
                if (mDynamicNotice == null) {
                    return;
                }
                // Opens house details using the fid from the loaded message and the name and price
                // as they are currently shown in the views, plus the raw averagePrice field of the
                // message.
                HouseDetailsActivity.startHouseDetailsActivityFromReceiver(this,
                        fid, mAveragepriceTv.getText().toString(),
                        mHosueNameTv.getText().toString(), 0, mDynamicNotice.averagePrice);
                break;
            case R.id.iv_title_right_button:
                if(mDynamicNotice == null){
                    return;
                }
                LogUtils.d("notice share", "title:" + mDynamicNotice.title + "\n content:" + mDynamicNotice.content);
                // The share title, content and page address are set on the singleton first, and
                // then its controller opens the share board. The page address is a fixed prefix
                // plus the notice id.
                ConfigSso configSso = ConfigSso.instance();
                configSso.configSso(this, mDynamicNotice.title,
                        mDynamicNotice.content, null, "http://m.estate-portal.example/jjr/announce/"+mDynamicNotice.id+".html");
                configSso.mController.openShare(this, false);
                break;
            default:
                break;
        }

    }

    private void requestData() {
        // A fresh dialog is created for each request and is dismissed only by the callback.
        mLoadingDialog = new LoadingDialog(this, true);
        mLoadingDialog.show();

        // Dynamics are requested by message id, house id and city id; notices are requested by
        // message id alone.
        switch (mType) {
            case DYNAMIC:
                new CrmHttpTask().getDynamicList(mTaskCallBack, 0, id, houseId, cityId);
                break;
            case NOTICE:
                new CrmHttpTask().getNoticeList(mTaskCallBack, 0, id);
                break;
            default:
                break;
        }
    }

    private void updateView(DynamicNotice dynamicNotice) {
        mMsgTitleTv.setText(dynamicNotice.title);
        // The content holds HTML markup, which is rendered as styled text rather than shown raw.
        mContextTv.setText(Html.fromHtml(dynamicNotice.content));
        // The timestamp is turned into display text by StringUtils.fromatTime, with this activity
        // as the context.
        mTimeTv.setText(StringUtils.fromatTime(DynamicNoticeDetailActivity.this, dynamicNotice.time));
        mHosueNameTv.setText(dynamicNotice.houseName);
        mAveragepriceTv.setText(dynamicNotice.averagePrice);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking, paired with the call in onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Closes any open share board when the screen leaves the foreground, so it is not left
        // showing.
        ConfigSso.instance().mController.dismissShareBoard();
    }

}
