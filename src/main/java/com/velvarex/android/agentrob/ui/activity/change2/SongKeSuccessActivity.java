/*
 * Shows the details of one CustomChangeBean passed as a Serializable extra. A dial button calls a
 * mobile number, a button opens customer entry, and the title's right button opens
 * ExchangeManageActivity with a second, aggregate bean. The starter writes the mobile into the
 * bean and also passes it as its own extra. The screen text and customer entry use bean.mobile,
 * while dialing uses the separate extra. Entries of cusPurposeArray after the first are inflated
 * only when the user expands them, and showMore switches between the show row and the hide row.
 */
package com.velvarex.android.agentrob.ui.activity.change2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeManageActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.activity.customer.AddCustomerActivity;
import com.velvarex.android.agentrob.ui.fragment.HomeFragment;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.utils.StringUtils;

public class SongKeSuccessActivity extends BaseActivity implements View.OnClickListener {


    private TitleView titleView;

    private ImageView ivHead;
    private TextView tv_cusname;
    private TextView tv_mobile;
    private TextView tv_address;
    private TextView tv_sex;
    private TextView tv_joinProject;
    private TextView tv_area;
    private TextView tv_price;
    private RelativeLayout rlShowMore;
    private RelativeLayout rlHideMore;
    private LinearLayout llSex;
    private LinearLayout llAddress;
    private LinearLayout ll_yiXiangContainer;
    private Button bt_call;
    private Button bt_getBtn;

    private String mobile="";
    private CustomChangeBean bean;
    private CustomChangeBean allBean;

