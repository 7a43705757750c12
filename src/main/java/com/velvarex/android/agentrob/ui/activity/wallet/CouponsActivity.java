/*
 * Lists the user's coupons from CrmHttpTask.getMyCoupons and, depending on how it was started,
 * either hands a tapped coupon back to the caller as a result or acts on it by coupon type.
 * onCreate reads type, gid, needItem and ucid from the intent, builds the list around couponsList,
 * shows the loading dialog and requests data. Each reload clears and refills that same list
 * object, so the adapter sees the change. The activity registers with EventBus in onCreate and
 * unregisters in onDestroy. It reloads on the "coupons_pay_success" event and after a member
 * coupon is used successfully.
 */
package com.velvarex.android.agentrob.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.wallet.CouponsBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.preference.AccountPreferenceHelper;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.activity.member.MemberActivity;
import com.velvarex.android.agentrob.ui.adapter.wallet.CouponsAdapter;
import com.velvarex.android.agentrob.ui.widget.EmptyView;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.MemberTipDialog;
import com.velvarex.android.agentrob.ui.widget.dialog.VerifyDialog;
import com.velvarex.android.agentrob.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 优惠券
 */
public class CouponsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private TitleView mTitleView;
    private ListView mListView;
    private List<CouponsBean> couponsList;
    private CouponsAdapter mCouponsAdapter;
    private int subType;
    private int gid;
    private LoadingDialog mLoadingDialog;
    private EmptyView emptyView;
    private String[] mCouponsTypes;
    /**
     * 判断是否是需要点击item 跳转
     * isNeedItemClick : true 点击item 选择优惠券并返回结果，默认 : false
     */
    private boolean isNeedItemClick = false;
    /**
     * 代表房源选择优惠券界面选择传递过来的优惠券对象，获取id,0代表没有优惠券
     */
    private int ucid = 0;

    /**
     * Starts in browse mode: needItem is false and no ucid extra is sent, so onCreate reads ucid
     * as 0. FLAG_ACTIVITY_NEW_TASK is what lets a non-Activity context launch it.
     */
    public static void startCouponsActivity(Context context, int subType, int gid) {
        Intent vIntent = new Intent(context,CouponsActivity.class);
        vIntent.putExtra("type",subType);
        vIntent.putExtra("gid",gid);
        vIntent.putExtra("needItem",false);
        vIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(vIntent);
    }
    /**
     *
     * @param context
     * @param subType 优惠券类型
     * @param gid
     * @param ucid :是否需要选择优惠券，0(不需要选择)：其它值(需要选择代表此次选择该id优惠券)
     * @param isNeedReturn : true 代表点击item 选择优惠券并返回结果
     * @param requestCode 0 时不需要返回结果
     */
    public static void startCouponsActivity(Activity context, int subType, int gid, int ucid,
                                            boolean isNeedReturn, int requestCode) {
        Intent vIntent = new Intent(context,CouponsActivity.class);
        vIntent.putExtra("type",subType);
        vIntent.putExtra("gid",gid);
        vIntent.putExtra("needItem",isNeedReturn);
        vIntent.putExtra("ucid",ucid);
        // With requestCode 0 the caller receives no result even when isNeedReturn is true,
        // although selectCouponsBack still calls setResult and finishes.
        if (requestCode == 0) {
            context.startActivity(vIntent);
        } else {
            context.startActivityForResult(vIntent,requestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupons);
        EventBus.getDefault().register(this);
        // Missing extras fall back to 0 for type, gid and ucid and to false for needItem, so an
        // intent with none of them opens an unselected browse list.
        subType = getIntent().getIntExtra("type",0);
        gid = getIntent().getIntExtra("gid",0);
        isNeedItemClick = getIntent().getBooleanExtra("needItem",false);
        ucid = getIntent().getIntExtra("ucid",0);
        // initView must run before show and requestDate, because it creates mLoadingDialog and the
        // adapter that the request callback uses.
        initView();
        mLoadingDialog.show();
        requestDate();
    }


    private void initView() {
        mLoadingDialog = new LoadingDialog(this, true);
        mTitleView = (TitleView) findViewById(R.id.tv_coupons_title);
        mTitleView.setLeftToBack(this);
        mListView = (ListView) findViewById(R.id.lv_coupons);
        // The adapter holds this same list object. Later code mutates it in place rather than
        // reassigning it; a new list would not be seen by the adapter.
        couponsList = new ArrayList<CouponsBean>();
        mCouponsAdapter = new CouponsAdapter(this,couponsList);
        mListView.setAdapter(mCouponsAdapter);
        emptyView = (EmptyView) findViewById(R.id.ev_coupons_empty);
        // The empty view shows whenever the adapter has no rows, including before the first reply
        // arrives.
        mListView.setEmptyView(emptyView);
        mListView.setOnItemClickListener(this);
        // selectCouponsBack indexes this array directly by coupon types 1 and 2, so the resource
        // needs at least three entries.
        mCouponsTypes = getResources().getStringArray(R.array.coupons_type);
    }

    private void requestDate() {
        // The callback dismisses the loading dialog on every outcome. A null result leaves
        // whatever rows are already shown; a reply with no coupons empties the list.
        new CrmHttpTask().getMyCoupons(subType,gid,new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                    mLoadingDialog.dismiss();
                }
                if(result != null) {
                    CouponsBean values = (CouponsBean) result;
                    couponsList.clear();
                    if (null != values && null != values.couponArray && values.couponArray.size() != 0) {
                        couponsList.addAll(values.couponArray);
                        // 标记传递过来的已选择优惠券
                        for (int i = 0; i < couponsList.size(); i++) {
                            if (ucid == couponsList.get(i).ucid) {
                                couponsList.get(i).isSelect = true;
                            }
                        }
                    }
                    mCouponsAdapter.notifyDataSetChanged();
                    mListView.setEmptyView(emptyView);
                }
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into couponsList, which matches because the list
        // view adds no header rows.
        final CouponsBean couponsBean = couponsList.get(position);
        // In selection mode a coupon of any type is returned. Otherwise only types 1 and 2 lead
        // anywhere, and a tap on any other type does nothing.
        if (isNeedItemClick) {
            selectCouponsBack(couponsBean);
        } else {
            if (couponsBean.type == 1) {
                // ctype 为 1 时直接使用会员优惠券，否则跳转会员界面
                if (couponsBean.ctype == 1) {
                    useMemberCoupons(couponsBean);
                } else {
                    MemberActivity.startMemberActivity(this);
                }
            } else if (couponsBean.type == 2) {
                // When isVerifyPassed returns false nothing more happens here. When it passes, a
                // company status other than 3 shows the company-approval prompt instead of opening
                // house coupon selection.
                if (VerifyDialog.isVerifyPassed(this)){
                    if (AccountPreferenceHelper.newInstance().getCompanyStatus() !=3) {
                        // 提醒公司认证
                        VerifyDialog vd = new VerifyDialog(this, true, getString(R.string.personal_firm_approve), getString(R.string.dialog_verify_prompt_company), getString(R.string.personal_firm_approve));
                        vd.show();
                    } else {
                        SelectHouseCouponsActivity.startSelectHouseCouponsActivity(this, couponsBean);
                    }
                }
            }
        }
    }

    /**
     * 选择优惠券后返回结果给上一个界面
     * @param couponsBean
     */
    private void selectCouponsBack(CouponsBean couponsBean) {
        Intent intent = new Intent();
        // selectResult {优惠券类型} | {优惠券标题} ： type {1 积分商城优惠券  2 房源优惠券}
        if (couponsBean.type < 3 && couponsBean.type > 0) {
            intent.putExtra("selectResult",mCouponsTypes[couponsBean.type] + " | " + couponsBean.cname);
        } else {
            intent.putExtra("selectResult",couponsBean.duration + couponsBean.cname);
        }
        // ucid and gdetail go back alongside the display text, so the caller can identify the
        // chosen coupon and not just show it.
        intent.putExtra("ucid",couponsBean.ucid);
        intent.putExtra("gdetail",couponsBean.gdetail);
        this.setResult(Activity.RESULT_OK,intent);
        finish();
    }

    // 使用会员优惠券
    private void useMemberCoupons(final CouponsBean couponsBean) {
        // The tip shows the coupon as "cname (duration)" and leaves the second text empty.
        final MemberTipDialog dialog = new MemberTipDialog(this, false);
        dialog.initData(R.drawable.pay_success,
                couponsBean.cname + " (" + couponsBean.duration + ")",
                "",
                getString(R.string.coupons_member_hit));
        dialog.setOnMemberDialogClickListener(new MemberTipDialog.OnMemberDialogClickListener() {
            @Override
            public void onCancleImgClick() {

            }

            @Override
            public void onKnowClick() {
                if (mLoadingDialog != null) {
                    mLoadingDialog.show();
                }
                // The request carries only the coupon's ucid. The tip dialog is dismissed right
                // after the call is made, without waiting for the reply.
                new CrmHttpTask().experServe(couponsBean.ucid,new HttpRequestBase.TaskCallBack(){

                    @Override
                    public <T> void callback(T result) {
                        if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                            mLoadingDialog.dismiss();
                        }
                        HttpRequestBase.Result values = (HttpRequestBase.Result) result;
                        // On OK the user sees a toast, the list reloads so the used coupon's state
                        // refreshes, and -1 is posted under "change_vip_type" for other
                        // subscribers. Any other result only dismisses the loading dialog.
                        if (values == HttpRequestBase.Result.OK) {
                            ToastUtil.showShorMsg(CouponsActivity.this,R.string.coupons_use_success);
                            requestDate();
                            EventBus.getDefault().post(-1,"change_vip_type");
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.setContentGone();
        dialog.setButtonStyle(0);
        dialog.show();
    }

    /**
     * 支付成功后刷新列表数据
     * @param flag
     */
    @Subscriber(tag = "coupons_pay_success")
    public void notifyConponsPaySuccess(boolean flag) {
        // The dialog is shown only when it is not already visible, so the requestDate callback has
        // exactly one dialog to dismiss. The flag value is not used.
        if (mLoadingDialog != null && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
        requestDate();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so EventBus stops delivering
        // "coupons_pay_success" to a destroyed activity.
        EventBus.getDefault().unregister(this);
    }
}
