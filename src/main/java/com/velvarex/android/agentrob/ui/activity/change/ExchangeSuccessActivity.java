/*
 * Shows the result of a customer exchange, built from three Serializable extras that the static
 * starter puts on the intent. initView reads them and picks a layout from
 * mCommissionItem.hasHouse. With a house, it shows a list of commission items under a separately
 * inflated header. Without one, it shows a fixed block in the activity layout. In both cases one
 * of initHeadView or initNoHouse binds the shared detail views before initView fills them, so the
 * order of calls matters. onClick sends taps to finish, add-customer, share, customer detail or
 * the dialer. onActivityResult forwards SSO authorization results, and onPause closes the share
 * board.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.exchange.CustomerObject;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.function.ImageLoaderHelper;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.activity.distribution.HouseDetailsActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.ExchangeSuccessAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 兑换成功
 * 
 */
public class ExchangeSuccessActivity extends BaseActivity implements View.OnClickListener , AdapterView.OnItemClickListener{

    /**
     * initView and onClick dereference all three intent objects without null checks, so every
     * caller must supply all three extras.
     */
    private CustomerObject mCustomerObject;
    private CustomChangeBean mCustomChangeBean;
    private CommissionItem mCommissionItem;
    
    private AccountPreferenceHelper mAccountPreferenceHelper;
    
    private TitleView mTitleView;
    private RelativeLayout mNoHouseRl;
    private Button mContinueBtn;
    private Button mBaoBtn;
    private TextView mExchangeCountTv;
    private ListView mListView;
    private View mHeadView;
    private List<CommissionItem> mList;
    private ExchangeSuccessAdapter mAdapter;
    private RelativeLayout mSuccessHeadRl;
    private ImageView mTouIv;
    private TextView mPhoneTv;
    private TextView mLocTv;
    private TextView mPriceTv;
    private ImageView mPhoneIv;

