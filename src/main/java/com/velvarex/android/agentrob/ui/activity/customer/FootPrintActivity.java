/*
 * Shows one customer's follow-up record: a header with the name and phone number, five bars with
 * counts for the follow-up stages, and a list of footprint entries from the CRM server. Callers
 * start the screen through one of the two startFootPrintActivity overloads. onCreate reads the
 * extras, builds the views, then requests data for cusId and operType. isNew hides the header, and
 * isHidNumber masks the displayed number through StringUtils.replaceNumber.
 */
package com.velvarex.android.agentrob.ui.activity.customer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velvarex.android.agentrob.R;
import com.velvarex.android.agentrob.bean.customer.FootBean;
import com.velvarex.android.agentrob.bean.customer.FootListBean;
import com.velvarex.android.agentrob.http.CrmHttpTask;
import com.velvarex.android.agentrob.http.HttpRequestBase;
import com.velvarex.android.agentrob.ui.activity.BaseActivity;
import com.velvarex.android.agentrob.ui.adapter.customer.FootAdapter;
import com.velvarex.android.agentrob.ui.widget.TitleView;
import com.velvarex.android.agentrob.ui.widget.dialog.LoadingDialog;
import com.velvarex.android.agentrob.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class FootPrintActivity extends BaseActivity {
    private TitleView mTitlteView;
    private ListView footLv;
    private List<FootBean> footList;
    private FootAdapter mAdapter;
    private LoadingDialog mLoadingdDialog;
    /**
     * Defaults to 0 when the extra is missing, as does operType. Both are sent to cusFootMark.
     */
    private int cusId;
    private String cusName;
    private String cusPhone;
    private int operType;
    private LinearLayout infoLl;
    private TextView nameTv;
    private TextView phoneTv;
    private ImageView followIv;
    private ImageView addIv;
    private ImageView seeIv;
    private ImageView buyingIv;
    private ImageView dealIv;
    private TextView followTv;
    private TextView addTv;
    private TextView seeTv;
    private TextView buyingTv;
    private TextView dealTv;
    private TextView disTv;
    /**
     * When true, the header block ll_foot_info is hidden.
     */
    private boolean isNew = false;
    /**
     * When true, only the displayed phone text is masked; the dial intent still uses cusPhone.
     */
    private boolean isHidNumber = false;

    /**
     * 启动另外一个界面
     *
     * @param context
     * @param phone   电话号码
     */
    public static void startFootPrintActivity(Context context, int cusId, String name, String phone, int operType) {
        // This overload sets neither flag, so onCreate reads false for both: the header is shown
        // and the number is unmasked.
        Intent intent = new Intent(context, FootPrintActivity.class);
        intent.putExtra("cusId", cusId);
        intent.putExtra("cusName", name);
        intent.putExtra("cusPhone", phone);
        intent.putExtra("operType", operType);
        context.startActivity(intent);
    }

    /**
     * 启动另外一个界面
     *
     * @param context
     * @param phone   电话号码
     */
    public static void startFootPrintActivity(Context context, int cusId, String name, String phone, int operType,
                                              boolean isNew, boolean isHidNumber) {
        // Adds the isNew and isHidNumber extras that onCreate reads with getBooleanExtra.
        Intent intent = new Intent(context, FootPrintActivity.class);
        intent.putExtra("cusId", cusId);
        intent.putExtra("cusName", name);
        intent.putExtra("cusPhone", phone);
        intent.putExtra("operType", operType);
        intent.putExtra("isNew", isNew);
        intent.putExtra("isHidNumber", isHidNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_print);
        cusId = getIntent().getIntExtra("cusId", 0);
        cusName = getIntent().getStringExtra("cusName");
        cusPhone = getIntent().getStringExtra("cusPhone");
        operType = getIntent().getIntExtra("operType", 0);
        isNew = getIntent().getBooleanExtra("isNew",false);
        isHidNumber = getIntent().getBooleanExtra("isHidNumber",false);

        // initView must come first, because the request callback writes into footList and the
        // views that initView sets up.
        initView();
        requestDate();
    }

    private void initView() {
        mTitlteView = (TitleView) findViewById(R.id.tv_foot_print_title);
        mTitlteView.setLeftToBack(this);
        footLv = (ListView) findViewById(R.id.lv_foot_print);
        footList = new ArrayList<>();
        mAdapter = new FootAdapter(this, footList);
        footLv.setAdapter(mAdapter);

        infoLl = (LinearLayout) findViewById(R.id.ll_foot_info);
        nameTv = (TextView) findViewById(R.id.tv_foot_print_name);
        phoneTv = (TextView) findViewById(R.id.tv_foot_print_phone);
        followIv = (ImageView) findViewById(R.id.iv_foot_print_follow);
        addIv = (ImageView) findViewById(R.id.iv_foot_print_add);
        seeIv = (ImageView) findViewById(R.id.iv_foot_print_see);
        buyingIv = (ImageView) findViewById(R.id.iv_foot_print_buying);
        dealIv = (ImageView) findViewById(R.id.iv_foot_print_deal);
        followTv = (TextView) findViewById(R.id.tv_foot_print_genjin);
        addTv = (TextView) findViewById(R.id.tv_foot_print_baobei);
        seeTv = (TextView) findViewById(R.id.tv_foot_print_daikan);
        buyingTv = (TextView) findViewById(R.id.tv_foot_print_tuangou);
        dealTv = (TextView) findViewById(R.id.tv_foot_print_rengou);
        disTv = (TextView) findViewById(R.id.tv_foot_print_dis);
        // String concatenation shows a null name as the text "null".
        nameTv.setText("" + cusName);
        phoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and does not place the
                // call. It always uses the full cusPhone, even when the shown text is masked.
                Intent phoneIntent = new Intent(
                        "android.intent.action.DIAL",
                        Uri.parse("tel:" + cusPhone));
                startActivity(phoneIntent);
            }
        });
        if(isNew){
            infoLl.setVisibility(View.GONE);
        }else{
            infoLl.setVisibility(View.VISIBLE);
        }
        if(isHidNumber){
            phoneTv.setText("" + StringUtils.replaceNumber(cusPhone));
        }else{
            phoneTv.setText("" + cusPhone);
        }
    }

    private void requestDate() {
        // A new dialog is created for each request and dismissed in the callback.
        mLoadingdDialog = new LoadingDialog(this, true);
        mLoadingdDialog.show();
        new CrmHttpTask().cusFootMark(new HttpRequestBase.TaskCallBack() {
            @Override
            public <T> void callback(T result) {
                // The dialog closes before the result is checked, so success and failure both
                // close it.
                if (null != mLoadingdDialog && mLoadingdDialog.isShowing()) {
                    mLoadingdDialog.dismiss();
                }
                FootListBean bean = (FootListBean) result;
                if (bean != null) {
                    // A result of 0 means success. Only then are the bars, counts and list
                    // updated; otherwise they keep their earlier values.
                    if (bean.result == 0) {
                        setImageWidth(followIv,bean.genjingNum);
                        setImageWidth(addIv,bean.baobieNum);
                        setImageWidth(seeIv,bean.daikaiNum);
                        // Note the pairing: dealIv gets chengjiaoNum and buyingIv gets renchouNum,
                        // and the text views below follow the same pairing.
                        setImageWidth(dealIv,bean.chengjiaoNum);
                        setImageWidth(buyingIv,bean.renchouNum);
                        followTv.setText(""+bean.genjingNum);
                        addTv.setText(""+bean.baobieNum);
                        seeTv.setText(""+bean.daikaiNum);
                        buyingTv.setText(""+bean.renchouNum);
                        dealTv.setText(""+bean.chengjiaoNum);
                        // The adapter holds footList, so the entries are replaced in place rather
                        // than by assigning a new list.
                        footList.clear();
                        footList.addAll(bean.FootMark);
                        mAdapter.notifyDataSetChanged();
                        // The disTv line is shown only when at least one footprint entry came
                        // back.
                        if (bean.FootMark.size() == 0) {
                            disTv.setVisibility(View.GONE);
                        } else {
                            disTv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        disTv.setVisibility(View.GONE);
                    }
                } else {
                    disTv.setVisibility(View.GONE);
                }
            }
        }, operType, cusId);
        // Runs as soon as the request is sent, before any response arrives.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Sets the bar width in pixels to 50 per count, capped at 500 above ten. For example, 3 gives
     * 150, 10 gives 500 and 12 gives 500. The image's parent must be a LinearLayout, or the cast
     * of its layout params fails.
     */
    private void setImageWidth(ImageView imageView,int num){
        LinearLayout.LayoutParams LinearParams =(LinearLayout.LayoutParams)imageView.getLayoutParams(); //取控件当前的布局参数
        if(num > 10){
            LinearParams.width = 500;
        }else{
            LinearParams.width = 50 * num;
        }
        imageView.setLayoutParams(LinearParams);
    }
}
