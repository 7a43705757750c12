/*
 * Shows the customers still available after an exchange, starting from the passed rows. It drops
 * type 1 rows when there is no house, rows with a non-zero status and the row just exchanged. A
 * header built in initView shows the recipient and the remaining exchange counts, which onResume
 * reads again from AccountPreferenceHelper. The adapter reports back through the Handler, either
 * to drop an exchanged row and show its new recipient or to open a share board. Login callbacks
 * from that share board come back through onActivityResult, and onPause closes it.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.ExchangeFailedAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看兑换失败的客户界面
 */
public class ExchangeFailedActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private RelativeLayout mHeadRl;
    private TextView mExchangeTv, mGetTv;
    private ListView mListView;
    private CustomChangeBean mCustomChangeBean, mAllBean;
    private ExchangeFailedAdapter mAdapter;
    private List<CustomChangeBean> mList;
    private CommissionItem mCommissionItem;
    private TitleView mTitleView;
    private CustomerObject mCustomerObject; // 店长信息
    private AccountPreferenceHelper mAccountPreferenceHelper;
    /**
     * arg1 selects the action: 1 means an exchange succeeded, with the customer id in what and the
     * recipient's "mobile" and "man" strings in the data Bundle; 2 opens sharing. Only the first
     * row with that id is removed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg != null && msg.arg1 == 1) {// 成功后删除
                Bundle bundle = msg.getData();
                mGetTv.setText(getString(R.string.exchange_failed_get, bundle.getString("mobile"), // 接收人信息
                        bundle.getString("man")));
                // 删除
                for (int i = 0; i < mList.size(); i++) {
                    if (mList.get(i).id == msg.what) {
                        mList.remove(i);
                        break;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
            if (msg != null && msg.arg1 == 2) { // 进行友盟分享
                // Sharing is set up on the shared ConfigSso instance, which onActivityResult and
                // onPause also use.
                ConfigSso sso = ConfigSso.instance();
                sso.configSso(ExchangeFailedActivity.this, getString(R.string.share_exchange_custom_title), // 自定义Title
                        getString(R.string.share_exchange_custom_content), "", "http://share.example/app.html",
                        "exchangeCustomShare");
                // 打开分享面板
                sso.mController.openShare(ExchangeFailedActivity.this, false);
            }
        };
    };

    /**
     * initView reads all four extras; bean, item and object must be non-null there, and changedId
     * names the customer just exchanged so that it is left out of the list.
     */
    public static void startExchangeFailedActivity(Activity activity, CustomChangeBean customChangeBean,
            CommissionItem item, CustomerObject object, int changedId) {
        Intent intent = new Intent(activity, ExchangeFailedActivity.class);
        intent.putExtra("bean", customChangeBean);
        intent.putExtra("item", item);
        intent.putExtra("object", object);
        intent.putExtra("changedId", changedId); // 删除id
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 使用SSO登陆授权要添加下面一段代码
        UMSsoHandler ssoHandler = ConfigSso.instance().getController().getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_failed);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a house only the total remaining count is shown; with a house the two-number
        // text appears only while the house count is at least 1, so counts of 0 and 4 fall back to
        // the single count 4.
        if (!mCommissionItem.hasHouse) {
            mExchangeTv.setText(Html.fromHtml(getString(R.string.custom_change_count_noren,
                    mAccountPreferenceHelper.getExpendNumber(0)))); // 重新显示剩余兑换次数
        } else {
            if (mAccountPreferenceHelper.getExpendNumberRen(0) >= 1) {
                mExchangeTv.setText(Html.fromHtml(getString(R.string.custom_change_count,
                        mAccountPreferenceHelper.getExpendNumberRen(0), mAccountPreferenceHelper.getExpendNumber(0))));
            } else {
                mExchangeTv.setText(Html.fromHtml(getString(R.string.custom_change_count_noren,
                        mAccountPreferenceHelper.getExpendNumber(0))));
            }
        }
    }

    private void initView() {
        mCustomChangeBean = (CustomChangeBean) getIntent().getSerializableExtra("bean");
        // Both fields point to the same object, so the in-place filtering below also changes
        // mAllBean.
        mAllBean = mCustomChangeBean;
        mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");
        mCustomerObject = (CustomerObject) getIntent().getSerializableExtra("object");
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        mTitleView = (TitleView) findViewById(R.id.tv_exchange_failed_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mListView = (ListView) findViewById(R.id.lv_exchange_failed);
        View headView = LayoutInflater.from(this).inflate(R.layout.listivew_head_exchange_failed, null);
        mHeadRl = (RelativeLayout) headView.findViewById(R.id.rl_exchange_failed_head);
        mExchangeTv = (TextView) headView.findViewById(R.id.tv_exchange_failed_continue);
        mGetTv = (TextView) headView.findViewById(R.id.tv_exchange_failed_get);

        // The header is added before setAdapter, which older ListView versions require.
        mListView.addHeaderView(headView);
        mGetTv.setText(getString(R.string.exchange_failed_get, mCustomerObject.mobile, mCustomerObject.agentName
                + "-" + mCustomerObject.jname));

        mList = new ArrayList<CustomChangeBean>();
        // Filters Pushcus in place and steps i back after each removal so the next row is not
        // skipped. A row is dropped when there is no house and its type is 1, when its status is
        // not 0, or when its id equals changedId.
        for (int i = 0; i < mCustomChangeBean.Pushcus.size(); i++) {
            if (!mCommissionItem.hasHouse && mCustomChangeBean.Pushcus.get(i).type == 1) {
                // 如果选择无房，并且服务器回收的数据，不要;
                mCustomChangeBean.Pushcus.remove(i);
                i--;
                continue;
            }
            if (mCustomChangeBean.Pushcus.get(i).status != 0
                    || mCustomChangeBean.Pushcus.get(i).id == getIntent().getIntExtra("changedId", -1)) {
                // 删除状态不为0的客户和刚兑换的客户
                mCustomChangeBean.Pushcus.remove(i);
                i--;
                continue;
            }
        }
        mList.addAll(mCustomChangeBean.Pushcus);
        // The adapter gets both the visible list and the filtered bean, and reports results
        // through mHandler.
        mAdapter = new ExchangeFailedAdapter(this, mList, mCommissionItem, mCustomChangeBean, mHandler);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_title_left_button:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions are shifted by the header view; a click on the header gives a negative index
        // and is ignored.
        int pos = position - mListView.getHeaderViewsCount();
        if (pos < 0) {
            return;
        }
        CustomChangeBean bean = mList.get(pos);
        // Opens the detail screen with request code 111, passing the whole bean along with the
        // chosen row.
        CertifiedCustomerDetailActivty.startCertifiedCustomerDetailActivtyForResult(this, bean.id, bean, mAllBean,
                mCommissionItem, true, 111);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open share board when the screen leaves the foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }

}
