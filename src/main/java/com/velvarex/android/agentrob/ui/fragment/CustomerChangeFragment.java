/*
 * Shows how many customers of two kinds the user can still take, commonNumber and approveNumber,
 * plus totals and converted counts from one pushData response for the stored city. request runs
 * when the view is first built and on pull-to-refresh. It also runs on resume or re-show when the
 * month differs from the last success, and when the stored app key changes. The static handler
 * lets other screens post messages that lower a count by one, and it carries a delayed message
 * that sizes the line beside the text block. The observer update inherited from BaseFragment does
 * nothing here.
 */
package com.velvarex.android.agentrob.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.change2.PushDataBean;
import com.velvarex.android.agentrob.bean.exchange.CustomChangeBean;
import com.velvarex.android.agentrob.bean.home.CommissionItem;
import com.velvarex.android.agentrob.function.ConfigSso;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.preference.LocPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.change.ExchangeManageActivity;
import com.velvarex.android.agentrob.ui.activity.change2.SongKeListActivity;
import com.velvarex.android.agentrob.ui.activity.common.LoginActivity;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;
import com.velvarex.android.agentrob.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Observable;

public class CustomerChangeFragment extends BaseFragment implements View.OnClickListener, Handler.Callback,
        SwipeRefreshLayout.OnRefreshListener {
    /**
     * Message codes for the static handler; each lowers the matching count by one, clamped so the
     * result is not negative.
     */
    public static final int HANDLER_WHAT_DISCREME_COMMON = 201;
    public static final int HANDLER_WHAT_DISCREME_APPROVE = 202;
    private TitleView mTitleView;
    private TextView tv_putongCustomerNum;
    private TextView tv_renzhengCustomerNum;
    private TextView tv_hasGetPutongCusmtomerNum;
    private TextView tv_hasGetRenzhengCustomerNum;
    private TextView tv_renZhengNum,tv_puTongNum,tv_myQualify;
    private Button bt_getCustomer;
    private LinearLayout ll_text;
    private RelativeLayout rl_line;
    private View contentView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Static so it can be reached without a fragment reference; it is set in initData and nulled
     * in onDestroy, so anything posting to it after that finds null.
     */
    public static Handler handler = null;
    private CommissionItem mCommissionItem;
    private final int WHAT_MEASURE_HEIGHT = 102;
    LoadingDialog loadingDialog;
    /**
     * Counts of customers still available; they stay zero until a successful response and are set
     * back to zero on any failure.
     */
    int commonNumber = 0;
    int approveNumber = 0;

    public CustomerChangeFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and the first request made once per instance; later calls reuse
        // contentView, while the title text is reset every time.
        if (contentView == null) {
            contentView = View.inflate(getActivity(), R.layout.fragment_customer_change, null);
            initView();
            initData();
        }
        // With resId 0 the title shows the login text: visible when logged out, hidden when logged
        // in.
        setLeftText(View.GONE,0);
        return contentView;
    }

    private void initView() {
        refreshLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.srl_refreshView);
        tv_myQualify = (TextView) contentView.findViewById(R.id.tv_myQualify);
        tv_renZhengNum = (TextView) contentView.findViewById(R.id.tv_renZhengNum);
        tv_puTongNum = (TextView) contentView.findViewById(R.id.tv_puTongNum);
        tv_putongCustomerNum = (TextView) contentView.findViewById(R.id.tv_putongCustomerNum);
        tv_renzhengCustomerNum = (TextView) contentView.findViewById(R.id.tv_renzhengCustomerNum);
        tv_hasGetPutongCusmtomerNum = (TextView) contentView.findViewById(R.id.tv_hasGetPutongCusmtomerNum);
        tv_hasGetRenzhengCustomerNum = (TextView) contentView.findViewById(R.id.tv_hasGetRenzhengCustomerNum);
        bt_getCustomer = (Button) contentView.findViewById(R.id.bt_getCustomer);
        ll_text = (LinearLayout) contentView.findViewById(R.id.ll_text);
        rl_line = (RelativeLayout) contentView.findViewById(R.id.rl_line);
        mTitleView = (TitleView) contentView.findViewById(R.id.tv_change_title);
        mTitleView.mRightButtonTV.setOnClickListener(this);
        mTitleView.mLeftTitleTv.setOnClickListener(this);
    }

    private void initData() {
        handler = new Handler(this);
        bt_getCustomer.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        request();
    }

    /**
     * 用途:重置左侧按钮文字
     */
    public void setLeftText(int loginedLeftVisiable,int resId) {
        // Logged out, the left text is always visible and reads as the login button whatever is
        // passed; logged in, it takes the given visibility and shows resId only when resId is
        // positive.
        if(!StringUtils.isVoid(mTitleView)) {
            boolean islogined= AccountPreferenceHelper.newInstance().isUserLogined();
            //未登录文字强制显示登录
            mTitleView.mLeftTitleTv.setVisibility(!islogined?View.VISIBLE:loginedLeftVisiable);
            if(islogined&&resId>0){
                mTitleView.mLeftTitleTv.setText(getString(resId));
            }else{
                mTitleView.mLeftTitleTv.setText(getString(R.string.login_btn));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The 200 ms delay gives the layout time to measure ll_text before its height is copied;
        // handler exists here because onCreateView ran initData first.
        handler.sendEmptyMessageDelayed(WHAT_MEASURE_HEIGHT, 200);
    }

    /**
     * 页面OnResume之后执行
     */
    @Override
    public void onResume() {
        super.onResume();
        // On the first resume priDate is null until a response succeeds and priAppKey is empty, so
        // each of these checks can send its own request on top of the one from initData.
        checkDate();//每次页面进来时判断日期是否过期
        checkAppKey();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions do not call onResume, so re-showing runs the same date and
        // app key checks by hand.
        if(!hidden){
            this.onResume();
        }
    }

    private void meatureGreenLineHeight() {
        // Reads 0 if ll_text has not been measured yet.
        int llTextHeight = ll_text.getMeasuredHeight();
        ViewGroup.LayoutParams params = rl_line.getLayoutParams();
        params.height = llTextHeight;
        rl_line.setLayoutParams(params);
    }

    /**
     * 加载客源列表
     */
    private void request() {
        // -1 is passed when no city is stored.
        int cityId = LocPreferenceHelper.newInstance().getCurCityId(-1);
        CrmHttpTask task = new CrmHttpTask();
        task.pushData(cityId, new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T t) {
                // Stops both progress indicators before looking at the result.
                if (refreshLayout != null && refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // A null response and a nonzero result both zero the counts and render an empty
                // bean, so the totals show its defaults.
                if (t == null) {
                    commonNumber = 0;
                    approveNumber = 0;
                    PushDataBean b = new PushDataBean();
                    refreshView(b);
                } else {
                    PushDataBean bean = (PushDataBean) t;
                    if (bean.result != 0) {
                        if(!StringUtils.isVoid(bean.message)){
                            ToastUtil.showShorMsg(getActivity(),bean.message);
                        }
                        commonNumber = 0;
                        approveNumber = 0;
                        PushDataBean b = new PushDataBean();
                        refreshView(b);
                    } else {
                        // priDate is stamped only on success, so checkDate keeps requesting on
                        // every resume until one succeeds.
                        priDate=new Date();
                        commonNumber = bean.commonNumber;
                        approveNumber = bean.approveNumber;
                        refreshView(bean);
                    }
                }
            }
        });
    }


    private void refreshView(PushDataBean bean) {
        tv_puTongNum.setText(commonNumber + "");
        tv_renZhengNum.setText(approveNumber + "");
        tv_putongCustomerNum.setText(bean.gen_total_cus + "");
        tv_hasGetPutongCusmtomerNum.setText(bean.gen_convert_cus + "");
        tv_renzhengCustomerNum.setText(bean.auth_total_cus + "");
        tv_hasGetRenzhengCustomerNum.setText(bean.auth_convert_cus+ "");

        // Shows no_can_get only when both counts are zero; one leftover of either kind shows
        // can_get.
        if(commonNumber == 0 && approveNumber == 0) {
            tv_myQualify.setText(getResources().getString(R.string.no_can_get));
        }else{
            tv_myQualify.setText(getResources().getString(R.string.can_get));
        }
    }

    /**
     * Updates just the two counts, for the decrement messages, and leaves the totals untouched.
     */
    private void refreshView() {
        tv_puTongNum.setText(commonNumber + "");
        tv_renZhengNum.setText(approveNumber + "");
    }

    @Override
    public void onRefresh() {
        request();
    }

    private Date priDate;
    /**判断上次请求远程数据的月份与本次是否不同*/
    private void checkDate() {
        if(priDate==null) {
            request();
        }else{
            SimpleDateFormat sdf = new SimpleDateFormat("MM");
            String priStr =  sdf.format(priDate);
            String curSt=sdf.format(new Date());
            if(!priStr.equalsIgnoreCase(curSt)){
                request();
            }
        }
    }

    private String priAppKey = "";
    /**判断AppKey变化，切换用户重新加载*/
    private void checkAppKey(){
        String appKey = AccountPreferenceHelper.newInstance().getAppKey("");
        //用户AppKey变化时，重新加载
        if (!appKey.equals(priAppKey) && !StringUtils.isVoid(appKey)) {
            request();
            priAppKey = appKey;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ConfigSso.instance().mController.dismissShareBoard();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_getCustomer:
                // Both the get button and the right title button act only when loginIfNotLogined
                // returns false.
                if(!LoginActivity.loginIfNotLogined(getActivity(), true)){
                    SongKeListActivity.startSongKeListActivity(getActivity(), commonNumber, approveNumber);
                    MobclickAgent.onEvent(getActivity(),"sendcus_get");
                }
                break;
            case R.id.tv_title_right_button:
                if(!LoginActivity.loginIfNotLogined(getActivity(), true)){
                    // Takes the item held statically by HomeFragment; when it is null the manage
                    // screen is not opened, though the analytics event is still sent.
                    mCommissionItem = HomeFragment.mCommissionItem;
                    CustomChangeBean customChangeBean = new CustomChangeBean();
                    if (mCommissionItem != null && customChangeBean != null) {
                        ExchangeManageActivity.startExchangeManageActivity(getActivity(),mCommissionItem.hasHouse,customChangeBean,mCommissionItem);
                    }
                    MobclickAgent.onEvent(getActivity(),"sendcus_get_manage");
                }
                break;
            case R.id.tv_title_left:
                if(LoginActivity.loginIfNotLogined(getActivity(), true)){
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler=null;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Decrements clamp at zero: with commonNumber at 1, two 201 messages leave it at 0 rather
        // than -1. Returning false lets the Handler's own handleMessage run as well.
        switch (msg.what) {
            case WHAT_MEASURE_HEIGHT:
                meatureGreenLineHeight();
                break;
            case HANDLER_WHAT_DISCREME_COMMON:
                commonNumber--;
                if (commonNumber < 0) {
                    commonNumber = 0;
                }
                refreshView();
                break;
            case HANDLER_WHAT_DISCREME_APPROVE:
                approveNumber--;
                if (approveNumber < 0) {
                    approveNumber = 0;
                }
                refreshView();
                break;
        }
        return false;
    }

    @Override
    public void update(Observable observable, Object data) {

    }


}