    /**
     * The keys "bean", "item" and "object" must match the keys read in initView, where each value
     * is read back with getSerializableExtra and cast.
     */
    public static void startExchangeSuccessActivity(Activity activity, CustomChangeBean bean, CommissionItem item, CustomerObject object) {
        Intent intent = new Intent(activity, ExchangeSuccessActivity.class);
        intent.putExtra("bean", bean);
        intent.putExtra("item", item);
        intent.putExtra("object", object);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_success);
        initView();
    }
    
    private void initView() {
        mCustomChangeBean = (CustomChangeBean) getIntent().getSerializableExtra("bean");
        mCommissionItem = (CommissionItem) getIntent().getSerializableExtra("item");   
        mCustomerObject =  (CustomerObject) getIntent().getSerializableExtra("object");   
        mTitleView = (TitleView) findViewById(R.id.tv_exchange_success_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        // The share button in the title is shown only in the has-house layout.
        mTitleView.mRightButtonIV.setVisibility(mCommissionItem.hasHouse ? View.VISIBLE : View.GONE);
        mTitleView.mRightButtonIV.setOnClickListener(this);
        mNoHouseRl = (RelativeLayout) findViewById(R.id.rl_exchange_success_nohouse);
        mContinueBtn = (Button) findViewById(R.id.btn_exchange_success_continue);
        mBaoBtn = (Button) findViewById(R.id.btn_exchange_success_baobei);
        mContinueBtn.setOnClickListener(this);
        mBaoBtn.setOnClickListener(this);
        // Without a house, the report button gets new text, white text colour and a green
        // background, and onClick then sends it to share instead of the add-customer screen.
        if (!mCommissionItem.hasHouse) {
            mBaoBtn.setText(getString(R.string.exchange_success_yaoqing));
            mBaoBtn.setTextColor(Color.parseColor("#ffffff"));
            mBaoBtn.setBackgroundResource(R.drawable.background_91db7d);
        }
        mAccountPreferenceHelper = AccountPreferenceHelper.newInstance();
        // The stored count falls back to 0 when no value is saved. It fills the count text in both
        // layouts.
        int count = mAccountPreferenceHelper.getExpendNumber(0);
        mExchangeCountTv = (TextView) findViewById(R.id.tv_exchange_succes_count);
        mListView = (ListView) findViewById(R.id.lv_exchange_success_baobei);
        if (mCommissionItem.hasHouse) {
            mListView.setVisibility(View.VISIBLE);
            mNoHouseRl.setVisibility(View.GONE);
            // Chooses the format by the second stored number. For example, 2 and 5 render
            // exchange_count with (2, 5), while 0 and 5 render exchange_count_putong with only 5.
            if (mAccountPreferenceHelper.getExpendNumberRen(0) >= 1) {
                mExchangeCountTv.setText(Html.fromHtml(getString(R.string.exchange_count, mAccountPreferenceHelper.getExpendNumberRen(0), count)));
            } else {
                mExchangeCountTv.setText(Html.fromHtml(getString(R.string.exchange_count_putong, count)));
            }
            mHeadView = LayoutInflater.from(this).inflate(R.layout.listview_head_exchange_success, null);
            initHeadView();
            mListView.addHeaderView(mHeadView);
            mList = new ArrayList<>();
            // mList refers to the item list of the CommissionItem. The adapter draws from it, and
            // onItemClick indexes it.
            mList  = mCommissionItem.items;
            // The adapter also receives the customer's mobile and the bean's name, id and sex for
            // its rows.
            mAdapter = new ExchangeSuccessAdapter(this, mList, mCustomerObject.mobile, mCustomChangeBean.name, mCustomChangeBean.id, mCustomChangeBean.sex);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(this);
        } else {
            mListView.setVisibility(View.GONE);
            mNoHouseRl.setVisibility(View.VISIBLE);
            mExchangeCountTv.setText(Html.fromHtml(getString(R.string.exchange_count_putong, count)));
            // The other path to binding the shared detail views, this time from the activity
            // layout instead of a header.
            initNoHouse();
        }
        // Loads the bean's image into mTouIv with rounded corners, showing img_default_icon as the
        // default image. It works in either layout because one of the two init methods has already
        // bound the view.
        ImageLoader.getInstance().displayImage(mCustomChangeBean.path, mTouIv,
                ImageLoaderHelper.buildDisplayImageOptionsRoundDefaultRes(2, R.drawable.img_default_icon));
        mPhoneTv.setText(mCustomerObject.mobile);
        mLocTv.setText(mCustomChangeBean.purposearea);
        mPriceTv.setText(mCustomChangeBean.purposeprice);
        findViewById(R.id.rl_exchange_success_get).setOnClickListener(this);
    }
    
    /**
     * Searches mHeadView rather than the activity, since it runs before the header is added to the
     * list.
     */
    private void initHeadView() {

        mSuccessHeadRl = (RelativeLayout) mHeadView.findViewById(R.id.rl_exchange_success_head);
        mTouIv = (ImageView) mHeadView.findViewById(R.id.iv_exchange_success_head);
        mPhoneTv = (TextView) mHeadView.findViewById(R.id.tv_exchange_success_phone);
        mLocTv = (TextView) mHeadView.findViewById(R.id.tv_exchange_success_where);
        mPriceTv = (TextView) mHeadView.findViewById(R.id.tv_exchange_success_price);
        mPhoneIv = (ImageView) mHeadView.findViewById(R.id.iv_exchange_success_phone);
        mPhoneIv.setOnClickListener(this);   
    }
    /**
     * Looks up the same ids as initHeadView, but in the activity's own layout, so the rest of
     * initView and onClick work unchanged.
     */
    private void initNoHouse() {
        mSuccessHeadRl = (RelativeLayout) findViewById(R.id.rl_exchange_success_head);
        mTouIv = (ImageView) findViewById(R.id.iv_exchange_success_head);
        mPhoneTv = (TextView) findViewById(R.id.tv_exchange_success_phone);
        mLocTv = (TextView) findViewById(R.id.tv_exchange_success_where);
        mPriceTv = (TextView) findViewById(R.id.tv_exchange_success_price);
        mPhoneIv = (ImageView) findViewById(R.id.iv_exchange_success_phone);
        mPhoneIv.setOnClickListener(this);  
    
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_exchange_success_continue:
            finish();
            break;
        case R.id.btn_exchange_success_baobei:
            // The same button does different things by layout: with a house it opens the
            // add-customer screen prefilled with this customer, and without one it shares.
            if(mCommissionItem.hasHouse) { 
            AddCustomerActivity.startAddCustomerActivityFromExchange(this, mCustomerObject.mobile, mCustomChangeBean.name, mCustomChangeBean.sex, mCustomChangeBean.id);
            } else {
            share();
            }
            break;
        case R.id.rl_exchange_success_get:
            // Opens the customer detail with the bean and commission item, passing null for the
            // third argument.
            CertifiedCustomerDetailActivty.startCertifiedCustomerDetailActivty(this, mCustomChangeBean.id, mCustomChangeBean,
                    null, mCommissionItem);
            break;
        case R.id.iv_exchange_success_phone:
            // ACTION_DIAL only opens the dialer with the number filled in. It does not place the
            // call, so no call permission is needed.
            Intent phoneIntent = new Intent(
                    "android.intent.action.DIAL", Uri.parse("tel:" + mCustomerObject.mobile));
            startActivity(phoneIntent);
            break;
        case R.id.iv_title_right_button:
            share();
            break;
        case R.id.iv_title_left_button:
            finish();
            break;
        default:
            break;
        }

    }
    
    /**
     * Uses the same share setup as ExchangeRuleActivity, then opens the board of the shared
     * ConfigSso controller.
     */
    private void share() {
        ConfigSso configSso = ConfigSso.instance();
        configSso.configSso(this, getString(R.string.share_exchange_custom_title),
        getString(R.string.share_exchange_custom_content), "", "http://download.example/app.html", "exchangeCustomShare");
        configSso.mController.openShare(this, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 从SSO授权Activity中得到授权结果
        UMSsoHandler ssoHandler = ConfigSso.instance().getController().getConfig().getSsoHandler(requestCode);
        // A handler exists only for request codes the SSO config knows about. For other codes this
        // step is skipped, and super is still called.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count the header row, so the header count is subtracted to get the index
        // in mList. With one header, position 3 maps to mList index 2, and position 0, the header
        // itself, is ignored.
        if ((position - mListView.getHeaderViewsCount())>= 0) {
            CommissionItem item = mList.get(position - mListView.getHeaderViewsCount());
            HouseDetailsActivity.startHouseDetailsActivityFromReceiver(this, item.fid, item.priceRemark, item.bname, item.type, item.commission);
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Closes the share board that share() may have opened, so it does not stay open after the
        // screen pauses.
        ConfigSso.instance().mController.dismissShareBoard();
    }
}