    /**
     * Sets mobile on the caller's own bean object before it is added, so the caller also sees the
     * change.
     */
    public static void startSongKeSuccessActivity(Context context,CustomChangeBean bean,String mobile,CustomChangeBean allBean){
        Intent mIntent=new Intent(context,SongKeSuccessActivity.class);
        bean.mobile=mobile;
        mIntent.putExtra("CustomChangeBean",bean);
        mIntent.putExtra("mobile",mobile);
        mIntent.putExtra("allBean",allBean);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_songke_success);
        // initIntent runs last, because its showMore call needs the toggle rows and container
        // found by initView.
        initView();
        initData();
        initIntent();
    }

    private void initView() {

        titleView = (TitleView) findViewById(R.id.tv_titleView);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tv_cusname = (TextView) findViewById(R.id.tv_cusname);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_joinProject = (TextView) findViewById(R.id.tv_joinProject);
        tv_area = (TextView) findViewById(R.id.tv_area);
        tv_price = (TextView) findViewById(R.id.tv_price);
        ll_yiXiangContainer = (LinearLayout) findViewById(R.id.ll_yiXiangContainer);
        rlShowMore = (RelativeLayout) findViewById(R.id.rl_showMore);
        rlHideMore = (RelativeLayout) findViewById(R.id.rl_hideMore);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        llSex = (LinearLayout) findViewById(R.id.ll_sex);
        bt_call = (Button) findViewById(R.id.bt_call);
        bt_getBtn = (Button) findViewById(R.id.bt_getBtn);
    }

    private void initData() {

        titleView.setLeftToBack(this);
        titleView.mRightButtonTV.setOnClickListener(this);
        bt_call.setOnClickListener(this);
        bt_getBtn.setOnClickListener(this);

        rlShowMore.setOnClickListener(this);
        rlHideMore.setOnClickListener(this);
    }

    private void initIntent() {

        bean= (CustomChangeBean) getIntent().getSerializableExtra("CustomChangeBean");

        if (bean!=null){
            // A void name falls back to a string resource.
            if (StringUtils.isVoid(bean.name)){
                tv_cusname.setText(getResources().getString(R.string.jiwu_customer1));
            }else{
                tv_cusname.setText(bean.name);
            }

            tv_mobile.setText(bean.mobile==null?"": bean.mobile);

            if (StringUtils.isVoid(bean.cityname)) {
                llAddress.setVisibility(View.GONE);
            } else {
                llAddress.setVisibility(View.VISIBLE);
                tv_address.setText(bean.cityname);
            }

            // A sex value of 0 picks the first label, and any other value picks the second.
            tv_sex.setText(bean.sex==0?"男":"女");
            tv_joinProject.setText(bean.purposebuild ==null?"": bean.purposebuild);
            tv_area.setText(bean.purposearea ==null?"": bean.purposearea);
            tv_price.setText(bean.purposeprice ==null?"": bean.purposeprice);

            // Starts collapsed, showing the show-more row only when there is more than one entry.
            showMore(false);
        }

        // bt_call dials this value rather than bean.mobile.
        mobile=getIntent().getStringExtra("mobile");
        allBean= (CustomChangeBean) getIntent().getSerializableExtra("allBean");
        // Defaults to an empty bean, so the title button always has one to pass.
        if(allBean==null){
            allBean=new CustomChangeBean();
        }
    }

    private void showMore(boolean isShow) {
        // Does nothing without a bean or with an empty list. In that case both toggle rows keep
        // their layout visibility.
        if(bean==null||bean.cusPurposeArray==null||bean.cusPurposeArray.size()<=0){
            return;
        }

        if (isShow) {
            // Rows are cleared before each expand, so expanding several times does not stack
            // duplicates.
            ll_yiXiangContainer.removeAllViews();
            ll_yiXiangContainer.setVisibility(View.VISIBLE);
            // Starts at index 1, so index 0 is never inflated. Example: size 3 gives two rows and
            // shows the hide row, while size 1 gives no rows and hides both toggles.
            for (int i =1; i<bean.cusPurposeArray.size(); i++) {
                View view = View.inflate(this, R.layout.view_songke_view1_item, null);

                TextView tmp_tvJoinProject = (TextView) view.findViewById(R.id.tv_joinProject);
                TextView tmp_tvArea = (TextView) view.findViewById(R.id.tv_area);
                TextView tmp_tvPrice = (TextView) view.findViewById(R.id.tv_price);

                CustomChangeBean.ExchangeCustomIntentBean tmp=bean.cusPurposeArray.get(i);
                tmp_tvJoinProject.setText(tmp.bname==null?"": tmp.bname);
                tmp_tvArea.setText(tmp.purposeArea==null?"": tmp.purposeArea);
                tmp_tvPrice.setText(tmp.purposePrice==null?"": tmp.purposePrice);

                ll_yiXiangContainer.addView(view);
            }
            if(bean.cusPurposeArray.size()>1){
                rlShowMore.setVisibility(View.GONE);
                rlHideMore.setVisibility(View.VISIBLE);
            }else{
                rlHideMore.setVisibility(View.GONE);
                rlShowMore.setVisibility(View.GONE);
            }
        } else {
            // Collapsing only hides the container and leaves its rows in place until the next
            // expand clears them.
            ll_yiXiangContainer.setVisibility(View.GONE);

            if(bean.cusPurposeArray.size()>1){
                rlShowMore.setVisibility(View.VISIBLE);
                rlHideMore.setVisibility(View.GONE);
            }else{
                rlHideMore.setVisibility(View.GONE);
                rlShowMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_showMore:
                showMore(true);
                break;
            case R.id.rl_hideMore:
                showMore(false);
                break;
            case R.id.bt_call:
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call itself.
                Intent mIntent =new Intent(Intent.ACTION_DIAL);
                mIntent.setData(Uri.parse("tel:"+mobile));
                startActivity(mIntent);
                break;
            case R.id.bt_getBtn:
                //跳转到录入客户
                if(bean!=null){
                    // Passes bean's own mobile, name, sex and id, not the separate mobile extra.
                    AddCustomerActivity.startAddCustomerActivityFromExchange(SongKeSuccessActivity.this,bean.mobile,bean.name,bean.sex,bean.id);
                }

                break;
            case R.id.tv_title_right_button:
                // A true result means the login screen took over, so the exchange screen is not
                // opened.
                if (LoginActivity.loginIfNotLogined(SongKeSuccessActivity.this, true)) {
                    return;
                }

                // Nothing is launched while the home fragment's static commission item is null.
                CommissionItem homeCommissionItem = HomeFragment.mCommissionItem;
                if(homeCommissionItem!=null&&allBean!=null){
                    ExchangeManageActivity.startExchangeManageActivity(this, homeCommissionItem.hasHouse, allBean, homeCommissionItem);
                }
                break;
        }
    }

}
