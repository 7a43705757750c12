/*
 * Shows the exchange rules in one of two layouts, chosen by a boolean "hasHouse" extra that the
 * static starter puts on the intent. initView reads that flag, fills the rule texts from formatted
 * HTML string resources, and switches the banner image, rule block and bottom bar between the two
 * layouts. onClick handles the taps: the "yes" button runs the login check and may open the
 * add-customer screen, the "no" button sets up and opens the share board of the shared ConfigSso
 * instance, and the title's left button closes the screen. onPause closes that share board again.
 */
package com.velvarex.android.agentrob.ui.activity.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;

/**
 * 兑换规则
 * 
 */
public class ExchangeRuleActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read once in initView from the intent extra and used only there to choose the layout.
     */
    private boolean hasHouse;

    private TitleView mTitleView;
    private RelativeLayout mYesRl;
    private RelativeLayout mNoRl;
    private TextView mYesPuTv;
    private TextView mYesRenTv;
    private TextView mYesVipTv;
    private Button mYesBtn;
    private TextView mNoPuTv;
    private TextView mNoVipTv;
    private Button mNoBtn;
    private ImageView mTopIv;
    private LinearLayout mBottomYesLl;
    private LinearLayout mBottomNoLl;

    /**
     * The extra key "hasHouse" must match the key read in initView, or the default value decides
     * the layout.
     */
    public static void startExchangeRuleActivity(Activity activity, boolean hasHouse) {
        Intent intent = new Intent(activity, ExchangeRuleActivity.class);
        intent.putExtra("hasHouse", hasHouse);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange_rule);
        initView();
    }

    private void initView() {
        // The default of true means a missing extra shows the has-house layout.
        hasHouse = getIntent().getBooleanExtra("hasHouse", true);
        mTitleView = (TitleView) findViewById(R.id.tv_exchange_rule_title);
        mTitleView.mLeftButtonIV.setVisibility(View.VISIBLE);
        mTitleView.mLeftButtonIV.setOnClickListener(this);
        mYesPuTv = (TextView) findViewById(R.id.tv_exchange_rule_exchange_pu);
        mYesRenTv = (TextView) findViewById(R.id.tv_exchange_rule_exchange_ren);
        mYesVipTv = (TextView) findViewById(R.id.tv_exchange_rule_exchange_vip);
        mYesBtn = (Button) findViewById(R.id.btn_exchange_rule_yes);
        mNoPuTv = (TextView) findViewById(R.id.tv_exchange_rule_exchange_pu_no);
        mNoVipTv = (TextView) findViewById(R.id.tv_exchange_rule_exchange_vip_no);
        mNoBtn = (Button) findViewById(R.id.btn_exchange_rule_no);
        mYesRl = (RelativeLayout) findViewById(R.id.rl_exchange_rule_yes);
        mNoRl = (RelativeLayout) findViewById(R.id.rl_exchange_rule_no);
        mTopIv = (ImageView) findViewById(R.id.iv_exchange_rule_head);
        mBottomYesLl = (LinearLayout) findViewById(R.id.ll_exchange_rule_bottom_yes);
        mBottomNoLl = (LinearLayout) findViewById(R.id.ll_exchange_rule_bottom_no);

        // The numeric arguments fill the format placeholders of each string resource, and
        // Html.fromHtml renders any markup in the result, so the text views show styled text.
        mYesPuTv.setText(Html.fromHtml(getString(R.string.exchange_rule_exchange_pu, 1, 1)));
        mYesRenTv.setText(Html.fromHtml(getString(R.string.exchange_rule_exchange_ren, 2, 1)));
        mYesVipTv.setText(Html.fromHtml(getString(R.string.exchange_rule_exchange_vip, 1, 2, 1)));
        mYesBtn.setOnClickListener(this);

        mNoPuTv.setText(Html.fromHtml(getString(R.string.exchange_rule_zhuangji_exchange, 1, 1)));
        mNoVipTv.setText(Html.fromHtml(getString(R.string.exchange_rule_zhuangji_exchange, 1, 2)));
        mNoBtn.setOnClickListener(this);
        // The next five calls all depend on hasHouse, and each pair of views is set so that
        // exactly one is visible. For example, false shows exchange_banner1, mNoRl and mBottomNoLl
        // and hides the other two.
        mTopIv.setImageResource(hasHouse ? R.drawable.exchange_banner2 : R.drawable.exchange_banner1);
        mYesRl.setVisibility(hasHouse ? View.VISIBLE : View.GONE);
        mNoRl.setVisibility(hasHouse ? View.GONE : View.VISIBLE);
        mBottomYesLl.setVisibility(hasHouse ? View.VISIBLE : View.GONE);
        mBottomNoLl.setVisibility(hasHouse ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exchange_rule_yes:
                // The add-customer screen opens only when this call returns false. On true,
                // nothing more happens here.
                boolean isLoginSuccess = LoginActivity.loginIfNotLogined(this, true);
                if (!isLoginSuccess) {
                    AddCustomerActivity.startAddCustomerActivityFromExchange(this);
                }
                break;
            case R.id.btn_exchange_rule_no:
                ConfigSso configSso = ConfigSso.instance();
                // Sets the shared ConfigSso instance's title, content, link and
                // "exchangeCustomShare" tag, then opens its share board.
                // ExchangeSuccessActivity.share uses the same values.
                configSso.configSso(this, getString(R.string.share_exchange_custom_title),
                        getString(R.string.share_exchange_custom_content), "", "http://download.example/app.html", "exchangeCustomShare");
                configSso.mController.openShare(this, false);
                break;
            // Reached through the title's left button, which initView makes visible and routes to
            // this listener.
            case R.id.iv_title_left_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the share board of the shared ConfigSso controller when the screen leaves the
        // foreground.
        ConfigSso.instance().mController.dismissShareBoard();
    }
}
